/*
 * Runs the web-based token registration and stores the passcode once a token registers. It loads
 * the registration URL with a language suffix into a WebView with JavaScript enabled. A
 * TimeoutWebViewClient shows progress during loads, closes the screen with a message on timeout,
 * and watches navigations for a final-view URL. From that URL's query it rebuilds a registration
 * URI, sets AppConfig flags and the UUID, and calls AuthenticatorHelper.registerToken. On success,
 * the passcode from the intent becomes the stored passcode that SetupPasscodeActivity checks on
 * later visits.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import java.util.Set;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.LanberelAuthenticator.AuthenticatorHelper;
import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TimeoutWebViewClient;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.res.R;

public class SetupPasscodeRegistrationActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener{

	private String passcode;
    @Override
	public int getLayoutResourceId() {
		return R.layout.activity_setup_passcode_registration;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		
		passcode = intent.getStringExtra("setup_passcode_input_passcode");
		
		WebView wv = (WebView)findViewById(R.id.registration_web_view);
		
        // Passing true also clears cached files on disk, so the registration page is fetched
        // fresh.
        wv.clearCache(true);

        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        wv.setWebViewClient(new TimeoutWebViewClient() {
        	
			@Override
			protected void onTimeout(WebView view) {
				Log.e("Robin","Timeoutented"); 
				// Stops the pending load before showing the message, which then finishes the
				// activity.
				view.stopLoading();
				showMessageThenFinish(SetupPasscodeRegistrationActivity.this, R.string.registration_timeout_message);
			}
        	
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);

                // Either final-view name ends the web flow here; any other URL returns false, so
                // the WebView loads it normally.
                if (url.contains("SoftwareTokenRegistration_FinalView") || url.contains("SoftwareTokenRegistrationWithExtTradeSystem_FinalView")) {
                	Uri uri = Uri.parse(url);
                    Set<String> args = uri.getQueryParameterNames();

                    String qrCode = "";
                    String expiryDate = "";
                    String isGtsLiteUser = "";
                    String tokenRefreshInterval = "";

                    // Only these four parameter names are read; an absent one stays an empty
                    // string, and other names are ignored.
                    for (String arg : args) {
                        String value = uri.getQueryParameter(arg);
                        if (arg.equals("qrCode")) {
                            qrCode = value;
                        } else if (arg.equals("expiry_date")) {
                            expiryDate = value;
                        } else if (arg.equals("isGtsLiteUser")) {
							isGtsLiteUser = value;
						} else if (arg.equals("TokenOTPRefreshInterval")) {
                            tokenRefreshInterval = value;
                        }
                    }

                    // The qrCode value is the base and the other three are appended to it; a query
                    // of qrCode=X&expiry_date=Y gives
                    // "X&expiry_date=Y&isGtsLiteUser=&TokenOTPRefreshInterval=".
                    uri = Uri.parse(qrCode
                            + "&expiry_date=" + expiryDate
                            + "&isGtsLiteUser=" + isGtsLiteUser
                            + "&TokenOTPRefreshInterval=" + tokenRefreshInterval);

                    view.loadUrl(url);
					AppConfig.isBiometricEnabled = true;
					AppConfig.registrationBic = ExtendedApplication.siteCode;

					AppConfig.getInstance().setUUID(SetupPasscodeRegistrationActivity.this);

                    AuthenticatorHelper.getInstance();
                    // registerToken gets the rebuilt URI, not the page URL; only a true result
                    // saves the passcode, so a failed registration leaves the stored value
                    // unchanged.
                    boolean success = AuthenticatorHelper.registerToken(SetupPasscodeRegistrationActivity.this, uri);
                    if(success){
                        AppSettings.getInstance().setFingerPrintPasscode(passcode);
                    }

                    // Returning true tells the WebView that this navigation was handled here.
                    return true;
                }

                return false;
            }
            
        	@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	super.onPageStarted(view, url, favicon);
            	// Progress is not shown for URLs containing this final-view name or "Error"; every
            	// finished page hides it.
            	if(!url.contains("SoftwareTokenRegistration_FinalView") && !url.contains("Error")){
            		showProgress();
            	}
            	
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	hideProgress();
            }
        });        
        
        // Load token registration page in the app language
		if(LanguageManager.getInstance().getCurrentAppLangauge()==2) {
			// A language value of 2 gives the "big5" suffix, 3 gives "gb", and any other value
			// gives "eng".
			wv.loadUrl(ExtendedApplication.softwareTokenRegistrationUrl +"big5");
		}
		else if(LanguageManager.getInstance().getCurrentAppLangauge()==3) {
			wv.loadUrl(ExtendedApplication.softwareTokenRegistrationUrl +"gb");
		}
		else {
			wv.loadUrl(ExtendedApplication.softwareTokenRegistrationUrl +"eng");
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public final void setupViews() {
		
	}

	@Override
	public final boolean handleEvent(int targetViewId, int event, Object params) {
		return false;
	}
}
