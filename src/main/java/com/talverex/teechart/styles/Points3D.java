/*
 * Adds a Z value list. add sets its tempValue before the base add appends it, and calcZPositions
 * places all three depth pixels of a point at that point's Z pixel on the depth axis.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Color;

/** Points with a depth (Z) value, joined by lines, drawn at their depth in 3D. */
public class Points3D extends Custom {
	private static final long serialVersionUID = 1L;

	private final ValueList zValues;

	public Points3D(IBaseChart chart) {
		super(chart);
		zValues = new ValueList(this, "Z");
	}

	public ValueList getZValues() {
		return zValues;
	}

	public int add(double x, double y, double z, String text, Color color) {
		zValues.tempValue = z;
		return add(x, y, text, color);
	}

	public int calcZPos(int index) {
		// Converts the Z value at index to a pixel on the chart's depth axis, so a chart is
		// needed.
		return getChart().getAxes().getDepth().calcPosValue(zValues.value[index]);
	}

	/** Places the point at index at its own depth. */
	protected void calcZPositions(int index) {
		// For example, a Z value at depth pixel 30 gives start, middle and end all equal to 30, so
		// the point sits at one depth rather than across the series' width.
		startZ = calcZPos(index);
		middleZ = startZ;
		endZ = startZ;
	}

	public double getMinZValue() {
		return zValues.getMinimum();
	}

	public double getMaxZValue() {
		return zValues.getMaximum();
	}
}
