/*
 * Owns one instance of each chart part, all built in the constructor with this chart as owner.
 * During paint it lays the parts out by narrowing one rectangle: the panel margins, header and
 * legend each take their share, the 3D depth is cut away, and the axes return the plot rectangle
 * the series draw in. Tools hear about painting through broadcastDraw and about touches through
 * doMouse, and parts request a redraw through invalidate.
 */
package com.talverex.teechart;

import android.graphics.Canvas;

import com.talverex.teechart.axis.Axes;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.drawing.StringAlignment;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.events.View3DEvent;
import com.talverex.teechart.legend.Legend;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.styles.SeriesCollection;
import com.talverex.teechart.styles.SeriesEventStyle;
import com.talverex.teechart.tools.Tool;
import com.talverex.teechart.tools.ToolsCollection;

/**
 * The chart itself: its parts, series and tools, and the painting of them on a canvas. Painting
 * order: panel, header, legend, axes scales and room, back wall, grid and axes, tools behind,
 * series (clipped to the plot), tools in front.
 */
public final class Chart implements IBaseChart {

	private final TChart parent;
	private final Aspect aspect;
	private final Axes axes;
	private final Walls walls;
	private final Panel panel;
	private final Title header;
	private Legend legend;
	private final Page page;
	private final Zoom zoom;
	private final Panning panning;
	private final SeriesCollection series;
	private final ToolsCollection tools;
	private final Graphics3D graphics3D;

	/**
	 * Set at the start of every paint to the full view size; getWidth and getHeight read it, so
	 * before the first paint they report the default rectangle's size.
	 */
	private Rectangle chartBounds = new Rectangle();
	/**
	 * The plot area produced by axes.layout during the last paint; getChartRect returns this
	 * object itself.
	 */
	private Rectangle chartRect = new Rectangle();
	private boolean autoRepaint = true;
	/**
	 * Reset to false at the start of doMouse; a tool sets it through setCancelMouse to report that
	 * it took the touch.
	 */
	private boolean cancelMouse;

	/**
	 * Each part receives this chart while the chart is still being built, so a part constructor
	 * that calls back sees the later fields still null.
	 */
	public Chart(TChart parent) {
		this.parent = parent;
		aspect = new Aspect(this);
		axes = new Axes(this);
		walls = new Walls(this);
		panel = new Panel(this);
		header = new Title(this);
		legend = new Legend(this);
		page = new Page(this);
		zoom = new Zoom(this);
		panning = new Panning(this);
		series = new SeriesCollection(this);
		tools = new ToolsCollection(this);
		graphics3D = new Graphics3D(this);
	}

	public TChart getParent() {
		return parent;
	}

	public Aspect getAspect() {
		return aspect;
	}

	public Axes getAxes() {
		return axes;
	}

	public Walls getWalls() {
		return walls;
	}

	public Panel getPanel() {
		return panel;
	}

	public Title getHeader() {
		return header;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setLegend(Legend value) {
		legend = value;
	}

	public Page getPage() {
		return page;
	}

	public Zoom getZoom() {
		return zoom;
	}

	public Panning getPanning() {
		return panning;
	}

	/** Pages of page.getMaxPointsPerPage() points needed for the longest series; 1 without paging. */
	public int getNumPages() {
		// With 100 points per page and a longest series of 250 points, (250 + 99) / 100 gives 3
		// pages. With no series, count stays 0 and the result is 1.
		int max = page.getMaxPointsPerPage();
		if (max <= 0)
			return 1;
		int count = 0;
		for (int t = 0; t < series.size(); t++)
			count = Math.max(count, series.getSeries(t).getCount());
		return Math.max(1, (count + max - 1) / max);
	}

	public SeriesCollection getSeries() {
		return series;
	}

	public Series getSeries(int index) {
		return series.getSeries(index);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public ToolsCollection getTools() {
		return tools;
	}

	public IGraphics3D getGraphics3D() {
		return graphics3D;
	}

	public int getWidth() {
		return chartBounds.width;
	}

	public int getHeight() {
		return chartBounds.height;
	}

	public Rectangle getChartBounds() {
		return chartBounds.copy();
	}

	public Rectangle getChartRect() {
		return chartRect;
	}

	public int getSeriesWidth3D() {
		return aspect.getWidth3D();
	}

	public int getSeriesHeight3D() {
		return aspect.getHeight3D();
	}

	public void invalidate() {
		// Does nothing while autoRepaint is off or there is no parent view; postInvalidate lets
		// the request come from any thread.
		if (autoRepaint && parent != null)
			parent.postInvalidate();
	}

	public boolean getAutoRepaint() {
		return autoRepaint;
	}

	public void setAutoRepaint(boolean value) {
		autoRepaint = value;
	}

	public void setCancelMouse(boolean value) {
		cancelMouse = value;
	}

	public void broadcastEvent(View3DEvent event) {
		invalidate();
	}

	public void broadcastEvent(Series s, SeriesEventStyle style) {
		invalidate();
	}

	public void doChangedBrush(ChartBrush brush) {
	}

	public void doChangedFont(ChartFont font) {
	}

	public void setBrushCanvas(Color color, ChartBrush brush, Color backColor) {
		graphics3D.setBrush(brush);
		graphics3D.getBrush().setColor(color.isEmpty() ? backColor : color);
	}

	public Rectangle recalcWidthHeight(Rectangle r) {
		graphics3D.orientRectangle(r);
		return r;
	}

	public MultiLine multiLineTextWidth(String text) {
		MultiLine result = new MultiLine();
		// The limit -1 keeps trailing empty lines, so "a\nb\n" counts 3 lines; width ends as the
		// widest line.
		for (String line : text.split("\n", -1)) {
			result.width = Math.max(result.width, graphics3D.textWidth(line));
			result.count++;
		}
		return result;
	}

	public boolean drawBackWallAfter(int z) {
		return false;
	}

	public boolean drawLeftWallFirst() {
		return false;
	}

	public boolean drawRightWallAfter() {
		return false;
	}

	public void doDrawLegend(IGraphics3D g, Rectangle rect) {
		legend.draw(g, rect);
	}

	public void doZoom(Point.Double top, Point.Double bottom, Point.Double left, Point.Double right) {
		// Each Point.Double carries one axis's new minimum in x and its maximum in y.
		axes.getTop().setMinMax(top.x, top.y);
		axes.getBottom().setMinMax(bottom.x, bottom.y);
		axes.getLeft().setMinMax(left.x, left.y);
		axes.getRight().setMinMax(right.x, right.y);
	}

	public void restoreAxisScales() {
		for (Axis a : new Axis[] { axes.getLeft(), axes.getRight(), axes.getTop(), axes.getBottom() })
			a.setAutomatic(true);
		invalidate();
	}

	/** Tells the active tools what is being painted; they start with left-aligned text. */
	private void broadcastDraw(int id, int part) {
		graphics3D.setTextAlign(StringAlignment.NEAR);
		ChartDrawEvent e = new ChartDrawEvent(this, id, part);
		for (int t = 0; t < tools.size(); t++)
			if (tools.getTool(t).getActive())
				tools.getTool(t).chartEvent(e);
	}

	/** Sends a touch to the active tools; returns whether one of them took it. */
	boolean doMouse(com.talverex.teechart.events.FrameworkMouseEvent e) {
		// Cleared first so the result reflects only this touch. Every active tool still receives
		// the event, even after another one has claimed it.
		cancelMouse = false;
		for (int t = 0; t < tools.size(); t++) {
			Tool tool = tools.getTool(t);
			if (tool.getActive())
				tool.mouseEvent(e, Cursor.DEFAULT);
		}
		return cancelMouse;
	}

	/** Paints the whole chart on canvas, which is width by height pixels. */
	public void paint(Canvas canvas, int width, int height) {
		Graphics3D g = graphics3D;
		// The canvas is attached only for this call. The finally block detaches it even if a part
		// throws, so nothing later draws on a stale canvas.
		g.setCanvas(canvas);
		try {
			chartBounds = new Rectangle(0, 0, width, height);
			for (int t = 0; t < series.size(); t++)
				series.getSeries(t).checkDataSource();
			Rectangle r = panel.draw(g, chartBounds);
			if (header.getVisible())
				r = header.doDraw(g, r, false);
			// A legend at a custom position takes no room here; it is drawn over the plot near the
			// end instead.
			if (legend.getVisible() && !legend.getCustomPosition())
				r = legend.draw(g, r);
			// Depth is half the given percent of the shorter side: a 400 by 300 area at 20 percent
			// gives 300 * 20 / 100 / 2 = 30 pixels. Without 3D it is 0.
			int depth = aspect.getView3D() ? Math.min(r.width, r.height) * aspect.getChart3DPercent() / 100 / 2 : 0;
			aspect.width3D = depth;
			aspect.height3D = depth;
			// The plot moves down by the depth and shrinks by it in both width and height, which
			// keeps a top strip and a right strip free.
			r = new Rectangle(r.x, r.y + depth, r.width - depth, r.height - depth);
			// axes.layout narrows r to the plot rectangle that the walls, the axes drawing, the
			// clipping and a custom-positioned legend all use.
			chartRect = axes.layout(g, r);
			walls.paint(g, chartRect);
			axes.draw(g, chartRect);
			broadcastDraw(ChartDrawEvent.PAINTING, ChartDrawEvent.AXES);
			// The clip extends depth pixels above and to the right of the plot, plus one extra
			// pixel to the right and below. unClip after the series ends it before the legend and
			// tools draw.
			if (aspect.getClipPoints())
				g.clipRectangle(new Rectangle(chartRect.x, chartRect.y - depth, chartRect.width + depth + 1,
						chartRect.height + depth + 1));
			for (int t = 0; t < series.size(); t++)
				series.getSeries(t).drawSeries();
			if (aspect.getClipPoints())
				g.unClip();
			if (legend.getVisible() && legend.getCustomPosition())
				legend.draw(g, chartRect);
			broadcastDraw(ChartDrawEvent.PAINTED, ChartDrawEvent.CHART);
		} finally {
			g.setCanvas(null);
		}
	}
}
