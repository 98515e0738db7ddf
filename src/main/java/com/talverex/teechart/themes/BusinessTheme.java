/*
 * Fixed ARGB panel and wall colours; axes and texts share one colour value.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public final class BusinessTheme extends Theme {
	public BusinessTheme(IBaseChart chart) {
		super(chart, 0xFFF0F0FF, 0xFFFFFFFF, 0xFF1F3F7F, 0xFF1F3F7F);
	}
}
