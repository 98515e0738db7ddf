/*
 * Mutable record of a mark's box and arrow end points in pixels, with two flags. getBounds builds
 * the box rectangle from leftTop, width and height.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Point;

/** Where one mark is drawn: its box (leftTop, width, height) and its arrow (from the point to the box). */
public final class SeriesMarksPosition {
	public boolean custom;
	public boolean arrowFix;
	public Point leftTop = new Point();
	public Point arrowFrom = new Point();
	public Point arrowTo = new Point();
	public int width;
	public int height;

	public Rectangle getBounds() {
		return new Rectangle(leftTop.x, leftTop.y, width, height);
	}

	public void assign(SeriesMarksPosition source) {
		custom = source.custom;
		arrowFix = source.arrowFix;
		// New Point objects are made so the two positions never share a point, and moving one
		// leaves the other as it was.
		leftTop = new Point(source.leftTop.x, source.leftTop.y);
		arrowFrom = new Point(source.arrowFrom.x, source.arrowFrom.y);
		arrowTo = new Point(source.arrowTo.x, source.arrowTo.y);
		width = source.width;
		height = source.height;
	}
}
