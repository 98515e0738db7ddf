package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

/** A series drawn with its line pen. */
public class BaseLine extends Series {
	private static final long serialVersionUID = 1L;

	public BaseLine(IBaseChart chart) {
		super(chart);
	}
}
