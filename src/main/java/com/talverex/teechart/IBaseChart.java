/*
 * Gives chart parts one handle for reading sibling parts and layout, asking for repaints and
 * reporting changes. Chart is the implementation shown.
 */
package com.talverex.teechart;

import com.talverex.teechart.axis.Axes;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.View3DEvent;
import com.talverex.teechart.legend.Legend;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.styles.SeriesCollection;
import com.talverex.teechart.styles.SeriesEventStyle;
import com.talverex.teechart.tools.ToolsCollection;

/** What a chart's parts ask of their chart. */
public interface IBaseChart {

	TChart getParent();

	Aspect getAspect();

	Axes getAxes();

	Walls getWalls();

	Panel getPanel();

	Title getHeader();

	Legend getLegend();

	void setLegend(Legend value);

	Page getPage();

	int getNumPages();

	SeriesCollection getSeries();

	Series getSeries(int index);

	int getSeriesCount();

	ToolsCollection getTools();

	IGraphics3D getGraphics3D();

	int getWidth();

	int getHeight();

	/**
	 * getChartBounds is the whole drawing area; getChartRect is the plot area inside the axes.
	 */
	Rectangle getChartBounds();

	Rectangle getChartRect();

	int getSeriesWidth3D();

	int getSeriesHeight3D();

	/**
	 * Parts call invalidate after a property change; Chart turns it into a repaint only while
	 * autoRepaint is on.
	 */
	void invalidate();

	boolean getAutoRepaint();

	void setAutoRepaint(boolean value);

	/**
	 * Tools call setCancelMouse(true) while handling a touch to tell the chart they took it.
	 */
	void setCancelMouse(boolean value);

	void broadcastEvent(View3DEvent event);

	void broadcastEvent(Series series, SeriesEventStyle style);

	void doChangedBrush(ChartBrush brush);

	void doChangedFont(ChartFont font);

	void setBrushCanvas(Color color, ChartBrush brush, Color backColor);

	Rectangle recalcWidthHeight(Rectangle r);

	MultiLine multiLineTextWidth(String text);

	/**
	 * The three wall-order queries let walls ask where to paint; Chart answers false to all of
	 * them.
	 */
	boolean drawBackWallAfter(int z);

	boolean drawLeftWallFirst();

	boolean drawRightWallAfter();

	void doDrawLegend(IGraphics3D g, Rectangle rect);

	void doZoom(Point.Double top, Point.Double bottom, Point.Double left, Point.Double right);

	void restoreAxisScales();
}
