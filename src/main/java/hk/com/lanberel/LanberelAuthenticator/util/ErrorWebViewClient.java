/*
 * Watches page loads in a WebView and calls onTimeout when a load started in onPageStarted hasn't
 * reached onPageFinished within timeoutMillis. Each start replaces any pending timer, and
 * finishing cancels it. The timer is posted to the main looper, the thread on which WebViewClient
 * callbacks run.
 */
package hk.com.lanberel.LanberelAuthenticator.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view client that calls onTimeout when a page takes longer than the timeout to load.
 */
public abstract class ErrorWebViewClient extends WebViewClient {
	private final long timeoutMillis;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The timer for the current load, or null when none is pending.
	 */
	private Runnable pendingTimeout;

	public ErrorWebViewClient(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	protected abstract void onTimeout(WebView view);

	@Override
	public void onPageStarted(final WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Cancelling first means a redirect or a new load restarts the full timeout instead of
		// leaving an older timer running.
		cancelTimeout();
		pendingTimeout = new Runnable() {
			@Override
			public void run() {
				// Cleared before onTimeout runs, so a later cancelTimeout doesn't try to remove a
				// run that has already fired.
				pendingTimeout = null;
				onTimeout(view);
			}
		};
		handler.postDelayed(pendingTimeout, timeoutMillis);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		cancelTimeout();
	}

	private void cancelTimeout() {
		if (pendingTimeout != null) {
			handler.removeCallbacks(pendingTimeout);
			pendingTimeout = null;
		}
	}
}
