/*
 * Four constant ARGB colours for Theme; the axis and text values are identical.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public final class ExcelTheme extends Theme {
	public ExcelTheme(IBaseChart chart) {
		super(chart, 0xFFFFFFFF, 0xFFC0C0C0, 0xFF000000, 0xFF000000);
	}
}
