/*
 * Fixed ARGB colours for Theme; axis pens and texts share one value.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public final class XPTheme extends Theme {
	public XPTheme(IBaseChart chart) {
		super(chart, 0xFFECE9D8, 0xFFFFFFFF, 0xFF003C74, 0xFF003C74);
	}
}
