/*
 * List of mark positions indexed by point. get and set throw IndexOutOfBoundsException past the
 * size, so slots must exist before setPosition is called.
 */
package com.talverex.teechart.styles;

import java.util.ArrayList;

/** The positions of a series' marks, by point index (null where none was drawn). */
public final class MarkPositions extends ArrayList<SeriesMarksPosition> {
	private static final long serialVersionUID = 1L;

	public SeriesMarksPosition getPosition(int index) {
		return get(index);
	}

	public void setPosition(int index, SeriesMarksPosition value) {
		set(index, value);
	}
}
