/*
 * Adds nothing to ToolAxis beyond its constructor. Through Tool, that constructor joins the
 * chart's tool list when a chart is given.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.IBaseChart;

/** The owner of axis breaks: gaps cut out of an axis's scale. */
public class AxisBreaksTool extends ToolAxis {
	private static final long serialVersionUID = 1L;

	public AxisBreaksTool(IBaseChart chart) {
		super(chart);
	}
}
