/*
 * A Callout built on the series' chart; the series itself is not kept.
 */
package com.talverex.teechart.styles;

/** The arrows of a series' marks. */
public final class MarksCallout extends Callout {
	private static final long serialVersionUID = 1L;

	public MarksCallout(ISeries series) {
		super(series.getChart(), true);
	}
}
