/*
 * A WebView that passes each scroll change to one optional listener, handing on the new top offset
 * t as scrollY. computeVerticalScrollRange is widened from protected to public, so outside code
 * can compare that offset with the full content height.
 */
package hk.com.lanberel;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view that reports its vertical scroll offset to a listener, so a screen can tell when its
 * page has been read to the bottom.
 */
public class ObservableWebView extends WebView {

	/**
	 * Called after every scroll change with the new vertical offset in pixels.
	 */
	public interface OnScrollChangeListener {
		void onPageScrolled(WebView webView, int scrollY);
	}

	/**
	 * Holds only one listener: setting another replaces it, and null stops the reports.
	 */
	private OnScrollChangeListener onScrollChangeListener;

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		onScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangeListener != null) {
			onScrollChangeListener.onPageScrolled(this, t);
		}
	}

	/**
	 * Exists only to make the protected View method public; the value is the one from the
	 * superclass.
	 */
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
}
