/*
 * Dims a view to half opacity while it is touched and fades it back on release or cancel. Below
 * Honeycomb it uses an AlphaAnimation; on later versions it uses the view's property animator.
 */
package hk.com.lanberel.uiview;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * TouchFadeHelper.java
 * A helper class that adds a touch fade effect to a view.
 */
public final class TouchFadeHelper {

	public static void attachFadeEffect(View view) {
		// Replaces any touch listener already set on the view.
		view.setOnTouchListener(new FadeTouchListener(view));
	}

	private static final class FadeTouchListener implements View.OnTouchListener {

		final float normalAlpha = 1.f;
		final float pressedAlpha = 0.5f;
		final int animDuration = 100; //millisec
		/**
		 * Alpha to fade back to on release. It is captured once, at construction, on Honeycomb and
		 * later, so alpha changes made afterwards are not followed.
		 */
		float currentAlpha = 1f;

		public FadeTouchListener(View view) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				currentAlpha = view.getAlpha();
			}
		}

		@Override
		public final boolean onTouch(View view, MotionEvent motionEvent) {
			
			try {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						AlphaAnimation alpha = new AlphaAnimation(normalAlpha, pressedAlpha);
						alpha.setDuration(animDuration);
						alpha.setFillAfter(true);
						view.startAnimation(alpha);
					} else {
						view.animate().setDuration(animDuration).alpha(pressedAlpha);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Before Honeycomb the release animation always ends at 1, and fillAfter keeps
					// that final alpha after the animation finishes.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						AlphaAnimation alpha = new AlphaAnimation(pressedAlpha, normalAlpha);
						alpha.setDuration(animDuration);
						alpha.setFillAfter(true);
						view.startAnimation(alpha);
					} else {
						view.animate().setDuration(animDuration).alpha(currentAlpha);
					}
					break;
			}
		}catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false leaves the event unconsumed, so the view's own press and click
			// handling still runs.
			return false;
		}
	}
}
