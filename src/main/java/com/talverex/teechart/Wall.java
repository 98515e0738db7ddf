/*
 * A wall is a shape that never draws text and adds a thickness in pixels; prepareGraphics loads
 * its brush and pen into the graphics, hiding the fill when the wall is transparent or its colour
 * is TRANSPARENT.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;

/** One wall of the chart's plot box: its fill, frame and thickness (size) in pixels. */
public class Wall extends TextShape {
	private static final long serialVersionUID = 1L;

	protected int iSize;

	public Wall(IBaseChart chart) {
		super(chart);
		drawText = false;
	}

	public int getSize() {
		return iSize;
	}

	public void setSize(int value) {
		iSize = setIntegerProperty(iSize, value);
	}

	/** Walls are drawn darker on their sides only when they have a thickness. */
	public boolean getShouldDark() {
		return iSize > 0;
	}

	protected void prepareGraphics(IGraphics3D g) {
		g.setBrush(getBrush());
		if (bTransparent || getColor() == Color.TRANSPARENT)
			g.getBrush().setVisible(false);
		g.setPen(getPen());
	}
}
