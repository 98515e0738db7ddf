/*
 * Holds one flag for the legend symbol, defaultPen, which starts true.
 */
package com.talverex.teechart.legend;

/** The coloured sign drawn before each legend item. */
public final class LegendSymbol {
	private boolean defaultPen = true;

	/** Whether the symbol is drawn with the series' own line pen. */
	public boolean getDefaultPen() {
		return defaultPen;
	}

}
