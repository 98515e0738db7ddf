/*
 * Base WebViewClient that calls the subclass's onTimeout when a page load has not finished within
 * 30 seconds. onPageStarted posts one delayed task on a Handler, and onPageFinished cancels it.
 * timerStarted records whether a task is pending.
 */
package hk.com.lanberel;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class TimeoutWebViewClient extends WebViewClient {

    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so this client
     * must be created on a thread that has one, such as the main thread.
     */
    private final Handler   handler     = new Handler();
    private boolean         timerStarted = false;
    private Runnable        timeoutTask;
    private final long      timeoutMillis;
    private int errorCount;

    public TimeoutWebViewClient() {
        this.timeoutMillis = 30000;
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.e("Morgan","onPageStarted" + errorCount + " " + url);
        // A later page start does not reset a timer that is already pending. For example, a load
        // starting at 0 s that redirects at 5 s still times out at 30 s, unless some page finishes
        // first.
        if (!timerStarted) {
            if (timeoutMillis > 0)
                handler.postDelayed(timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before onTimeout runs, so the next page start can
                        // arm a new timer.
                        timerStarted = false;
                        TimeoutWebViewClient.this.onTimeout(view);
                    }
                }, timeoutMillis);
            timerStarted = true;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.e("Morgan","onPageFinished" + errorCount + " " + url);
        if (timerStarted) {
            handler.removeCallbacks(timeoutTask);
            timerStarted = false;
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        errorCount = 0;
    }

    // Called when a page has not finished loading within the timeout.
    protected abstract void onTimeout(WebView view);
}
