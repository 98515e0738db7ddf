/*
 * Declares the drawing surface that chart parts paint on. The current pen, brush and font are
 * state that later text and shape calls use, so callers set them first. Bar, Legend and Callout
 * all set them just before drawing. Most shapes come in a flat form and in a form taking a depth
 * z, or a z0..z1 span, for the 3D view.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.Point3D;
import com.talverex.teechart.Rectangle;

/** What the chart parts draw with: pen, brush and font, and shapes placed in 2D or at a depth z. */
public interface IGraphics3D {

	ChartBrush getBrush();

	/**
	 * Bar calls setBrush and then changes visibility and colour through getBrush, so the brush it
	 * reads back is the one it just set.
	 */
	void setBrush(ChartBrush value);

	ChartPen getPen();

	void setPen(ChartPen value);

	ChartFont getFont();

	void setFont(ChartFont value);

	void setTextAlign(StringAlignment value);

	/**
	 * Legend takes this value as the height of each row, right after setFont, so it must reflect
	 * the font that was just set.
	 */
	int getFontHeight();

	/**
	 * Legend sizes its box from the largest value this returns over all item texts.
	 */
	int textWidth(String text);

	/**
	 * Legend passes each row's top as y, after setting alignment NEAR just before the call.
	 */
	void textOut(int x, int y, String text);

	void textOut(int x, int y, int z, String text);

	void rotateLabel(int x, int y, String text, double angle);

	void rotateLabel(int x, int y, int z, String text, double angle);

	boolean getSupports3DText();

	boolean getSupportsFullRotation();

	boolean getMonochrome();

	boolean getSmoothingMode();

	void setSmoothingMode(boolean value);

	boolean getTextSmooth();

	void setTextSmooth(boolean value);

	void rectangle(Rectangle r);

	void rectangle(Rectangle r, int z);

	void rectangle(int left, int top, int right, int bottom);

	void rectangle(int left, int top, int right, int bottom, int z);

	void rectangleY(int left, int top, int right, int z0, int z1);

	void rectangleZ(int left, int top, int bottom, int z0, int z1);

	/**
	 * Bar draws each bar with this in the 3D view, between the series' start and end depth, with
	 * darkSides true.
	 */
	void cube(Rectangle r, int z0, int z1, boolean darkSides);

	void cube(int left, int top, int right, int bottom, int z0, int z1, boolean darkSides);

	void verticalLine(int x, int y0, int y1);

	void verticalLine(int x, int y0, int y1, int z);

	void horizontalLine(int x0, int x1, int y);

	void horizontalLine(int x0, int x1, int y, int z);

	void line(int x0, int y0, int x1, int y1);

	void line(int x0, int y0, int x1, int y1, int z);

	void line(Point p0, Point p1);

	/**
	 * Callout draws its arrow with this overload, after raising a negative z to 0.
	 */
	void line(Point p0, Point p1, int z);

	void moveTo(int x, int y);

	void moveTo(int x, int y, int z);

	void lineTo(int x, int y);

	void lineTo(int x, int y, int z);

	void polygon(Point[] points);

	void polygon(Point3D[] points);

	void plane(Point p0, Point p1, Point p2, Point p3, int z);

	void plane(Point p0, Point p1, int z0, int z1);

	void planeFour3D(int z0, int z1, Point[] points);

	Point calc3DPoint(int x, int y, int z);

	Point calc3DPoint(Point p, int z);

	Point calculate2DPosition(int x, int y, int z);

	Rectangle calcRect3D(Rectangle r, int z);

	void orientRectangle(Rectangle r);

	Point[] fourPointsFromRect(Rectangle r, int z);

	void clipPolygon(Point[] points);

	void unClip();

	void ellipse(int left, int top, int right, int bottom);

	void ellipse(int left, int top, int right, int bottom, int z);

	void ellipse(int left, int top, int right, int bottom, boolean polished);

	void ellipse(int left, int top, int right, int bottom, int z, boolean polished);

	void sphere(int x, int y, int z, int radius);

	void sphere(Rectangle r, int z, boolean smooth);

	void sphere(int left, int top, int right, int bottom, boolean smooth);

	void triangle(Point p0, Point p1, Point p2, int z);

	void pyramid(boolean vertical, int left, int top, int right, int bottom, int z0, int z1, boolean darkSides);

	void setPixel(int x, int y, int z, Color color);
}
