/*
 * Passes Theme four fixed ARGB values for panel, back wall, axes and text.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public final class GrayscaleTheme extends Theme {
	public GrayscaleTheme(IBaseChart chart) {
		super(chart, 0xFFFFFFFF, 0xFFE0E0E0, 0xFF404040, 0xFF000000);
	}
}
