/*
 * A static lookup table built once at class load from a flat array of key and text pairs. The map
 * is filled only in the static block, and getString is its only reader.
 */
package com.talverex.teechart.languages;

import java.util.HashMap;

/** The English texts of the chart library, looked up by key; an unknown key is returned as is. */
public final class Language {

	/**
	 * A plain newline on every platform, not the system line separator.
	 */
	public static final String lineSeparator = "\n";

	private static final HashMap<String, String> TEXTS = new HashMap<String, String>();

	static {
		// Even positions hold keys and odd positions their texts. A key listed twice keeps its
		// last text, and an odd count would throw while the class loads.
		String[] pairs = {
				"AnnotationTool", "Annotation",
				"AnnotationSummary", "Shows custom text at any position of the chart.",
				"CandleBar", "Candle bar",
				"CandleNoOpen", "No open",
				"CandleNoClose", "No close",
				"ColorBandTool", "Color band",
				"ColorBandSummary", "Paints a colored band between two values of an axis.",
				"DefValueFormat", "#,##0.###",
				"DefaultPercentOf", "{0} of {1}",
				"ExtraLegendTool", "Extra legend",
				"ExtraLegendSummary", "Shows a second legend for one series.",
				"Filled", "Filled",
				"GalleryCandle", "Candle",
				"GalleryErrorPoint3D", "Error point 3D",
				"GalleryHighLow", "High-low",
				"GalleryHistogram", "Histogram",
				"GanttTool", "Gantt drag",
				"GanttToolSummary", "Moves and resizes Gantt bars by touch.",
				"GridBandTool", "Grid band",
				"GridBandSummary", "Paints alternating bands between the grid lines of an axis.",
				"Hollow", "Hollow",
				"HorizAreaSeries", "Horizontal area",
				"Line", "Line",
				"Lines", "Lines",
				"NoBorder", "No border",
				"NoHigh", "No high",
				"NoLines", "No lines",
				"NoLow", "No low",
				"Transparency", "Transparency",
				"ValuesLow", "Low" };
		for (int t = 0; t < pairs.length; t += 2)
			TEXTS.put(pairs[t], pairs[t + 1]);
	}

	/**
	 * No instances; only the static members are used.
	 */
	private Language() {
	}

	public static String getString(String key) {
		// A null key gives null back, since no null key is ever stored.
		String s = TEXTS.get(key);
		return s == null ? key : s;
	}
}
