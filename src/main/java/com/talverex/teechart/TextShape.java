/*
 * Draws a framed, filled box with optional centred text lines. The brush, pen, font, shadow and
 * bevel are each created on first use by their getters, and setChart passes a new chart only to
 * the parts that already exist. paint draws the shadow, fill, frame and bevel unless the box is
 * transparent, then draws the text when drawText is set. drawRectRotated reuses paint with
 * drawText switched off for that one call.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.StringAlignment;

/** A framed, filled box that may show some lines of text: titles, marks, labels, walls. */
public class TextShape extends TeeBase {
	private static final long serialVersionUID = 1L;

	protected boolean visible = true;
	/**
	 * When set, paint skips the shadow, fill, frame and bevel, but the text is still drawn.
	 */
	protected boolean bTransparent;
	/**
	 * Public and written directly; drawRectRotated clears it for the length of one paint call and
	 * then restores it.
	 */
	public boolean drawText = true;
	protected Rectangle shapeBounds = new Rectangle();
	protected Shadow shadow;

	private ChartBrush brush;
	private ChartPen pen;
	private ChartFont font;
	private Bevel bevel;
	private String text = "";

	public TextShape(IBaseChart chart) {
		super(chart);
	}

	/**
	 * Only parts already created are updated here; a part created later by its getter takes the
	 * chart field as it is at that time.
	 */
	public void setChart(IBaseChart value) {
		super.setChart(value);
		if (brush != null)
			brush.setChart(value);
		if (pen != null)
			pen.setChart(value);
		if (font != null)
			font.setChart(value);
		if (shadow != null)
			shadow.setChart(value);
		if (bevel != null)
			bevel.setChart(value);
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	/**
	 * Assigns the field directly, without going through setBooleanProperty as setVisible does.
	 */
	public void setDefaultVisible(boolean value) {
		visible = value;
	}

	public boolean getTransparent() {
		return bTransparent;
	}

	public void setTransparent(boolean value) {
		bTransparent = setBooleanProperty(bTransparent, value);
	}

	public void setDrawText(boolean value) {
		drawText = value;
	}

	public ChartBrush getBrush() {
		if (brush == null)
			brush = new ChartBrush(chart, Color.WHITE);
		return brush;
	}

	public Gradient getGradient() {
		return getBrush().getGradient();
	}

	public ChartPen getPen() {
		if (pen == null)
			pen = new ChartPen(chart, Color.BLACK);
		return pen;
	}

	public ChartFont getFont() {
		if (font == null)
			font = new ChartFont(chart);
		return font;
	}

	/**
	 * paint draws a shadow only if this getter has already created it, so a box whose shadow was
	 * never requested has no shadow.
	 */
	public Shadow getShadow() {
		if (shadow == null)
			shadow = new Shadow(chart, 3);
		return shadow;
	}

	public Bevel getBevel() {
		if (bevel == null)
			bevel = new Bevel(chart);
		return bevel;
	}

	public Color getColor() {
		return getBrush().getColor();
	}

	public void setColor(Color value) {
		getBrush().setColor(value);
	}

	public String getText() {
		return text;
	}

	public void setText(String value) {
		// A null argument is stored as "", so text is never null and getLines and paint can call
		// length() on it safely.
		text = setStringProperty(text, value == null ? "" : value);
	}

	public String[] getLines() {
		// Empty text gives zero lines rather than split's single empty string. Because split drops
		// trailing empty strings, "a\nb\n" gives two lines.
		return text.length() == 0 ? new String[0] : text.split("\n");
	}

	public int getLinesLength() {
		return getLines().length;
	}

	public Rectangle getShapeBounds() {
		return shapeBounds;
	}

	public void setShapeBounds(Rectangle value) {
		// Stores value.copy() rather than value itself; a null value throws NullPointerException.
		shapeBounds = value.copy();
	}

	/** Paints the shadow, fill, frame and bevel in rect, then the text lines when drawText is set. */
	public void paint(IGraphics3D g, Rectangle rect) {
		if (!bTransparent) {
			if (shadow != null && shadow.getVisible()) {
				Rectangle s = rect.copy();
				// The shadow is the same rectangle moved right by the shadow width and down by the
				// shadow height.
				s.offset(shadow.getWidth(), shadow.getHeight());
				g.setBrush(shadow.getBrush());
				// The pen is hidden so the shadow has no frame; setPen below replaces it before
				// the box itself is drawn.
				g.getPen().setVisible(false);
				g.rectangle(s);
			}
			g.setBrush(getBrush());
			g.setPen(getPen());
			g.rectangle(rect);
			// getBevel creates a bevel if none exists yet, and it is drawn over the fill and
			// frame.
			getBevel().draw(g, rect);
		}
		if (drawText && text.length() > 0) {
			g.setFont(getFont());
			g.setTextAlign(StringAlignment.CENTER);
			int h = g.getFontHeight();
			String[] lines = getLines();
			// Integer arithmetic centres the block of lines vertically. For example, with rect.y
			// 10, bottom 50, h 12 and 3 lines: 30 - 18 = 12, so the lines start at y = 12, 24 and
			// 36.
			int y = (rect.y + rect.getBottom()) / 2 - h * lines.length / 2;
			for (int t = 0; t < lines.length; t++)
				g.textOut((rect.x + rect.getRight()) / 2, y + t * h, lines[t]);
		}
	}

	/**
	 * Paints the box as paint does, without its text: the caller draws the text, turned by the
	 * angle; the frame is not turned.
	 */
	public void drawRectRotated(IGraphics3D g, Rectangle rect, int angle, int z) {
		// The flag is saved and restored around paint so the box is drawn without its text while
		// the caller's drawText setting is kept.
		boolean old = drawText;
		drawText = false;
		// A negative z is raised to 0, so for example -5 and 0 give the same rectangle.
		paint(g, g.calcRect3D(rect, Math.max(0, z)));
		drawText = old;
	}
}
