/*
 * Adds an axis, a pen and a brush to Tool. setAxis stores the axis and invalidates the chart. The
 * pen is created on first use. setChart moves the pen and brush, if they exist, to the new chart.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;

/** A tool that works along one axis, with a pen (and a brush for subclasses that fill). */
public abstract class ToolAxis extends Tool {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setAxis is called; subclasses such as ColorLine check for that before using it.
	 */
	protected Axis iAxis;
	protected ChartBrush bBrush;
	private ChartPen pen;

	public ToolAxis(IBaseChart chart) {
		super(chart);
	}

	public Axis getAxis() {
		return iAxis;
	}

	public void setAxis(Axis value) {
		iAxis = value;
		invalidate();
	}

	public ChartPen getPen() {
		// Created lazily with black, bound to the chart current at that moment. setChart keeps it
		// bound afterwards.
		if (pen == null)
			pen = new ChartPen(chart, Color.BLACK);
		return pen;
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		if (pen != null)
			pen.setChart(value);
		if (bBrush != null)
			bBrush.setChart(value);
	}
}
