/*
 * Wraps an Android Canvas and turns chart drawing calls into Canvas calls. The graphics keeps its
 * own brush and pen, which setBrush and setPen update through assign, while setFont keeps the
 * caller's font object; each draw builds fresh Paints from them, fill first and frame second.
 * Overloads taking a depth go through calc3DPoint before drawing, and with no canvas set every
 * drawing call draws nothing.
 */
package com.talverex.teechart.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Point3D;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.misc.MathUtils;

/**
 * Draws on an android.graphics.Canvas with the current pen, brush and font; each drawing call gets
 * its own Paint. A depth z is shown as a shift up and to the right of z/2 pixels when the chart is
 * in 3D, and ignored in 2D.
 */
public class Graphics3D implements IGraphics3D {

	private final IBaseChart chart;
	private Canvas canvas;
	private final ChartBrush brush;
	private final ChartPen pen;
	private ChartFont font;
	private StringAlignment textAlign = StringAlignment.NEAR;
	/**
	 * End point of the last line, moveTo or lineTo; lineTo starts from here.
	 */
	private final Point penPos = new Point();
	private boolean smoothingMode = true;
	private boolean textSmooth = true;

	public Graphics3D(IBaseChart chart) {
		this.chart = chart;
		brush = new ChartBrush(null);
		pen = new ChartPen(null, Color.BLACK);
		font = new ChartFont(null);
	}

	public IBaseChart getChart() {
		return chart;
	}

	public void setCanvas(Canvas value) {
		canvas = value;
	}

	public static Color transparentColor(int transparency, Color color) {
		return color.transparentColor(transparency);
	}

	public static boolean pointInPolygon(Point p, Point[] poly) {
		boolean inside = false;
		for (int i = 0, j = poly.length - 1; i < poly.length; j = i++) {
			// Casts a ray from p toward positive x and flips the result at each edge it crosses;
			// the first test also guarantees the edge is not horizontal, so the division never
			// divides by zero, and the double cast avoids int overflow.
			if (((poly[i].y > p.y) != (poly[j].y > p.y))
					&& (p.x < (double) (poly[j].x - poly[i].x) * (p.y - poly[i].y) / (poly[j].y - poly[i].y) + poly[i].x))
				inside = !inside;
		}
		return inside;
	}

	public static boolean pointInLineTolerance(Point p, int x0, int y0, int x1, int y1, int tolerance) {
		return MathUtils.pointInLineTolerance(p, x0, y0, x1, y1, tolerance);
	}

	public static boolean pointInLineTolerance(Point p, Point p0, Point p1, int tolerance) {
		return MathUtils.pointInLineTolerance(p, p0.x, p0.y, p1.x, p1.y, tolerance);
	}

	private boolean is3D() {
		// A null chart counts as 2D.
		return chart != null && chart.getAspect().getView3D();
	}

	public Point calc3DPoint(int x, int y, int z) {
		if (!is3D())
			return new Point(x, y);
		// Integer division halves the depth toward zero: z 5 shifts 2 right and 2 up, z -5 shifts
		// 2 left and 2 down.
		return new Point(x + z / 2, y - z / 2);
	}

	public Point calc3DPoint(Point p, int z) {
		return calc3DPoint(p.x, p.y, z);
	}

	public Point calculate3DPosition(int x, int y, int z) {
		return calc3DPoint(x, y, z);
	}

	public Point calculate2DPosition(int x, int y, int z) {
		if (!is3D())
			return new Point(x, y);
		// Undoes calc3DPoint for the same z.
		return new Point(x - z / 2, y + z / 2);
	}

	public Rectangle calcRect3D(Rectangle r, int z) {
		Point p = calc3DPoint(r.x, r.y, z);
		// Only the corner moves; the size is kept.
		return new Rectangle(p.x, p.y, r.width, r.height);
	}

	public void orientRectangle(Rectangle r) {
		// Flips negative sizes in place: x 50 with width -10 becomes x 40 with width 10.
		if (r.width < 0) {
			r.x += r.width;
			r.width = -r.width;
		}
		if (r.height < 0) {
			r.y += r.height;
			r.height = -r.height;
		}
	}

	public Point[] fourPointsFromRect(Rectangle r, int z) {
		return new Point[] { calc3DPoint(r.x, r.y, z), calc3DPoint(r.getRight(), r.y, z),
				calc3DPoint(r.getRight(), r.getBottom(), z), calc3DPoint(r.x, r.getBottom(), z) };
	}

	public ChartBrush getBrush() {
		return brush;
	}

	public void setBrush(ChartBrush value) {
		brush.assign(value);
	}

	public ChartPen getPen() {
		return pen;
	}

	public void setPen(ChartPen value) {
		pen.assign(value);
	}

	public ChartFont getFont() {
		return font;
	}

	public void setFont(ChartFont value) {
		font = value;
	}

	public void setTextAlign(StringAlignment value) {
		textAlign = value;
	}

	public boolean getSupports3DText() {
		return false;
	}

	public boolean getSupportsFullRotation() {
		return false;
	}

	public boolean getMonochrome() {
		return false;
	}

	public boolean getSmoothingMode() {
		return smoothingMode;
	}

	public void setSmoothingMode(boolean value) {
		smoothingMode = value;
	}

	public boolean getTextSmooth() {
		return textSmooth;
	}

	public void setTextSmooth(boolean value) {
		textSmooth = value;
	}

	// pixels

	private Paint fillPaint(Rectangle bounds) {
		if (canvas == null || !brush.getVisible())
			return null;
		// Nothing is filled when the brush has no colour set and no visible gradient.
		if (brush.getColor().isEmpty() && !brush.getGradientVisible())
			return null;
		// A new Paint is built from the brush's paint each call, so settings made on it stay local
		// to this draw.
		return new Paint(brush.getPaint(bounds));
	}

	private Paint strokePaint() {
		if (canvas == null || !pen.getVisible() || pen.getColor().isEmpty())
			return null;
		Paint p = new Paint(pen.getPaint());
		// Antialiasing follows smoothingMode only for outlines; the fill keeps whatever the
		// brush's paint has.
		p.setAntiAlias(smoothingMode);
		return p;
	}

	private void fillPath(Path path, Point[] points) {
		Rectangle bounds = boundsOf(points);
		Paint f = fillPaint(bounds);
		if (f != null)
			canvas.drawPath(path, f);
		Paint s = strokePaint();
		if (s != null)
			canvas.drawPath(path, s);
	}

	private static Rectangle boundsOf(Point[] points) {
		// An empty point list gives an empty rectangle rather than failing on points[0].
		if (points.length == 0)
			return new Rectangle();
		int l = points[0].x, t = points[0].y, r = l, b = t;
		for (Point p : points) {
			l = Math.min(l, p.x);
			t = Math.min(t, p.y);
			r = Math.max(r, p.x);
			b = Math.max(b, p.y);
		}
		return new Rectangle(l, t, r - l, b - t);
	}

	private static Path pathOf(Point[] points) {
		Path path = new Path();
		for (int t = 0; t < points.length; t++) {
			if (t == 0)
				path.moveTo(points[t].x, points[t].y);
			else
				path.lineTo(points[t].x, points[t].y);
		}
		// close joins the last point back to the first, so every polygon is drawn closed.
		path.close();
		return path;
	}

	public void polygon(Point[] points) {
		// Fewer than two points draw nothing.
		if (canvas != null && points.length > 1)
			fillPath(pathOf(points), points);
	}

	public void polygon(Point3D[] points) {
		Point[] p = new Point[points.length];
		for (int t = 0; t < points.length; t++)
			p[t] = calc3DPoint(points[t].x, points[t].y, points[t].z);
		polygon(p);
	}

	private void polygon(int z, Point... points) {
		Point[] p = new Point[points.length];
		for (int t = 0; t < points.length; t++)
			p[t] = calc3DPoint(points[t], z);
		polygon(p);
	}

	public void rectangle(Rectangle r) {
		if (canvas == null)
			return;
		// Works on a copy, so the caller's rectangle keeps its negative width or height.
		Rectangle n = r.copy();
		orientRectangle(n);
		Paint f = fillPaint(n);
		if (f != null)
			canvas.drawRect(n.x, n.y, n.getRight(), n.getBottom(), f);
		Paint s = strokePaint();
		if (s != null)
			canvas.drawRect(n.x, n.y, n.getRight(), n.getBottom(), s);
	}

	public void rectangle(Rectangle r, int z) {
		rectangle(calcRect3D(r, z));
	}

	public void rectangle(int left, int top, int right, int bottom) {
		// Turns corners into a size: (10, 20, 60, 80) becomes a 50 by 60 rectangle at (10, 20).
		rectangle(new Rectangle(left, top, right - left, bottom - top));
	}

	public void rectangle(int left, int top, int right, int bottom, int z) {
		rectangle(new Rectangle(left, top, right - left, bottom - top), z);
	}

	/**
	 * A horizontal face at height top reaching from depth z0 to z1, as for the top of a cube.
	 */
	public void rectangleY(int left, int top, int right, int z0, int z1) {
		polygon(new Point[] { calc3DPoint(left, top, z0), calc3DPoint(right, top, z0), calc3DPoint(right, top, z1),
				calc3DPoint(left, top, z1) });
	}

	/**
	 * A vertical face at x left reaching from depth z0 to z1, as for the side of a cube.
	 */
	public void rectangleZ(int left, int top, int bottom, int z0, int z1) {
		polygon(new Point[] { calc3DPoint(left, top, z0), calc3DPoint(left, top, z1), calc3DPoint(left, bottom, z1),
				calc3DPoint(left, bottom, z0) });
	}

	public void cube(Rectangle r, int z0, int z1, boolean darkSides) {
		cube(r.x, r.y, r.getRight(), r.getBottom(), z0, z1, darkSides);
	}

	public void cube(int left, int top, int right, int bottom, int z0, int z1, boolean darkSides) {
		// Sides are drawn only in 3D with some depth, and before the front face, so the front
		// covers their edges.
		if (is3D() && z0 != z1) {
			Color c = brush.getColor();
			// applyDark changes the brush itself, so its colour is saved first and put back before
			// the front face.
			if (darkSides)
				brush.applyDark(32);
			rectangleZ(right, top, bottom, z0, z1);
			rectangleY(left, top, right, z0, z1);
			brush.setColor(c);
		}
		rectangle(left, top, right, bottom, z0);
	}

	public void verticalLine(int x, int y0, int y1) {
		line(x, y0, x, y1);
	}

	public void verticalLine(int x, int y0, int y1, int z) {
		line(x, y0, x, y1, z);
	}

	public void horizontalLine(int x0, int x1, int y) {
		line(x0, y, x1, y);
	}

	public void horizontalLine(int x0, int x1, int y, int z) {
		line(x0, y, x1, y, z);
	}

	public void line(int x0, int y0, int x1, int y1) {
		Paint s = strokePaint();
		// strokePaint returns null without a canvas, so nothing is drawn then, but the pen
		// position still moves.
		if (s != null)
			canvas.drawLine(x0, y0, x1, y1, s);
		penPos.x = x1;
		penPos.y = y1;
	}

	public void line(int x0, int y0, int x1, int y1, int z) {
		Point a = calc3DPoint(x0, y0, z);
		Point b = calc3DPoint(x1, y1, z);
		line(a.x, a.y, b.x, b.y);
	}

	public void line(Point p0, Point p1) {
		line(p0.x, p0.y, p1.x, p1.y);
	}

	public void line(Point p0, Point p1, int z) {
		line(p0.x, p0.y, p1.x, p1.y, z);
	}

	public void moveTo(int x, int y) {
		penPos.x = x;
		penPos.y = y;
	}

	public void moveTo(int x, int y, int z) {
		Point p = calc3DPoint(x, y, z);
		moveTo(p.x, p.y);
	}

	public void lineTo(int x, int y) {
		line(penPos.x, penPos.y, x, y);
	}

	public void lineTo(int x, int y, int z) {
		Point p = calc3DPoint(x, y, z);
		lineTo(p.x, p.y);
	}

	public void plane(Point p0, Point p1, Point p2, Point p3, int z) {
		polygon(z, p0, p1, p2, p3);
	}

	public void plane(Point p0, Point p1, int z0, int z1) {
		polygon(new Point[] { calc3DPoint(p0, z0), calc3DPoint(p1, z0), calc3DPoint(p1, z1), calc3DPoint(p0, z1) });
	}

	public void planeFour3D(int z0, int z1, Point[] points) {
		// The first two points sit at depth z0 and the last two at z1.
		polygon(new Point[] { calc3DPoint(points[0], z0), calc3DPoint(points[1], z0), calc3DPoint(points[2], z1),
				calc3DPoint(points[3], z1) });
	}

	public void triangle(Point p0, Point p1, Point p2, int z) {
		polygon(z, p0, p1, p2);
	}

	public void pyramid(boolean vertical, int left, int top, int right, int bottom, int z0, int z1, boolean darkSides) {
		// Draws one flat triangle at the middle depth (z0 0 and z1 10 give z 5), with the apex at
		// top centre when vertical and at the left middle otherwise.
		int z = (z0 + z1) / 2;
		if (vertical)
			polygon(z, new Point(left, bottom), new Point(right, bottom), new Point((left + right) / 2, top));
		else
			polygon(z, new Point(right, top), new Point(right, bottom), new Point(left, (top + bottom) / 2));
	}

	public void ellipse(int left, int top, int right, int bottom) {
		if (canvas == null)
			return;
		// Corners are ordered first, so swapped left and right still give a proper oval.
		RectF r = new RectF(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
		Paint f = fillPaint(new Rectangle((int) r.left, (int) r.top, (int) r.width(), (int) r.height()));
		if (f != null)
			canvas.drawOval(r, f);
		Paint s = strokePaint();
		if (s != null)
			canvas.drawOval(r, s);
	}

	public void ellipse(int left, int top, int right, int bottom, int z) {
		Point a = calc3DPoint(left, top, z);
		Point b = calc3DPoint(right, bottom, z);
		// Both corners shift by the same amount, so the oval keeps its size.
		ellipse(a.x, a.y, b.x, b.y);
	}

	public void ellipse(int left, int top, int right, int bottom, boolean polished) {
		ellipse(left, top, right, bottom);
	}

	public void ellipse(int left, int top, int right, int bottom, int z, boolean polished) {
		ellipse(left, top, right, bottom, z);
	}

	public void sphere(int x, int y, int z, int radius) {
		// A flat circle of the given radius centred on (x, y), shifted for z.
		ellipse(x - radius, y - radius, x + radius, y + radius, z);
	}

	public void sphere(Rectangle r, int z, boolean smooth) {
		ellipse(r.x, r.y, r.getRight(), r.getBottom(), z);
	}

	public void sphere(int left, int top, int right, int bottom, boolean smooth) {
		ellipse(left, top, right, bottom);
	}

	public void setPixel(int x, int y, int z, Color color) {
		if (canvas == null)
			return;
		Point p = calc3DPoint(x, y, z);
		Paint paint = new Paint();
		// The colour's ARGB int goes straight to the Paint, alpha included.
		paint.setColor(color.getRGB());
		canvas.drawPoint(p.x, p.y, paint);
	}

	public void clipPolygon(Point[] points) {
		if (canvas == null)
			return;
		// Each clip saves the canvas state, so exactly one unClip must follow or the clip stays on
		// later drawing.
		canvas.save();
		canvas.clipPath(pathOf(points));
	}

	public void unClip() {
		if (canvas != null)
			canvas.restore();
	}

	/** Clips the following drawing to r until unClip. */
	public void clipRectangle(Rectangle r) {
		if (canvas == null)
			return;
		canvas.save();
		canvas.clipRect(r.x, r.y, r.getRight(), r.getBottom());
	}

	// text

	private Paint textPaint() {
		Paint p = new Paint(font.getPaint(1f));
		p.setAntiAlias(textSmooth);
		// FAR maps to right alignment; NEAR, or anything else, to left.
		p.setTextAlign(textAlign == StringAlignment.CENTER ? Paint.Align.CENTER
				: textAlign == StringAlignment.FAR ? Paint.Align.RIGHT : Paint.Align.LEFT);
		return p;
	}

	public int getFontHeight() {
		Paint.FontMetrics m = textPaint().getFontMetrics();
		// Height from ascent to descent, rounded up; Android reports ascent as a negative number.
		return (int) Math.ceil(m.descent - m.ascent);
	}

	public int textWidth(String text) {
		return text == null ? 0 : (int) Math.ceil(textPaint().measureText(text));
	}

	/** Writes text with its top at y, aligned at x by the text alignment. */
	public void textOut(int x, int y, String text) {
		if (canvas == null || text == null)
			return;
		Paint p = textPaint();
		// Canvas draws at the baseline, so subtracting the negative ascent moves it below y and
		// makes y the top of the text.
		canvas.drawText(text, x, y - p.getFontMetrics().ascent, p);
	}

	public void textOut(int x, int y, int z, String text) {
		Point p = calc3DPoint(x, y, z);
		textOut(p.x, p.y, text);
	}

	public void rotateLabel(int x, int y, String text, double angle) {
		if (canvas == null)
			return;
		canvas.save();
		// Canvas.rotate turns clockwise for positive degrees, so the negated angle turns the text
		// counter-clockwise about (x, y); restore removes the rotation afterwards.
		canvas.rotate((float) -angle, x, y);
		textOut(x, y, text);
		canvas.restore();
	}

	public void rotateLabel(int x, int y, int z, String text, double angle) {
		Point p = calc3DPoint(x, y, z);
		rotateLabel(p.x, p.y, text, angle);
	}
}
