/*
 * Loads an HTML string into a WebView as UTF-8 text with no base URL.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.webkit.WebView;

public final class WebViewHelper
{
    public static void loadHtml(WebView webView, String html)
    {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
