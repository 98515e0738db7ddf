/*
 * Maps between data values and pixels along one side of the plot and draws the axis there.
 * adjustMaxMin refreshes an automatic scale from the series using this axis, setPositions fixes
 * the pixel span from the plot rectangle, and calcPosValue and calcPosPoint convert both ways
 * within it. labelList picks the label values, hand-placed or evenly stepped, and labelsSize,
 * drawGrid and draw all work from that list.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.FloatRange;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.DashStyle;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.StringAlignment;
import com.talverex.teechart.styles.Series;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One axis of a chart: its scale (minimum and maximum, automatic from the series or set), the
 * mapping between values and pixels, and the drawing of its line, grid and labels.
 */
public class Axis extends TeeBase {
	private static final long serialVersionUID = 1L;

	private static final int TICK = 4;

	final boolean horizontal;
	final boolean otherSide;

	private boolean visible = true;
	private boolean inverted;
	private boolean automatic = true;
	private boolean gridCentered;
	private double minimum;
	private double maximum;
	private ChartPen axisPen;
	private ChartPen grid;
	private AxisLabels labels;

	/**
	 * Pixel span written by setPositions: x from left to right when horizontal, y from top to
	 * bottom when vertical; iAxisSize is the rectangle's width or height.
	 */
	public int iStartPos;
	public int iEndPos;
	public int iAxisSize;
	/**
	 * Pixel coordinate of the axis line: a y for horizontal axes (top edge when otherSide, else
	 * bottom) and an x for vertical ones (right edge when otherSide, else left).
	 */
	private int position;

	public final AxisDraw axisDraw = new AxisDraw();

	public Axis(IBaseChart chart) {
		this(chart, false, false);
	}

	Axis(IBaseChart chart, boolean horizontal, boolean otherSide) {
		super(chart);
		this.horizontal = horizontal;
		this.otherSide = otherSide;
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		if (axisPen != null)
			axisPen.setChart(value);
		if (grid != null)
			grid.setChart(value);
		if (labels != null)
			labels.setChart(value);
	}

	public boolean getHorizontal() {
		return horizontal;
	}

	public boolean getInverted() {
		return inverted;
	}

	public boolean getGridCentered() {
		return gridCentered;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	public ChartPen getAxisPen() {
		if (axisPen == null)
			axisPen = new ChartPen(chart, Color.BLACK, 2);
		return axisPen;
	}

	public ChartPen getGrid() {
		if (grid == null)
			grid = new ChartPen(chart, Color.GRAY, DashStyle.DOT);
		return grid;
	}

	public AxisLabels getLabels() {
		if (labels == null)
			labels = new AxisLabels(chart, this);
		return labels;
	}

	// scale

	public void setAutomatic(boolean value) {
		automatic = setBooleanProperty(automatic, value);
	}

	public double getMinimum() {
		return minimum;
	}

	public double getMaximum() {
		return maximum;
	}

	public void setMinimum(double value) {
		// Setting either bound fixes the scale, so adjustMaxMin stops recomputing it.
		automatic = false;
		minimum = setDoubleProperty(minimum, value);
	}

	public void setMaximum(double value) {
		automatic = false;
		maximum = setDoubleProperty(maximum, value);
	}

	public void setMinMax(double min, double max) {
		automatic = false;
		minimum = setDoubleProperty(minimum, Math.min(min, max));
		maximum = setDoubleProperty(maximum, Math.max(min, max));
	}

	private boolean uses(Series s) {
		return horizontal ? s.getHorizAxis() == this : s.getVertAxis() == this;
	}

	/** The lowest and highest values of the visible series drawn against this axis. */
	public void calcMinMax(FloatRange range) {
		// Series that are inactive, empty or on another axis are skipped, and with none left, or
		// no chart, the range is 0..0; the first match sets both ends and later ones only widen
		// them.
		boolean first = true;
		range.min = 0;
		range.max = 0;
		if (chart == null)
			return;
		for (int t = 0; t < chart.getSeriesCount(); t++) {
			Series s = chart.getSeries(t);
			if (!s.getActive() || s.getCount() == 0 || !uses(s))
				continue;
			double min = horizontal ? s.getMinXValue() : s.getMinYValue();
			double max = horizontal ? s.getMaxXValue() : s.getMaxYValue();
			range.min = first ? min : Math.min(range.min, min);
			range.max = first ? max : Math.max(range.max, max);
			first = false;
		}
	}

	/** The lowest X value among the series drawn against this axis. */
	public double getMinXValue() {
		// Unlike calcMinMax, this also counts inactive series and reads X values whichever way the
		// axis runs; no match gives 0.
		boolean first = true;
		double result = 0;
		for (int t = 0; chart != null && t < chart.getSeriesCount(); t++) {
			Series s = chart.getSeries(t);
			if (s.getCount() > 0 && uses(s)) {
				result = first ? s.getMinXValue() : Math.min(result, s.getMinXValue());
				first = false;
			}
		}
		return result;
	}

	/** Recomputes an automatic scale from the series. */
	public void adjustMaxMin() {
		if (automatic) {
			FloatRange r = new FloatRange();
			calcMinMax(r);
			minimum = r.min;
			maximum = r.max;
		}
	}

	// value <-> pixel

	public int calcPosValue(double value) {
		double range = maximum - minimum;
		// A zero range maps every value to the left end of a horizontal axis or the bottom end of
		// a vertical one, avoiding a division by zero.
		if (range == 0)
			return horizontal ? iStartPos : iEndPos;
		// Example: a vertical axis 0..100 from y 10 to y 210 (size 200) puts 25 at f = 50, so y =
		// 210 - 50 = 160.
		double f = (value - minimum) / range * iAxisSize;
		double pos;
		if (horizontal)
			pos = inverted ? iEndPos - f : iStartPos + f;
		else
			pos = inverted ? iStartPos + f : iEndPos - f;
		// Clamping to plus or minus 1e7 keeps far off-scale values within int range for the cast.
		return (int) Math.round(Math.max(-1e7, Math.min(1e7, pos)));
	}

	public int calcXPosValue(double value) {
		return calcPosValue(value);
	}

	public int calcYPosValue(double value) {
		return calcPosValue(value);
	}

	public double calcPosPoint(int pos) {
		// A zero-size axis has no pixels to map, so every position reads as the minimum.
		if (iAxisSize == 0)
			return minimum;
		double f;
		if (horizontal)
			f = inverted ? iEndPos - pos : pos - iStartPos;
		else
			f = inverted ? pos - iStartPos : iEndPos - pos;
		// Inverse of calcPosValue: on the axis above, y 160 gives 0 + 50 * 100 / 200 = 25.
		return minimum + f * (maximum - minimum) / iAxisSize;
	}

	public double internalCalcPosPoint(int pos) {
		return calcPosPoint(pos);
	}

	public int calcSizeValue(double value) {
		double range = maximum - minimum;
		if (range == 0)
			return 0;
		// Converts a length, not a position: 25 units of 0..100 over 200 pixels is 50 pixels.
		return (int) Math.round(value * iAxisSize / range);
	}

	// drawing

	void setPositions(Rectangle r) {
		if (horizontal) {
			iStartPos = r.x;
			iEndPos = r.getRight();
			iAxisSize = r.width;
			position = otherSide ? r.y : r.getBottom();
		} else {
			iStartPos = r.y;
			iEndPos = r.getBottom();
			iAxisSize = r.height;
			position = otherSide ? r.getRight() : r.x;
		}
	}

	private static final class Label {
		final double value;
		final String text;
		final ChartFont font;

		Label(double value, String text, ChartFont font) {
			this.value = value;
			this.text = text;
			this.font = font;
		}
	}

	private ArrayList<Label> labelList(IGraphics3D g) {
		ArrayList<Label> list = new ArrayList<Label>();
		// eps, a billionth of the range, lets values a rounding error outside the scale still
		// count.
		double lo = Math.min(minimum, maximum), hi = Math.max(minimum, maximum);
		double eps = (hi - lo) * 1e-9;
		AxisLabelsItems items = getLabels().getItems();
		// Hand-placed items replace the automatic labels entirely, and only those inside the scale
		// are kept.
		if (items.size() > 0) {
			for (AxisLabelItem item : items)
				if (item.getValue() >= lo - eps && item.getValue() <= hi + eps)
					list.add(new Label(item.getValue(), item.getText(), item.getFont()));
			return list;
		}
		if (hi <= lo)
			return list;
		g.setFont(getLabels().getFont());
		// Rough room per label: two widths of a sample number across a horizontal axis, three line
		// heights along a vertical one.
		int room = horizontal ? g.textWidth("00,000.0") * 2 : g.getFontHeight() * 3;
		int count = Math.max(2, iAxisSize / Math.max(1, room));
		double raw = (hi - lo) / count;
		// The raw step is rounded up to 1, 2, 5 or 10 times its power of ten. Example: 0..100 over
		// 200 pixels with 20-pixel text gives room 60, count 3, raw 33.3, mag 10, step 50, so
		// labels 0, 50 and 100; steps of 1 or more print without decimals.
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double step = mag;
		for (double m : new double[] { 1, 2, 5, 10 })
			if (mag * m >= raw) {
				step = mag * m;
				break;
			}
		DecimalFormat format = new DecimalFormat(step >= 1 ? "#,##0" : "#,##0.####");
		// Starts at the lowest step multiple not below lo; eps keeps the last label despite drift
		// from repeated additions.
		for (double v = Math.ceil(lo / step) * step; v <= hi + eps; v += step)
			list.add(new Label(v, format.format(v), getLabels().getFont()));
		return list;
	}

	/** Pixels the labels take beside the axis: their widest text, or their height when horizontal. */
	int labelsSize(IGraphics3D g) {
		if (!visible)
			return 0;
		// Only a positive custom size replaces measuring.
		if (getLabels().getCustomSize() > 0)
			return getLabels().getCustomSize();
		int size = 0;
		for (Label l : labelList(g)) {
			g.setFont(l.font);
			size = Math.max(size, horizontal ? g.getFontHeight() : g.textWidth(l.text));
		}
		// Adds the tick and a 4-pixel gap, so an axis with no labels still takes 8 pixels.
		return size + TICK + 4;
	}

	void drawGrid(IGraphics3D g, Rectangle r) {
		if (!visible || !getGrid().getVisible())
			return;
		g.setPen(getGrid());
		for (Label l : labelList(g)) {
			int p = calcPosValue(l.value);
			if (horizontal)
				g.verticalLine(p, r.y, r.getBottom());
			else
				g.horizontalLine(r.x, r.getRight(), p);
		}
	}

	void draw(IGraphics3D g) {
		// Cleared before the visibility test, so a hidden axis reports no ticks.
		axisDraw.clear();
		if (!visible)
			return;
		g.setPen(getAxisPen());
		if (horizontal)
			g.horizontalLine(iStartPos, iEndPos, position);
		else
			g.verticalLine(position, iStartPos, iEndPos);
		for (Label l : labelList(g)) {
			int p = calcPosValue(l.value);
			axisDraw.add(p);
			g.setPen(getAxisPen());
			g.setFont(l.font);
			int h = g.getFontHeight();
			if (horizontal) {
				// Ticks point away from the plot, down below a bottom axis and up above a top one,
				// with text 2 pixels past the tick or a line height above it.
				int y = otherSide ? position - TICK : position + TICK;
				g.verticalLine(p, position, y);
				g.setTextAlign(StringAlignment.CENTER);
				g.textOut(p, otherSide ? y - h : y + 2, l.text);
			} else {
				int x = otherSide ? position + TICK : position - TICK;
				g.horizontalLine(position, x, p);
				// Vertical labels are centred on the tick and end 2 pixels short of it on the left
				// side, or start 2 pixels past it on the right.
				g.setTextAlign(otherSide ? StringAlignment.NEAR : StringAlignment.FAR);
				g.textOut(otherSide ? x + 2 : x - 2, p - h / 2, l.text);
			}
		}
	}
}
