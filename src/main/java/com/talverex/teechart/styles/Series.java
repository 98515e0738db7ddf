/*
 * Holds a series' points as parallel per-index lists: the registered value lists, labels and
 * colours, where Color.TRANSPARENT marks a null point. mandatory is the list measured on the main
 * axis; notMandatory sets the visible range. drawSeries finds the visible range and depth pixels,
 * then draw calls drawValue per index and drawMarks places a mark above each point. beginUpdate
 * and endUpdate count nesting, so add can skip repainting until the outermost endUpdate.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.editors.gallery.Gallery;
import com.talverex.teechart.functions.Function;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A list of points (X and Y values, and the extra lists of a style, with a label and colour each)
 * drawn against the chart's bottom and left axes. Subclasses draw each point in drawValue.
 */
public class Series extends TeeBase implements ISeries, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Default colours, cycled by the series' position in its chart's list when no colour has been
	 * set.
	 */
	private static final Color[] PALETTE = { Color.fromArgb(0xFF4466A3), Color.fromArgb(0xFFF39C35),
			Color.fromArgb(0xFFF14C14), Color.fromArgb(0xFF4E97A8), Color.fromArgb(0xFF2B406B),
			Color.fromArgb(0xFF1D7B63), Color.fromArgb(0xFFB3080E), Color.fromArgb(0xFFF2C05D) };

	protected ChartBrush bBrush;
	protected ChartPen linePen;
	protected SeriesMarks marks;
	/**
	 * True while Y is the mandatory list. setHorizontal clears it, which also switches the axis
	 * used for the visible range and calcPosValue.
	 */
	protected boolean yMandatory = true;
	protected ValueList vxValues;
	protected ValueList vyValues;
	protected ValueList mandatory;
	protected ValueList notMandatory;
	/**
	 * Inclusive range of indexes to draw, or -1 for both when there is none. It is recomputed at
	 * the start of every drawSeries.
	 */
	protected int firstVisible = -1;
	protected int lastVisible = -1;
	protected boolean bColorEach;
	protected boolean calcVisiblePoints = true;
	protected int startZ;
	protected int middleZ;
	protected int endZ;

	public boolean InternalUse;

	private ArrayList<ValueList> valuesList = new ArrayList<ValueList>();
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<Color> colors = new ArrayList<Color>();
	private Color color = Color.EMPTY;
	private boolean active = true;
	private boolean showInLegend = true;
	private Function function;
	private Object dataSource;
	private int updating;

	public Series(IBaseChart chart) {
		super(chart);
		vxValues = new ValueList(this, "X");
		vyValues = new ValueList(this, "Y");
		mandatory = vyValues;
		notMandatory = vxValues;
		bBrush = new ChartBrush(chart);
		linePen = new ChartPen(chart, Color.EMPTY);
		marks = new SeriesMarks(this);
		// A series made with a chart joins the chart's series list at once, which also fixes its
		// palette colour.
		if (chart != null)
			chart.getSeries().add(this);
	}

	public Series() {
		this(null);
	}

	/** Creates a series of the given class on chart, which holds it from then on. */
	public static Series createNewSeries(IBaseChart chart, Class type, Class functionType)
			throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// Both classes need a public constructor taking IBaseChart, or NoSuchMethodException is
		// thrown. Exceptions raised inside the constructors arrive wrapped in
		// InvocationTargetException.
		Constructor c = type.getConstructor(IBaseChart.class);
		Series s = (Series) c.newInstance(chart);
		if (functionType != null)
			s.setFunction((Function) functionType.getConstructor(IBaseChart.class).newInstance(chart));
		return s;
	}

	void addValueList(ValueList list) {
		valuesList.add(list);
	}

	protected Object readResolve() {
		return this;
	}

	public Object clone() {
		try {
			Series s = (Series) super.clone();
			// Each registered value list is copied point by point into a new list for the clone.
			// The copies of X and Y become the clone's vxValues and vyValues, and mandatory is
			// rebuilt from yMandatory.
			s.valuesList = new ArrayList<ValueList>();
			for (ValueList v : valuesList) {
				ValueList n = new ValueList(s, "");
				for (int t = 0; t < v.count; t++)
					n.append(v.value[t]);
				if (v == vxValues)
					s.vxValues = n;
				if (v == vyValues)
					s.vyValues = n;
			}
			s.mandatory = yMandatory ? s.vyValues : s.vxValues;
			s.notMandatory = yMandatory ? s.vxValues : s.vyValues;
			s.labels = new ArrayList<String>(labels);
			s.colors = new ArrayList<Color>(colors);
			s.bBrush = new ChartBrush(chart);
			s.bBrush.assign(bBrush);
			s.linePen = new ChartPen(linePen);
			// The clone gets a fresh marks object rather than sharing this series' marks.
			s.marks = new SeriesMarks(s);
			return s;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void assign(Series source) {
		// Copies style only: colour, colour-each, legend flag, brush, line pen and marks
		// visibility. Points, labels and per-point colours are left unchanged.
		color = source.color;
		bColorEach = source.bColorEach;
		showInLegend = source.showInLegend;
		bBrush.assign(source.bBrush);
		linePen.assign(source.linePen);
		marks.setVisible(source.marks.getVisible());
	}

	public void setChart(IBaseChart value) {
		// Brush, pen and marks are moved along so they draw on the same chart as the series.
		super.setChart(value);
		bBrush.setChart(value);
		linePen.setChart(value);
		marks.setChart(value);
	}

	public void repaint() {
		invalidate();
	}

	public void onDisposing() {
	}

	public void dispose() {
		clear();
	}

	// state

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean value) {
		active = setBooleanProperty(active, value);
	}

	public boolean getVisible() {
		// Visibility and active are one flag.
		return active;
	}

	public void setVisible(boolean value) {
		setActive(value);
	}

	public boolean getShowInLegend() {
		return showInLegend;
	}

	public void setShowInLegend(boolean value) {
		showInLegend = setBooleanProperty(showInLegend, value);
	}

	public boolean getUseAxis() {
		return true;
	}

	public boolean getYMandatory() {
		return yMandatory;
	}

	/** Makes the X values the series' main values, drawn against the horizontal axis. */
	protected void setHorizontal() {
		yMandatory = false;
		mandatory = vxValues;
		notMandatory = vyValues;
	}

	public String getDescription() {
		return getClass().getSimpleName();
	}

	public String toString() {
		return getDescription();
	}

	public void setFunction(Function value) {
		function = value;
	}

	/** The series this one is calculated from by its function. */
	public void setDataSource(Object value) {
		dataSource = value;
		// A Series source on a chart puts this series into the chart's list. checkDataSource then
		// computes points at once if a function is set.
		if (value instanceof Series && chart != null)
			chart.getSeries().add(this);
		checkDataSource();
	}

	/** Recalculates the points from the data source through the function, if there is one. */
	public void checkDataSource() {
		if (function != null && dataSource instanceof Series)
			function.addPoints(this, (Series) dataSource);
	}

	// colours

	public Color getColor() {
		// An explicit colour wins. Otherwise the series' index in the chart's list picks the
		// palette entry: index 9 gives PALETTE[9 % 8], the second colour, and a series on no chart
		// (index -1) gets the first.
		if (!color.isEmpty())
			return color;
		int i = chart == null ? -1 : chart.getSeries().indexOf(this);
		return PALETTE[Math.max(0, i) % PALETTE.length];
	}

	public void setColor(Color value) {
		color = setColorProperty(color, value);
	}

	public boolean getColorEach() {
		return bColorEach;
	}

	public void setColorEach(boolean value) {
		bColorEach = setBooleanProperty(bColorEach, value);
	}

	public Color getValueColor(int index) {
		// Out-of-range indexes, unset colours and null points all fall back to getColor(), so a
		// null point reports the series colour instead of TRANSPARENT.
		Color c = index >= 0 && index < colors.size() ? colors.get(index) : Color.EMPTY;
		return c.isEmpty() || c == Color.TRANSPARENT ? getColor() : c;
	}

	public ChartBrush getBrush() {
		return bBrush;
	}

	public ChartPen getLinePen() {
		return linePen;
	}

	public int getTransparency() {
		return bBrush.getTransparency();
	}

	public void setTransparency(int value) {
		bBrush.setTransparency(value);
	}

	public SeriesMarks getMarks() {
		return marks;
	}

	// values

	public ValueList getXValues() {
		return vxValues;
	}

	public ValueList getYValues() {
		return vyValues;
	}

	public ValueList getMandatory() {
		return mandatory;
	}

	public int getCount() {
		return vxValues.count;
	}

	public SeriesPoint getPoint(int index) {
		if (index < 0 || index >= getCount())
			throw new IndexOutOfBoundsException("point " + index);
		return new SeriesPoint(this, index);
	}

	/** A point whose colour is Color.TRANSPARENT is a null point, a gap in the series. */
	public boolean isNull(int index) {
		// The comparison is by identity, so only the TRANSPARENT constant itself marks a null.
		// Points past the end of the colour list are not null.
		return index >= 0 && index < colors.size() && colors.get(index) == Color.TRANSPARENT;
	}

	public TreatNullsStyle getTreatNulls() {
		return TreatNullsStyle.DONOTPAINT;
	}

	protected boolean doNotPaintNull() {
		return getTreatNulls() == TreatNullsStyle.DONOTPAINT;
	}

	public int add(double x, double y) {
		return add(x, y, "", Color.EMPTY);
	}

	public int add(double x, double y, String text) {
		return add(x, y, text, Color.EMPTY);
	}

	public int add(double x, double y, Color color) {
		return add(x, y, "", color);
	}

	/** Appends a point; the style's other value lists get their tempValue. */
	public int add(double x, double y, String text, Color color) {
		// Every registered list gets one value: X and Y from the arguments, and any other list its
		// tempValue. Styles with extra lists must therefore set those tempValues first.
		for (ValueList v : valuesList)
			v.append(v == vxValues ? x : v == vyValues ? y : v.tempValue);
		// Null text becomes "" and a null colour becomes Color.EMPTY, so labels and colours grow
		// by exactly one per point.
		labels.add(text == null ? "" : text);
		colors.add(color == null ? Color.EMPTY : color);
		if (updating == 0)
			invalidate();
		// Returns the new point's index, so the first add on an empty series returns 0.
		return getCount() - 1;
	}

	public void clear() {
		for (ValueList v : valuesList)
			v.clear();
		labels.clear();
		colors.clear();
		marks.clear();
		// clear repaints even inside beginUpdate.
		invalidate();
	}

	public void beginUpdate() {
		updating++;
	}

	public void endUpdate() {
		// An endUpdate without a matching beginUpdate is ignored. Only the call that brings the
		// depth back to 0 repaints, so two nested pairs repaint once.
		if (updating > 0 && --updating == 0)
			invalidate();
	}

	public double getMinXValue() {
		return vxValues.getMinimum();
	}

	public double getMaxXValue() {
		return vxValues.getMaximum();
	}

	public double getMinYValue() {
		return vyValues.getMinimum();
	}

	public double getMaxYValue() {
		return vyValues.getMaximum();
	}

	// marks text

	public String getValueFormat() {
		return "#,##0.###";
	}

	public double getMarkValue(int index) {
		return mandatory.value[index];
	}

	public String getMarkText(int index) {
		String label = index < labels.size() ? labels.get(index) : "";
		// A non-empty label wins. Otherwise the mandatory value is formatted, so in an English
		// locale 1234.5678 becomes "1,234.568".
		return label.length() > 0 ? label : new DecimalFormat(getValueFormat()).format(getMarkValue(index));
	}

	public String calcPercentSt(double value) {
		double total = mandatory.getTotalABS();
		// Gives a percentage of the mandatory list's getTotalABS with up to two decimals. A value
		// of 25 against a total of 200 gives "12.5%", and a zero total gives "0%" instead of
		// dividing by zero.
		return new DecimalFormat("0.##").format(total == 0 ? 0 : value * 100 / total) + "%";
	}

	// sample values and gallery

	protected SeriesRandom randomBounds(int count) {
		SeriesRandom r = new SeriesRandom();
		r.tmpX = 0;
		r.StepX = 1;
		r.MinY = 0;
		r.DifY = 1000;
		// Sample Y starts at a random value in [0, 1000), and X starts at 0 and steps by 1.
		r.tmpY = r.MinY + r.DifY * r.Random();
		return r;
	}

	protected int numSampleValues() {
		return 25;
	}

	protected void addSampleValues(int count) {
		SeriesRandom r = randomBounds(count);
		for (int t = 0; t < count; t++) {
			// Each step moves Y by up to 50 either way. Math.abs reflects a step below 0 back up,
			// so Y never goes negative.
			r.tmpY = Math.abs(r.tmpY + r.DifY / 10 * (r.Random() - 0.5));
			add(r.tmpX, r.tmpY);
			r.tmpX += r.StepX;
		}
	}

	public void fillSampleValues() {
		fillSampleValues(numSampleValues());
	}

	public void fillSampleValues(int count) {
		clear();
		addSampleValues(count);
	}

	public void createSubGallery(Gallery gallery) {
		gallery.createSubChart("Normal");
	}

	public void setSubGallery(int index) {
	}

	public void prepareForGallery(boolean isEnabled) {
		fillSampleValues(numSampleValues());
	}

	// positions

	public Axis getHorizAxis() {
		// Positions need a chart; the base series measures against the bottom and left axes.
		return chart.getAxes().getBottom();
	}

	public Axis getVertAxis() {
		return chart.getAxes().getLeft();
	}

	public int calcXPos(int index) {
		return getHorizAxis().calcXPosValue(vxValues.value[index]);
	}

	public int calcYPos(int index) {
		return getVertAxis().calcYPosValue(vyValues.value[index]);
	}

	public int calcXPosValue(double value) {
		return getHorizAxis().calcXPosValue(value);
	}

	public int calcYPosValue(double value) {
		return getVertAxis().calcYPosValue(value);
	}

	/** The pixel of a value of the main (mandatory) list on its axis. */
	public int calcPosValue(double value) {
		return yMandatory ? calcYPosValue(value) : calcXPosValue(value);
	}

	public double xScreenToValue(int pos) {
		return getHorizAxis().calcPosPoint(pos);
	}

	public int getStartZ() {
		return startZ;
	}

	public int getMiddleZ() {
		return middleZ;
	}

	public int getEndZ() {
		return endZ;
	}

	public boolean drawValuesForward() {
		// When the horizontal axis is inverted, points are drawn in falling index order, so with
		// rising X they still go left to right on screen.
		return !getHorizAxis().getInverted();
	}

	public int getFirstVisible() {
		return firstVisible;
	}

	protected int firstDisplayed() {
		return firstVisible;
	}

	protected int lastDisplayed() {
		return lastVisible;
	}

	public void calcHorizMargins(Margins margins) {
	}

	public void calcVerticalMargins(Margins margins) {
	}

	public int clicked(int x, int y) {
		return -1;
	}

	public int clicked(Point p) {
		return clicked(p.x, p.y);
	}

	// drawing

	private void calcFirstLastVisible() {
		firstVisible = -1;
		lastVisible = -1;
		int count = getCount();
		if (count == 0)
			return;
		if (!calcVisiblePoints) {
			firstVisible = 0;
			lastVisible = count - 1;
			return;
		}
		Axis a = yMandatory ? getHorizAxis() : getVertAxis();
		// The scans assume notMandatory rises with the index. The first point at or above the axis
		// minimum starts the range, and the last point at or below the maximum ends it.
		double min = a.getMinimum(), max = a.getMaximum();
		for (int t = 0; t < count && firstVisible == -1; t++)
			if (notMandatory.value[t] >= min)
				firstVisible = t;
		for (int t = count - 1; t >= 0 && lastVisible == -1; t--)
			if (notMandatory.value[t] <= max)
				lastVisible = t;
		// An empty or crossed range means nothing is visible. Otherwise one point past the maximum
		// is included when there is one. For example, X 0 to 9 on an axis from 2.5 to 6.5 gives
		// first 3 and last 6, then 7.
		if (firstVisible == -1 || lastVisible == -1 || lastVisible < firstVisible) {
			firstVisible = -1;
			lastVisible = -1;
		} else if (lastVisible < count - 1)
			lastVisible++;
	}

	/** Draws the series on its chart: the visible points, then their marks. */
	public void drawSeries() {
		calcFirstLastVisible();
		if (!active || firstVisible < 0)
			return;
		// Depth pixels for this draw: a series width of 15 gives endZ 15 and middleZ 7, while
		// startZ keeps its current value.
		endZ = chart.getSeriesWidth3D();
		middleZ = endZ / 2;
		draw();
		if (marks.getVisible())
			drawMarks();
	}

	protected void draw() {
		if (drawValuesForward())
			for (int t = firstVisible; t <= lastVisible; t++)
				drawValue(t);
		else
			for (int t = lastVisible; t >= firstVisible; t--)
				drawValue(t);
	}

	/** Draws the point at index; each style draws its own shape. */
	public void drawValue(int index) {
	}

	private void drawMarks() {
		IGraphics3D g = chart.getGraphics3D();
		g.setFont(marks.getFont());
		int h = g.getFontHeight();
		for (int t = firstVisible; t <= lastVisible; t++) {
			// Null points get no mark. drawEvery counts from index 0, not from firstVisible, so
			// with drawEvery 3 only points 0, 3, 6 and so on get marks; values below 1 act as 1.
			if (isNull(t) || t % Math.max(1, marks.getDrawEvery()) != 0)
				continue;
			String text = getMarkText(t);
			SeriesMarksPosition mp = new SeriesMarksPosition();
			mp.width = marks.textWidth(t) + 4;
			// Height is the font height times the line count, so a two-line text at a font height
			// of 12 gives 24.
			mp.height = h * Math.max(1, text.split("\n").length);
			mp.arrowFrom = new Point(calcXPos(t), calcYPos(t));
			mp.arrowTo = new Point(mp.arrowFrom.x, mp.arrowFrom.y - marks.getCallout().getLength());
			// The box is centred above the arrow's end. A point at (100, 200) with arrow length 10
			// and a 40 by 12 box gives an arrow end of (100, 190) and a left top of (80, 178).
			mp.leftTop = new Point(mp.arrowTo.x - mp.width / 2, mp.arrowTo.y - mp.height);
			drawMark(t, text, mp);
		}
	}

	protected void drawMark(int index, String text, SeriesMarksPosition position) {
		marks.internalDraw(index, getValueColor(index), text, position);
	}

	/** Draws the symbol of the series (index -1) or of one point in the legend's rect. */
	public void drawLegend(IGraphics3D g, int index, Rectangle rect) {
		drawLegendShape(g, index, rect);
	}

	protected void drawLegendShape(IGraphics3D g, int index, Rectangle rect) {
		g.setBrush(bBrush);
		// The brush is forced visible so the legend box is always filled.
		g.getBrush().setVisible(true);
		g.getBrush().setColor(index == -1 ? getColor() : getValueColor(index));
		g.setPen(linePen);
		g.rectangle(rect);
	}
}
