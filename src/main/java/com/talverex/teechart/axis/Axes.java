/*
 * Owns the five standard axes and the custom ones and drives them through a paint: layout
 * recomputes automatic scales and reserves room for labels, draw paints grids before axes so the
 * axis lines sit on top, and doZoom maps a pixel rectangle back to values. setChart hands a new
 * chart to every axis.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.drawing.IGraphics3D;

/** The axes of a chart: left and bottom (drawn), right, top, depth and custom ones. */
public final class Axes extends TeeBase {
	private static final long serialVersionUID = 1L;

	private final Axis left;
	private final Axis right;
	private final Axis top;
	private final Axis bottom;
	private final Axis depth;
	private final CustomAxes custom = new CustomAxes();

	public Axes(IBaseChart chart) {
		super(chart);
		// The flags are (horizontal, otherSide): left, right and depth are vertical, top and
		// bottom horizontal, and right and top sit on the far side of the plot.
		left = new Axis(chart, false, false);
		right = new Axis(chart, false, true);
		top = new Axis(chart, true, true);
		bottom = new Axis(chart, true, false);
		depth = new Axis(chart, false, false);
		custom.setChart(chart);
	}

	public Axis getLeft() {
		return left;
	}

	public Axis getRight() {
		return right;
	}

	public Axis getTop() {
		return top;
	}

	public Axis getBottom() {
		return bottom;
	}

	public Axis getDepth() {
		return depth;
	}

	public CustomAxes getCustom() {
		return custom;
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		for (Axis a : new Axis[] { left, right, top, bottom, depth })
			a.setChart(value);
		custom.setChart(value);
	}

	/** Sets every axis to the values under the pixel rectangle (x0, y0) - (x1, y1). */
	public void doZoom(int x0, int y0, int x1, int y1) {
		for (Axis a : new Axis[] { left, right, top, bottom }) {
			// Example: a bottom axis 0..100 over pixels 50..250 zoomed from x 100 to x 150 becomes
			// 25..50; setMinMax sorts the pair, so the reversed y order does not matter, and it
			// turns automatic scaling off.
			if (a.horizontal)
				a.setMinMax(a.calcPosPoint(x0), a.calcPosPoint(x1));
			else
				a.setMinMax(a.calcPosPoint(y0), a.calcPosPoint(y1));
		}
	}

	/** Automatic scales are recomputed, then the plot rectangle is shrunk by the labels' room. */
	public Rectangle layout(IGraphics3D g, Rectangle rect) {
		// Scales are set before labels are measured, since the label texts come from them;
		// labelsSize still reads the pixel size of the previous layout, as setPositions runs after
		// it, and only left and bottom reserve room.
		for (Axis a : new Axis[] { left, right, top, bottom, depth })
			a.adjustMaxMin();
		Rectangle r = rect.copy();
		int l = left.labelsSize(g);
		r.x += l;
		r.width -= l;
		int b = bottom.labelsSize(g);
		r.height -= b;
		left.setPositions(r);
		bottom.setPositions(r);
		right.setPositions(r);
		top.setPositions(r);
		return r;
	}

	public void draw(IGraphics3D g, Rectangle r) {
		left.drawGrid(g, r);
		bottom.drawGrid(g, r);
		left.draw(g);
		bottom.draw(g);
	}
}
