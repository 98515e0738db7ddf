/*
 * An immutable event that records which paint stage it marks (id) and which part of the chart is
 * being drawn (drawPart). Both are fixed at construction.
 */
package com.talverex.teechart.events;

import java.util.EventObject;

/** Sent to the tools while a chart paints: before the series (PAINTING) and at the end (PAINTED). */
public final class ChartDrawEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Values for id; the constructor does not check that id is one of them.
	 */
	public static final int PAINTING = 54874549;
	public static final int PAINTED = 54874550;

	/**
	 * Values for drawPart, which are also unchecked.
	 */
	public static final int CHART = 1;
	public static final int SERIES = 2;
	public static final int AXES = 3;

	private final int id;
	private final int drawPart;

	public ChartDrawEvent(Object source, int id, int drawPart) {
		super(source);
		this.id = id;
		this.drawPart = drawPart;
	}

	public int getID() {
		return id;
	}

	public int getDrawPart() {
		return drawPart;
	}
}
