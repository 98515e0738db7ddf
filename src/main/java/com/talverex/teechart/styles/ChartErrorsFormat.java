/*
 * Groups six ChartPen objects, one per side of a 3D error bar, each created black on the chart
 * passed in. Every getter returns the same pen object, so styling it changes that side directly.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;

/** The pens of the six error bars of a 3D error point. */
public final class ChartErrorsFormat {
	public IBaseChart IntChart;

	private final ChartPen left;
	private final ChartPen right;
	private final ChartPen top;
	private final ChartPen bottom;
	private final ChartPen front;
	private final ChartPen back;

	/**
	 * Only code in this package can create a format. Each pen is a separate object, so changing
	 * one leaves the other five as they were.
	 */
	ChartErrorsFormat(IBaseChart chart) {
		IntChart = chart;
		left = new ChartPen(chart, Color.BLACK);
		right = new ChartPen(chart, Color.BLACK);
		top = new ChartPen(chart, Color.BLACK);
		bottom = new ChartPen(chart, Color.BLACK);
		front = new ChartPen(chart, Color.BLACK);
		back = new ChartPen(chart, Color.BLACK);
	}

	public ChartPen getLeft() {
		return left;
	}

	public ChartPen getRight() {
		return right;
	}

	public ChartPen getTop() {
		return top;
	}

	public ChartPen getBottom() {
		return bottom;
	}

	public ChartPen getFront() {
		return front;
	}

	public ChartPen getBack() {
		return back;
	}
}
