/*
 * Fixed ARGB panel and wall colours; axis pens and texts share one value.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public final class ClassicTheme extends Theme {
	public ClassicTheme(IBaseChart chart) {
		super(chart, 0xFFC0C0C0, 0xFFFFFFFF, 0xFF000000, 0xFF000000);
	}
}
