/*
 * Draws each open/high/low/close point of the series as a candlestick, an open/close body, a bar
 * with side ticks, or a line through the closes, and hit-tests clicks against the same geometry.
 * drawValue turns the date value into a horizontal pixel and the four prices into vertical pixels,
 * then branches on the style and on the chart's 3D view. calculateColor picks each point's color
 * from its open/close movement. In LINE style, drawValue and clickedCandle both read and overwrite
 * oldP, the previous point's position, so the points must be visited in order. getMinYValue and
 * getMaxYValue narrow the vertical range to the closes in LINE style.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.editors.gallery.Gallery;
import com.talverex.teechart.languages.Language;

/**
 * This is the Candle series style.
 * 
 */
public class Candle extends OHLC {
	/**
	 * Default body width in pixels; drawValue splits 4 into 2 pixels left of the center and 2 to
	 * the right.
	 */
	private final static int DEFAULTCANDLEWIDTH = 4;

	private static final long serialVersionUID = 1L;
	private Color upCloseColor = Color.WHITE;
	private Color downCloseColor = Color.RED;
	private int candleWidth = DEFAULTCANDLEWIDTH;
	private CandleStyle style = CandleStyle.CANDLESTICK;
	private boolean showOpenTick = true;
	private boolean showCloseTick = true;
	/**
	 * Pixel position of the previous point's close, used only in LINE style to join consecutive
	 * points; it is shared by drawing and hit-testing and is not serialized.
	 */
	private transient Point oldP;

	public Candle(IBaseChart chart) {
		super(chart);
		// With the pointer's 3D flag off, a 3D view draws flat rectangles instead of cubes until
		// the flag is turned back on.
		getPointer().setDraw3D(false);
	}

	public Candle() {
		this(null);
	}

	/**
	 * Defines the drawing style of candle.
	 * <p>
	 * The default value is <B>CandleStyle.CandleStick</B>
	 * </p>
	 * 
	 * @see com.talverex.teechart.styles.CandleStyle
	 * 
	 * @return a CandleStyle value
	 */
	public CandleStyle getStyle() {
		return style;
	}

	public void setStyle(CandleStyle Value) {
		if (style!=Value) {
			style = Value;
			invalidate();
		}
	}

	public void createSubGallery(Gallery gallery) {
		super.createSubGallery(gallery);

		gallery.createSubChart(Language.getString("CandleBar"));
		gallery.createSubChart(Language.getString("CandleNoOpen"));
		gallery.createSubChart(Language.getString("CandleNoClose"));
		gallery.createSubChart(Language.getString("NoBorder"));
		gallery.createSubChart(Language.getString("Line"));
	}

	/**
	 * Indices 1 to 5 select candle variants; any other index goes to the OHLC handling.
	 */
	public void setSubGallery(int index) {
		switch (index) {
		case 1:
			setStyle(CandleStyle.CANDLEBAR);
			break;
		// The NoOpen and NoClose variants turn the pointer pen on, because bar style draws only
		// with that pen.
		case 2:
			// NoOpen style
			getPen().setVisible(true);
			setStyle(CandleStyle.CANDLEBAR);
			showOpenTick = false;
			break;
		case 3:
			// NoClose style
			getPen().setVisible(true);
			setStyle(CandleStyle.CANDLEBAR);
			showCloseTick = false;
			break;
		case 4:
			setStyle(CandleStyle.CANDLESTICK);
			getPen().setVisible(false);
			break;
		case 5:
			setStyle(CandleStyle.LINE);
			break;
		default:
			super.setSubGallery(index);
		}

	}

	public int getCandleWidth() {
		return candleWidth;
	}

	public void setCandleWidth(int value) {
		candleWidth = setIntegerProperty(candleWidth, value);
	}

	public Color getUpCloseColor() {
		return upCloseColor;
	}

	public void setUpCloseColor(Color value) {
		upCloseColor = setColorProperty(upCloseColor, value);
	}

	public Color getDownCloseColor() {
		return downCloseColor;
	}

	public void setDownCloseColor(Color value) {
		downCloseColor = setColorProperty(downCloseColor, value);
	}
	
	/**
	 * Returns if the open tick will be drawn.
	 * <p>
	 * The default value is true (the tick line will be drawn to the left of the
	 * candlebar when drawing a candlebar style)
	 * </p>
	 * 
	 * @return true if the open tick will be drawn
	 */
	public boolean getShowOpen() {
		return showOpenTick;
	}

	public void setShowOpen(boolean value) {
		showOpenTick = setBooleanProperty(showOpenTick, value);
	}
	
	/**
	 * Returns if the close tick will be drawn.
	 * <p>
	 * The default value is true (the tick line will be drawn to the right of the
	 * candlebar when drawing a candlebar style)
	 * </p>
	 * 
	 * @return true if the close tick will be drawn
	 */
	public boolean getShowClose() {
		return showCloseTick;
	}

	public void setShowClose(boolean value) {
		showCloseTick = setBooleanProperty(showCloseTick, value);
	}

	/**
	 * Only a point whose color is the series color itself gets the up or down color; a point with
	 * its own color keeps it.
	 */
	private Color calculateColor(int i) {
		Color c = getValueColor(i);
		// This is a reference comparison, so a color that is equal but a different object counts
		// as a custom color.
		if (c == getColor()) {
			// For example, open 10 and close 12 gives upCloseColor. When open equals close, the
			// first point is up and later points compare with the previous close. If that close is
			// also equal, the previous point's stored color is reused, not its recalculated one.
			if (vOpenValues.value[i] > getCloseValues().value[i])
				c = downCloseColor;
			else if (vOpenValues.value[i] < getCloseValues().value[i])
				c = upCloseColor;
			else if (i == 0)
				c = upCloseColor;
			else if (getCloseValues().value[i - 1] > getCloseValues().value[i])
				c = downCloseColor;
			else if (getCloseValues().value[i - 1] < getCloseValues().value[i])
				c = upCloseColor;
			else
				c = getValueColor(i - 1);
		}

		return c;
	}

	public void drawValue(int valueIndex) {
		int haut, oh, openY, closeY, openX, closeX, y, yy;
		Rectangle r;

		// Null points draw nothing, and in LINE style they do not move oldP.
		if (isNull(valueIndex))
			return;

		this.onGetPointerStyle(valueIndex, PointerStyle.RECTANGLE);

		IGraphics3D g = chart.getGraphics3D();

		point.prepareCanvas(g, Color.EMPTY);

		// Despite its name, y holds the horizontal pixel from the date value; oh is the pixel row
		// of the high and haut that of the low.
		y = calcXPosValue(getDateValues().value[valueIndex]);
		openY = calcYPosValue(vOpenValues.value[valueIndex]);

		oh = calcYPosValue(vHighValues.value[valueIndex]);
		haut = calcYPosValue(vLowValues.value[valueIndex]);
		closeY = calcYPosValue(getCloseValues().value[valueIndex]);

		// An odd width puts the extra pixel right of center: width 5 gives openX 2 and closeX 3.
		openX = candleWidth / 2;
		closeX = candleWidth - openX;

		if ((style == CandleStyle.CANDLESTICK)
				|| (style == CandleStyle.OPENCLOSE)) {

			// The swap makes openY the larger pixel value. The lower wick then runs from openY to
			// the low and the upper wick from closeY to the high, whichever price is higher.
			if (chart.getAspect().getView3D() && point.getDraw3D()) {
				if (closeY > openY) {
					yy = openY;
					openY = closeY;
					closeY = yy;
				}
				if (style == CandleStyle.CANDLESTICK)
					g.verticalLine(y, openY, haut, getMiddleZ());
				g.getBrush().setColor(calculateColor(valueIndex));
				// For a flat body, the pen takes the fill color so the zero-height cube still
				// shows the candle's color.
				if (openY == closeY)
					g.getPen().setColor(calculateColor(valueIndex));

				if (getTransparency() > 0)
					g.getBrush().setTransparency(getTransparency());
				g.cube(y - openX, closeY, y + closeX, openY, getStartZ(), getEndZ(),
						point.getDark3D());
				if (style == CandleStyle.CANDLESTICK) {
					g.verticalLine(y, closeY, oh, getMiddleZ());
				}
			} else {

				if (style == CandleStyle.CANDLESTICK)
					if (chart.getAspect().getView3D())
						g.verticalLine(y, haut, oh, getMiddleZ());
					else
						g.verticalLine(y, haut, oh);

				// A flat body is given a height of one pixel so it stays visible.
				if (openY == closeY)
					--closeY;
				g.getBrush().setColor(calculateColor(valueIndex));

				if (getTransparency() > 0)
					g.getBrush().setTransparency(getTransparency());

				if (chart.getAspect().getView3D()) {
					r = new Rectangle(y - openX, openY, openX + closeX, closeY
							- openY);
					g.rectangle(r, getMiddleZ());
				} else {
					// When the border pen is hidden, the body is extended by one pixel on the side
					// with the smaller vertical value, and the right edge is drawn one pixel
					// wider.
					if (!point.getPen().getVisible()) {
						if (openY < closeY) {
							--openY;
						} else {
							--closeY;
						}
					}
					g.rectangle(y - openX, openY, y + closeX + 1, closeY);
				}

			}

		} else if (style == CandleStyle.CANDLEBAR) {
			// Bar style draws a vertical line from the low to the high, an open tick to the left
			// and a close tick to the right. Each tick reaches one pixel past the half-width:
			// width 4 gives an open tick from y to y-3.
			g.setPen(point.getPen());
			g.getPen().setColor(calculateColor(valueIndex));
			if (chart.getAspect().getView3D()) {
				g.verticalLine(y, haut, oh, getMiddleZ());

				if (showOpenTick)
					g.horizontalLine(y, y - openX - 1, openY, getMiddleZ()); // open tick

				if (showCloseTick) {
					g.horizontalLine(y, y + closeX + 1, closeY, getMiddleZ()); // close tick
				}
			} else {
				g.verticalLine(y, haut, oh);
				if (showOpenTick)
					g.horizontalLine(y, y - openX - 1, openY); // open tick
				if (showCloseTick)
					g.horizontalLine(y, y + closeX + 1, closeY); // close tick
			}
		} else {
			// The first point drawn (firstVisible going forward, lastVisible going backward) only
			// records its position. Every later point draws a segment from oldP to its own close.
			Point P = new Point(y, closeY);
			if ((valueIndex != (drawValuesForward() ? firstVisible
					: lastVisible)) && !isNull(valueIndex)) {
				g.setPen(getPen());
				g.getPen().setColor(calculateColor(valueIndex));
				if (chart.getAspect().getView3D())
					g.line(oldP, P, getMiddleZ());
				else
					g.line(oldP, P);
			}
			oldP = P;
		}

	}

	public ChartPen getPen() {
		return getPointer().getPen();
	}

	@Override
	public double getMinYValue() {
		// In line style only the closes are drawn, so highs and lows do not widen the axis range.
		if (getStyle()==CandleStyle.LINE) {
			return (this.getCloseValues().getMinimum());
		}
		else {
			return super.getMinYValue();
		}
	}
	
	@Override
	public double getMaxYValue() {
		if (getStyle()==CandleStyle.LINE) {
			return (this.getCloseValues().getMaximum());
		}
		else {
			return super.getMaxYValue();
		}
	}
	
	/**
	 * Sets up a four-point preview with wide candles and a 2-pixel pen; a disabled preview uses
	 * silver candles and a gray pen.
	 */
	public void prepareForGallery(boolean isEnabled) {
		super.prepareForGallery(isEnabled);

		fillSampleValues(4);
		setColorEach(true);
		if (isEnabled)
			upCloseColor = Color.BLUE;
		else {
			upCloseColor = Color.SILVER;
			downCloseColor = Color.SILVER;
			point.getPen().setColor(Color.GRAY);
		}
		point.getPen().setWidth(2);
		candleWidth = 12;

	}

	public String getDescription() {
		return Language.getString("GalleryCandle");
	}

	@Override
	public int clicked(int x, int y) {
		return clicked(new Point(x, y));
	}

	@Override
	public int clicked(Point point) {
		// The click is converted to 2D at the series' start depth, then visible points are tested
		// in ascending order. The first hit is returned, or -1 if nothing is hit or no point is
		// visible.
		if ((firstVisible >= 0) && (lastVisible >= 0)) {
			if (chart != null)
				point = chart.getGraphics3D().calculate2DPosition(point.x, point.y,
						startZ);

			for (int t = firstVisible; t <= lastVisible; t++)
				if (clickedCandle(t, point))
					return t;

		}
		return -1;
	}

	/**
	 * Mirrors the geometry of drawValue, so a change to either one should be made in both. Wick
	 * and tick hits allow a tolerance of 3 pixels.
	 */
	public boolean clickedCandle(int valueIndex, Point point) {
		int halfWidth;
		int halfWidth2;

		int tempC;

		boolean clickedEnd = false;

		// calculate circumscribed rectangle coordinates in screen units
		int x0 = calcXPosValue(getDateValues().value[valueIndex]);
		int y0 = calcYPosValue(vOpenValues.value[valueIndex]);
		int y1 = calcYPosValue(vHighValues.value[valueIndex]);
		int y2 = calcYPosValue(vLowValues.value[valueIndex]);
		int y3 = calcYPosValue(getCloseValues().value[valueIndex]);
		halfWidth = candleWidth / 2;
		halfWidth2 = candleWidth - halfWidth;

		Point p = new Point();

		if ((style == CandleStyle.CANDLESTICK)
				|| (style == CandleStyle.OPENCLOSE)) {

			// As in drawing, after the swap y0 is the larger pixel value, the lower wick runs y0
			// to y2 and the upper wick y3 to y1.
			if (chart.getAspect().getView3D() && getPointer().getDraw3D()) {
				if (y3 > y0) {
					tempC = y3;
					y3 = y0;
					y0 = tempC;
				}

				if (style == CandleStyle.CANDLESTICK) {
					// the high/low vertical line
					if (Graphics3D.pointInLineTolerance(point, x0, y0, x0, y2,
							3)
							|| Graphics3D.pointInLineTolerance(point, x0, y3,
									x0, y1, 3))
						return true;
				}

				if (Rectangle.fromLTRB(x0 - halfWidth, y3, x0 + halfWidth2, y0)
						.contains(point))
					return true;
			} else {

				// the high/low vertical line
				if (style == CandleStyle.CANDLESTICK)
					if (Graphics3D.pointInLineTolerance(point, x0, y2, x0, y1,
							3))
						return true;

				// Same one-pixel minimum height as the flat body drawn by drawValue.
				if (y0 == y3) // be sure that the rectangle body is tall enough
								// to
								// wrap mouse
					tempC = 1;
				else
					tempC = 0;
				y3 -= tempC;

				if (chart.getAspect().getView3D())
					clickedEnd = Rectangle.fromLTRB(x0 - halfWidth, y0,
							x0 + halfWidth2, y3).contains(point);
				else {
					// Applies the same hidden-pen adjustment and wider right edge as the 2D
					// drawing, so the clickable area matches what is shown.
					if (!this.getPen().getVisible()) {
						if (y0 < y3)
							y0--;
						else
							y3--;
					}

					clickedEnd = Rectangle.fromLTRB(x0 - halfWidth, y0,
							x0 + halfWidth2 + 1, y3).contains(point);
				}
				if (clickedEnd)
					return clickedEnd;
			}
		} else if (style != CandleStyle.LINE) {
			// the high/low vertical line
			if (Graphics3D.pointInLineTolerance(point, x0, y2, x0, y1,
					3))
				return true;

			// the open tick
			if (showOpenTick)
				if (Graphics3D.pointInLineTolerance(point, x0, y0, x0
						- halfWidth - 1, y0, 3))
					return true;

			// the close tick
			if (showCloseTick)
				if (Graphics3D.pointInLineTolerance(point, x0, y3, x0
						+ halfWidth2 + 1, y3, 3))
					return true;
		}else {
			// the close line
			int firstVisible = this.firstVisible;
			
			// In line style, a hit means the click lies on the segment from the previous point's
			// close to this one. This needs calls in ascending order from firstVisible, as clicked
			// makes them, and it overwrites oldP as drawing does.
			p.x = x0;p.y = y3;

			if (valueIndex == firstVisible)
				clickedEnd = false;
			else {
				clickedEnd = Graphics3D.pointInLineTolerance(point,
						oldP.x, oldP.y,
						p.x,p.y,
						3);
			}
			
			oldP = p;
			return clickedEnd;
		}

		// Reached for any miss in the candle, open/close and bar styles.
		return false;
	}

}
