/*
 * Supplies Theme's four ARGB colours: panel, back wall, axis pens, then texts.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public final class BlueSkyTheme extends Theme {
	public BlueSkyTheme(IBaseChart chart) {
		super(chart, 0xFFD0E4F8, 0xFFF0F8FF, 0xFF2050A0, 0xFF103060);
	}
}
