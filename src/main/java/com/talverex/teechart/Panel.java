/*
 * Paints the chart background, then shrinks the bounds by percentage margins so that everything
 * else is laid out inside them.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;

/** The background of the whole chart, and the margins kept inside it (percent of its size). */
public final class Panel extends TextShape {
	private static final long serialVersionUID = 1L;

	private double marginLeft = 3;
	private double marginTop = 4;
	private double marginRight = 3;
	private double marginBottom = 4;
	private int borderRound;

	public Panel(IBaseChart chart) {
		super(chart);
		// Setting drawText to false keeps the panel from drawing text; its brush defaults to white
		// and its border is hidden.
		drawText = false;
		getBrush().setDefaultColor(Color.WHITE);
		getPen().setVisible(false);
	}

	public void setMarginTop(double value) {
		marginTop = setDoubleProperty(marginTop, value);
	}

	public void setMarginBottom(double value) {
		marginBottom = setDoubleProperty(marginBottom, value);
	}

	public void setMarginRight(double value) {
		marginRight = setDoubleProperty(marginRight, value);
	}

	public void setBorderRound(int value) {
		borderRound = setIntegerProperty(borderRound, value);
	}

	public void backImageClear() {
		getBrush().clearImage();
	}

	/** Paints the background and returns the rectangle left inside the margins. */
	Rectangle draw(IGraphics3D g, Rectangle bounds) {
		// Painting is skipped only for a transparent colour without a gradient; the margins apply
		// either way.
		if (getColor() != Color.TRANSPARENT || getBrush().getGradientVisible())
			paint(g, bounds);
		// Bounds of 400 by 300 give l = r = 12 and t = b = 12, which leaves a 376 by 276 rectangle
		// offset 12 pixels right and down from the bounds.
		int l = (int) Math.round(bounds.width * marginLeft / 100);
		int t = (int) Math.round(bounds.height * marginTop / 100);
		int r = (int) Math.round(bounds.width * marginRight / 100);
		int b = (int) Math.round(bounds.height * marginBottom / 100);
		return new Rectangle(bounds.x + l, bounds.y + t, bounds.width - l - r, bounds.height - t - b);
	}
}
