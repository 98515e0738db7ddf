/*
 * Draws a series as connected line segments, with optional stairs, filled areas down to the
 * origin, and 3D ribbons or planes. The chart calls drawValue once per visible index. drawValue
 * works out the screen position, applies the null-handling style and either seeds the start
 * position (first index in drawing order) or hands off to drawPoint. drawPoint draws the segment
 * or area from the previous position to the current one, then the previous point's pointer. The
 * previous point lives in the transient oldX, oldY, oldBottomPos and oldColor fields, so calls
 * must come in drawing order. Hit-testing, margins, smoothing through a hidden cloned series and
 * an optional outline pass build on the same geometry.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Point3D;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.LineCap;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.functions.Smoothing;
import com.talverex.teechart.misc.Utils;
import com.talverex.teechart.tools.ToolSeries;

/**
 * Internal class used to draw the common "Line" visual representation to other
 * series.
 * 
 */
public class Custom extends CustomPoint {

	private static final long serialVersionUID = 1L;

	/**
	 * Area fill brush used when drawArea is set; assign creates one only when the source series
	 * has one.
	 */
	protected ChartBrush bAreaBrush;

	/**
	 * Origin position of the value being drawn, from getOriginPos; it is the bottom edge of the
	 * area polygon for the current point.
	 */
	private transient int bottomPos;

	/**
	 * When true, clicked also hits the segments between points and, with drawArea, the filled quad
	 * under each segment.
	 */
	protected boolean bClickableLine = true;

	/**
	 * When true, 3D stair risers and steep plane segments get their brush darkened with
	 * applyDark(64).
	 */
	protected boolean bDark3D = true;

	/**
	 * With the pointer visible in 2D, false makes segments use the series color instead of each
	 * value's color.
	 */
	private boolean colorEachLine = true;

	protected boolean drawArea;

	protected boolean drawLine = true;

	/**
	 * Origin position of the previously drawn value, used as the bottom-left corner of the next
	 * area polygon.
	 */
	private transient int oldBottomPos;

	/**
	 * Color of the previously drawn value; the pointer for that value is drawn one call later with
	 * this color.
	 */
	private transient Color oldColor;

	/**
	 * Screen position of the previously drawn value; drawValue overwrites oldX and oldY at its
	 * end, so each segment starts where the last one ended.
	 */
	private transient int oldX;

	private transient int oldY;

	protected ChartPen pAreaLines;

	/**
	 * Color of the value currently being drawn, set at the start of drawValue.
	 */
	private transient Color tmpColor;

	/**
	 * Ratio of 3D series height to width, computed at the first drawn value; 3D segments whose
	 * screen slope exceeds it get the darkened brush.
	 */
	private transient double tmpDark3DRatio;

	private boolean stairs;
	/**
	 * Only consulted when stairs is set: inverted stairs go vertically first and then
	 * horizontally, normal stairs horizontally first.
	 */
	private boolean invertedStairs;
	/**
	 * True while drawValue handles the last index in drawing order (lastVisible going forward,
	 * firstVisible going backward); it triggers closing end faces and the final pointer.
	 */
	private transient boolean isLastValue;
	/**
	 * Thickness in pixels of the 3D ribbon drawn when there is no area; also raises the vertical
	 * max margin.
	 */
	private int lineHeight;
	/**
	 * Hidden clone created by setSmoothed(true); its data comes from this series through a
	 * Smoothing function.
	 */
	private Custom smoothSeries;
	private boolean smoothed = false;
	private Smoothing smoothFunction;
	/**
	 * Created on demand by getOutLine; when visible, draw makes an extra wider pass under the
	 * normal line.
	 */
	private ChartPen outLine;

	private Point[] p4 = new Point[4];

	public Custom(IBaseChart c) {
		super(c);
		getLinePen().setDefaultColor(Color.BLACK);
	}

	public Custom() {
		this(null);
	}

	/**
	 * The transient old color is lost by serialization, so it is reset to EMPTY before drawing
	 * resumes.
	 */
	protected Object readResolve() {
		oldColor = Color.EMPTY;
		return super.readResolve();
	}

	public boolean getClickableLine() {
		return bClickableLine;
	}

	public void setClickableLine(boolean b) {
		bClickableLine = setBooleanProperty(bClickableLine, b);
	}

	/**
	 * Opacity is the complement of transparency on the same scale, e.g. transparency 30 gives
	 * opacity 70.
	 */
	public int getOpacity() {
		return 100 - getTransparency();
	}

	public void setOpacity(int op) {
		setTransparency(100 - op);
	}

	public int getTransparency() {
		return bBrush.getTransparency();
	}

	/**
	 * Re-applying the brush color through setColor passes the change on to the series color as
	 * well as the brush.
	 */
	public void setTransparency(int t) {
		bBrush.setTransparency(t);
		setColor(bBrush.getColor());

	}

	public ChartBrush getBrush() {
		return bBrush;
	}

	public boolean getDark3D() {
		return bDark3D;
	}

	public void setDark3D(boolean value) {
		bDark3D = setBooleanProperty(bDark3D, value);
	}

	/**
	 * Passes the chart on to each optional pen, brush and smooth series that exists, so they draw
	 * against the same chart.
	 */
	public void setChart(IBaseChart c) {
		super.setChart(c);

		if (bAreaBrush != null)
			bAreaBrush.setChart(c);

		if (pAreaLines != null)
			pAreaLines.setChart(c);

		if (outLine != null)
			outLine.setChart(c);

		if (smoothSeries != null)
			smoothSeries.setChart(c);
	}

	public void setColor(Color color) {
		// The overridden setColor also recolors the brush, keeping line and fill colors together.
		super.setColor(color);
		getBrush().setColor(color);
	}

	public boolean getStairs() {
		return stairs;
	}

	public void setStairs(boolean b) {
		stairs = setBooleanProperty(stairs, b);
	}

	public boolean getColorEachLine() {
		return colorEachLine;
	}

	public void setColorEachLine(boolean b) {
		colorEachLine = setBooleanProperty(colorEachLine, b);
	}

	public boolean getInvertedStairs() {
		return invertedStairs;
	}

	public void setInvertedStairs(boolean b) {
		invertedStairs = setBooleanProperty(invertedStairs, b);
	}

	public ChartPen getOutLine() {
		if (outLine == null)
			outLine = new ChartPen(chart, Color.BLACK, false, LineCap.ROUND);
		return outLine;
	}

	public boolean getSmoothed() {
		return smoothed;
	}

	/**
	 * Standard method: Copies the line properties from "series" to the current
	 * series.
	 */
	public void assign(Series series) {
		// Copies stairs, clickable line, line height, the area brush and area lines (creating
		// local ones only when the source has them) and the line pen.
		super.assign(series);

		if (series instanceof Custom) {
			final Custom custom = (Custom) series;

			setStairs(custom.getStairs());
			setClickableLine(custom.getClickableLine());
			setLineHeight(custom.getLineHeight());

			if (custom.bAreaBrush != null) {
				if (bAreaBrush == null)
					bAreaBrush = new ChartBrush(getChart());

				bAreaBrush.assign(custom.bAreaBrush);
			}

			if (custom.pAreaLines != null) {
				if (pAreaLines == null)
					pAreaLines = new ChartPen(getChart());

				pAreaLines.assign(custom.pAreaLines);
			}

			getLinePen().assign(custom.getLinePen());
		}
	}

	/**
	 * Turning smoothing on hides this series' own line and brush and lets a cloned series draw the
	 * smoothed curve. Turning it off makes them visible again and removes the clone.
	 */
	public void setSmoothed(boolean smoothed) {
		int count;
		// Captured before any change, so turning smoothing off can restore the area brush to the
		// series color at that moment.
		Color areaColor = getColor();

		this.smoothed = smoothed;

		if (smoothed) {
			// The clone copies this series' settings; its pointer is hidden so markers are drawn
			// only by this series.
			smoothSeries = (Custom) clone();
			smoothSeries.getPointer().setVisible(false);

			getLinePen().getVisible();
			getBrush().getVisible();

			if (drawArea) {
				bAreaBrush.getColor();
				pAreaLines.getVisible();
			}

			smoothSeries.InternalUse = true;
			smoothSeries.setShowInLegend(false);
			smoothFunction = new Smoothing(getChart());
			smoothFunction.InternalUse = true;

			smoothFunction.setInterpolate(true);
			// Interpolated smoothing with factor 8 produces the extra points the clone draws
			// between original values.
			smoothFunction.setFactor(8);

			smoothSeries.setFunction(smoothFunction);
			smoothSeries.setDataSource(this);

			if (getChart() != null) {
				// Each ToolSeries tool in the chart triggers one exchange of this series and the
				// clone in the chart's series list.
				for (count = 0; count < getChart().getTools().size(); count++)
					if (getChart().getTools().getTool(count) instanceof ToolSeries) {
						getChart().getSeries().exchange(
								getChart().getSeries().indexOf(this),
								getChart().getSeries().indexOf(smoothSeries));
					}
			}

			// Hides this series' own line and fill so only the smoothed clone shows them.
			getLinePen().setVisible(false);
			bBrush.getGradient().setVisible(true);
			bBrush.setVisible(false);

			if (drawArea) {
				bAreaBrush.setVisible(false);
				pAreaLines.setVisible(false);
			}
		} else {
			getLinePen().setVisible(true);
			bBrush.setVisible(true);
			bBrush.getGradient().setVisible(false);

			if (drawArea) {
				bAreaBrush.setVisible(true);
				bAreaBrush.setColor(areaColor);
				pAreaLines.setVisible(true);
			}

			// The smooth series is removed from the chart only when a chart is set.
			if (smoothSeries != null && getChart() != null)
				getChart().getSeries().remove(smoothSeries);

			if (getChart() != null) {
				// Tools that were pointed at the clone are pointed back at this series once the
				// clone is gone.
				for (count = 0; count < getChart().getTools().size(); count++)
					if (getChart().getTools().getTool(count) instanceof ToolSeries) {
						if (((ToolSeries) getChart().getTools().getTool(count))
								.getSeries() == smoothSeries)
							((ToolSeries) getChart().getTools().getTool(count))
									.setSeries(this);
					}
			}
		}
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(int h) {
		lineHeight = setIntegerProperty(lineHeight, h);
	}

	/**
	 * Pointer and marks margins are added only when X is the mandatory axis, i.e. when they stick
	 * out horizontally.
	 */
	public void calcHorizMargins(Margins margins) {
		super.calcHorizMargins(margins);

		internalCalcMargin(!getYMandatory(), true, margins);
	}

	/**
	 * margins.min is treated as the forward extent and margins.max as the backward one. Each is
	 * the largest of the pointer margin, the stairs pen width (back gets one more), the visible
	 * outline width and the marks arrow or callout length. Example: pointer margins 4/4 with
	 * stairs and pen width 5 give min 5, max 6.
	 */
	private void internalCalcMargin(boolean andPointer, boolean horiz,
			Margins margins) {
		int lForward, lBack;

		if (horiz)
			getPointer().calcHorizMargins(margins);
		else
			getPointer().calcVerticalMargins(margins);

		lForward = margins.min;
		lBack = margins.max;

		if (drawLine) {
			if (stairs) {
				lForward = Math.max(lForward, linePen.getWidth() - 0);
				lBack = Math.max(lBack, linePen.getWidth() + 1 - 0);
			}

			if (outLine != null) {
				if (outLine.getVisible()) {
					lForward = Math.max(lForward, outLine.getWidth());
					lBack = Math.max(lBack, outLine.getWidth());
				}
			}
		}

		if (marks != null) {
			if (marks.getVisible() && andPointer) {
				if (yMandatory)
					lForward = Math.max(lForward, marks.getArrowLength());
				else
					lBack = Math.max(lBack, marks.getArrowLength());
			}

			if (marks.getVisible() && andPointer) {
				int l = marks.getCallout().getLength()
						+ marks.getCallout().getDistance();

				if (yMandatory)
					lBack = Math.max(lBack, l);
				else
					lForward = Math.max(lForward, l);
			}
		}

		margins.min = lForward;
		margins.max = lBack;
	}

	/**
	 * In 3D without an area, the ribbon's lineHeight must fit above the series, so max is raised
	 * to at least lineHeight.
	 */
	public void calcVerticalMargins(Margins margins) {
		super.calcVerticalMargins(margins);

		internalCalcMargin(yMandatory, false, margins);

		if ((lineHeight > 0) && (!drawArea) && chart.getAspect().getView3D()) {
			if (lineHeight > margins.max)
				margins.max = lineHeight;
		}
	}

	/**
	 * Hit tolerance is 3 pixels either side of the line.
	 */
	private static boolean pointInVertLine(Point p, int x, int y00, int y0) {
		return Utils.pointInLineTolerance(p, x, y00, x, y0, 3);
	}

	private static boolean pointInHorizLine(Point p, int x0, int xx, int y00) {
		return Utils.pointInLineTolerance(p, x0, y00, xx, y00, 3);
	}

	/**
	 * Called with the current point as (x0,y00) and the previous one as (xx,y0). In 3D it tests
	 * the parallelogram swept by the segment toward the back wall. In 2D stairs it tests the two
	 * legs. Otherwise it tests the straight segment within 3 pixels.
	 */
	private boolean checkPointInLine(Point p, int x0, int y00, int xx, int y0) {
		if (chart.getAspect().getView3D()) {
			Point[] poly4 = new Point[4];

			poly4[0] = new Point(x0, y00);
			poly4[1] = new Point(x0 + chart.getSeriesWidth3D(),
					y00 - chart.getSeriesHeight3D());
			poly4[2] = new Point(xx + chart.getSeriesWidth3D(),
					y0 - chart.getSeriesHeight3D());
			poly4[3] = new Point(xx, y0);

			return Graphics3D.pointInPolygon(p, poly4);
		} else if (stairs) {
			if (invertedStairs) {
				return pointInVertLine(p, xx, y0, y00)
						|| pointInHorizLine(p, xx, x0, y00);
			} else
				return pointInHorizLine(p, xx, x0, y0)
						|| pointInVertLine(p, x0, y0, y00);
		} else
			return Utils.pointInLineTolerance(p, x0, y00, xx, y0, 3);
	}

	/**
	 * Returns the index of the point in the Series at the mouse coordinates
	 * "x" and "y", or -1 when there is none.
	 * 
	 */
	public int clicked(int x, int y) {

		// Mouse coordinates are projected onto the series' front Z plane so they compare with 2D
		// point positions.
		if (chart != null) {
			Point point = chart.getGraphics3D()
					.calculate2DPosition(x, y, getStartZ());
			x = point.x;
			y = point.y;
		}

		int result = super.clicked(x, y);

		// Only when the base test misses, each visible index is tried in turn: its pointer, an
		// exact hit, the segment from the previous point, then the area quad down to the origin.
		if (result == -1 && firstVisible >= 0 && lastVisible >= 0) {
			int xNext = 0;
			int yNext = 0;

			int t = firstVisible;

			Point p = new Point(x, y);

			while (t <= lastVisible) {
				int xi = calcXPos(t);
				int yi = calcYPos(t);

				if (getPointer().getVisible()) {
					if (clickedPointer(t, xi, yi, x, y))
						return t;
				}

				if (xi == x && yi == y)
					return t;

				// Skipping the first visible index ensures xNext and yNext hold a real previous
				// point before any segment is tested.
				if (t > firstVisible && bClickableLine && t > 0) {
					if (checkPointInLine(p, xi, yi, xNext, yNext)) {
						// A hit on a segment returns the later index of the pair, e.g. a click
						// between points 3 and 4 returns 4.
						return t;
					} else if (drawArea) {
						Point[] poly = new Point[4];

						poly[0] = new Point(xNext, yNext);
						poly[1] = new Point(xi, yi);
						poly[2] = new Point(xi, getOriginPos(t));
						poly[3] = new Point(xNext, getOriginPos(t - 1));

						if (Graphics3D.pointInPolygon(p, poly))
							return t;
					}
				}

				xNext = xi;
				yNext = yi;
				t++;
			}
		}

		return result;
	}

	protected void draw() {
		ChartPen lp;
		Color C;
		int W;

		if (drawLine) {
			calcXPos(firstVisible);
			super.calcPosValue(mandatory.getMaximum());
			calcXPos(lastVisible);
			super.calcPosValue(mandatory.getMinimum());
		}

		if (outLine != null && outLine.getVisible()) {
			C = getColor();
			setColor(outLine.getColor());

			W = linePen.getWidth();
			lp = linePen;
			int outW = outLine.getWidth();
			linePen = outLine;
			linePen.setWidth(outW + W + 2);
			super.draw();
			linePen.setWidth(outW);
			linePen = lp;

			setColor(C);
		}
		super.draw();
	}

	/**
	 * Linearly interpolates a Y screen position at value x between points a and idx; equal X
	 * values fall back to a's position. Example: (0,10) and (4,30) at x=2 give the position of 20.
	 */
	private int calcYPosLeftRight(double x, int a, int idx) {
		double x0 = vxValues.value[a];
		double dx = vxValues.value[idx] - x0;

		if (dx == 0)
			return calcYPos(a);
		else {
			double y0 = vyValues.value[a];
			return getVertAxis().calcYPosValue(y0 + (x - x0)
					* (vyValues.value[idx] - y0) / dx);
		}
	}

	/**
	 * The area brush color wins only when not coloring each point and the area brush exists with a
	 * non-empty color; otherwise def is used.
	 */
	protected Color getAreaBrushColor(Color def) {
		if (bColorEach || (bAreaBrush == null) || bAreaBrush.getColor().isEmpty())
			return def;
		else
			return bAreaBrush.getColor();
	}

	// draw area
	private void drawArea(Color AreaColor, int x, int y) {
		IGraphics3D g = chart.getGraphics3D();

		// A non-empty area brush takes the series transparency, so the area fades with the line.
		if (!(bAreaBrush.getColor().isEmpty()))
			bAreaBrush.setTransparency(getTransparency());

		chart.setBrushCanvas(AreaColor, bAreaBrush,
				(bAreaBrush.getColor().isEmpty()) ? getColor() : bAreaBrush
						.getColor());

		// At the last value in 3D, a side face closes the end of the area.
		if (chart.getAspect().getView3D() && isLastValue) {
			if (yMandatory)
				g.rectangleZ(x, y, bottomPos, getStartZ(), getEndZ());
			else
				g.rectangleY(x, y, bottomPos, getStartZ(), getEndZ());
		}

		if (stairs) {
			int firstY;
			int endy;

			if (invertedStairs) {
				endy = bottomPos;

				if (yMandatory)
					firstY = y;
				else
					firstY = x;
			} else {
				if (yMandatory)
					firstY = oldY;
				else
					firstY = oldX;

				endy = oldBottomPos;
			}

			Rectangle rect;

			// Inverted stairs fill from the current level down to the current origin; normal
			// stairs use the previous level and previous origin.
			if (yMandatory)
				rect = new Rectangle(oldX, firstY, x - oldX, endy - firstY);
			else
				rect = new Rectangle(endy, y, firstY - endy - 1, oldY - y);

			if (!(chart.getAspect().getView3D())) {
				g.rectangle(rect);
			} else {
				g.rectangle(rect, getStartZ());
				if (g.getSupportsFullRotation())
					g.rectangle(rect, getEndZ());
			}
		} else {
			Point point1, point2;
			Point point3, point4;

			if (yMandatory) {
				point1 = new Point(oldX, oldBottomPos);
				point2 = new Point(x, bottomPos);
			} else {
				point1 = new Point(oldBottomPos, oldY);
				point2 = new Point(bottomPos, y);
			}

			point3 = new Point(oldX, oldY);
			point4 = new Point(x, y);

			if (chart.getAspect().getView3D()) {
				g.plane(point1, point3, point4, point2, startZ);
			} else {
				// With a gradient, the quad becomes a clip region and the gradient is drawn across
				// the whole span between the mandatory axis maximum and minimum positions, so it
				// is laid out against the axis rather than per segment.
				if ((getBrush() != null) && getBrush().getGradientVisible()) {
					Point[] polygons = new Point[4];

					polygons[0] = point1;
					polygons[1] = point3;
					polygons[2] = point4;
					polygons[3] = point2;

					g.clipPolygon(polygons);

					int maxposition = calcPosValue(mandatory.getMaximum());
					int minposition = calcPosValue(mandatory.getMinimum());

					Rectangle rect;

					if (yMandatory)
						rect = new Rectangle(oldX, maxposition, x, minposition);
					else
						rect = new Rectangle(minposition, oldY, maxposition, y);

					getBrush().getGradient().draw(g, rect);
					g.unClip();
					getBrush().setVisible(false);

					if (pAreaLines.getVisible()) {
						if (yMandatory)
							g.verticalLine(oldX, oldY, oldBottomPos);
						else
							g.horizontalLine(oldBottomPos, oldX, oldY);
					}

				} else {
					Point[] polygon = new Point[4];

					polygon[0] = point1;
					polygon[1] = point3;
					polygon[2] = point4;
					polygon[3] = point2;

					g.polygon(polygon);
				}
			}

			// With full rotation the back face is drawn too, since it can come into view.
			if (g.getSupportsFullRotation()) {
				g.plane(point1, point3, point4, point2, getEndZ());
			}

			if (linePen.getVisible()) {
				g.setPen(getLinePen());
				g.line(oldX, oldY, x, y, getStartZ());
			}
		}
	}

	// Draws the line segment, area and pointer of the point at "index"
	private void drawPoint(boolean canDrawPointer, int index, int valueX,
			int valueY) {

		int width2D;

		boolean update3DRatio = false;

		Color tmp;
		Color areaColor;

		Graphics3D g = (Graphics3D) chart.getGraphics3D();

		// For a null value, nothing is drawn when the pointer is hidden. A repeated position gets
		// only the neighbor's pointer. Otherwise, if the previous color is not transparent, the
		// previous point's pointer is drawn at the old position.
		if (((valueX == oldX && valueY == oldY) || // ignore repeated points
				getTreatNulls() != TreatNullsStyle.IGNORE) && isNull(index)) {
			if (!point.getVisible())
				return;

			if ((valueX == oldX) && (valueY == oldY)) {
				if (isNull(index)) {
					drawPointer(oldX, oldY, oldColor,
							drawValuesForward() ? index - 1 : index + 1);
					return;
				} else
					tmp = tmpColor;
			} else if (isNull(index) && (oldColor != Color.TRANSPARENT)) {
				valueX = oldX;
				valueY = oldY;

				tmp = oldColor;
				index = (drawValuesForward() ? index - 1 : index + 1);
			} else
				return;
		} else {
			// Prepare 3D
			if (chart.getAspect().getView3D() && (drawArea || drawLine)) {
				g.setPen(getLinePen());

				g.setBrush(getBrush());

				// special case for color each point using areas without lines.
				if ((!colorEachLine) && (!drawArea))
					areaColor = getColor();
				else
					areaColor = getAreaBrushColor(tmpColor);

				// Line pen and brush colors are saved here and restored at the end of the 3D
				// block, because the block recolors them for this segment.
				Color lpc = getLinePen().getColor();
				Color bc = getBrush().getColor();

				getBrush().setColor(areaColor);

				Point pbo = new Point(valueX, valueY);
				Point pb2 = new Point(oldX, oldY);

				// 3D stairs are built from a horizontal run (rectangleY) and a vertical riser
				// (rectangleZ); with dark 3D, one of the two is darkened by 64 and the brush color
				// restored.
				if (stairs) {
					if (invertedStairs) {
						if (bDark3D)
							g.getBrush().applyDark(64);

						if (yMandatory) { // permute x-z axis

							if (drawValuesForward())
								g.rectangleZ(pb2.x, pb2.y, valueY, startZ,
										endZ);
							else
								g.rectangleZ(valueX, pb2.y, valueY, startZ,
										endZ);
						} else
							g.rectangleY(oldX, oldY, valueX, startZ, endZ);

						if (bDark3D) // restore true color
							g.getBrush().setColor(areaColor);

						if (yMandatory) {
							if (drawValuesForward())
								g.rectangleY(pbo.x, pbo.y, oldX, startZ, endZ);
							else
								g.rectangleY(oldX, oldY, valueX, startZ, endZ);
						} else
							g.rectangleZ(valueX, pb2.y, valueY, startZ, endZ);

					} else // stairs
					{
						if (yMandatory) {
							if (drawValuesForward())
								g.rectangleY(pb2.x, pb2.y, valueX, startZ, endZ);
							else
								g.rectangleY(pb2.x, valueY, valueX, startZ, endZ);
						} else {
							if (drawValuesForward())
								g.rectangleZ(oldX, pb2.y, valueY, startZ, endZ);
							else
								g.rectangleZ(valueX, pb2.y, valueY, startZ, endZ);
						}

						if (bDark3D)
							g.getBrush().applyDark(64);

						if (yMandatory) {
							if (drawValuesForward())
								g.rectangleZ(pbo.x, pbo.y, oldY, startZ, endZ);
							else
								g.rectangleZ(oldX, oldY, valueY, startZ, endZ);
						} else {
							if (drawValuesForward())
								g.rectangleY(oldX, valueY, valueX, startZ, endZ);
							else
								g.rectangleY(oldX, oldY, valueX, startZ, endZ);
						}

						if (bDark3D)
							g.getBrush().setColor(areaColor);
					}
				} else {
					boolean drawAfterDark;

					drawAfterDark = false;

					// A ribbon of lineHeight thickness is built as a box from eight corners, the
					// current and previous points at startZ and endZ, each offset by lineHeight in
					// Y, and four of its faces are drawn.
					if ((lineHeight > 0) && (!drawArea)) {
						Point3D p1 = new Point3D(pbo.x, pbo.y, startZ);
						Point3D p2 = new Point3D(pbo.x, pbo.y, endZ);
						Point3D p3 = new Point3D(pbo.x, pbo.y + lineHeight,
								startZ);
						Point3D p4 = new Point3D(pbo.x, pbo.y + lineHeight,
								endZ);

						Point3D p5 = new Point3D(pb2.x, pb2.y, startZ);
						Point3D p6 = new Point3D(pb2.x, pb2.y, endZ);
						Point3D p7 = new Point3D(pb2.x, pb2.y + lineHeight,
								startZ);
						Point3D p8 = new Point3D(pb2.x, pb2.y + lineHeight,
								endZ);

						Point3D[] rFront = new Point3D[4];

						rFront[0] = p2;
						rFront[1] = p4;
						rFront[2] = p8;
						rFront[3] = p6;

						Point3D[] r1 = new Point3D[4];
						r1[0] = p7;
						r1[1] = p8;
						r1[2] = p4;
						r1[3] = p3;

						Point3D[] r2 = new Point3D[4];

						r2[0] = p5;
						r2[1] = p1;
						r2[2] = p3;
						r2[3] = p7;

						Point3D[] r3 = new Point3D[4];

						r3[0] = p5;
						r3[1] = p1;
						r3[2] = p2;
						r3[3] = p6;

						g.polygon(r1);
						g.polygon(rFront);
						g.polygon(r3);
						g.polygon(r2);
						if (isLastValue)
							g.rectangleZ(pbo.x, pbo.y, pbo.y + lineHeight,
									startZ, endZ);
						drawAfterDark = true;
					}

					// Dark 3D

					update3DRatio = bDark3D
							&& (!(g.getSupportsFullRotation()));

					if (update3DRatio) {
						width2D = pbo.x - pb2.x;
						if (width2D != 0) {
							if (tmpDark3DRatio != 0) {
								if (((pb2.y - pbo.y) / width2D) > tmpDark3DRatio) {

									g.getBrush().applyDark(64);

									// shift both ends down by the line height
									if ((lineHeight > 0) && (!drawArea)
											&& (Math.abs(pbo.y - pb2.y) > (lineHeight + 1))) {
										pbo.y += lineHeight;
										pb2.y += lineHeight;
									}
								}
							}
						}
					}

					if (g.getMonochrome())
						g.getBrush().setColor(Color.WHITE);

					if (!drawAfterDark) {
						g.plane(pbo, pb2, startZ, endZ); // middle line
					}

					if (update3DRatio) {
						g.getBrush().setColor(areaColor);
					}
				}

				getBrush().setColor(bc);
				getLinePen().setColor(lpc);
			}

			// Area lines are darkened by 60 from the area color when each point has its own color.
			if (drawArea) {
				areaColor = getAreaBrushColor(tmpColor);

				Color oldAreaLineColor = pAreaLines.getColor();

				if (pAreaLines.getVisible()) {
					if (getColorEach())
						pAreaLines.setColor(Utils.darkenColor(areaColor, 60));
				} else {
					// hidden area lines take the area color.
					pAreaLines.setColor(areaColor);
				}

				g.setPen(pAreaLines);

				drawArea(areaColor, valueX, valueY);

				pAreaLines.setColor(oldAreaLineColor);
			} else if ((!chart.getAspect().getView3D()) && (drawLine)) {
				if (getLinePen().getVisible()) {
					Color oldBrushColor = getBrush().getColor();
					Color oldPenLineColor = getLinePen().getColor();

					Color valueLM;

					// The expression reduces to: the series color only when the pointer is visible
					// and colorEachLine is false; otherwise the value color.
					if ((!point.getVisible() && getColorEach())
							|| (point.getVisible() && colorEachLine)
							|| !point.getVisible())
						valueLM = tmpColor;
					else
						valueLM = getColor();

					linePrepareCanvas(g, valueLM);

					if (stairs) {
						if (invertedStairs) {
							g.verticalLine(oldX, oldY, valueY);
							g.lineTo(valueX, valueY);
						} else {
							g.horizontalLine(oldX, valueX, oldY);
							g.lineTo(valueX, valueY);
						}
					} else
						g.line(oldX, oldY, valueX, valueY);

					getBrush().setColor(oldBrushColor);
					getLinePen().setColor(oldPenLineColor);
				}
			}

			if (point.getVisible() && canDrawPointer) {
				// The previous index exists only above zero when drawing forward or below the
				// count when drawing backward.
				if (drawValuesForward() ? (index > 0) : (index < getCount())) {

					Color marksC;
					int idx;
					int x, y;

					// If the neighbor is null, the marker color comes from the nearest non-null
					// index before it, while the position stays at oldX, oldY.
					if (isNull(drawValuesForward() ? index - 1 : index + 1)) {
						idx = getPreviousNotNull(drawValuesForward() ? index - 1
								: index + 1);
						marksC = getValueColor(idx);

						x = oldX;
						y = oldY;
					} else {
						marksC = oldColor;
						idx = drawValuesForward() ? index - 1 : index + 1;

						x = oldX;
						y = oldY;
					}

					drawPointer(x, y, marksC, idx);
				}

				// Only the last non-null value falls through to draw its own pointer; going
				// backward, the neighbor's pointer is drawn here first, since no later call will
				// draw it.
				if (isLastValue && (!isNull(index))) {
					if (!drawValuesForward())
						drawPointer(oldX, oldY, oldColor, index + 1);

					tmp = tmpColor;
				} else
					return;
			} else
				return;
		}

		drawPointer(valueX, valueY, tmp, index);
	}

	/**
	 * Walks down from index-1 past null values; returns -1 if all are null. Example: index 4 with
	 * 3 and 2 null gives 1.
	 */
	private int getPreviousNotNull(int index) {

		int result;

		result = index - 1;

		/* avoid painting pointers at not painted nulls */

		while ((result >= 0) && isNull(result))
			result--;

		return result;
	}

	/**
	 * Per-index entry point; after it returns, the old fields hold this value's position, origin
	 * and color for the next call.
	 */
	public void drawValue(int valueIndex) {
		int x, y;

		IGraphics3D g = chart.getGraphics3D();

		tmpColor = getValueColor(valueIndex);

		// With the IGNORE null style, a null value is drawn in the series color.
		if (isNull(valueIndex) && (getTreatNulls() == TreatNullsStyle.IGNORE))
			tmpColor = getColor();

		x = calcXPos(valueIndex);
		y = calcYPos(valueIndex);

		g.getPen().setColor(Color.BLACK);
		g.getBrush().setColor(tmpColor);

		// With SKIP, a null value takes the previous position, so its segment has zero length.
		if (isNull(valueIndex) && (getTreatNulls() == TreatNullsStyle.SKIP)) {
			x = oldX;
			y = oldY;
		}
		// With DONOTPAINT after a null, the start moves to the current point, so no segment
		// connects across the gap.
		if (isNull(valueIndex - 1)
				&& (getTreatNulls() == TreatNullsStyle.DONOTPAINT)) {
			oldX = x;
			oldY = y;
		}

		bottomPos = getOriginPos(valueIndex);

		int f;
		if (drawValuesForward()) {
			f = firstVisible;
			isLastValue = (valueIndex == lastVisible);
		} else {
			f = lastVisible;
			isLastValue = (valueIndex == firstVisible);
		}

		// The first index in drawing order draws no segment of its own; it only seeds the old
		// position and ratio.
		if (valueIndex == f) {
			if (bDark3D) {
				if (chart.getSeriesWidth3D() != 0)
					tmpDark3DRatio = chart.getSeriesHeight3D()
							/ chart.getSeriesWidth3D();
				else
					tmpDark3DRatio = 1;
			}

			// When earlier points are scrolled out of view, the start is placed at the previous
			// point (for areas) or at the chart edge with an interpolated or stair level (for
			// lines). A segment then runs in from the edge.
			if ((valueIndex == firstVisible) && (valueIndex > 0)) {
				// add 1/2 more area from left to right
				if (drawArea) {
					oldX = calcXPos(valueIndex - 1);
					oldY = calcYPos(valueIndex - 1);
					oldBottomPos = getOriginPos(valueIndex - 1);
				} else {
					Rectangle chartR = chart.getChartRect();

					oldX = getHorizAxis().getInverted() ? chartR.getRight()
							: chartR.x;

					if (stairs)
						oldY = calcYPos(valueIndex - 1);
					else
						oldY = calcYPosLeftRight(xScreenToValue(oldX),
								valueIndex - 1, valueIndex);
				}

				if (!isNull(valueIndex - 1))
					drawPoint(false, valueIndex, x, y);
			}

			if (isLastValue && point.getVisible())
				drawPointer(x, y, tmpColor, valueIndex);

			// With full rotation and an area in 3D, the first value gets a closing side face.
			if (g.getSupportsFullRotation() && drawArea
					&& (chart.getAspect().getView3D())) {
				g.rectangleZ(x, y, bottomPos, getStartZ(), getEndZ());
			}
		} else {
			drawPoint(true, valueIndex, x, y);
		}

		oldX = x;
		oldY = y;
		oldBottomPos = bottomPos;
		oldColor = tmpColor;
	}

	/**
	 * Draws the segment to a value shown beside an axis range p.x..p.y. The position on that axis
	 * becomes the range start plus half of up, negated for a non-inverted vertical axis or an
	 * inverted horizontal one. For an index above zero, the segment is hidden by the empty color
	 * when the previous value lies inside the range; otherwise it uses the line pen in this
	 * value's color.
	 */
	public void drawHiddenValue(int valueIndex, PointDouble p, int up,
			Axis axis) {
		
		int x = calcXPos(valueIndex);
		int y = calcYPos(valueIndex);

		int halfGap = up / 2;

		if ((!axis.getHorizontal() && !getVertAxis().getInverted())
				|| (axis.getHorizontal() && getHorizAxis().getInverted()))
			halfGap = -halfGap;

		if (axis.getHorizontal())
			x = calcXPosValue(p.x) + halfGap;
		else
			y = calcYPosValue(p.y) + halfGap;

		if (!((valueIndex > 0) && ((axis.getHorizontal() && (getXValues().value[valueIndex - 1] >= p.x) && (getXValues().value[valueIndex - 1] <= p.y))
				|| ((!axis.getHorizontal()) && (getYValues().value[valueIndex - 1] >= p.x) && (getYValues().value[valueIndex - 1] <= p.y)))))
			if ((!axis.getHorizontal()
					&& (getYValues().value[valueIndex - 1] >= p.x) && (getYValues().value[valueIndex - 1] <= p.y))) {
				chart.getGraphics3D().getPen().setColor(Utils.getEmptyColor());
			} else {
				chart.getGraphics3D().setPen(getLinePen());
				chart.getGraphics3D().getPen()
						.setColor(getValueColor(valueIndex));
			}
		else
			chart.getGraphics3D().getPen().setColor(Utils.getEmptyColor());

		chart.getGraphics3D().line(oldX, oldY, x, y);

		// The previous point's pointer is drawn after the segment; an empty previous color uses
		// the brush color unless nulls are not painted.
		if (getPointer().getVisible()) {
			if (oldColor == Utils.getEmptyColor()) {
				if (!doNotPaintNull())
					drawPointer(oldX, oldY, getBrush().getColor(),
							drawValuesForward() ? valueIndex - 1
									: valueIndex + 1);
			} else
				drawPointer(oldX, oldY, oldColor, drawValuesForward() ? valueIndex - 1
						: valueIndex + 1);
		}

		oldX = x;
		oldY = y;
	}

	/**
	 * In the legend, a bevel is a full rectangle; otherwise one horizontal line through the
	 * vertical middle, e.g. y 10 to bottom 20 gives 15.
	 */
	private void drawLine(IGraphics3D g, boolean drawBevel, Color clr,
			Rectangle r) {
		if (chart.getLegend().getSymbol().getDefaultPen())
			linePrepareCanvas(g, clr);

		if (drawBevel)
			g.rectangle(r);
		else
			g.horizontalLine(r.x, r.getRight(), (r.y + r.getBottom()) / 2);
	}

	/**
	 * Index -1 means the series-level legend entry, so the series color is used.
	 */
	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle rect) {
		Color clr;

		if (valueIndex == -1)
			clr = getColor();
		else
			clr = getValueColor(valueIndex);

		if (getPointer().getVisible()) {
			if (drawLine)
				drawLine(g, false, clr, rect);

			point.drawLegendShape(g, clr, rect, getLinePen().getVisible());
		} else if (drawLine && !drawArea) {
			drawLine(g, chart.getAspect().getView3D(), clr, rect);
		} else
			super.drawLegendShape(g, valueIndex, rect);
	}

	/**
	 * Monochrome forces white. In 3D the series brush (its image, or style and color) and the line
	 * pen are applied, and the pen is recolored only when clr is null. In 2D the brush is hidden
	 * and the pen takes clr.
	 */
	private void linePrepareCanvas(IGraphics3D g, Color clr) {
		if (g.getMonochrome())
			clr = Color.WHITE;

		if (chart.getAspect().getView3D()) {
			g.setBrush(getBrush());

			if (bBrush.getImage() != null) {
				g.getBrush().setImage(bBrush.getImage());
			} else {
				g.getBrush().setStyle(bBrush.getStyle());
				g.getBrush().setColor(clr);
			}

			g.setPen(getLinePen());

			if (clr.isNull())
				g.getPen().setColor(clr);
		} else {
			g.getBrush().setVisible(false);

			g.setPen(getLinePen());
			g.getPen().setColor(clr);
		}
	}
}
