/*
 * Shows the software token help page in a full-screen WebView, with the header hidden and zoom
 * allowed but no on-screen zoom buttons. The page address is the base help link plus a language
 * suffix chosen from the current app language. onResume sets the action bar to show a back button
 * instead of the drawer button.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.LanguageManager;

public class SecWebView2FAHelpActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView myWebView = (WebView) this.findViewById(R.id.web_view);
		// The header is hidden so that the web view takes the whole screen.
		final RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.header_layout);
		this.findViewById(R.id.progress_view);
		layout.setVisibility(View.GONE);

		// Passing true clears the disk cache as well, so the help page is fetched again each time
		// the screen is created.
		myWebView.clearCache(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
	  	myWebView.getSettings().setSupportZoom(true); 

	  	myWebView.getSettings().setLoadWithOverviewMode(true);
	  	myWebView.getSettings().setUseWideViewPort(false); 

	  	myWebView.getSettings().setJavaScriptEnabled(true);
	  	myWebView.getSettings().setDisplayZoomControls(false);
	    
	    // A plain WebViewClient keeps navigation inside this view instead of handing links to an
	    // external browser.
	    myWebView.setWebViewClient(new WebViewClient());
	    myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    
	    // The base link is kept in ExtendedApplication.softwareTokenHelpUrl, so an earlier value stays in
	    // use when the user setting gives none.
	    if (SessionManager.getInstance().getUserSetting().getSoftwareTokenHelpPageLink() != null) {
	    	ExtendedApplication.softwareTokenHelpUrl = SessionManager.getInstance().getUserSetting().getSoftwareTokenHelpPageLink();
	    }
	    
		// English
		if(LanguageManager.getInstance().getCurrentAppLangauge() == 1)
		{
	    	myWebView.loadUrl(ExtendedApplication.softwareTokenHelpUrl + "eng");
		}

		// Traditional Chinese
	    else if(LanguageManager.getInstance().getCurrentAppLangauge() == 2)
		{
	    	myWebView.loadUrl(ExtendedApplication.softwareTokenHelpUrl + "big5");  
		}
		// Simplified Chinese
		else if(LanguageManager.getInstance().getCurrentAppLangauge() == 3)
		{
	    	 myWebView.loadUrl(ExtendedApplication.softwareTokenHelpUrl + "gb");  
		}					
	}

	@Override
	public int getLayoutResourceId() {
		
		return R.layout.activity_sec_webview_2fa_help;
	}



	@Override
	public void setupViews() {
	}
	
	@Override
	public boolean handleEvent(int action, int param, Object data) {
		return false;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Replaces the drawer button with a back button in the action bar each time the screen
	    // resumes.
	    getActionBarFragment().setLeftDrawerWithoutDrawerLayoutVisible(false);
	    getActionBarFragment().setbackButtonWithoutDrawerLayoutVisible(true);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	}
}
