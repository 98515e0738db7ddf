/*
 * Loads the risk-profile form page in a WebView, with an encrypted session token in place of
 * "[TOKEN]" in the form URL. It switches the activity to its first tab when the page follows a URL
 * containing "close=true". Unlike its parent it submits nothing from URL parameters and does not
 * set formHost; onWillHidden and onResponse are inherited.
 */
package hk.com.lanberel.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import hk.com.lanberel.CryptoUtil;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.util.LanguageManager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class RpqFormWebFragment extends RpqFormFragment {
	
	@Override
	public final void onWillAppear() {

		SessionManager.getInstance().setShouldExtendSession(true);
		SessionManager.getInstance().setCallback(this);

		WebView webView = (WebView) getView().findViewById(R.id.web_view);

		RelativeLayout webViewLayout = (RelativeLayout) getView().findViewById(R.id.web_view_layout);

		getView().findViewById(R.id.web_view_button);

		webViewLayout.setVisibility(View.GONE);

		webView.clearCache(true);

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
				// This is a plain substring test anywhere in the URL, and the cast requires the
				// host activity to be a BeforeLoginMainActivity.
				if (urlString.contains("close=true")) {
					((BeforeLoginMainActivity) getActivity()).selectTab(0);
				}
				return false;
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				((ExtendedActivity) getActivity()).closeDrawer();
			};

			public void onPageFinished(WebView view, String url) {
				((ExtendedActivity) getActivity()).hideProgress();
			}
		});

		String strURL = "";

		try {
			String lang = "eng";
			if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
				if (SessionManager.getInstance().getUserSetting().getMobileFundRPQFormGB() != null) {
					strURL = SessionManager.getInstance().getUserSetting().getMobileFundRPQFormGB();
				} else {
					strURL = "";
				}
				// The language code set here travels inside the token alongside the matching form
				// URL.
				lang = "gb";
			} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
				if (SessionManager.getInstance().getUserSetting().getMobileFundRPQFormBig5() != null) {
					strURL = SessionManager.getInstance().getUserSetting().getMobileFundRPQFormBig5();
				} else {
					strURL = "";
				}
				lang = "big5";
			} else {
				if (SessionManager.getInstance().getUserSetting().getMobileFundRPQFormEng() != null) {
					strURL = SessionManager.getInstance().getUserSetting().getMobileFundRPQFormEng();
				} else {
					strURL = "";
				}
				lang = "eng";
			}
	
			String site_id = SessionManager.getInstance().getConnectionSessionSetting().SiteID;
			String client_code = SessionManager.getInstance().getClientAccCode();

			// the token is the encrypted "timestamp:site:client:language" string
			SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddHHmmss");
			String timestamp = dateformat1.format(new Date());
			String SessionId = timestamp + ":" + site_id + ":" + client_code + ":" + lang;

			// The encrypted token is URL-encoded as UTF-8 so it can sit in the query string.
			String encryptToken = URLEncoder.encode(CryptoUtil.encrypt(String.format(SessionId), "REPLACE_WITH_KEY"), "UTF-8");
			
			// replace substitutes every "[TOKEN]" occurrence; a URL without the placeholder loads
			// unchanged.
			strURL = strURL.replace("[TOKEN]", encryptToken);

			webView.loadUrl(strURL);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
