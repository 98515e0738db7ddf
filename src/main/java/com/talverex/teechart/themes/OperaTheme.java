/*
 * Supplies four constant ARGB colours in Theme's order: panel, wall, axis, text.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public final class OperaTheme extends Theme {
	public OperaTheme(IBaseChart chart) {
		super(chart, 0xFFEFEFEF, 0xFFFFFFFF, 0xFF555555, 0xFF222222);
	}
}
