/*
 * Holds the error-bar settings for a series: four value lists for left, right, top and bottom
 * errors, a size with its unit, and a flag to take each point's color. preparePen installs a pen
 * on the chart's graphics. The drawing helpers then use that pen to draw a line out from a point
 * by a given offset, capped by a perpendicular line of half-length w, in 2D or at depth z in a 3D
 * view.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.TeeBase;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.IGraphics3D;

public abstract class ChartErrorsBase extends TeeBase {
    private static final long serialVersionUID = 1L;

    public Series ISeries;
    
    private boolean seriesColor;
	private int size = 100;
	private ErrorWidthUnit errorSizeUnits = ErrorWidthUnit.PERCENT;
	private ValueList left,right,top,bottom;

	/**
	 * The chart is taken from the series, so series must not be null.
	 */
	public ChartErrorsBase(Series series) {
		super(series.getChart());

        ISeries = series;
        left = new ValueList(ISeries, "LeftErrors");
        right = new ValueList(ISeries, "RightErrors");
        top = new ValueList(ISeries, "TopErrors");
        bottom = new ValueList(ISeries, "BottomErrors");
	}

	public ValueList getLeft() {
		return left;
	}

	public ValueList getRight() {
        return right;
	}

	public ValueList getTop() {
        return top;
	}

	public ValueList getBottom() {
        return bottom;
	}

	public ErrorWidthUnit getErrorSizeUnits() {
		return errorSizeUnits;
	}

	public void setErrorSizeUnits(ErrorWidthUnit value) {
		if (errorSizeUnits!=value) {
			errorSizeUnits = value;
			invalidate();
		}
	}

	public int getSize() {
		return size;
	}

	public void setSize(int value) {
		size = setIntegerProperty(size, value);
	}

	public boolean getSeriesColor() {
		return seriesColor;
	}

	public void setSeriesColor(boolean value) {
		seriesColor = setBooleanProperty(seriesColor, value);
	}

	/**
	 * When seriesColor is set, the pen is recolored with the point's color before it is installed;
	 * otherwise it keeps its own color.
	 */
	public void preparePen(int valueIndex, ChartPen pen) {
		IGraphics3D g;

		g = ISeries.getChart().getGraphics3D();
		if (seriesColor) pen.setColor(ISeries.getValueColor(valueIndex));
		g.setPen(pen);
	}

	/**
	 * Draws from x2 to x1 and caps the end at x1 with a vertical line spanning yPos-w to yPos+w.
	 */
	private void drawHoriz(int x1, int x2, int yPos, int w, int z) {
		IGraphics3D g;

		g = ISeries.getChart().getGraphics3D();
		if (ISeries.getChart().getAspect().getView3D()) {
			g.horizontalLine(x2, x1, yPos, z);
            g.verticalLine(x1, yPos - w, yPos + w, z);
		} else {
			g.horizontalLine(x2, x1, yPos);
            g.verticalLine(x1, yPos - w, yPos + w);
		}

	}

	private void drawVert(int y1, int xPos, int y2, int w, int z) {
        IGraphics3D g;

        g = ISeries.getChart().getGraphics3D();
		if (ISeries.getChart().getAspect().getView3D()) {
            g.verticalLine(xPos, y2, y1, z);
            g.horizontalLine(xPos - w, xPos + w, y1, z);
		} else {
            g.verticalLine(xPos, y2, y1);
            g.horizontalLine(xPos - w, xPos + w, y1);
		}

	}
	
	/**
	 * A positive side extends the error toward smaller coordinates. For example, x 100 with side
	 * 20 draws from 100 to 80 and caps at 80.
	 */
	public void drawError(int x, int y, int side, int w, int z, boolean ahoriz) {
		if (ahoriz)
			drawHoriz(x - side, x, y, w, z);
		else
			drawVert(y - side, x, y, w, z);
	}

	/**
	 * Draws along depth from z0 to z0-side, then caps that end with a vertical line spanning y0-w
	 * to y0+w; x2 holds a depth despite its name.
	 */
	public void drawZError(int x0, int y0, int z0, int side, int w) {
        IGraphics3D g;
        int x2;

        g = ISeries.getChart().getGraphics3D();
        g.moveTo(x0, y0, z0);
		x2 = z0 - side;
        g.lineTo(x0, y0, x2);
        g.moveTo(x0, y0 - w, x2);
        g.lineTo(x0, y0 + w, x2);
	}
}
