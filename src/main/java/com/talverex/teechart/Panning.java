/*
 * Only stores the allowed direction, BOTH by default; any other behaviour is inherited from
 * ZoomScroll.
 */
package com.talverex.teechart;

/** Scrolling the axes by dragging; allow says in which directions. */
public final class Panning extends ZoomScroll {
	private static final long serialVersionUID = 1L;

	private ScrollMode allow = ScrollMode.BOTH;

	public Panning(IBaseChart chart) {
		super(chart);
	}

	public void setAllow(ScrollMode value) {
		allow = value;
	}
}
