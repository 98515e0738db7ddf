/*
 * A ListView that takes over a touch gesture once it has moved far enough and mostly sideways, so
 * horizontal swipes stop reaching its rows. Other gestures go to normal list handling.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class GestureListView extends ListView {

	private float touchSlop = 15;

	public GestureListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureListView(Context context) {
		super(context);
	}

	private float accumulatedDx;
	private float accumulatedDy;
	private float lastX;
	private float lastY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			accumulatedDx = accumulatedDy = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			// Absolute moves are summed from ACTION_DOWN. For example, three moves of (6,2) give
			// totals of 18 and 6, which pass the slop of 15 with dx larger, so the third move is
			// intercepted.
			accumulatedDx += Math.abs(x - lastX);
			accumulatedDy += Math.abs(y - lastY);
			lastX = x;
			lastY = y;

			if (accumulatedDx < touchSlop && accumulatedDy < touchSlop)
				return false;

			// intercept once horizontal movement dominates
			if (accumulatedDx > accumulatedDy)
				return true;
			break;

		case MotionEvent.ACTION_UP:
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
