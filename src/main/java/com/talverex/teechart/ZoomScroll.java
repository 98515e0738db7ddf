/*
 * Keeps the corners of a dragged pixel rectangle and an active flag shared by zoom and scroll
 * handling; check orders the corners in place. ZoomSnapshot is a plain holder of axis ranges with
 * no behaviour of its own.
 */
package com.talverex.teechart;

import java.io.Serializable;

/** What zooming and panning share: the pixel rectangle (x0, y0) - (x1, y1) being dragged. */
public class ZoomScroll extends TeeBase {
	private static final long serialVersionUID = 1L;

	protected int x0;
	protected int y0;
	protected int x1;
	protected int y1;
	private boolean active;

	public ZoomScroll(IBaseChart chart) {
		super(chart);
	}

	public void setActive(boolean value) {
		active = value;
	}

	/** Puts the corners in order, so x0 <= x1 and y0 <= y1. */
	protected void check() {
		// For example, a drag from x 120 to x 40 leaves x0 = 40 and x1 = 120.
		if (x0 > x1) {
			int t = x0;
			x0 = x1;
			x1 = t;
		}
		if (y0 > y1) {
			int t = y0;
			y0 = y1;
			y1 = t;
		}
	}

	/** The axis scales at one step of the zoom history. */
	public static final class ZoomSnapshot implements Serializable {
		private static final long serialVersionUID = 1L;

		public double[] AxesMinMax;
		public int CustomCount;
		public double[][] CustomMinMax;
	}
}
