/*
 * A list of label items bound to one axis: add(value, text) builds the item with the axis's
 * current chart and asks for a repaint, while the inherited ArrayList methods change the list
 * without repainting.
 */
package com.talverex.teechart.axis;

import java.util.ArrayList;

/** The hand-placed labels of an axis; when there are any, they replace the automatic labels. */
public final class AxisLabelsItems extends ArrayList<AxisLabelItem> {
	private static final long serialVersionUID = 1L;

	private final Axis axis;

	AxisLabelsItems(Axis axis) {
		this.axis = axis;
	}

	public AxisLabelItem add(double value, String text) {
		AxisLabelItem item = new AxisLabelItem(axis.getChart(), value, text);
		super.add(item);
		axis.invalidate();
		return item;
	}
}
