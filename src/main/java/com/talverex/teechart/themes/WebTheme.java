/*
 * Supplies Theme with fixed ARGB colours for panel, wall, axes and texts.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public final class WebTheme extends Theme {
	public WebTheme(IBaseChart chart) {
		super(chart, 0xFFFFFFFF, 0xFFF5F5F5, 0xFF808080, 0xFF404040);
	}
}
