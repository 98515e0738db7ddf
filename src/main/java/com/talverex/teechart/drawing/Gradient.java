/*
 * Describes a gradient fill (direction, start, optional middle and end colours, angle and radial
 * centre) carried by a ChartBrush, with setters that repaint on change. draw paints one rectangle
 * by lending these settings to the graphics' own brush, then puts the brush back as it was.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TeeBase;

/** A colour gradient that a brush paints with when visible. */
public final class Gradient extends TeeBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Package-visible so draw can switch on the brush's gradient directly, without setVisible and
	 * its invalidate.
	 */
	boolean visible;
	private GradientDirection direction = GradientDirection.VERTICAL;
	private Color startColor = Color.WHITE;
	private Color middleColor = Color.EMPTY;
	private Color endColor = Color.BLACK;
	private boolean useMiddle;
	private double angle;
	private int radialX;
	private int radialY;

	public Gradient(IBaseChart chart) {
		super(chart);
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	public GradientDirection getDirection() {
		return direction;
	}

	public void setDirection(GradientDirection value) {
		if (direction != value) {
			direction = value;
			invalidate();
		}
	}

	public Color getStartColor() {
		return startColor;
	}

	public void setStartColor(Color value) {
		startColor = setColorProperty(startColor, value);
	}

	public Color getMiddleColor() {
		return middleColor;
	}

	public void setMiddleColor(Color value) {
		middleColor = setColorProperty(middleColor, value);
	}

	public Color getEndColor() {
		return endColor;
	}

	public void setEndColor(Color value) {
		endColor = setColorProperty(endColor, value);
	}

	public boolean getUseMiddle() {
		return useMiddle;
	}

	public void setUseMiddle(boolean value) {
		useMiddle = setBooleanProperty(useMiddle, value);
	}

	public double getAngle() {
		return angle;
	}

	public int getRadialX() {
		return radialX;
	}

	public int getRadialY() {
		return radialY;
	}

	/**
	 * Alpha comes from the percentage alone, so calling this twice with 50 gives the same colours;
	 * an EMPTY middle colour stays empty.
	 */
	public void setTransparency(int value) {
		startColor = startColor.transparentColor(value);
		middleColor = middleColor.transparentColor(value);
		endColor = endColor.transparentColor(value);
		invalidate();
	}

	/**
	 * Copies every setting field by field, but not the chart, and calls no invalidate.
	 */
	public void assign(Gradient source) {
		visible = source.visible;
		direction = source.direction;
		startColor = source.startColor;
		middleColor = source.middleColor;
		endColor = source.endColor;
		useMiddle = source.useMiddle;
		angle = source.angle;
		radialX = source.radialX;
		radialY = source.radialY;
	}

	/** Fills rect with this gradient, whatever the graphics' brush was. */
	public void draw(IGraphics3D g, Rectangle rect) {
		ChartBrush brush = g.getBrush();
		// A Gradient with no chart holds the brush's previous settings, so nothing done to it can
		// trigger a repaint.
		Gradient old = new Gradient(null);
		old.assign(brush.getGradient());
		boolean oldVisible = brush.getVisible();
		boolean oldPen = g.getPen().getVisible();
		brush.getGradient().assign(this);
		brush.getGradient().visible = true;
		brush.setVisible(true);
		// Hiding the pen leaves the rectangle without a frame; pen visibility, brush visibility
		// and the brush's gradient are restored in reverse order after drawing.
		g.getPen().setVisible(false);
		g.rectangle(rect);
		g.getPen().setVisible(oldPen);
		brush.setVisible(oldVisible);
		brush.getGradient().assign(old);
	}
}
