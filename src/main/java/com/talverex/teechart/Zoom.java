package com.talverex.teechart;

import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.DashStyle;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.LineCap;
import com.talverex.teechart.drawing.Point;

import java.util.Vector;

/**
 * <p>
 * Contains settings and methods to customize the zooming in and zooming out
 * functionality in a Chart.
 * </p>
 * <p>
 * Use the Chart getZoom() property to set Zoom properties such as Allow,
 * Direction, Animated, MouseButton, MinPixels, Brush, and Pen.
 * </p>
 * <p>
 * Use Zoom methods to zoom to a rectangle (zoomRect), by a percentage
 * (zoomPercent) and to undo the Zoom.
 * </p>
 * 
 * @see com.talverex.teechart.ZoomScroll
 */
public class Zoom extends ZoomScroll {

	private static final long serialVersionUID = 1L;
	/**
	 * The mouse action that resets the zoom.
	 */
	private ZoomResetStyle _zoomResetStyle = ZoomResetStyle.DOUBLETAP;

	/**
	 * Indicates that the zoom function is being used.
	 */
	protected boolean zoomed;

	private boolean animated;

	private ChartBrush bBrush;

	protected ChartPen pen;

	protected Vector<ZoomScroll.ZoomSnapshot> zoomAxesHist;
	
	/**
	 * Mouse actions that reset the zoom.
	 */
	public enum ZoomResetStyle {
		DOUBLETAP, 
		LONGPRESS
    }

	private boolean allow = true;

	/**
	 * Number of steps between first and last axis when using animated zoom
	 */
	private int animatedSteps = 8;

	private ZoomDirections direction = ZoomDirections.BOTH;

	private int mouseButton = 1;

	private int keyShift = 0;

	/**
	 * The minimum pixels size for valid Zoom.
	 */
	private int minPixels = 16;
	
	protected int zoomCounter = 0;

	/**
	 * Indicates whether the Zoom in action will zoom any of the current
	 * chart.axis inside the current chart visible area or either all the
	 * surrounding area.
	 * <p>
	 * The default value is {@link com.talverex.teechart.Zoom.ZoomStyle#INCHART}.
	 * 
	 * @see com.talverex.teechart.Zoom#getZoomStyle()
	 * @see com.talverex.teechart.Zoom#setZoomStyle(ZoomStyle)
	 */
	private ZoomStyle style = ZoomStyle.INCHART;

	public enum ZoomStyle {
		INCHART, FULLCHART, INCHART_MULTI
	}

	public double animatedFactor = 3;

	private boolean zoomHistory = false;

	public Zoom(IBaseChart aChart) {
		super(aChart);
	}
	
	/**
	 * Stores the current axis scales in the zoom history.
	 * 
	 * @return Vector<ZoomScroll.ZoomSnapshot> zoom history stack
	 */
	public Vector<ZoomScroll.ZoomSnapshot> addZoomSnapshot() {
		ZoomScroll.ZoomSnapshot snap = new ZoomScroll.ZoomSnapshot();
		// Order in AxesMinMax is left, top, right, bottom, each as minimum then maximum;
		// zoomBackOne reads these same indices.
		snap.AxesMinMax= new double[] {chart.getAxes().getLeft().getMinimum(),
                chart.getAxes().getLeft().getMaximum(),
                chart.getAxes().getTop().getMinimum(),
                chart.getAxes().getTop().getMaximum(),
                chart.getAxes().getRight().getMinimum(),
                chart.getAxes().getRight().getMaximum(),
                chart.getAxes().getBottom().getMinimum(),
                chart.getAxes().getBottom().getMaximum() };
		// Custom axes only reserve array slots; their scales are not filled in here, and
		// zoomBackOne restores just the four standard axes.
		if (chart.getAxes().getCustom().size() > 0) {
			snap.CustomCount = chart.getAxes().getCustom().size();
			snap.CustomMinMax = new double[snap.CustomCount * 2][];
		}
		if (zoomAxesHist == null) {
			zoomAxesHist = new Vector<ZoomScroll.ZoomSnapshot>();
		}
		zoomAxesHist.add(snap);
		// zoomCounter tracks the stack size; clear and remove keep it in step.
		zoomCounter++;
		return zoomAxesHist;
	}
	
	public void clearZoomHistory() {
		if (zoomAxesHist != null) {
			zoomAxesHist.clear();
		}
		zoomCounter = 0;
	}
	
	public Vector<ZoomScroll.ZoomSnapshot> removeZoomSnapshot() {
		// Throws if no history list has been created yet; an empty list is left unchanged.
		if (zoomAxesHist.size() > 0) {
			zoomAxesHist.remove(zoomAxesHist.size() - 1);
			zoomCounter--;
		} 
		
		return zoomAxesHist;
	}
	
	public void zoomBackOne(){
    	// Restores the snapshot below the top, since the top holds the current zoom; needs at
    	// least two entries.
    	ZoomScroll.ZoomSnapshot zs = zoomAxesHist.get(zoomAxesHist.size()-2);
    	chart.getAxes().getLeft().setMinMax(zs.AxesMinMax[0], zs.AxesMinMax[1]);
    	chart.getAxes().getTop().setMinMax(zs.AxesMinMax[2], zs.AxesMinMax[3]);
    	chart.getAxes().getRight().setMinMax(zs.AxesMinMax[4], zs.AxesMinMax[5]);
    	chart.getAxes().getBottom().setMinMax(zs.AxesMinMax[6], zs.AxesMinMax[7]);
	}

	/**
	 * Whether to store the state of an axis scales and zoom to allow unzoom
	 * function to do an unzoom step at a time.
	 * <p>
	 * 
	 * The default value is false.
	 * 
	 * @see com.talverex.teechart.Zoom#setHistory(boolean)
	 */
	public boolean getHistory() {
		return zoomHistory;
	}

	/**
	 * Whether to store the zoom changes or not.
	 * <p>
	 * The default value is false.
	 * 
	 * @param value
	 *            true if the controls will store the axis scales history.
	 */
	public void setHistory(boolean value) {
		zoomHistory = value;

		// Turning history off also discards saved steps, so undo then falls back to restoring the
		// original scales.
		if (!zoomHistory) {
			clearZoomHistory();
		}
	}

	/**
	 * Holds all steps (positions) in zoom scroll history.
	 * 
	 * @return Vector<ZoomScroll.ZoomSnapshot> zoom history stack
	 */
	public Vector<ZoomScroll.ZoomSnapshot> getHistorySteps() {
		if (zoomAxesHist == null) {
			zoomAxesHist = new Vector<ZoomScroll.ZoomSnapshot>();
		}
		return zoomAxesHist;
	}
	
	/**
	 * Holds all steps (positions) in zoom scroll history.
	 * 
	 * @param steps zoom history stack
	 */
	public void setHistorySteps(Vector<ZoomScroll.ZoomSnapshot> steps) {
		zoomAxesHist = steps;
	}

	/**
	 * Enables or disables the Zoom using mouse selection.
	 * <p>
	 * The default value is true (zoom performed using mouse is allowed).
	 * 
	 * @see com.talverex.teechart.Zoom#setAllow(boolean)
	 */
	public boolean getAllow() {
		return allow;
	}

	/**
	 * Enables or disables the Zoom using mouse selection.
	 * <p>
	 * The user can zoom the chart using the mouse. Select the MouseButton
	 * property to indicate which mouse button can be used.
	 * <p>
	 * See {@link com.talverex.teechart.Zoom#getAllow()}
	 * 
	 * @param value
	 *            true to enable the Zoom using mouse selection.
	 */
	public void setAllow(boolean value) {
		allow = value;
	}

	/**
	 * Whether to animate the Zoom transition or not.
	 * <p>
	 * 
	 * The default value is false.
	 * 
	 * @see com.talverex.teechart.Zoom#setAnimated(boolean)
	 */
	public boolean getAnimated() {
		return animated;
	}

	/**
	 * Whether to animate the Zoom transition or not.
	 * 
	 * @param value
	 *            true if the controls will animate the Zoom operation.
	 */
	public void setAnimated(boolean value) {
		animated = value;
	}

	/**
	 * 
	 * Changes the color and style of the zoom rectangle that is displayed to
	 * delineate the area of the chart being selected for zooming.
	 * <p>
	 * 
	 * The default color is white.
	 * 
	 * @see com.talverex.teechart.Zoom#getBrush()
	 */
	public ChartBrush getBrush() {
		if (bBrush == null)
			bBrush = new ChartBrush(chart, Color.WHITE, false);

		return bBrush;
	}

	/**
	 * Indicates whether zoom is performed in horizontal or vertical direction.
	 * <p>
	 * 
	 * Possible values are:
	 * <ul>
	 * <li><strong>BOTH:</strong> both horizontal and vertical chart axis are
	 * enabled for zooming (this is the default).</li>
	 * <li><strong>HORIZONTAL:</strong> Only the horizontal axis can be zoomed.</li>
	 * <li><strong>VERTICAL:</strong> Only the vertical axis can be zoomed.</li>
	 * </ul>
	 * 
	 * @see com.talverex.teechart.Zoom#setDirection(ZoomDirections)
	 */
	public ZoomDirections getDirection() {
		return direction;
	}

	/**
	 * Indicates whether zoom is performed in horizontal or vertical direction.
	 * 
	 * @param value
	 *            possible values allowed are
	 *            <ul>
	 *            <li><strong>BOTH:</strong> both horizontal and vertical chart
	 *            axis are enabled for zooming (this is the default).</li>
	 *            <li><strong>HORIZONTAL:</strong> Only the horizontal axis can
	 *            be zoomed.</li>
	 *            <li><strong>VERTICAL:</strong> Only the vertical axis can be
	 *            zoomed.</li>
	 *            </ul>
	 * @see com.talverex.teechart.Zoom#getDirection()
	 */
	public void setDirection(ZoomDirections value) {
		direction = value;
	}

	public int getAnimatedSteps() {
		return animatedSteps;
	}

	public void setAnimatedSteps(int value) {
		animatedSteps = value;
	}

	public int getKeyMask() {
		return keyShift;
	}

	public void setKeyMask(int value) {
		keyShift = value;
	}

	public int getMinPixels() {
		return minPixels;
	}

	public void setMinPixels(int value) {
		minPixels = value;
	}

	public int getMouseButton() {
		return mouseButton;
	}

	public void setMouseButton(int value) {
		mouseButton = value;
	}

	/**
	 * Defines the type of mouse action to zoom to original view of the axis
	 * scales when using the mouse.
	 * <p>
	 * There are two types. Double tapping the image is the default.
	 * 
	 */
	public ZoomResetStyle getZoomReset() {
		return _zoomResetStyle;
	}

	/**
	 * Defines the type of mouse action to zoom to original view of the axis
	 * scales when using the mouse.
	 * 
	 * @param value
	 */
	public void setZoomReset(ZoomResetStyle value) {
		_zoomResetStyle = value;
	}

	/**
	 * Changes the pen of zoom rectangle that is displayed to delineate the area
	 * of the chart being selected for zooming.
	 * 
	 * @see com.talverex.teechart.Zoom#getPen()
	 */
	public ChartPen getPen() {
		if (pen == null)
			pen = new ChartPen(chart, Color.BLACK, false, 1, LineCap.BEVEL,
					DashStyle.SOLID);

		return pen;
	}

	/**
	 * Zooms the chart to the specified rectangle passed as parameter.
	 * 
	 * @param rect
	 *            bounding rectangle (or area) to zoom to expressed in
	 *            coordinates in pixels from top-left origin.
	 */
	public void zoomRect(Rectangle rect) {
		x0 = rect.getLeft();
		y0 = rect.getTop();
		x1 = rect.getRight();
		y1 = rect.getBottom();

		// Zooming with history on records a snapshot after the axes change, so the newest entry is
		// the current view.
		calcZoomPoints();
	}

	/**
	 * Start and end points are made screen-relative, normalised for drags in any direction, then
	 * clipped to the chart at the same origin.
	 */
	public Rectangle ClipZoomReversibleRectangle() {
		Point pt = chart.getParent().pointToScreen(new Point(0, 0));
		Rectangle result = new Rectangle(pt.x + x0, pt.y + y0, x1 - x0, y1 - y0);

		chart.getGraphics3D().orientRectangle(result);

		Rectangle chartRect = chart.getChartBounds();

		chartRect.x = pt.x;
		chartRect.y = pt.y;

		result.intersect(chartRect);
		return result;
	}

	protected void calcZoomPoints() {
		check();
		chart.getAxes().doZoom(x0, y0, x1, y1);
		zoomed = true;

		if (zoomHistory) {
			addZoomSnapshot();
		}
	}

	public void draw() {
		IGraphics3D g = chart.getGraphics3D();
		
		Rectangle rect=new Rectangle(x0, y0, x1-x0, y1-y0);

		if (chart.getParent() != null) {
			// A visible brush only reads colors here and draws no rectangle.
			if ((bBrush != null) && bBrush.getVisible()) {
				bBrush.getColor().getRGB();
				if ((pen != null) && pen.getVisible()) {
					pen.getColor().getRGB();
				}
			} else if ((pen != null) && pen.getVisible()) {
				chart.invalidate();
				g.setPen(getPen());
				g.getBrush().setVisible(false);
				g.rectangle(rect);
				g.getBrush().setVisible(true);
			} else {
				// With neither brush nor pen visible, a dashed black one pixel outline is drawn.
				chart.invalidate();
				g.setPen(new ChartPen(chart, Color.BLACK, true, 1, LineCap.BEVEL,
						DashStyle.DASH));
				g.getBrush().setVisible(false);
				g.rectangle(rect);
				g.getBrush().setVisible(true);
			}
		}
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);

		if (pen != null)
			pen.setChart(value);

		if (bBrush != null)
			bBrush.setChart(value);
	}

	/**
	 * Cancel the last Zoom operation performed on the chart (zoom history
	 * steps).
	 */
	public void undo() {
		// With history off or at most one snapshot, the axes return to their original scales and
		// any single snapshot is dropped, and the chart reports unzoomed; otherwise one step back
		// is restored and the chart stays zoomed.
		if ((!zoomHistory) || (zoomAxesHist == null)
				|| (zoomAxesHist.size() <= 1)) {
			if (zoomHistory && (zoomAxesHist != null)
					&& (zoomAxesHist.size() == 1)) {
				removeZoomSnapshot();
			}
			chart.restoreAxisScales();
			setZoomed(false);
		} else {
			zoomBackOne();
			removeZoomSnapshot();
		}
	}

	/**
	 * Indicates whether the chart is in a zoomed state.
	 */
	public boolean getZoomed() {
		return zoomed;
	}

	/**
	 * Sets whether the chart is in a zoomed state. Setting it to false
	 * notifies the parent chart that the chart has been unzoomed.
	 * 
	 * @param value
	 */
	public void setZoomed(boolean value) {
		zoomed = value;

		if ((chart.getParent() != null) && !zoomed)
			chart.getParent().doUnZoomed(this);
	}

	private static Point.Double calcAxisScale(Axis axis, double percent) {
		FloatRange range = new FloatRange();
		axis.calcMinMax(range);

		// Percent is a fraction; positive widens both ends, e.g. range 0..100 with 0.1 gives
		// -10..110, and -0.1 gives 10..90.
		double f = (range.min - range.max) * percent;

		return new Point.Double(range.min + f, range.max - f);
	}

	/**
	 * Performs a zoom on the chart based on a percentage value passed as a
	 * parameter. Values above 100 widen the axis scales, values below 100
	 * narrow them.
	 * 
	 * @param percent
	 *            a percentage factor used to calculate the amount of zoom for
	 *            the chart axis.
	 */
	public void zoomPercent(double percent) {
		// Converts a percentage to a fraction of the range: 110 gives 0.1, 90 gives -0.1, 100
		// leaves scales unchanged.
		double f = (percent - 100) * 0.01;

		Point.Double left = calcAxisScale(chart.getAxes().getLeft(), f);
		Point.Double right = calcAxisScale(chart.getAxes().getRight(), f);
		Point.Double top = calcAxisScale(chart.getAxes().getTop(), f);
		Point.Double bottom = calcAxisScale(chart.getAxes().getBottom(), f);

		chart.doZoom(top, bottom, left, right);
		invalidate();
	}

	/**
	 * Indicates whether the Zoom operation will zoom any of the current
	 * chart.axis inside the current chart visible area or either all the
	 * surrounding area.
	 * <p>
	 * The default value is {@link com.talverex.teechart.Zoom.ZoomStyle#INCHART}.
	 */
	public ZoomStyle getZoomStyle() {
		return style;
	}

	/**
	 * Indicates whether the Zoom operation will zoom any of the current
	 * chart.axis inside the current chart visible area or either all the
	 * surrounding area.
	 * 
	 * @see com.talverex.teechart.Zoom#getZoomStyle()
	 * 
	 * @param value
	 */
	public void setZoomStyle(ZoomStyle value) {
		style = value;
	}
}
