/*
 * Holds inner and outer styles and a pen width, and paints the outer style as a two-tone frame.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;

/** A raised or lowered frame drawn inside a shape's border. */
public final class Bevel extends TeeBase {
	private static final long serialVersionUID = 1L;

	private BevelStyle inner = BevelStyle.NONE;
	private BevelStyle outer = BevelStyle.NONE;
	private int width = 2;

	public Bevel(IBaseChart chart) {
		super(chart);
	}

	public BevelStyle getInner() {
		return inner;
	}

	public void setOuter(BevelStyle value) {
		if (outer != value) {
			outer = value;
			invalidate();
		}
	}

	public int getWidth() {
		return width;
	}

	void draw(IGraphics3D g, Rectangle r) {
		if (outer == BevelStyle.NONE)
			return;
		// RAISED puts white on the top and left edges and gray on the bottom and right; LOWERED
		// swaps the two colours.
		Color light = outer == BevelStyle.RAISED ? Color.WHITE : Color.GRAY;
		Color dark = outer == BevelStyle.RAISED ? Color.GRAY : Color.WHITE;
		g.getPen().setVisible(true);
		g.getPen().setWidth(width);
		g.getPen().setColor(light);
		g.horizontalLine(r.x, r.getRight(), r.y);
		g.verticalLine(r.x, r.y, r.getBottom());
		g.getPen().setColor(dark);
		// The bottom and right lines sit one pixel inside the rectangle's bottom and right edges,
		// while the top and left lines use its edges.
		g.horizontalLine(r.x, r.getRight(), r.getBottom() - 1);
		g.verticalLine(r.getRight() - 1, r.y, r.getBottom());
	}
}
