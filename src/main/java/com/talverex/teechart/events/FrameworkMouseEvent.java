/*
 * A pointer event whose kind id and pixel coordinates are fixed at construction. The source can be
 * replaced later, while widget keeps the original.
 */
package com.talverex.teechart.events;

import com.talverex.teechart.drawing.Point;

import java.util.EventObject;

/** A touch on a chart in pixels: PRESSED, RELEASED, MOVED or DRAGGED. */
public final class FrameworkMouseEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public static final int PRESSED = 3;
	public static final int RELEASED = 4;
	public static final int MOVED = 5;
	public static final int DRAGGED = 29;

	/**
	 * Set from the constructing source; setSource does not change it.
	 */
	public Object widget;

	private final int id;
	private final int x;
	private final int y;

	public FrameworkMouseEvent(Object source, int id, int x, int y) {
		super(source);
		this.widget = source;
		this.id = id;
		this.x = x;
		this.y = y;
	}

	public int getID() {
		return id;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Returns a new Point on each call, so changing the result leaves the event unchanged.
	 */
	public Point getPoint() {
		return new Point(x, y);
	}

	/**
	 * Writes EventObject's protected source field, so getSource returns the new value afterwards.
	 */
	public void setSource(Object value) {
		source = value;
	}
}
