package com.talverex.teechart;

import java.util.ArrayList;

// units for panel margins

public final class PanelMarginUnits extends com.talverex.teechart.misc.Enum {

	/**
	 * Enumeration of units for panel margins.
	 */
	private static final long serialVersionUID = 1L;
	// how many members in this enumeration
	private static int upperBound = 0;
	// list of all members in this enumeration
	private static ArrayList values = new ArrayList();

	/**
	 * Each constructor call registers itself, so the static list must be created before these
	 * constants.
	 */
	public final static PanelMarginUnits PERCENT = new PanelMarginUnits(0);
	public final static PanelMarginUnits PIXELS = new PanelMarginUnits(1);

	// return how many members are in this enumeration so callers can easily
	// loop through the elements
	public static int size() {
		return upperBound;
	}

	/**
	 * Index matches the ordinal given to the constructor, since members are added in that order.
	 */
	public final PanelMarginUnits atIndex(int index) {
		return (PanelMarginUnits) values.get(index);
	}

	private PanelMarginUnits(int ordinal) {
		super(ordinal);
		// register this member
		upperBound++;
		values.add(this);
	}

}
