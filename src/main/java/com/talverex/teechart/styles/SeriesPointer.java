package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.misc.Utils;

/**
 * The is a helper class which stores all common properties
 * for all the series points.
 */
public class SeriesPointer extends TeeBase {
	private final static long serialVersionUID = 1L;
	private ChartBrush bBrush;
	private boolean dark3D;
	private boolean draw3D;
	private boolean inflate;
	protected boolean allowChangeSize;
	protected transient boolean defaultVisible;

	protected boolean bVisible;

	private int horizSize;
	private int vertSize;

	protected transient int xMinus;
	protected transient int xPlus;
	protected transient int yMinus;
	protected transient int yPlus;

	private PointerStyle style;

	private ChartPen pen;

	private transient ISeries series;

	/**
	 * Constructs a pointer instance.
	 * 
	 * @param chart
	 *            The chart instance that owns this, or nil
	 * @param s
	 *            The instance that will be associated with this object
	 */
	public SeriesPointer(IBaseChart chart, ISeries s) {
		super(chart);
		bVisible = true;
		dark3D = true;
		draw3D = true;
		inflate = true;

		horizSize = 4;
		vertSize = 4;

		style = PointerStyle.RECTANGLE;
		readResolve();
		series = s;
	}

	/**
	 * Copies the properties from <code>Source</code> to <code>this</code>
	 * object.
	 * 
	 * @param p
	 *            The <code>SeriesPointer</code> whose properties are copied to
	 *            this object instance
	 */
	public void assign(SeriesPointer p) {
		// The brush and pen are copied only when the source has created them, so copying never
		// forces the source to create them. This object's own instances are reused and the
		// source's objects are not shared.
		if (p.bBrush != null)
			getBrush().assign(p.bBrush);

		if (p.pen != null)
			getPen().assign(p.pen);

		style = p.style;
		vertSize = p.vertSize;
		horizSize = p.horizSize;
		dark3D = p.dark3D;
		draw3D = p.draw3D;
		inflate = p.inflate;
		bVisible = p.bVisible;
		allowChangeSize = p.allowChangeSize;
		defaultVisible = p.defaultVisible;
	}

	/**
	 * defaultVisible is transient, so after deserialization it is set back to true here. The
	 * constructor calls this method for the same initial value.
	 */
	protected Object readResolve() {
		defaultVisible = true;
		return this;
	}

	/**
	 * Whether 3D pointers are drawn with the dark3D shading option.
	 * 
	 * @return the dark3D setting passed to 3D cubes and pyramids
	 */
	public boolean getDark3D() {
		return dark3D;
	}

	public void setDark3D(boolean value) {
		dark3D = setBooleanProperty(dark3D, value);
	}

	/**
	 * Pointers by default draw 3D in a 3D chart.
	 * 
	 * @return true if drawn in 3D
	 */
	public boolean getDraw3D() {
		return draw3D;
	}

	public void setDraw3D(boolean value) {
		draw3D = setBooleanProperty(draw3D, value);
	}

	/**
	 * Shows or hides the pointers.
	 * 
	 * @return true if pointers are visible
	 */
	public boolean getVisible() {
		return bVisible;
	}

	public void setVisible(boolean value) {
		bVisible = setBooleanProperty(bVisible, value);
	}

	/**
	 * The horizontal size of the pointers in 2D mode,used also in 3D when in
	 * point style are drawn as cubes If the pointers are TeeTriangles this
	 * property controls the triangle´s horizontal size in 3D.
	 * 
	 * @return horizontal size in pixels of the pointer
	 */
	public int getHorizSize() {
		return horizSize;
	}

	public void setHorizSize(int newHoriz) {
		horizSize = setIntegerProperty(horizSize, newHoriz);
	}

	/**
	 * Whether the axis margins are enlarged to fit the pointers.
	 * 
	 * @return true if margins are inflated by the pointer size
	 */
	public boolean getInflateMargins() {
		return inflate;
	}

	public void setInflateMargins(boolean value) {
		inflate = setBooleanProperty(inflate, value);
	}

	/**
	 * The pointer style or shape.
	 * 
	 * @return a PointerStyle with de style of the pointer
	 * 
	 * @see #setStyle
	 */
	public PointerStyle getStyle() {
		return style;
	}

	public void setStyle(PointerStyle newStyle) {
		if (style != newStyle) {
			style = newStyle;
			invalidate();
		}
	}

	/**
	 * The Series instance to which this pointer is associated.
	 * 
	 * @return an ISeries instance with the series in which the pointer is used
	 */
	public ISeries getSeries() {
		return series;
	}

	public int getVertSize() {
		return vertSize;
	}

	public void setVertSize(int newVert) {
		vertSize = setIntegerProperty(vertSize, newVert);
	}

	/**
	 * The transparency value from 0 to 100 of the point Brush color.
	 * 
	 * @return the value of the transparency of the point.
	 */
	public int getTransparency() {
		return getBrush().getTransparency();
	}

	public void setTransparency(int value) {
		getBrush().setTransparency(value);
	}

	/**
	 * Gradient takes 2 Colors to fill the pointers.
	 * 
	 * @return the Gradient of the points.
	 */
	public Gradient getGradient() {
		return getBrush().getGradient();
	}

	private void drawDiagonalCross(IGraphics3D g, boolean is3d, Color c) {
		if (is3d) {
			// The far end is extended by one pixel so the diagonal reaches the last pixel of the
			// square that RECTANGLE fills, which is also drawn to xPlus + 1 and yPlus + 1.
			g.line(xMinus, yMinus, xPlus + 1, yPlus + 1, getStartZ());
			// The second diagonal runs right-to-left, so its far end is pushed one pixel further
			// left with xMinus - 1 rather than xPlus + 1.
			g.line(xPlus, yMinus, xMinus - 1, yPlus + 1, getStartZ());
		} else {
			g.line(xMinus, yMinus, xPlus + 1, yPlus + 1);
			g.line(xPlus, yMinus, xMinus - 1, yPlus + 1);
		}
	}

	private void drawCross(IGraphics3D g, boolean is3d, int x, int y, Color c) {
		if (is3d) {
			// The end coordinate is exclusive-style (+1) so the cross lines cover the full span
			// from minus to plus.
			g.verticalLine(x, yMinus, yPlus + 1, getStartZ());
			g.horizontalLine(xMinus, xPlus + 1, y, getStartZ());
		} else {
			g.verticalLine(x, yMinus, yPlus + 1);
			g.horizontalLine(xMinus, xPlus + 1, y);
		}
	}

	/**
	 * vertSize may be negative, which turns the apex downward. When draw3D is off, a flat triangle
	 * is drawn at the start Z instead of a pyramid.
	 */
	private void doTriangle3D(IGraphics3D g, int vertSize, int x, int y) {
		if (draw3D)
			g.pyramid(true, xMinus, y - vertSize, xPlus, y + vertSize, getStartZ(), getEndZ(), dark3D);
		else
			g.triangle(new Point(xMinus, y + vertSize), new Point(xPlus, y + vertSize), new Point(x, y - vertSize),
					getStartZ());
	}

	/**
	 * horizSize may be negative, which makes the triangle point right instead of left.
	 */
	private void doHorizTriangle3D(IGraphics3D g, int horizSize, int x, int y) {
		if (draw3D)
			g.pyramid(false, x + horizSize, yMinus, x - horizSize, yPlus, getStartZ(), getEndZ(), dark3D);
		else
			g.triangle(new Point(x + horizSize, yMinus), new Point(x + horizSize, yPlus),
					new Point(x - horizSize, y), getStartZ());
	}

	/**
	 * To obtain the first Z3D coordinate of the point.
	 * 
	 * @return the Z coordinate of the point
	 */
	public int getStartZ() {
		// With no series attached, all Z coordinates fall back to 0.
		if (series != null)
			return series.getStartZ();
		else
			return 0;
	}

	/**
	 * To obtain the middle Z3D coordinate of the point.
	 * 
	 * @return the Z coordinate of the point
	 */
	public int getMiddleZ() {
		if (series != null)
			return series.getMiddleZ();
		else
			return 0;
	}

	/**
	 * To obtain the last Z3D coordinate of the point.
	 * 
	 * @return the Z coordinate of the point
	 */
	public int getEndZ() {
		if (series != null)
			return series.getEndZ();
		else
			return 0;
	}

	/**
	 * The color of the Series' pointer.
	 * 
	 * @return the brush color of the pointer
	 */
	public Color getColor() {
		return getBrush().getColor();
	}

	public void setColor(Color value) {
		getBrush().setColor(value);
	}

	/**
	 * The pen and brush keep their own chart reference, so they are updated along with this object
	 * when they exist.
	 */
	public void setChart(IBaseChart value) {
		super.setChart(value);
		if (pen != null)
			pen.setChart(value);

		if (bBrush != null)
			bBrush.setChart(value);
	}

	/**
	 * Draws the series' pointer in the <code>Canvas</code>.
	 * 
	 * @param g
	 *            An interface DrawingDevice in which the function will paint
	 * @param is3d
	 *            To indicate if the Canvas will be used in 2D or in 3D
	 * @param x
	 *            Horizontal position in the layout canvas to draw the pointer
	 *            in pixels
	 * @param y
	 *            Vertical position in the layout canvas to draw the pointer in
	 *            pixels
	 * @param horizSize
	 *            The horizontal size of the pointer, in pixels
	 * @param vertSize
	 *            The vertical size of the pointer, in pixels
	 * @param c
	 *            The color of the pointer To be used in the canvas
	 * @param astyle
	 *            The style of the pointer to be used
	 */
	public void draw(IGraphics3D g, boolean is3d, int x, int y, int horizSize, int vertSize, Color c,
			PointerStyle astyle) {
		// The pointer's own brush transparency is pushed onto the canvas brush first, so the color
		// derived on the next line uses the pointer's transparency, not whatever the canvas held
		// before.
		g.getBrush().setTransparency(getBrush().getTransparency());
		g.getBrush().setColor(c.transparentColor(g.getBrush().getTransparency()));

		// Sizes are half-extents around the center, so the shape spans 2*size+1 pixels. For
		// example, x=10 and horizSize=4 give xMinus=6 and xPlus=14. These fields are shared
		// scratch state for the helper methods below, so they must be set before any of them is
		// called.
		xMinus = x - horizSize;
		xPlus = x + horizSize;
		yMinus = y - vertSize;
		yPlus = y + vertSize;

		// prepareCanvas replaces the canvas pen and brush, so it has to run after the transparency
		// setup above and before any shape is drawn.
		prepareCanvas(g, c);

		if (is3d) {
			if (astyle == PointerStyle.RECTANGLE) {
				if (draw3D)
					g.cube(xMinus, yMinus, xPlus, yPlus, getStartZ(), getEndZ(), dark3D);
				else
					g.rectangle(xMinus, yMinus, xPlus + 1, yPlus + 1, getStartZ());
			} else if (astyle == PointerStyle.CIRCLE) {
				// A true sphere is drawn only when the device supports full rotation; otherwise a
				// flat ellipse at the start Z stands in for it.
				if (draw3D && g.getSupportsFullRotation())
					g.sphere(x, y, getMiddleZ(), horizSize);
				else
					g.ellipse(xMinus, yMinus, xPlus, yPlus, getStartZ());
			} else if (astyle == PointerStyle.SPHERE)
				g.sphere(Rectangle.fromLTRB(xMinus, yMinus, xPlus, yPlus), getStartZ(), false);
			else if (astyle == PointerStyle.POLISHEDSPHERE)
				g.ellipse(xMinus, yMinus, xPlus, yPlus, getStartZ(), true);
			else if (astyle == PointerStyle.TRIANGLE)
				doTriangle3D(g, vertSize, x, y);
			else if (astyle == PointerStyle.DOWNTRIANGLE)
				doTriangle3D(g, -vertSize, x, y);
			else if (astyle == PointerStyle.LEFTTRIANGLE)
				doHorizTriangle3D(g, horizSize, x, y);
			else if (astyle == PointerStyle.RIGHTTRIANGLE)
				doHorizTriangle3D(g, -horizSize, x, y);
			else if (astyle == PointerStyle.CROSS)
				drawCross(g, true, x, y, c);
			else if (astyle == PointerStyle.DIAGCROSS)
				drawDiagonalCross(g, true, c);
			else if (astyle == PointerStyle.STAR) {
				drawCross(g, true, x, y, c);
				drawDiagonalCross(g, true, c);
			} else if (astyle == PointerStyle.DIAMOND)
				g.plane(new Point(xMinus, y), new Point(x, yMinus), new Point(xPlus, y), new Point(x, yPlus),
						getStartZ());
			else if (astyle == PointerStyle.SMALLDOT)
				g.setPixel(x, y, getMiddleZ(), c);
		} else {
			if (astyle == PointerStyle.RECTANGLE)
				g.rectangle(xMinus, yMinus, xPlus + 1, yPlus + 1);
			else if (astyle == PointerStyle.CIRCLE)
				g.ellipse(xMinus, yMinus, xPlus, yPlus);
			else if (astyle == PointerStyle.SPHERE)
				g.sphere(xMinus, yMinus, xPlus, yPlus, true);
			else if (astyle == PointerStyle.POLISHEDSPHERE)
				g.ellipse(xMinus, yMinus, xPlus, yPlus, true);
			else if (astyle == PointerStyle.TRIANGLE)
				g.polygon(new Point[] { new Point(xMinus, yPlus), new Point(xPlus, yPlus), new Point(x, yMinus) });
			else if (astyle == PointerStyle.DOWNTRIANGLE)
				g.polygon(new Point[] { new Point(xMinus, yMinus), new Point(xPlus, yMinus), new Point(x, yPlus) });
			else if (astyle == PointerStyle.LEFTTRIANGLE)
				g.polygon(new Point[] { new Point(xMinus, y), new Point(xPlus, yMinus), new Point(xPlus, yPlus) });
			else if (astyle == PointerStyle.RIGHTTRIANGLE)
				g.polygon(new Point[] { new Point(xMinus, yMinus), new Point(xMinus, yPlus), new Point(xPlus, y) });
			else if (astyle == PointerStyle.CROSS)
				drawCross(g, false, x, y, c);
			else if (astyle == PointerStyle.DIAGCROSS)
				drawDiagonalCross(g, false, c);
			else if (astyle == PointerStyle.STAR) {
				drawCross(g, false, x, y, c);
				drawDiagonalCross(g, false, c);
			} else if (astyle == PointerStyle.DIAMOND)
				g.polygon(new Point[] { new Point(xMinus, y), new Point(x, yMinus), new Point(xPlus, y),
						new Point(x, yPlus) });
			else if (astyle == PointerStyle.SMALLDOT)
				g.setPixel(x, y, getMiddleZ(), c);
		}
	}

	/**
	 * It draws the series' point in the specified position.
	 * 
	 * @param pos
	 *            The (x, y) coordinates of the point
	 * @param color
	 *            The value color of the point
	 */
	public void draw(Point pos, Color color) {
		draw(pos.x, pos.y, color);
	}

	/**
	 * Draws the series' point in the specified position.
	 * 
	 * @param pos
	 *            The (x, y) coordinates of the point
	 * @param color
	 *            The value color of the point
	 * @param style
	 *            The value style of the point
	 */
	public void draw(Point pos, Color color, PointerStyle style) {
		draw(pos.x, pos.y, color, style);
	}

	/**
	 * Draws the series' point in the specified position.
	 * 
	 * @param x
	 *            The horizontal position in pixels, in the canvas layout
	 * @param y
	 *            The vertical position in pixels
	 * @param c
	 *            The value color of the point
	 */
	public void draw(int x, int y, Color c) {
		draw(chart.getGraphics3D(), chart.getAspect().getView3D(), x, y, horizSize, vertSize, c, style);
	}

	/**
	 * Draws the series' point in the specified position.
	 * 
	 * @param x
	 *            The horizontal position in pixels, in the canvas layout
	 * @param y
	 *            The vertical position in pixels
	 * @param c
	 *            The value color of the point
	 * @param style
	 *            The value style of the point
	 */
	public void draw(int x, int y, Color c, PointerStyle style) {
		draw(chart.getGraphics3D(), chart.getAspect().getView3D(), x, y, horizSize, vertSize, c, style);
	}

	/**
	 * Shared by point drawing and legend drawing, so both get the same pen, brush and color rules.
	 */
	protected void prepareCanvas(IGraphics3D g, Color color) {
		g.setPen(getPen());
		g.setBrush(getBrush());

		// The color override applies only when a series is attached. Without one, the canvas keeps
		// the pointer brush's own color. Positive transparency blends the given color; zero uses
		// the color directly.
		if (series != null)
			if (getBrush().getTransparency() > 0) {
				g.getBrush().setTransparency(getBrush().getTransparency());
				g.getBrush().setColor(Graphics3D.transparentColor(g.getBrush().getTransparency(), color));
			} else
				g.getBrush().setColor(color);

		if (series != null) {
			// When each point has its own color, the outline is a darkened version of that color.
			// If a gradient is visible, the gradient is reset to run from the point color to
			// white, so it follows the point color.
			if (series.getColorEach()) {
				g.getPen().setColor(Utils.darkenColor(color, 60));
				if (getBrush().getGradientVisible()) {
					g.getBrush().getGradient().setStartColor(color);
					g.getBrush().getGradient().setMiddleColor(Color.EMPTY);
					g.getBrush().getGradient().setEndColor(Color.WHITE);
				}
			}
		}
	}

	/**
	 * The pen used to draw the points.
	 * 
	 * @return the ChartPen that is used to draw the points
	 */
	public ChartPen getPen() {
		// The pen is created lazily on first use, so assign and setChart check the field for null
		// and do not create it there.
		if (pen == null)
			pen = new ChartPen(chart, Color.BLACK);

		return pen;
	}

	/**
	 * The brush used to paint the point points.
	 * 
	 * @return the ChartBrush that is used to colour the points
	 */
	public ChartBrush getBrush() {
		// The brush is created lazily. It takes the series color only at creation time, and later
		// changes to the series color are not copied over.
		if (bBrush == null) {
			bBrush = new ChartBrush(chart);
			if (series != null)
				bBrush.setColor(series.getColor());
		}
		return bBrush;
	}

	protected void drawLegendShape(Color c, Rectangle r, boolean is3d) {
		drawLegendShape(chart.getGraphics3D(), c, r, is3d);
	}

	protected void drawLegendShape(IGraphics3D g, Color c, Rectangle r, boolean is3d) {
		prepareCanvas(g, c);

		int horiz;
		int vert;

		// In 3D the legend shape is kept to a third of the cell, and in 2D to about half plus one
		// pixel. For example, a 12-pixel width gives 4 in 3D and 7 in 2D. Either limit is used
		// only when it is smaller than the pointer's own size.
		if (is3d) {
			horiz = r.width / 3;
			vert = r.height / 3;
		} else {
			horiz = r.width / 2 + 1;
			vert = r.height / 2 + 1;
		}

		// The legend is always drawn in 2D at the cell center, whatever the is3d argument is; is3d
		// only chooses the size limit above.
		draw(g, false, (r.x + r.getRight()) / 2, (r.y + r.getBottom()) / 2, Math.min(horizSize, horiz),
				Math.min(vertSize, vert), c, style);
	}

	protected void calcHorizMargins(Margins m) {
		// The margins grow only when the pointer is visible and inflation is on, and they never
		// shrink. The size plus one covers the half-extent plus the center pixel. For example,
		// horizSize=4 raises a margin of 2 to 5.
		if (bVisible && inflate) {
			m.min = Math.max(m.min, horizSize + 1);
			m.max = Math.max(m.max, horizSize + 1);
		}
	}

	protected void calcVerticalMargins(Margins m) {
		if (bVisible && inflate) {
			m.min = Math.max(m.min, vertSize + 1);
			m.max = Math.max(m.max, vertSize + 1);
		}
	}

	/**
	 * Sets both the default and the current visibility, so the default and current state start out
	 * the same.
	 */
	void setDefaultVisible(boolean newVisible) {
		defaultVisible = newVisible;
		bVisible = newVisible;
	}
}
