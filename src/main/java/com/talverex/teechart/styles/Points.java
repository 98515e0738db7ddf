/*
 * A CustomPoint with nothing added; the no-argument form has no chart.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

/** Draws a pointer at each point. */
public class Points extends CustomPoint {
	private static final long serialVersionUID = 1L;

	public Points(IBaseChart chart) {
		super(chart);
	}

	public Points() {
		this(null);
	}
}
