/*
 * An unchangeable value and text for a hand-placed axis label, with its own font made against the
 * chart passed in when the item is created.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.ChartFont;

/** A label placed by hand at a value of an axis. */
public final class AxisLabelItem {
	private final double value;
	private final String text;
	private final ChartFont font;

	AxisLabelItem(IBaseChart chart, double value, String text) {
		this.value = value;
		this.text = text;
		this.font = new ChartFont(chart);
	}

	public double getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public ChartFont getFont() {
		return font;
	}
}
