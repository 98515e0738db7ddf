/*
 * Keeps visibility, offsets and a brush made on first use. setVisible goes through the property
 * setter, while the setDefault methods assign directly.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.Color;

/** The shadow drawn below and right of a shape, width and height pixels away. */
public final class Shadow extends TeeBase {
	private static final long serialVersionUID = 1L;

	private boolean visible;
	private int width;
	private int height;
	private ChartBrush brush;

	public Shadow(IBaseChart chart, int size) {
		super(chart);
		width = size;
		height = size;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	public void setDefaultVisible(boolean value) {
		visible = value;
	}

	public void setDefaultSize(int value) {
		width = value;
		height = value;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ChartBrush getBrush() {
		// Created on first use with a dark gray colour, so a shadow that is never asked for its
		// brush holds none.
		if (brush == null)
			brush = new ChartBrush(chart, Color.DARK_GRAY);
		return brush;
	}

	public void assign(Shadow source) {
		visible = source.visible;
		width = source.width;
		height = source.height;
		// A source without a brush leaves this shadow's brush as it is, rather than clearing it.
		if (source.brush != null)
			getBrush().assign(source.brush);
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		// A brush not yet created needs no update, because it is built with the chart that is
		// current at creation.
		if (brush != null)
			brush.setChart(value);
	}
}
