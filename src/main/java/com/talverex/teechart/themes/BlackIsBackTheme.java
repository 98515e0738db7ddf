/*
 * Passes fixed ARGB colours for panel, back wall, axes and text to Theme.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public final class BlackIsBackTheme extends Theme {
	public BlackIsBackTheme(IBaseChart chart) {
		super(chart, 0xFF000000, 0xFF1A1A1A, 0xFFC0C0C0, 0xFFFFFFFF);
	}
}
