/*
 * Appends each title to a list in the order given, keeping duplicates.
 */
package com.talverex.teechart.editors.gallery;

import java.util.ArrayList;

/** The list of sub-styles a series offers, by name. */
public final class Gallery {
	private final ArrayList<String> subCharts = new ArrayList<String>();

	public void createSubChart(String title) {
		subCharts.add(title);
	}

}
