/*
 * Converts four ARGB integers to Color objects once, at construction, and copies them onto a chart
 * each time apply() is called. Subclasses only choose the four numbers. apply() sets the panel and
 * back-wall colours and hides their gradients. It also colours the left and bottom axis lines,
 * those two axes' label fonts, the legend font and the header font. No other axis is touched.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Color;

/** A set of colours for a chart's panel, back wall, axes and texts. */
public abstract class Theme {
	/**
	 * The chart that apply() changes. It is fixed when the theme is built.
	 */
	protected final IBaseChart chart;
	private final Color panel;
	private final Color wall;
	private final Color axis;
	private final Color text;

	protected Theme(IBaseChart chart, int panel, int wall, int axis, int text) {
		this.chart = chart;
		this.panel = Color.fromArgb(panel);
		this.wall = Color.fromArgb(wall);
		this.axis = Color.fromArgb(axis);
		this.text = Color.fromArgb(text);
	}

	public void apply() {
		chart.getPanel().setColor(panel);
		chart.getPanel().getGradient().setVisible(false);
		chart.getWalls().getBack().setColor(wall);
		chart.getWalls().getBack().getGradient().setVisible(false);
		chart.getAxes().getLeft().getAxisPen().setColor(axis);
		chart.getAxes().getBottom().getAxisPen().setColor(axis);
		chart.getAxes().getLeft().getLabels().getFont().setColor(text);
		chart.getAxes().getBottom().getLabels().getFont().setColor(text);
		chart.getLegend().getFont().setColor(text);
		chart.getHeader().getFont().setColor(text);
	}
}
