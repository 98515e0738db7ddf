/*
 * Static helpers that pass straight through to MathUtils or to Color, so callers need only one
 * class. The private constructor prevents instances.
 */
package com.talverex.teechart.misc;

import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Point;

public final class Utils {

	private Utils() {
	}

	public static int round(double value) {
		return MathUtils.round(value);
	}

	public static boolean pointInLineTolerance(Point p, int x0, int y0, int x1, int y1, int tolerance) {
		return MathUtils.pointInLineTolerance(p, x0, y0, x1, y1, tolerance);
	}

	public static Point pointAtDistance(Point from, Point to, int distance) {
		return MathUtils.pointAtDistance(from, to, distance);
	}

	/** Darkens a colour by quantity (0..255) on each channel, keeping its alpha. */
	public static Color darkenColor(Color c, int quantity) {
		return c.applyDark(quantity);
	}

	/**
	 * Returns the Color.EMPTY constant itself, not a new object.
	 */
	public static Color getEmptyColor() {
		return Color.EMPTY;
	}
}
