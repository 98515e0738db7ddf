/*
 * Rebuilds the target in one pass over the source. Each source point is copied, then factor - 1
 * extra points are added toward the next one. So n source points give (n - 1) * factor + 1 target
 * points: 3 points with factor 4 give 9.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.styles.Series;

/**
 * A smooth curve through the source's points: factor points per source segment on a cubic
 * (Catmull-Rom) curve that passes through every source point; without interpolate, straight lines.
 */
public final class Smoothing extends Function {
	private static final long serialVersionUID = 1L;

	private boolean interpolate = true;
	private int factor = 4;

	public Smoothing(IBaseChart chart) {
		super(chart);
	}

	public void setInterpolate(boolean value) {
		interpolate = setBooleanProperty(interpolate, value);
	}

	public void setFactor(int value) {
		// The value is raised to at least 1; with 1 the inner loop adds nothing and the target
		// becomes a plain copy.
		factor = setIntegerProperty(factor, Math.max(1, value));
	}

	/**
	 * At t = 0 this returns p1, and at t = 1 the terms sum to exactly p2, so consecutive segments
	 * join at the source points.
	 */
	private static double curve(double p0, double p1, double p2, double p3, double t) {
		return 0.5 * (2 * p1 + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t * t
				+ (3 * p1 - p0 - 3 * p2 + p3) * t * t * t);
	}

	public void addPoints(Series target, Series source) {
		// The target is cleared first so that repeated calls do not pile up points; an empty
		// source leaves it empty.
		target.clear();
		int n = source.getCount();
		double[] x = source.getXValues().value;
		double[] y = source.getYValues().value;
		for (int i = 0; i < n; i++) {
			target.add(x[i], y[i]);
			// The last point has no following segment, so the loop stops after copying it.
			if (i == n - 1)
				break;
			for (int s = 1; s < factor; s++) {
				// With factor 4, t takes 0.25, 0.5 and 0.75; t = 0 and 1 are the source points
				// added by the outer loop.
				double t = (double) s / factor;
				double px, py;
				if (interpolate) {
					// At the ends the missing neighbour is replaced by the end point itself: for i
					// = 0, a is 0; for i = n - 2, d is n - 1.
					int a = Math.max(0, i - 1), d = Math.min(n - 1, i + 2);
					px = curve(x[a], x[i], x[i + 1], x[d], t);
					py = curve(y[a], y[i], y[i + 1], y[d], t);
				} else {
					px = x[i] + (x[i + 1] - x[i]) * t;
					py = y[i] + (y[i + 1] - y[i]) * t;
				}
				target.add(px, py);
			}
		}
	}
}
