/*
 * Shows a web page in the layout's WebView, with the layout's button row hidden; the address is
 * the starting intent's contentUrlKey extra with the current language key appended.
 */
package hk.com.lanberel.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;

public class SecWebViewActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener {

	public static String contentUrlKey = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL";
	public static String contentUrlExtraKey = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL_EXTRA";
	@Override
	public final void setupViews() {
		
	}

	@Override
	public int getLayoutResourceId() {
		
		return R.layout.activity_sec_web_view;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The base onCreate inflates activity_sec_web_view, so the views below can only be found
		// after it.
		super.onCreate(savedInstanceState);
		
		WebView webView = (WebView)this.findViewById(R.id.web_view);
		RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.button_layout);
		buttonLayout.setVisibility(View.GONE);
		AppUtils.configureWebViewZoom(webView, this);
		
		String languageKey = LanguageManager.getInstance().getXMLMessageLanguageKey();
		// Plain concatenation: a missing extra yields the text null followed by the key.
		webView.loadUrl(this.getIntent().getStringExtra(contentUrlKey) + languageKey);
	}
	
	@Override
	public final boolean handleEvent(int viewId, int messageType, Object data) {
		
		return false;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
	}
}
