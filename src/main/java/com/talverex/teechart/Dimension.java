/*
 * A mutable, serializable width and height pair; the empty constructor leaves both 0.
 */
package com.talverex.teechart;

import java.io.Serializable;

public final class Dimension implements Serializable {
	private static final long serialVersionUID = 1L;

	public int width;
	public int height;

	public Dimension() {
	}

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
