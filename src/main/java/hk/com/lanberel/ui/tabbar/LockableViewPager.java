/*
 * Both touch entry points check one flag: when it is false, the pager neither intercepts nor
 * consumes touches, while calls to setCurrentItem still change pages.
 */
package hk.com.lanberel.ui.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * View pager whose paging by swipe can be switched off; tabs still change pages.
 */
public class LockableViewPager extends ViewPager {

	/**
	 * Starts true, so the pager acts like a plain ViewPager until setSwipeable(false) is called.
	 */
	private boolean swipeable = true;

	public LockableViewPager(Context context) {
		super(context);
	}

	public LockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeable(boolean swipeable) {
		this.swipeable = swipeable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The && short-circuits: when locked, super never sees the event, and returning false lets
		// the touch go to other views.
		return swipeable && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return swipeable && super.onInterceptTouchEvent(event);
	}
}
