/*
 * Gives Theme four constant ARGB colours; axes and texts use the same value.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public final class DefaultTheme extends Theme {
	public DefaultTheme(IBaseChart chart) {
		super(chart, 0xFFFFFFFF, 0xFFEAEAEA, 0xFF000000, 0xFF000000);
	}
}
