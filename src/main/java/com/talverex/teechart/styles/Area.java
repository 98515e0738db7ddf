/*
 * Sets up Custom for area drawing in the constructor. The fill is on, point markers default to
 * hidden, and the area gets its own empty-coloured brush and a black pen for the area lines.
 * getGradient reads the series brush, not bAreaBrush.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Gradient;

/** A line whose area down to the axis is filled, with a colour or the brush's gradient. */
public class Area extends Custom {
	private static final long serialVersionUID = 1L;

	public Area(IBaseChart chart) {
		super(chart);
		drawArea = true;
		point.setDefaultVisible(false);
		bAreaBrush = new ChartBrush(chart, Color.EMPTY);
		pAreaLines = new ChartPen(chart, Color.BLACK);
	}

	public Area() {
		// Passes a null chart, so the area brush and pen are also created with no chart.
		this(null);
	}

	public ChartPen getAreaLines() {
		return pAreaLines;
	}

	public Gradient getGradient() {
		return getBrush().getGradient();
	}
}
