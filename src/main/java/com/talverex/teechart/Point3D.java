/*
 * Mutable and serializable; its three coordinates are set only by the constructor or by direct
 * field writes.
 */
package com.talverex.teechart;

import java.io.Serializable;

/** A pixel position with a depth. */
public final class Point3D implements Serializable {
	private static final long serialVersionUID = 1L;

	public int x;
	public int y;
	public int z;

	public Point3D(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
