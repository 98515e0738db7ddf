/*
 * Holds a segment's two ends as public, mutable points in axis values, with the start first.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.PointDouble;

/** A line drawn by hand on a chart, its ends in axis values. */
public final class DrawLineItem {
	public PointDouble StartPos;
	public PointDouble EndPos;

	public DrawLineItem(double x0, double y0, double x1, double y1) {
		StartPos = new PointDouble(x0, y0);
		EndPos = new PointDouble(x1, y1);
	}
}
