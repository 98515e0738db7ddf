/*
 * Holds one shape's coordinates in a chartless Points series and draws them through the owning
 * map's axes. Each value pair becomes a pixel; the shape is then filled as a polygon when closed,
 * or joined point to point when open.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Point;

/** One shape of a map: its points, whether it is closed, its depth and text. */
public final class Polygon {
	private final Points points;
	private boolean closed = true;
	private double z;
	private String text = "";

	public Polygon(PolygonList owner, IBaseChart chart) {
		// the shape's points only, on no chart: a series made on the map's chart would join it
		points = new Points();
	}

	public Series getPoints() {
		return points;
	}

	public int add(double x, double y) {
		return points.add(x, y);
	}

	public void setClosed(boolean value) {
		closed = value;
	}

	public void setZ(double value) {
		z = value;
	}

	public void setText(String value) {
		text = value;
	}

	/** Draws the shape in its map's colour, filled when closed. */
	void draw(Map map) {
		int n = points.getCount();
		if (n == 0)
			return;
		Point[] p = new Point[n];
		for (int t = 0; t < n; t++)
			p[t] = new Point(map.calcXPosValue(points.getXValues().value[t]), map.calcYPosValue(points.getYValues().value[t]));
		// A closed shape goes to polygon as a whole. An open shape of n points draws n - 1
		// segments, so a single-point open shape draws nothing.
		if (closed)
			map.getChart().getGraphics3D().polygon(p);
		else
			for (int t = 1; t < n; t++)
				map.getChart().getGraphics3D().line(p[t - 1], p[t]);
	}
}
