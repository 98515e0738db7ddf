/*
 * A mutable integer pixel position with public x and y, plus a nested Double for fractional
 * coordinates. Both classes are Serializable.
 */
package com.talverex.teechart.drawing;

import java.io.Serializable;

/** A pixel position. */
public class Point implements Serializable {
	private static final long serialVersionUID = 1L;

	public int x;
	public int y;

	/**
	 * Leaves x and y at 0.
	 */
	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** A position with fractional coordinates. */
	public static class Double implements Serializable {
		private static final long serialVersionUID = 1L;

		public double x;
		public double y;

		/**
		 * Inside Point, the simple name Double means this nested class, not java.lang.Double.
		 */
		public Double(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}
}
