/*
 * Base of calculations that fill a target series from a source series. Subclasses implement
 * addPoints, and the chart link is kept by TeeBase.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.styles.Series;

/** Calculates the points of a series from the points of its data source. */
public abstract class Function extends TeeBase {
	private static final long serialVersionUID = 1L;

	public boolean InternalUse;

	public Function(IBaseChart chart) {
		super(chart);
	}

	/** Replaces target's points by those calculated from source. */
	public abstract void addPoints(Series target, Series source);
}
