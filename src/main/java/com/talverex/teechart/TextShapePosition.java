/*
 * Exposes the shape's bounds as left, top, width and height that read and write shapeBounds in
 * place, each setter calling invalidate only on a real change; the custom-position flag is only
 * stored here.
 */
package com.talverex.teechart;

/** A text shape that can be placed by hand (custom position) at a left and top in pixels. */
public class TextShapePosition extends TextShape {
	private static final long serialVersionUID = 1L;

	protected boolean bCustomPosition;

	public TextShapePosition(IBaseChart chart) {
		super(chart);
	}

	public boolean getCustomPosition() {
		return bCustomPosition;
	}

	public void setCustomPosition(boolean value) {
		bCustomPosition = setBooleanProperty(bCustomPosition, value);
	}

	public int getLeft() {
		return shapeBounds.x;
	}

	public void setLeft(int value) {
		if (shapeBounds.x != value) {
			shapeBounds.x = value;
			invalidate();
		}
	}

	public int getTop() {
		return shapeBounds.y;
	}

	public void setTop(int value) {
		if (shapeBounds.y != value) {
			shapeBounds.y = value;
			invalidate();
		}
	}

	public int getWidth() {
		return shapeBounds.width;
	}

	public void setWidth(int value) {
		// The value returned by setIntegerProperty is written back into shapeBounds, and
		// invalidate runs only when it differs.
		shapeBounds.width = setIntegerProperty(shapeBounds.width, value);
	}

	public int getHeight() {
		return shapeBounds.height;
	}

	public void setHeight(int value) {
		shapeBounds.height = setIntegerProperty(shapeBounds.height, value);
	}
}
