/*
 * Holds a mutable integer rectangle as left, top, width and height, with helpers that move,
 * resize, test and combine rectangles in place or as copies. Right and bottom are x + width and y
 * + height.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Point;

import java.io.Serializable;

public final class Rectangle implements Serializable {

	public int x;
	public int y;
	public int width;
	public int height;

	/**
	 * EMPTY has all fields zero, so isEmpty returns true for it; its fields are public and can be
	 * changed.
	 */
	public static final Rectangle EMPTY = new Rectangle();

	public Rectangle(Point location, Dimension size) {
		this(location.x, location.y, size.width, size.height);
	}

	public Rectangle() {
	}

	public Rectangle(int _x, int _y, int _width, int _height) {
		x = _x;
		y = _y;
		width = _width;
		height = _height;
	}

	public Rectangle(Rectangle rect) {
		this(rect.x, rect.y, rect.width, rect.height);
	}

	public final void add(Rectangle rect) {
		union(rect);
	}

	public final Point center() {
		// Integer division rounds the center down for positive sizes: (0, 0, 5, 5) gives (2, 2).
		return new Point(x + width / 2, y + height / 2);
	}

	public final boolean contains(int _x, int _y) {
		// Both edges are inclusive: (0, 0, 10, 10) contains (10, 10).
		return _x >= this.x && _y >= this.y && _x <= this.x + width
				&& _y <= this.y + height;
	}

	public final boolean contains(Point pt) {
		return this.contains(pt.x, pt.y);
	}

	public final Rectangle copy() {
		return new Rectangle(this.x, this.y, this.width, this.height);
	}

	public final int getBottom() {
		return y + height;
	}

	public final double getHeight() {
		return height;
	}

	public final int getLeft() {
		return x;
	}

	public final Point getLocation() {
		return new Point(x, y);
	}

	public final int getRight() {
		return x + width;
	}

	public final int getTop() {
		return y;
	}

	public final double getWidth() {
		return width;
	}

	public final void grow(int val1, int val2) {
		x -= val1;
		y -= val2;
		width += val1 * 2;
		height += val2 * 2;
	}

	public static Rectangle fromLTRB(int val1, int val2, int val3, int val4) {
		// The right and bottom arguments count as inclusive: fromLTRB(0, 0, 9, 9) gives width and
		// height 10.
		return new Rectangle(val1, val2, val3 - val1 + 1, val4 - val2 + 1);
	}

	public boolean isEmpty() {
		return this.width <= 0 || this.height <= 0;
	}

	public final void offset(int dX, int dY) {
		x += dX;
		y += dY;
	}

	public final void inflate(int dx, int dy) {
		x -= dx;
		y -= dy;
		width += 2 * dx;
		height += 2 * dy;
	}

	public boolean intersects(Rectangle rect) {
		// Edges that only touch count as intersecting, matching the inclusive contains.
		return x + width >= rect.x && y + height >= rect.y
				&& x <= rect.x + rect.width && y <= rect.y + rect.height;
	}

	public final void intersect(Rectangle rect) {
		intersect(this, rect, this);
	}

	/**
	 * c may be a or b, since every input field is read before any output field is written;
	 * a result with no overlap has a width or height of zero or less.
	 */
	public static void intersect(Rectangle a, Rectangle b, Rectangle c) {
		// Example: a = (0, 0, 10, 10) and b = (5, 5, 10, 10) give w = h = 10 and c = (5, 5, 5, 5).
		int w = Math.min(a.x + a.width, b.x + b.width);
		int h = Math.min(a.y + a.height, b.y + b.height);
		c.x = Math.max(a.x, b.x);
		c.y = Math.max(a.y, b.y);
		c.width = w - c.x;
		c.height = h - c.y;
	}
	
	// grows this rectangle to the smallest one that holds both
	public final void union(final Rectangle rectA) {
		// Right and bottom are taken before x and y change, since width and height are then
		// derived from them.
		int r = Math.max(x + width, rectA.x + rectA.width);
		int b = Math.max(y + height, rectA.y + rectA.height);
		x = Math.min(x, rectA.x);
		y = Math.min(y, rectA.y);
		width = r - x;
		height = b - y;
	}

	public void setBottom(int value) {
		height = value - y;
	}

	public void setLeft(int value) {
		// The right edge stays fixed: x = 10, width = 20 and setLeft(5) give width 25, still
		// ending at 30; setTop does the same for the bottom edge.
		width += x - value;
		x = value;
	}

	public void setRight(int value) {
		width = value - x;
	}

	public void setTop(int value) {
		height += y - value;
		y = value;
	}
}
