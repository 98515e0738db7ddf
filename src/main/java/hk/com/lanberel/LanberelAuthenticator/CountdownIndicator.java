/*
 * Round view that draws a filled pie slice whose size follows a phase between 0 and 1, with an
 * outline circle around it. setPhase stores the value and requests a redraw, and onDraw turns the
 * stored phase into an arc each time.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CountdownIndicator extends View {
	private double phase;

	private int color = 0xff3060c0;
	private final Paint strokePaint;
	private final Paint fillPaint;

	public CountdownIndicator(Context context) {
		this(context, null);
	}

	public CountdownIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The colour resource is the fallback; if the layout sets attributes, the loop below lets
		// the last one read win.
		color = getResources().getColor(R.color.countdown_indicator);
		int resolvedColor = color;
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CountdownIndicator, 0, 0);
		if (attributes != null) {
			int count = attributes.getIndexCount();
			for (int i = 0; i < count; ++i) {
				int attr = attributes.getIndex(i);
				resolvedColor = attributes.getColor(attr, color);
			}
		}

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStrokeWidth(0);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(resolvedColor);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(strokePaint.getColor());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Despite the name this is in degrees: phase 0.25 gives a 90 degree sweep starting at 180,
		// so the slice ends at the top (270) and grows anticlockwise as phase rises.
		float pieRadians = (float) (phase * 360);
		float piePosition = 270 - pieRadians;

		// Inset by one pixel so the outline stroke is not clipped at the view edges.
		RectF oval = new RectF(1, 1, getWidth() - 1, getHeight() - 1);
		if (piePosition < 360) {
			canvas.drawArc(oval, piePosition, pieRadians, true, fillPaint);
		} else {
			canvas.drawOval(oval, fillPaint);
		}
		canvas.drawOval(oval, strokePaint);
	}

	public void setPhase(double phase) {
		// Values outside 0..1 are rejected before being stored, so onDraw never sees a sweep
		// beyond 360 degrees.
		if (phase < 0 || phase > 1) {
			throw new IllegalArgumentException("phase: " + phase);
		}
		this.phase = phase;
		invalidate();
	}
}
