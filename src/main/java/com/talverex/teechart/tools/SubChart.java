/*
 * Wraps a TChart created from the given Android context. The owner argument is not kept.
 */
package com.talverex.teechart.tools;

import android.content.Context;

import com.talverex.teechart.TChart;

/** A small chart drawn inside another, owned by a chart collection. */
public final class SubChart {
	private final TChart chart;

	public SubChart(ChartCollection owner, Context context) {
		chart = new TChart(context);
	}

	public TChart getChart() {
		return chart;
	}
}
