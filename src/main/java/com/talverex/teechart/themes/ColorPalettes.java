/*
 * Holds constant ARGB colour lists and hands them out to a chart's series in turn. applyPalette
 * chooses one list and gives each series one colour, in series order.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Color;

/** Colour lists given to a chart's series in turn. */
public final class ColorPalettes {
	private static final int[][] PALETTES = {
			{ 0xFF4466A3, 0xFFF39C35, 0xFFF14C14, 0xFF4E97A8, 0xFF2B406B, 0xFF1D7B63 },
			{ 0xFFFF0000, 0xFF00A000, 0xFFFFFF00, 0xFF0000FF, 0xFFFFFFFF, 0xFF808080 },
			{ 0xFF202020, 0xFF505050, 0xFF808080, 0xFFA0A0A0, 0xFFC0C0C0, 0xFFE0E0E0 } };

	private ColorPalettes() {
	}

	public static void applyPalette(IBaseChart chart, int index) {
		// The index wraps over the three lists, so index 4 picks PALETTES[1]. Colours repeat after
		// six series, so the seventh series (t = 6) gets p[0] again.
		int[] p = PALETTES[index % PALETTES.length];
		for (int t = 0; t < chart.getSeriesCount(); t++)
			chart.getSeries(t).setColor(Color.fromArgb(p[t % p.length]));
	}
}
