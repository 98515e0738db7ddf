/*
 * Per-point list of mark formats that grows on demand through getItem.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.TextShape;

import java.util.ArrayList;

/** Per-point formats of marks; a point without an item uses the marks' own format. */
public final class MarksItems extends ArrayList<TextShape> {
	private static final long serialVersionUID = 1L;

	boolean iLoadingCustom;

	private final SeriesMarks marks;

	MarksItems(SeriesMarks marks) {
		this.marks = marks;
	}

	/** The format of the mark at index, created from the marks' own format on first use. */
	public TextShape getItem(int index) {
		// Pads the list with nulls up to index, so getItem(3) on an empty list adds four nulls and
		// then fills slot 3. A negative index makes get throw.
		while (size() <= index)
			add(null);
		TextShape item = get(index);
		if (item == null) {
			// A new item takes the marks' brush, pen and font through assign at the moment it is
			// created.
			item = new TextShape(marks.getChart());
			item.getBrush().assign(marks.getBrush());
			item.getPen().assign(marks.getPen());
			item.getFont().assign(marks.getFont());
			set(index, item);
		}
		return item;
	}
}
