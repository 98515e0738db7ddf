/*
 * Draws each non-null point as a rectangle, or as a cube in the 3D view. The bar is centred on the
 * point's x and spans from its y to the clamped zero line. clicked tests the same rectangles to
 * find which point lies under a position. The width is the horizontal axis's pixels per value unit
 * times barWidthPercent.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;

/** A vertical bar per point, from the value to zero (or to the axis edge when zero is off the axis). */
public class Bar extends Series {
	private static final long serialVersionUID = 1L;

	/**
	 * Created on the first getPen call; until then setChart has no pen to update.
	 */
	private ChartPen pen;
	private int barWidthPercent = 70;

	public Bar(IBaseChart chart) {
		super(chart);
	}

	public Bar() {
		this(null);
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		// A pen not yet created picks up the current chart when getPen creates it.
		if (pen != null)
			pen.setChart(value);
	}

	public ChartPen getPen() {
		if (pen == null)
			pen = new ChartPen(chart, Color.BLACK);
		return pen;
	}

	/** Bar width as a percent of the room each point has on the horizontal axis. */
	public void setBarWidthPercent(int value) {
		barWidthPercent = setIntegerProperty(barWidthPercent, value);
	}

	private int barWidth() {
		Axis h = getHorizAxis();
		double range = Math.abs(h.getMaximum() - h.getMinimum());
		// Pixels per axis unit, with a range below 1 counted as 1. A 400 pixel axis from 0 to 10
		// gives 40, and 70 percent of that is a 28 pixel bar. A zero range uses the whole axis
		// size.
		double room = range > 0 ? h.iAxisSize / Math.max(1, range) : h.iAxisSize;
		// At least 1 pixel, so a bar never disappears.
		return Math.max(1, (int) Math.round(room * barWidthPercent / 100));
	}

	private int originPos() {
		Axis v = getVertAxis();
		// Zero's pixel position is clamped into iStartPos..iEndPos, so when zero lies off the axis
		// the bars stop at the axis edge.
		return Math.max(v.iStartPos, Math.min(v.iEndPos, v.calcYPosValue(0)));
	}

	public void drawValue(int index) {
		if (isNull(index))
			return;
		IGraphics3D g = chart.getGraphics3D();
		int w = barWidth();
		// w / 2 is integer division, so an odd width puts the extra pixel on the right: w = 7
		// starts 3 pixels left of the point.
		int x = calcXPos(index) - w / 2;
		int y = calcYPos(index);
		int y0 = originPos();
		g.setBrush(getBrush());
		// The brush is forced visible and recoloured for each point from getValueColor.
		g.getBrush().setVisible(true);
		g.getBrush().setColor(getValueColor(index));
		g.setPen(getPen());
		// Taking the smaller y as the top gives a non-negative height for bars on either side of
		// zero.
		Rectangle r = new Rectangle(x, Math.min(y, y0), w, Math.abs(y0 - y));
		if (chart.getAspect().getView3D())
			g.cube(r, getStartZ(), getEndZ(), true);
		else
			g.rectangle(r);
	}

	/**
	 * Scans firstVisible..lastVisible, raising a negative start to 0. Returns the first index
	 * whose bar contains (x, y), or -1.
	 */
	public int clicked(int x, int y) {
		int w = barWidth();
		for (int t = Math.max(0, firstVisible); t <= lastVisible; t++) {
			int y1 = calcYPos(t), y0 = originPos();
			if (new Rectangle(calcXPos(t) - w / 2, Math.min(y1, y0), w, Math.abs(y0 - y1)).contains(x, y))
				return t;
		}
		return -1;
	}
}
