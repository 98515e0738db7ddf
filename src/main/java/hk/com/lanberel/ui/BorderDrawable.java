/*
 * A Drawable that paints its whole bounds with one paint and then lays solid strips of a second
 * paint along the enabled edges. Colors and the four edge flags can change at any time, and each
 * draw reads their current values.
 */
package hk.com.lanberel.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import hk.com.lanberel.util.AppUtils;

/*
 * Fills its bounds and draws a border strip on each enabled side.
 */

public final class BorderDrawable extends Drawable {
	
	/**
	 * Strip thickness in pixels is whatever AppUtils reports as density, read once when the class
	 * loads and shared by every instance.
	 */
	private static final float stripWidth = AppUtils.getInstance().getDensity();
	
	@Override
	public final int getOpacity() {
		
		// Reported as opaque whatever alpha the fill color has.
		return PixelFormat.OPAQUE;
	}

	private final Paint fillPaint;
	private final Paint strokePaint;
	
	private boolean drawTopBorder;
	private boolean drawBottomBorder;
	private boolean drawLeftBorder;
	private boolean drawRightBorder;
	
	public final void setStrokeColor(int argb) {
		
		strokePaint.setARGB(Color.alpha(argb), Color.red(argb), 
			Color.green(argb), Color.blue(argb));
	}
	
	public final void setFillColor(int argb) {
		
		fillPaint.setARGB(Color.alpha(argb), Color.red(argb), 
			Color.green(argb), Color.blue(argb));
	}
	
	public BorderDrawable() {

		drawTopBorder = true;
		drawBottomBorder = true;
		drawLeftBorder = true;
		drawRightBorder = true;
		fillPaint = new Paint();
		fillPaint.setARGB(255, 255, 255, 255);
		fillPaint.setStrokeWidth(2f);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint = new Paint();
		strokePaint.setARGB(255, 170, 170, 170);
		
		// FILL, because each border is drawn as a filled rectangle stripWidth thick rather than as
		// a stroked line.
		strokePaint.setStyle(Paint.Style.FILL);
	}
	
	public final void setBorders(boolean topBorder, boolean bottomBorder, boolean leftBorder, boolean rightBorder) {
		
		drawTopBorder = topBorder;
		drawBottomBorder = bottomBorder;
		drawLeftBorder = leftBorder;
		drawRightBorder = rightBorder;
	}
	
	@Override
	public final void draw(Canvas canvas) {
		
		Rect bounds = this.getBounds();
		
		// The fill goes first so the strips land on top of it.
		canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, fillPaint);
		
		if (drawLeftBorder) {
			
			// With bounds 0,0,100,50 and stripWidth 3 this strip spans x 0 to 3 over the full
			// height; strips overlap at the corners.
			canvas.drawRect(bounds.left, bounds.top, bounds.left + stripWidth, bounds.bottom, strokePaint);
		}
		if (drawTopBorder) {
			
			canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + stripWidth, strokePaint);
		}
		if (drawRightBorder) {
			
			canvas.drawRect(bounds.right - stripWidth, bounds.top, bounds.right, bounds.bottom, strokePaint);
		}
		if (drawBottomBorder) {
			
			canvas.drawRect(bounds.left, bounds.bottom - stripWidth, bounds.right, bounds.bottom, strokePaint);
		}
	}
	
	
	
	@Override
	public final void setAlpha(int alpha) {
		
	}
	
	@Override
	public final void setColorFilter(ColorFilter cf) {
		
	}
}
