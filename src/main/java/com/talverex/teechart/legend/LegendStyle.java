/*
 * Chooses whether the legend lists series (SERIES) or the points of one series (VALUES).
 */
package com.talverex.teechart.legend;

public enum LegendStyle {
	SERIES, VALUES
}
