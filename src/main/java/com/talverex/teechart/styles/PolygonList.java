/*
 * Raw list of Polygon shapes. add returns the new index, size() - 1, and getPolygon casts back,
 * throwing ClassCastException for any other object stored there.
 */
package com.talverex.teechart.styles;

import java.util.ArrayList;

/** The shapes of a map. */
public final class PolygonList extends ArrayList {
	private static final long serialVersionUID = 1L;

	public int add(Polygon value) {
		super.add(value);
		return size() - 1;
	}

	public Polygon getPolygon(int index) {
		return (Polygon) get(index);
	}
}
