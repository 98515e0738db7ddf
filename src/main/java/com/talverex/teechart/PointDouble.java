/*
 * A mutable, serializable pair of double coordinates, set together by the constructor.
 */
package com.talverex.teechart;

import java.io.Serializable;

public final class PointDouble implements Serializable {
	private static final long serialVersionUID = 1L;

	public double x;
	public double y;

	public PointDouble(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
