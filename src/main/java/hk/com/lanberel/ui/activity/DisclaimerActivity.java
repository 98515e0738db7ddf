/*
 * Shows a disclaimer page in a web view with Agree and Disagree buttons, then routes an agreeing
 * user onward through HKIDRAgreementActivity. The page comes either as ready HTML from the intent
 * or as two downloaded HTML parts that are merged once both arrive. Agree taps can first step
 * through the CME agreements 4A and 7 before the password checks and the final launch. A broadcast
 * receiver sets a static flag that changes how forced password changes are routed. The static
 * launch helpers share a target class: launchWithClass sets it and launch reuses it.
 */
package hk.com.lanberel.ui.activity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ObservableWebView;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.BorderDrawable;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.view.AdsView;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.HttpClient2;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ThemeHelper;

import java.io.IOException;

public class DisclaimerActivity extends ExtendedActivity implements hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment.OnFragmentViewCreatedListener {	
	/**
	 * When this extra is true, the bottom line and both buttons are hidden and no click listeners
	 * are attached. A missing extra falls back to defaultBottomButtonHidden, which is false.
	 */
	public static String bottomButtonHiddenExtra = ExtendedApplication.getAppContext().getPackageName() + ".BOTTOM_BUTTON_HIDDEN";	
	private static boolean defaultBottomButtonHidden = false;
	/**
	 * Registered in onCreate on the global application context and unregistered in onDestroy. The
	 * two calls must stay paired, because unregisterReceiver throws if the receiver is not
	 * registered.
	 */
	public BroadcastReceiver receiver = new ForcePwdChangeReceiver();
	/**
	 * Static, so a value set by the receiver carries over to later instances in the same process.
	 * Nothing shown resets it to false.
	 */
	private static boolean forcePwdCleared = false;
	@Override
	public final boolean handleEvent(int what, int arg1, Object obj) {
		return false;
	}
	/**
	 * Records which CME agreement page is on screen, so acceptDisclaimer can tell an Agree tap on
	 * an agreement from one on the disclaimer.
	 */
	private boolean agreement4AShown = false, agreement7Shown = false;
	/**
	 * The first two are filled by separate HTTP callbacks. combinedHtml is set only when both are
	 * non-null.
	 */
	private String contentHtml = null, extraContentHtml = null, combinedHtml = null;
	/**
	 * The URL extras are base URLs; onCreate appends the language key to each. The CONTENT_PHILLIP
	 * extra carries finished HTML.
	 */
	public static String contentUrlExtra = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL";
	public static String contentPhillipExtra = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_PHILLIP";
	public static String contentUrlExtraKey = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL_EXTRA";
	public static String loginSuccessActivityClassExtra = ExtendedApplication.getAppContext().getPackageName() + ".LOGIN_SUCCESS_ACTIVITY_CLASS";
	/**
	 * Set by launchWithClass. launch reuses it, so launch relies on an earlier launchWithClass
	 * call in the process.
	 */
	private static Class targetActivityClass = null;

	public DisclaimerActivity(){
		super();
		
		this.setClientSelectionEnabled(false);
	}
	
	@Override
	public int getLayoutResourceId() {
		// If reading the user setting throws, the default layout is used. Only the exact value "Y"
		// picks the agree-on-the-right layout.
		try{
			if (SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight != null && SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight.equals("Y"))
				return R.layout.activity_disclaimer_agree_right;
		} catch (Throwable t) {}
		
		return R.layout.activity_disclaimer;
	}

	@Override
	public void setupViews() {
		// This is a custom background
		TextView titleView = (TextView)findViewById(R.id.title_text);
		Drawable background = titleView.getBackground();
		// Only a plain colour background is replaced, by a BorderDrawable filled with the theme's
		// main colour.
		if( background instanceof ColorDrawable ) {
			int colorCode = ((ColorDrawable)background).getColor();
			
			BorderDrawable borderDrawable = new BorderDrawable();
			
			borderDrawable.setFillColor(ThemeHelper.getInstance().getMainColor());
			borderDrawable.setBorders(true, true, false, false);
			titleView.setBackgroundDrawable(borderDrawable);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("changeForcePwdToFalse");

		hk.lanberel.ketradepro.marketinfo.util.AppUtils.getGlobalContext().registerReceiver(receiver, intentFilter);
		
		findViewById(R.id.title_text);
		
		boolean hideBottomButton = getIntent().getBooleanExtra(bottomButtonHiddenExtra, defaultBottomButtonHidden);
		Button btnDisagree = (Button)findViewById(R.id.disagree_button);
		Button btnAgree = (Button)findViewById(R.id.agree_button);
	
		// With scrolling required, Agree starts disabled and is enabled by the scroll listener
		// below. Without it, setAgreeButtonEnabled does nothing.
		if (ExtendedApplication.requireDisclaimerScroll)
		{
			setAgreeButtonEnabled(false);
		}
		
		View line = findViewById(R.id.bottom_line);
		
		if (hideBottomButton) {
			line.setVisibility(View.GONE);
			btnDisagree.setVisibility(View.GONE);
			btnAgree.setVisibility(View.GONE);
			
		} else {
			btnDisagree.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// Disagree ends the session and clears the forced-update flag before closing
					// the screen.
					SessionManager.getInstance().onDisconnect();
					ExtendedApplication.isUpdateForced = false;
					finish();
				}
			});
			
			btnAgree.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					acceptDisclaimer();
				}
			});
		}

		final AdsView adsView = (AdsView) findViewById(R.id.ads_view);
		
		// With banners off, the view is made invisible and given zero height so it takes no space.
		if(!ExtendedApplication.getInstance().getBANNERENABLE()) {
			adsView.setVisibility(View.INVISIBLE);
			adsView.getLayoutParams().height = 0;
		}
		
		try {
			webView = (ObservableWebView) findViewById(R.id.web_view);
			
			if (ExtendedApplication.requireDisclaimerScroll)
			{
				// The agree button is enabled once the content has been scrolled to the bottom
				webView.setOnScrollChangeListener(new ObservableWebView.OnScrollChangeListener() {
					@Override
					public void onPageScrolled(WebView webView, int scrollY) {						
						// The bottom counts as reached when the scroll range equals scrollY plus
						// the visible height. For a range of 3000 and a height of 800, Agree is
						// enabled at scrollY 2200.
						if(((ObservableWebView)webView).computeVerticalScrollRange() == scrollY + webView.getMeasuredHeight())
						{
							setAgreeButtonEnabled(true);
						}
					}
				});
			}
			
			String language = LanguageManager.getInstance().getXMLMessageLanguageKey();
			
			String url = getIntent().getStringExtra(contentUrlExtra) + language;
			String urlExtra = getIntent().getStringExtra(contentUrlExtraKey) + language;
			String contentPhillip = getIntent().getStringExtra(contentPhillipExtra);
			
			// In this mode the HTML from the intent is loaded directly and nothing is downloaded.
			if(ExtendedApplication.phillipLogicEnabled){
				webView.loadDataWithBaseURL(null, contentPhillip, "text/html", null, null);
			}else {
				if( url != null && urlExtra != null ){
					// Both requests are started together. Each callback stores its part and calls
					// showDownloadedContent, so whichever part arrives first is handled before the
					// other.
					HttpClient2.getInstance().get(url, new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
						}
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							// A non-success response throws out of the callback, and the matching
							// field stays null.
							if (!response.isSuccessful())
								throw new IOException("Unexpected code " + response);

							try{
								contentHtml = new String(response.body().bytes(), "UTF-8");
								showDownloadedContent();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					HttpClient2.getInstance().get(urlExtra, new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
						}
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							if (!response.isSuccessful())
								throw new IOException("Unexpected code " + response);

							try{
								extraContentHtml = new String(response.body().bytes(), "UTF-8");
								showDownloadedContent();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					webView.loadUrl(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AppUtils.setETNETWebviewSetting(webView);
		Drawable background = btnDisagree.getBackground();
		// The Disagree button keeps its fill colour inside a BorderDrawable. "Y" picks one border
		// set and null picks another; any other non-null value leaves the drawable's default
		// borders.
		if( background instanceof ColorDrawable ) { 
			int colorCode = ((ColorDrawable)background).getColor();
			
			BorderDrawable borderDrawable = new BorderDrawable();
			
			borderDrawable.setFillColor(colorCode);
			if (SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight != null) {
				if (SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight.equals("Y"))
					borderDrawable.setBorders(true, false, true, false);
			} else
			{
				borderDrawable.setBorders(true, false, false, true);
			}
			btnDisagree.setBackgroundDrawable(borderDrawable);
		}
		
		// Same border handling for the Agree button.
		background = btnAgree.getBackground();
		if( background instanceof ColorDrawable ) { 
			int colorCode = ((ColorDrawable)background).getColor();
			BorderDrawable borderDrawable = new BorderDrawable();
			
			borderDrawable.setFillColor(colorCode);
			if (SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight != null) {
				if (SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight.equals("Y"))
					borderDrawable.setBorders(true, false, true, false);
			} else
			{
				borderDrawable.setBorders(true, false, false, true);
			}	
			btnAgree.setBackgroundDrawable(borderDrawable);
		}
	}
	
	public final void setAgreeButtonEnabled(boolean isEnabled)
	{
		// When scrolling is not required, the button keeps the enabled state from its layout.
		if (!ExtendedApplication.requireDisclaimerScroll)
		{
			return;
		}
		Button btnAgree = (Button)findViewById(R.id.agree_button);
		if (isEnabled)
		{
			btnAgree.setEnabled(true);
		}
		else
		{
			btnAgree.setEnabled(false);
		}
	}
	
	private ObservableWebView webView;
	
	/**
	 * Synchronized because both HTTP callbacks call it, which serialises the reads and the merge.
	 */
	public final synchronized void showDownloadedContent() {
		if ( contentHtml != null && extraContentHtml != null ){
			// The trimmed extra part replaces each "</body>" in the trimmed main part, then one
			// "</body>" is appended. For example, "<body>A</body>" and "B" become
			// "<body>AB</body>".
			combinedHtml = contentHtml.trim().replace("</body>", extraContentHtml.trim()) +  "</body>";
		}
		boolean setCombinedHtml = combinedHtml != null;
		// Shows the merged page if there is one, else the main part alone. The extra part is never
		// shown by itself.
		final String html = setCombinedHtml ? combinedHtml : contentHtml != null ? contentHtml : null;
		
		// The web view is updated from a Runnable posted to the main handler with a 100 ms delay,
		// since this method is called from the HTTP callbacks.
		ExtendedApplication.getInstance().postOnMainHandler(100L,new Runnable() {
			@Override
			public void run() {
				try {
					webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
				} catch (Throwable e) {}
			}
		});
	}
	
	final void acceptDisclaimer() {
		// After a session timeout, the tap does nothing.
		if (SessionManager.getInstance().checkSessionTimeout()) return;
		boolean showAgreement4A = false, showAgreement7 = false;

		new StringBuilder().append("didAgreeDisclaimer:goog ").append(AppSettings.getInstance().getHKCNModeSetting());
		// Only the exact value "Y" turns on CN mode. A CN theme setting of 101 picks themeCode101;
		// any other value picks themeCode100.
		if ("Y".equals(AppSettings.getInstance().getHKCNModeSetting()))
		{
			ExtendedApplication.isCNMode = true;
			
			if (AppSettings.getInstance().getCNModeThemeSetting() == 101)
			{
				AppSettings.getInstance().setThemeSetting(AppSettings.themeCode101);
			}
			else
			{
				AppSettings.getInstance().setThemeSetting(AppSettings.themeCode100);
			}
		}

		try {
			// Prompts are checked only when chat is disabled. If the check throws, both stay false
			// and the flow goes on as if no agreement were needed.
			if (!ExtendedApplication.isChatEnabled) {
				showAgreement4A = SessionManager.getInstance().getUserCMEInfo().shouldPromptForAcceptAgreement4A();
				showAgreement7 = SessionManager.getInstance().getUserCMEInfo().shouldPromptForAcceptAgreement7();
			}
		} catch (Throwable t) {
			new StringBuilder().append("didAgreeDisclaimer ").append(" - Exception: ").append(t.toString());
		}
		
		// With both agreements needed: the first tap shows 4A and returns. The second tap reports
		// 4A, refreshes CME info, shows 7 and returns. The third tap reports 7, refreshes CME info
		// and goes on to the routing below. With only 4A needed, the second tap reports 4A and
		// goes straight on.
		if (showAgreement4A || showAgreement7) {
			if (!agreement7Shown) {
				if (agreement4AShown) {
					OrderSubmitter.getInstance().requestCmeAgreementUpdate("4A");
					OrderSubmitter.getInstance().requestCmeInfo();
					if (showAgreement7) {
						showAgreement7();
						return;
					}
				} else if (showAgreement4A && showAgreement7) {
					showAgreement4A();
					return;
				} else if (showAgreement4A) {
					showAgreement4A();
					return;
				} else if (showAgreement7) {
					showAgreement7();
					return;
				}
			} else {
				OrderSubmitter.getInstance().requestCmeAgreementUpdate("7");
				OrderSubmitter.getInstance().requestCmeInfo();
			}
		}

		// If session initialisation is not complete, nothing is launched.
		if (SessionManager.getInstance().isInitCompleted()) {
			String messagePrompt = null;
			
			// Password checks are skipped in phillip mode, in chat mode, and for one specific
			// package name.
			if( !ExtendedApplication.phillipLogicEnabled && !ExtendedApplication.isChatEnabled && !getPackageName().equals("hk.com.lanberel.posang.trade")  ) {
				// A forced change sends securities-mode users to the securities password page.
				// Other users go to the normal password page unless deposit is enabled and the
				// receiver has set forcePwdCleared, in which case the normal launch runs. Any
				// exception also leads to the normal password page. The return keeps the launch
				// below from also starting.
				if( "True".equals(SessionManager.getInstance().getClientAuthResponse().force_change_pwd) ) {
					try {
						if (SessionManager.getInstance().getUserSetting().isSecuritiesMode()) {
							// Direct to change password page
							HKIDRAgreementActivity.launchForChangePassword(this, "SecChangePasswordActivity");
						} else {
							if ( ExtendedApplication.isDepositEnabled && DisclaimerActivity.forcePwdCleared ) {
								HKIDRAgreementActivity.launch(this, getIntent().getStringExtra(loginSuccessActivityClassExtra), null);
							} else {
								// Direct to change password page
								HKIDRAgreementActivity.launchForChangePassword(this, "ChangePasswordActivity");
							}
						}
					} catch (Throwable t) {
						HKIDRAgreementActivity.launchForChangePassword(this, "ChangePasswordActivity");
					}
					return;
				} else if( "True".equals(SessionManager.getInstance().getClientAuthResponse().alert_change_pwd) ) {
					// An alert-only flag just passes a message on to the next screen.
					messagePrompt = getString(R.string.alert_change_password);
				}
			}
			try{
				// When SkipAgreedMobDisclaimer returns true, the setting's disclaimer version is
				// saved in AppSettings. A failure here is only logged and does not stop the
				// launch.
				if( SessionManager.getInstance().getUserSetting().SkipAgreedMobDisclaimer() ) {
					AppSettings.getInstance().setMobDisclaimerVersion( SessionManager.getInstance().getUserSetting().MobDisclaimerVersion() );
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			HKIDRAgreementActivity.launch(this, getIntent().getStringExtra(loginSuccessActivityClassExtra), messagePrompt);
		}

	}
	
	/**
	 * Any failure is swallowed, so callers go on as if the load had succeeded.
	 */
	private void loadUrl(String url) {
		try {
			webView.loadUrl(url);
		} catch (Throwable t) {
		}
	}

	
	private void showAgreement4A() {
		try {
			loadUrl( SessionManager.getInstance().getUserSetting().getMobileCMEAgreement4AURL() );
			// Exactly one agreement flag ends up true. Since loadUrl swallows errors, the flags
			// change even if the load fails.
			agreement4AShown = true;
			agreement7Shown = false;
			((TextView)findViewById(R.id.title_text)).setText(getString(R.string.agreement_4a_title));
		} catch (Throwable t) {
		}
	}
	
	private void showAgreement7() {
		try {
			loadUrl( SessionManager.getInstance().getUserSetting().getMobileCMEAgreement7URL() );
			agreement4AShown = false;
			agreement7Shown = true;
			((TextView)findViewById(R.id.title_text)).setText(getString(R.string.agreement_7_title));
		} catch (Throwable t) {
		}
	}	
	@Override
	protected void onDestroy() {
		// Undoes the registration done in onCreate.
		hk.lanberel.ketradepro.marketinfo.util.AppUtils.getGlobalContext().unregisterReceiver(receiver);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// The back key is disabled on this screen.
		return;
	}
	public static void launch(String messagePrompt, Activity activity) {
		try {
			Intent intent = new Intent(activity, targetActivityClass);
			// These flags clear the current task, so the launched screen becomes its only root. A
			// prompt goes under messagePromptAction.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			if (messagePrompt != null)
				intent.putExtra(messagePromptAction, messagePrompt);
			
			activity.startActivity(intent);
		
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void launchWithClass(String targetClass, String messagePrompt, Activity activity) {
		if (targetClass != null) {
			try {
				// If the class cannot be found, the exception is thrown before the assignment, so
				// targetActivityClass keeps its old value and nothing is launched.
				targetActivityClass = Class.forName(targetClass);
				Intent intent = new Intent(activity, targetActivityClass);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

				if (messagePrompt != null)
					intent.putExtra(messagePromptAction, messagePrompt);

				activity.startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null class name falls back to AfterLoginMainActivity and stores it for later
			// launch calls.
			targetActivityClass = AfterLoginMainActivity.class;
			Intent intent = new Intent(activity, AfterLoginMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			if (messagePrompt != null)
				intent.putExtra(messagePromptAction, messagePrompt);

			activity.startActivity(intent);
		}
	}

	private final class ForcePwdChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			// A null intent is ignored. Only the "changeForcePwdToFalse" action sets the flag.
			if (intent == null)
				return;

			try {
				if (intent.getAction().equals("changeForcePwdToFalse")) {
					forcePwdCleared = true;
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
}
