/*
 * Extends Callout with three stored integer positions and a helper that finds where a rectangle's
 * outline comes nearest to a target point. closerPoint tests the rectangle's four corners and four
 * edge midpoints and returns the one with the shortest straight-line distance.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.styles.Callout;

/** The arrow from an annotation's box to a point of the chart (XPosition, YPosition). */
public final class AnnotationCallout extends Callout {
	private static final long serialVersionUID = 1L;

	private int xPosition;
	private int yPosition;
	private int zPosition;

	public AnnotationCallout(IBaseChart chart) {
		super(chart, false);
	}

	public int getXPosition() {
		return xPosition;
	}

	public int getYPosition() {
		return yPosition;
	}

	public int getZPosition() {
		return zPosition;
	}

	/** The point of r's edges (corners and middles) nearest to p. */
	public Point closerPoint(Rectangle r, Point p) {
		// Midpoints use integer division, so r.x 0 and getRight() 9 give a middle x of 4.
		int[] xs = { r.x, (r.x + r.getRight()) / 2, r.getRight() };
		int[] ys = { r.y, (r.y + r.getBottom()) / 2, r.getBottom() };
		Point best = null;
		double bestD = Double.MAX_VALUE;
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++) {
				// The rectangle's centre is skipped, so the result always lies on the outline.
				if (i == 1 && j == 1)
					continue;
				double d = Math.hypot(xs[i] - p.x, ys[j] - p.y);
				// The strict comparison means a tie keeps the first candidate in scan order: left
				// column first, top first. Example: a rectangle from (0,0) to (10,10) with p at
				// (20,5) yields (10,5), at distance 10.
				if (d < bestD) {
					bestD = d;
					best = new Point(xs[i], ys[j]);
				}
			}
		return best;
	}
}
