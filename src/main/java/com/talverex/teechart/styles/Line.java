/*
 * A Custom series whose pointers start hidden through setDefaultVisible(false). The no-argument
 * form makes one with no chart.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

/** Joins its points with lines; pointers are hidden. */
public class Line extends Custom {
	private static final long serialVersionUID = 1L;

	public Line(IBaseChart chart) {
		super(chart);
		point.setDefaultVisible(false);
	}

	public Line() {
		this(null);
	}
}
