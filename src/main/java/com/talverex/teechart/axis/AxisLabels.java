/*
 * Groups an axis's label font, its hand-placed items and a fixed label size; Axis creates it on
 * first getLabels and passes itself so the items can reach its chart and repaint it.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.drawing.ChartFont;

/** The labels of an axis: their font, the hand-placed items and an optional fixed size. */
public final class AxisLabels extends TeeBase {
	private static final long serialVersionUID = 1L;

	private final AxisLabelsItems items;
	private final ChartFont font;
	private int customSize;

	AxisLabels(IBaseChart chart, Axis axis) {
		super(chart);
		items = new AxisLabelsItems(axis);
		font = new ChartFont(chart);
	}

	public AxisLabelsItems getItems() {
		return items;
	}

	public ChartFont getFont() {
		return font;
	}

	/** Width (vertical axis) or height (horizontal axis) in pixels kept for the labels; 0 measures them. */
	public int getCustomSize() {
		return customSize;
	}

	public void setCustomSize(int value) {
		// Axis.labelsSize uses this only when above 0; zero or negative measures the labels.
		customSize = setIntegerProperty(customSize, value);
	}
}
