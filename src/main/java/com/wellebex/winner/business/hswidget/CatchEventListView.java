/*
 * A ListView that stores an OnCatchEventListener given through setOnCatchEventListener. Touch
 * dispatch passes straight to ListView, and the listener interface declares no methods.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CatchEventListView extends ListView {


	private OnCatchEventListener listener;

	public CatchEventListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CatchEventListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	public interface OnCatchEventListener {

	}

	public void setOnCatchEventListener(OnCatchEventListener listener) {
		this.listener = listener;
	}
}
