/*
 * A TextShape on the given chart with drawText switched off by its constructor.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TextShape;

/** The small coloured box drawn inside a mark, left of its text. */
public final class SeriesMarksSymbols extends TextShape {
	private static final long serialVersionUID = 1L;

	public SeriesMarksSymbols(IBaseChart chart) {
		super(chart);
		drawText = false;
	}
}
