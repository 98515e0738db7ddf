/*
 * Builds the settings screen as a FrameLayout that inflates one layout and shows either a main
 * panel or one of three detail panels (certificate, token, alert). A local "goBackToSettingMain"
 * broadcast returns it to the main panel. Construction inflates the layout, registers the
 * receiver, fills the views from AppConfig preferences, then attaches listeners that write
 * language, idle and web timeouts, the password and an option flag back through AppConfig. Saving
 * a web timeout broadcasts "reset_timeout", and each live instance then rebuilds its web view
 * clients. Broker details refresh on a worker thread that reports one summary dialog on the UI
 * thread.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;
import hk.com.lanberel.LanberelAuthenticator.util.ErrorWebViewClient;
import hk.com.lanberel.uiview.PressedEffectButton;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LanberelSettingView extends FrameLayout {
	/**
	 * One receiver per instance, and final, so the object registered in initialize is the same one
	 * unregistered in onDetachedFromWindow.
	 */
	private final BroadcastReceiver receiver = new SettingReceiver();
	
	/**
	 * The four panels are shown one at a time, and every handler that changes the visible panel
	 * sets all four explicitly.
	 */
	private LinearLayout mainPanel;

	private LinearLayout optionsLayout;

	private View optionsDivider;

	private LinearLayout certPanel;

	private LinearLayout tokenPanel;

	private LinearLayout alertPanel;

	private PressedEffectButton certModeButton;

	private PressedEffectButton alertModeButton;

	private PressedEffectButton tokenModeButton;

	private TextView modelText, versionText;

	private TextView titleText;

	private EditText oldPasswordField, newPasswordField, confirmPasswordField;

	private Button disableOptionButton, enableOptionButton, minutesButton,
			changePasswordButton;

	private Button setMinutesButton, setSecondsButton, secondsButton,
			refreshBrokersButton;

	private Button modeOneButton, modeTwoButton, modeThreeButton;

	private SegmentedGroup modeGroup, settingsGroup;
	
	/**
	 * Shared by the refresh worker thread, which sets it to false on any failure, and the
	 * UI-thread summary, which reads it and puts it back to true so each refresh starts from
	 * success.
	 */
	private boolean brokerLoadOk = true;
	
	/**
	 * These stay null until loadMainWebView and loadSecondWebView look them up, which happens only
	 * when the token and alert panels are opened.
	 */
	private WebView webView, secondWebView;

	/**
	 * All three constructors end in initialize, so inflation from XML and creation in code get the
	 * same setup.
	 */
	public LanberelSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public LanberelSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public LanberelSettingView(Context context) {
		super(context);
		initialize();
	}

	/**
	 * The layout must be inflated before bindViews can find its children, and bindViews must run
	 * before bindListeners, which attaches handlers to the fields that bindViews assigned.
	 */
	private void initialize() {
		inflate(getContext(), R.layout.settingView, this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("goBackToSettingMain");
		intentFilter.addAction("reset_timeout");
		// The receiver is registered with the app's local broadcasts for every constructed view,
		// so each instance receives both actions until it leaves its window.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
		bindViews();
		bindListeners();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// This pairs with the registration in initialize. Registration happens only at
		// construction, so a view attached again after this no longer gets broadcasts.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
	}

	/**
	 * Handles the two local actions registered in initialize. "goBackToSettingMain" restores the
	 * main panel and sets register mode "M", alongside the "C", "T" and "A" that the panel buttons
	 * set. "reset_timeout" rebuilds the web view clients so a new web timeout applies.
	 */
	private class SettingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			// The catch takes any Throwable, so a failure in either branch, such as reloadWebViews
			// reaching a web view not yet looked up, is printed and the broadcast is otherwise
			// ignored.
			try {
				if (intent.getAction().equals("goBackToSettingMain")) {
					AppConfig.registerMode = "M";
					mainPanel.setVisibility(View.VISIBLE);
					certPanel.setVisibility(View.GONE);
					tokenPanel.setVisibility(View.GONE);
					alertPanel.setVisibility(View.GONE);

				} else if (intent.getAction().equals("reset_timeout")) {
					reloadWebViews();
				}
			} catch (Throwable t) {
				t.printStackTrace();

			}
		}
	}

	/**
	 * Looks up each child view and fills it from saved settings: the language segment, the idle
	 * and web timeout buttons, the option toggle, and the device model and app version lines.
	 */
	private void bindViews() {

		mainPanel = (LinearLayout) findViewById(R.id.mainPanel);
		certPanel = (LinearLayout) findViewById(R.id.certPanel);
		tokenPanel = (LinearLayout) findViewById(R.id.tokenPanel);
		alertPanel = (LinearLayout) findViewById(R.id.alertPanel);
		optionsLayout = (LinearLayout) findViewById(R.id.optionsLayout);
		optionsDivider = findViewById(R.id.optionsDivider);
		certModeButton = (PressedEffectButton) findViewById(R.id.certModeButton);
		tokenModeButton = (PressedEffectButton) findViewById(R.id.tokenModeButton);
		alertModeButton = (PressedEffectButton) findViewById(R.id.alertModeButton);
		modelText = (TextView) findViewById(R.id.modelText);
		versionText = (TextView) findViewById(R.id.versionText);
		titleText = (TextView) findViewById(R.id.titleText);
		oldPasswordField = (EditText) findViewById(R.id.oldPasswordField);
		newPasswordField = (EditText) findViewById(R.id.newPasswordField);
		confirmPasswordField = (EditText) findViewById(R.id.confirmPasswordField);
		changePasswordButton = (Button) findViewById(R.id.changePasswordButton);
		refreshBrokersButton = (Button) findViewById(R.id.refreshBrokersButton);
		
		modeTwoButton = (Button) findViewById(R.id.modeTwoButton);
		modeThreeButton = (Button) findViewById(R.id.modeThreeButton);
		modeOneButton = (Button) findViewById(R.id.modeOneButton);		
		setMinutesButton = (Button) findViewById(R.id.setMinutesButton);		
		enableOptionButton = (Button) findViewById(R.id.enableOptionButton);
		disableOptionButton = (Button) findViewById(R.id.disableOptionButton);
		minutesButton = (Button) findViewById(R.id.minutesButton);
		new StringBuilder("initViews:gogo ").append(AppConfig.currentVendor);
		// The seconds controls are looked up only when the current vendor is not in vendorNames.
		// bindListeners uses the same test, so these two fields are non-null exactly when their
		// listeners get attached.
		if (!Arrays.asList(AppConfig.vendorNames).contains(AppConfig.currentVendor)) {
			secondsButton = (Button) findViewById(R.id.secondsButton);
			setSecondsButton = (Button) findViewById(R.id.setSecondsButton);
		}
		modeGroup = (SegmentedGroup) findViewById(R.id.modeGroup);

		// Language preference values 1, 2 and 3 select the matching segment; any other value
		// leaves the group with no segment checked.
		if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 2) {
			modeGroup.check(R.id.modeTwoButton);
		} else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 3) {
			modeGroup.check(R.id.modeThreeButton);
		} else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 1) {
			modeGroup.check(R.id.modeOneButton);
		}

		
		// The timeout is stored in milliseconds and shown in whole minutes by integer division, so
		// 300000 shows "5" and 90000 shows "1".
		minutesButton.setText("" + AppConfig.getInstance().getIdleTimeout(getContext()) / 60000);
		
		// For this one vendor name the idle timeout button is disabled, so its picker dialog can't
		// be opened.
		if(AppConfig.currentVendor.equals("UOB")){
			minutesButton.setEnabled(false);
		}
		
		if (!Arrays.asList(AppConfig.vendorNames).contains(AppConfig.currentVendor)) {
			// Shown in whole seconds, so a stored 30000 shows "30".
			secondsButton.setText("" + AppConfig.getInstance().getWebTimeout(getContext()) / 1000);
		}

		settingsGroup = (SegmentedGroup) findViewById(R.id.settingsGroup);

		// The toggle reflects the saved flag, and its two buttons write the flag back through
		// setOptionEnabled.
		if (AppConfig.getInstance().isOptionEnabled(getContext())) {
			settingsGroup.check(R.id.enableOptionButton);
		} else {
			settingsGroup.check(R.id.disableOptionButton);
		}

		// Appended to the text already set in the layout, which supplies the label.
		modelText.append(" " + Build.MODEL);
		PackageInfo pInfo;
		try {
			pInfo = getContext().getPackageManager().getPackageInfo(
					getContext().getPackageName(), 0);
			
			
			// For versionName "2.1" and versionCode 35 this appends "2.1.35". If the package
			// lookup throws, the version line keeps its layout text and appVersionLabel is not
			// updated.
			versionText.append(pInfo.versionName + "." + pInfo.versionCode);
			// An environment of 0 marks the UAT mode elsewhere in this class, so "(UAT)" is
			// appended. The full label is copied to AppConfig.appVersionLabel.
			if (AppConfig.environment == 0) {
				versionText.append("(UAT)");
			}
			AppConfig.appVersionLabel = versionText.getText().toString();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		// For these two package names the option toggle and its divider are hidden.
		if(getContext().getPackageName().equals("hk.com.lanberel.uob.token") ||
			getContext().getPackageName().equals("hk.com.lanberel.uobuser.token")) {
			optionsLayout.setVisibility(View.GONE);
			optionsDivider.setVisibility(View.GONE);
		}

	}

	/**
	 * Attaches all click and touch handlers. Most write straight to AppConfig static fields or
	 * preferences. The timeout pickers fill a button's text and then, unless a manual save flag is
	 * set, press the matching save button so the choice is stored at once.
	 */
	private void bindListeners() {

		// Switching language saves and applies the new value and resets login state. It then
		// replaces the current activity with a fresh main activity so the whole UI is rebuilt.
		// Tapping the language already saved does nothing. The context must be an Activity for the
		// cast to succeed.
		modeTwoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) != 2) {
					AppConfig.getInstance().saveLanguage(getContext(), 2);
					AppConfig.getInstance().applyLanguage(getContext(), 2);
					AppConfig.loginMode = "P";
					AccountData.loggedIn = false;
					Intent intent = new Intent(getContext(),
							LanberelFragmentMainActivity.class);
					((Activity) getContext()).finish();
					getContext().startActivity(intent);
				}
			}

		});

		// Same flow as the first language button, for value 3.
		modeThreeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) != 3) {
					AppConfig.getInstance().saveLanguage(getContext(), 3);
					AppConfig.getInstance().applyLanguage(getContext(), 3);
					AppConfig.loginMode = "P";
					AccountData.loggedIn = false;
					Intent intent = new Intent(getContext(),
							LanberelFragmentMainActivity.class);
					((Activity) getContext()).finish();
					getContext().startActivity(intent);
				}
			}

		});

		// Same flow, for value 1.
		modeOneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) != 1) {
					AppConfig.getInstance().saveLanguage(getContext(), 1);
					AppConfig.getInstance().applyLanguage(getContext(), 1);
					AppConfig.loginMode = "P";
					AccountData.loggedIn = false;
					Intent intent = new Intent(getContext(),
							LanberelFragmentMainActivity.class);
					((Activity) getContext()).finish();
					getContext().startActivity(intent);
				}
			}

		});

		// Opens the certificate panel with register mode "C", showing the main activity's back
		// button and hiding its help button. The back broadcast returns to the main panel.
		certModeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppConfig.registerMode = "C";
				LanberelFragmentMainActivity.backButton.setVisibility(View.VISIBLE);
				LanberelFragmentMainActivity.helpButton.setVisibility(View.GONE);
				mainPanel.setVisibility(View.GONE);
				certPanel.setVisibility(View.VISIBLE);
				tokenPanel.setVisibility(View.GONE);
				alertPanel.setVisibility(View.GONE);

			}

		});

		tokenModeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {				
				AppConfig.registerMode = "T";
				LanberelFragmentMainActivity.backButton.setVisibility(View.VISIBLE);
				LanberelFragmentMainActivity.helpButton.setVisibility(View.GONE);
				mainPanel.setVisibility(View.GONE);
				certPanel.setVisibility(View.GONE);
				tokenPanel.setVisibility(View.VISIBLE);
				alertPanel.setVisibility(View.GONE);				
				
				// loadMainWebView loads a disclaimer only when there is no session token, so with
				// a token the view is filled below instead.
				loadMainWebView();
				if (!AppConfig.getInstance().isEmpty(AppConfig.sessionToken)) {
					webView.clearCache(true);
					// lastSite is inserted just before the closing body tag of authMessage. If the
					// message has no "</body>", replace changes nothing and lastSite is left out.
					webView.loadDataWithBaseURL(null,
							AppConfig.authMessage.trim().replace("</body>",
									AppConfig.lastSite.trim() + "</body>"),
									"text/html", "UTF-8", null);

					// For this one package the page is loaded a second time from authMessage
					// alone, replacing the first load.
					if (getContext().getPackageName().equals(
							"hk.com.lanberel.qmis.token")) {
						webView.clearCache(true);
						webView.loadDataWithBaseURL(null,
								AppConfig.authMessage.trim(), "text/html",
								"UTF-8", null);

					}

				}

			}

		});

		alertModeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the alert panel with register mode "A". Its web view is loaded whether or
				// not a session token exists.
				AppConfig.registerMode = "A";
				LanberelFragmentMainActivity.backButton.setVisibility(View.VISIBLE);
				LanberelFragmentMainActivity.helpButton.setVisibility(View.GONE);
				mainPanel.setVisibility(View.GONE);
				certPanel.setVisibility(View.GONE);
				tokenPanel.setVisibility(View.GONE);
				alertPanel.setVisibility(View.VISIBLE);				
				
				loadSecondWebView();

			}

		});

		// Checks the three fields in a fixed order and stops at the first failure with its own
		// alert. The old password must match the stored value, and the new one must have at least
		// 6 characters, differ from the old one and equal the confirmation. If any field is empty,
		// all checks are skipped and passwordRequired is shown.
		changePasswordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String originalPassword = AppConfig.getInstance().getSecureValue(getContext(),
						AppConfig.passwordKeyName);

				if (!AppConfig.getInstance().isEmpty(
						oldPasswordField.getText().toString())
						&& !AppConfig.getInstance().isEmpty(
								newPasswordField.getText().toString())
						&& !AppConfig.getInstance().isEmpty(
								confirmPasswordField.getText().toString())) {

					if (!originalPassword.equals(oldPasswordField.getText()
							.toString())) {
						AppConfig.getInstance().showAlert(
								getContext(),
								getResources().getString(
										R.string.oldPasswordIncorrect));
						return;
					}

					// Only length is checked: "abc12" has 5 characters and is refused, while
					// "abc123" passes.
					if (newPasswordField.getText().toString().length() < 6) {
						AppConfig.getInstance().showAlert(
								getContext(),
								getResources().getString(
										R.string.passwordTooShort));
						return;
					}

					if (oldPasswordField.getText().toString()
							.equals(newPasswordField.getText().toString())) {
						AppConfig.getInstance().showAlert(
								getContext(),
								getResources().getString(
										R.string.passwordUnchanged));
						return;
					}

					if (!newPasswordField.getText().toString()
							.equals(confirmPasswordField.getText().toString())) {
						AppConfig.getInstance().showAlert(
								getContext(),
								getResources().getString(
										R.string.passwordMismatch));
						return;
					}

					// The confirmation text is stored. At this point it equals the new password,
					// so either gives the same value.
					AppConfig.getInstance().putSecureValue
					(getContext(),
							AppConfig.passwordKeyName,
							confirmPasswordField.getText().toString());

					// The fields are cleared only after a successful save, so a failed check
					// leaves the input in place for correction.
					oldPasswordField.setText("");
					newPasswordField.setText("");
					confirmPasswordField.setText("");
					
					AppConfig.getInstance().showAlert(
							getContext(),
							getResources().getString(
									R.string.passwordChanged));

					return;

				}

				AppConfig.getInstance().showAlert(
						getContext(),
						getResources().getString(
								R.string.passwordRequired));

			}

		});

		refreshBrokersButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Each vendor's URL is fetched in turn on a thread of its own. Any single failure
				// sets brokerLoadOk to false, and one summary dialog is shown after the loop ends.
				new Thread(new Runnable() {
					@Override
					public void run() {
				// With a session token present, the cached vendor URL is used as is, with no probe
				// and no suffix.
				for (Map.Entry<String, String> broker : AppConfig.vendorCache.entrySet()) {
					
					String vendor = broker.getKey();
					String url = broker.getValue();		
					
					// Only when there is no session token is the URL probed first. environment 0
					// appends "&mode=UAT", 1 appends "&mode=PROD", and any other value leaves the
					// URL as it is. An IOException from the probe switches to this vendor's entry
					// in mappingCache with the same suffix rule.
					if (AppConfig.getInstance().isEmpty(AppConfig.sessionToken)) {
						try {
							if (AppConfig.environment == 0) {
								url = url + "&mode=UAT";
							} else if (AppConfig.environment == 1) {
								url = url + "&mode=PROD";
							}
							// Only the exception matters here; the returned value is ignored, so a
							// false result still uses the suffixed URL. Example: environment 1 and
							// URL "x?id=1" gives "x?id=1&mode=PROD".
							AppConfig.getInstance().isUrlReachable(url);
						} catch (IOException e1) {
							// Fall back to the mapping URL of this vendor
							for (Map.Entry<String, String> entry : AppConfig.mappingCache
									.entrySet()) {

								String mappingvendor = entry.getKey();								
								String mappingUrl = entry.getValue();	
								
								// Every mapping entry is scanned and the last one whose key
								// matches wins. If none match, url keeps the suffixed value from
								// the probe.
								if(mappingvendor.equals(vendor)) {								
									if (AppConfig.environment == 0) {
										url = mappingUrl + "&mode=UAT";
									} else if (AppConfig.environment == 1) {
										url = mappingUrl + "&mode=PROD";
									} else {										
										url = mappingUrl;
									}
								}
							}
						}
					}

					// An empty URL skips the vendor without counting it as a failure.
					if (!AppConfig.getInstance().isEmpty(url)) {
						URL aURL;
						try {
							aURL = new URL(url);
							HttpURLConnection conn = null;
							try {
								// The thread policy is relaxed to allow all operations for the
								// network calls that follow.
								StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
								conn = (HttpURLConnection) aURL.openConnection();
								// Both timeouts are 5000 ms, so an unresponsive vendor costs up to
								// about 5 s to connect plus 5 s per read before the IOException
								// marks the failure.
								conn.setReadTimeout(5000);
								conn.setConnectTimeout(5000);
								// Redirects are not followed, so a 3xx reply fails the HTTP_OK
								// test. The vendor is then skipped without setting brokerLoadOk to
								// false, and the same holds for any other non-200 status.
								conn.setInstanceFollowRedirects(false);
								if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
									
									InputStream is = null;
									BufferedReader br = null;
									String line = null;
									StringBuffer sb = new StringBuffer();
									
									is = conn.getInputStream();
									br = new BufferedReader(new InputStreamReader(is));									

									// Lines are joined without separators, which JSON parsing
									// accepts because line breaks are only whitespace between
									// tokens.
									while ((line = br.readLine())!= null) {
										sb.append(line);
									}
									br.close();
									is.close();
									
									line = sb.toString();
									
									try {
										
										// Called for each successful response, before this
										// vendor's entries are written into siteCache and
										// keyCache.
										AppConfig.getInstance().loadCaches(
												LanberelSettingView.this.getContext());
										
										// A body that is not a JSON object, or that lacks
										// broker_image or broker_name, throws JSONException and
										// counts as a failure.
										JSONObject object = new JSONObject(line);
										String brokerImageUrl = object
												.getString("broker_image");

										String brokerName = object
												.getString("broker_name");

										AppConfig.siteCache.put(vendor,
												brokerImageUrl);
										AppConfig.keyCache.put(vendor, brokerName);

										// Both maps are persisted after each vendor, so vendors
										// updated before a later failure keep their new values.
										AppConfig.getInstance().putMapPreference(
												getContext(),
												AppConfig.mapImageKeyName,
												AppConfig.siteCache);

										AppConfig.getInstance().putMapPreference(
												getContext(),
												AppConfig.mapNameKeyName,
												AppConfig.keyCache);

									} catch (JSONException e) {									
										brokerLoadOk = false;
										e.printStackTrace();
										new StringBuilder("JSON = ").append(e.toString());
									}
								} 
							} catch (IOException e) {								
								brokerLoadOk = false;
								e.printStackTrace();
								new StringBuilder("IOException = ").append(e.toString());
							} finally {
								if (conn != null) {
									conn.disconnect();
								}
							}							
						} catch (MalformedURLException e1) {							
							brokerLoadOk = false;
							e1.printStackTrace();
							new StringBuilder("MalformedURLException = ").append(e1.toString());
						}
					}
					
				}	
				
				// The summary dialog is shown on the UI thread.
				post(new Runnable() {
					@Override
					public void run() {
				// Both branches reset the flag, so the next refresh starts from true. Example:
				// with three vendors where the second times out, one connectionError dialog
				// appears.
				if (brokerLoadOk) {
					showMessage(getResources().getString(R.string.refreshSuccess), 0);
					brokerLoadOk = true;
				} else {
					showMessage(getResources()
								.getString(R.string.connectionError), 1);
					brokerLoadOk = true;
				}
					}
				});
					}
				}).start();

				
			}

		});
		
		// Reads the minutes text and refuses non-numeric and non-positive values. It stores the
		// value in milliseconds both in the static default and in preferences, so 5 minutes
		// becomes 300000.
		setMinutesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String minutes = minutesButton.getText().toString();

				if (!AppConfig.getInstance().isNumeric(minutes)) {
					showMessage(
							getResources().getString(
									R.string.invalidNumber), 2);
					return;
				} else if (Integer.parseInt(minutes) <= 0) {
					showMessage(
							getResources().getString(
									R.string.nonPositiveNumber), 2);
					return;
				}

				AppConfig.idleTimeoutDefault = Integer.parseInt(minutes) * 60000;
				AppConfig.getInstance().saveIdleTimeout(getContext(), Integer.parseInt(minutes) * 60000);
				// Sends a synthetic touch through the root view right after saving.
				simulateTap();
				
				// The confirmation appears only with manual saving. Otherwise the picker has
				// already pressed this button and no dialog is shown.
				if(AppConfig.manualIdleTimeoutSave) {
					showMessage(getResources().getString(R.string.settingSaved), 2);
				}

			}

		});

		if (!Arrays.asList(AppConfig.vendorNames).contains(AppConfig.currentVendor)) {
			// Same validation as the minutes button, in seconds: 30 becomes 30000 ms. After
			// saving, a "reset_timeout" broadcast reaches every registered instance, this one
			// included, and its receiver rebuilds the web view clients with the new value.
			setSecondsButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String seconds = secondsButton.getText().toString();

					if (!AppConfig.getInstance().isNumeric(seconds)) {
						showMessage(
								getResources().getString(
										R.string.invalidNumber), 2);
						return;
					} else if (Integer.parseInt(seconds) <= 0) {
						showMessage(
								getResources().getString(
										R.string.nonPositiveNumber), 2);
						return;
					}

					AppConfig.webTimeoutDefault = Integer.parseInt(seconds) * 1000;
					AppConfig.getInstance().saveWebTimeout(getContext(),
							Integer.parseInt(seconds) * 1000);
					simulateTap();
					new StringBuilder("checck:heree ").append(AppConfig.webTimeoutDefault);
					Intent i = new Intent();
					i.setAction("reset_timeout");
					i.putExtra("newTimeout", AppConfig.webTimeoutDefault);
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
					
					if(AppConfig.manualWebTimeoutSave) {
						showMessage(getResources().getString(R.string.settingSaved), 2);
					}

				}

			});

			// Opens the seconds picker; the chosen option replaces the button text before the
			// optional automatic save.
			secondsButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new StringBuilder("onClick: timeout ").append(AppConfig.webTimeoutOptions[0])
							.append("1: ").append(AppConfig.webTimeoutOptions[1]).append(" 2: ")
							.append(AppConfig.webTimeoutOptions[2]);
					showTimeoutDialog(((Activity) getContext()),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									// The selected index maps straight to AppConfig.webTimeoutOptions.
									// Only indices 0 to 2 are handled, so any extra entries shown
									// in the dialog would leave the text unchanged.
									switch (which) {
									case 0:
										secondsButton
												.setText(""
														+ AppConfig.webTimeoutOptions[0]);
										break;
									case 1:
										secondsButton
												.setText(""
														+ AppConfig.webTimeoutOptions[1]);
										break;
									case 2:
										secondsButton
												.setText(""
														+ AppConfig.webTimeoutOptions[2]);
										break;
									}
									
									if(!AppConfig.manualWebTimeoutSave) {
										setSecondsButton.performClick();
									}

								}
							});
				}
			});
		}

		// Three quick taps on the version text show the device info dialog
		versionText.setOnTouchListener(new OnTouchListener() {
			// The tap state lives in the anonymous listener, so it lasts as long as this view.
			Handler handler = new Handler();

			int tapCount = 0;

			long lastTapTime = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_UP:
					handler.removeCallbacksAndMessages(null);
					// A release within the double-tap timeout of the previous release extends the
					// streak, and a slower one starts a new streak at 1. The dialog opens only
					// when the count is exactly 3, so a fourth quick tap does not open another
					// one.
					if ((System.currentTimeMillis() - lastTapTime) < ViewConfiguration
							.getDoubleTapTimeout()) {
						tapCount++;
					} else {
						tapCount = 1;
					}
					lastTapTime = System.currentTimeMillis();

					if (tapCount == 3) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getContext());

						builder.setTitle(R.string.deviceInfoTitle);

						// The device info is shown in an editable multi-line field of at least
						// four lines, set inside a dialog that only the OK button closes.
						EditText textView = new EditText(getContext());

						textView.setSingleLine(false);
						textView.setMinLines(4);
						textView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
						textView.setText(AppConfig.getInstance().getVersionInfo(getContext()));

						builder.setCancelable(false);
						builder.setView(textView);

						builder.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});

						builder.show();
					}

					break;
				default:
					break;
				}

				// Returning true consumes every event, so the version text gets no other touch
				// handling.
				return true;
			}

		});

		// Opens the idle time picker. Only indices 0 to 7 are copied from idleTimeOptions, so a
		// choice past 7 leaves the text unchanged. Unless manual saving is set, the choice is
		// saved at once through setMinutesButton, whose numeric check then applies to the option
		// text.
		minutesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				

				showBrokerDialog(((Activity) getContext()),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								switch (which) {
								case 0:
									minutesButton
											.setText(""
													+ AppConfig.idleTimeOptions[0]);
									break;
								case 1:
									minutesButton
											.setText(""
													+ AppConfig.idleTimeOptions[1]);
									break;
								case 2:
									minutesButton
											.setText(""
													+ AppConfig.idleTimeOptions[2]);
									break;
								case 3:
									minutesButton
											.setText(""
													+ AppConfig.idleTimeOptions[3]);
									break;
								case 4:
									minutesButton
											.setText(""
													+ AppConfig.idleTimeOptions[4]);
									break;
								case 5:
									minutesButton
											.setText(""
													+ AppConfig.idleTimeOptions[5]);
									break;
								case 6:
									minutesButton
											.setText(""
													+ AppConfig.idleTimeOptions[6]);
									break;
								case 7:
									minutesButton
											.setText(""
													+ AppConfig.idleTimeOptions[7]);
									break;
								}
								
								if(!AppConfig.manualIdleTimeoutSave) {
									setMinutesButton.performClick();
								}

							}
						});
			}
		});

		// The two segment buttons write the option flag directly, with no confirmation shown.
		disableOptionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {								
				AppConfig.getInstance().setOptionEnabled(getContext(), false);
			}

		});

		enableOptionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppConfig.getInstance().setOptionEnabled(getContext(), true);
			}

		});
		
		
	}
	
	/**
	 * The title depends on type: 0 and 3 use the success title, 1 the failure title, and any other
	 * value, such as the 2 used by the timeout handlers, shows none. For one package the message
	 * text is left out, so only the title and the OK button appear. Type 3 also hides the soft
	 * keyboard on OK when the activity has a focused view.
	 */
	public final void showMessage(String message, final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());		
		
		if(!getContext().getPackageName().equals("hk.com.lanberel.qmis.token")) {
			builder.setMessage(message);
		}			

		if (type == 0) {
			builder.setTitle(getResources().getString(R.string.successTitle));
		} else if (type == 1){
			builder.setTitle(getResources().getString(R.string.failureTitle));
		} else if(type == 3) {
			builder.setTitle(getResources().getString(R.string.successTitle));		
		}			


		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {				
				
				if(type == 3) {
					if (((Activity) getContext()).getCurrentFocus() != null) {
						InputMethodManager inputMethodManager = (InputMethodManager) getContext()
								.getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(((Activity) getContext())
								.getCurrentFocus().getWindowToken(), 0);
					}
				}
			}

		});
		builder.show();

	}

	/**
	 * Builds an ACTION_UP event at (0, 0) whose event time is 100 ms after its down time. It is
	 * dispatched from the root view, so touch handlers along the window's dispatch path receive
	 * it.
	 */
	public final void simulateTap() {
		long downTime = SystemClock.uptimeMillis();
		MotionEvent tap = MotionEvent.obtain(downTime, downTime + 100,
				MotionEvent.ACTION_UP, 0, 0, 0);
		getRootView().dispatchTouchEvent(tap);
	}

	/**
	 * Lists each idleTimeOptions entry as a dialog item. The listener receives the tapped index as
	 * which, and the dialog closes after a pick.
	 */
	public static void showBrokerDialog(final Activity activity,
			final DialogInterface.OnClickListener ok) {
		
		String[] items = new String[AppConfig.idleTimeOptions.length];

		for (int i = 0; i < AppConfig.idleTimeOptions.length; i++) {
			items[i] = AppConfig.idleTimeOptions[i];
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity,
				android.R.style.Theme_Holo_Dialog);

		builder.setItems(items, ok);
		builder.show();
	}

	/**
	 * Same as showBrokerDialog but for webTimeoutOptions, whose entries are turned into text by
	 * string concatenation.
	 */
	public static void showTimeoutDialog(final Activity activity,
			final DialogInterface.OnClickListener ok) {

		String[] items = new String[AppConfig.webTimeoutOptions.length];

		for (int i = 0; i < AppConfig.webTimeoutOptions.length; i++) {
			items[i] = "" + AppConfig.webTimeoutOptions[i];
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity,
				android.R.style.Theme_Holo_Dialog);

		builder.setItems(items, ok);
		builder.show();
	}

	/**
	 * Looks up the disclaimer web view each time and gives it a client built with the current
	 * webTimeoutDefault. On timeout the client stops loading and shows a toast. It hands http and
	 * https links to an external ACTION_VIEW activity and returns false for other schemes.
	 */
	public final void loadMainWebView() {
		webView = (WebView) findViewById(R.id.disclaimerWebView);

		webView.setWebViewClient(new ErrorWebViewClient(
				AppConfig.webTimeoutDefault) {

			@Override
			protected void onTimeout(WebView view) {
				view.stopLoading();
				Toast.makeText(getContext(),
						getResources().getString(R.string.connectionError),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null
						&& (url.startsWith("http://") || url
								.startsWith("https://"))) {
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				} else {
					return false;
				}
			}

		});
		
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		webView.clearCache(true);

		// With no session token, the disclaimer is chosen by language. The first URL is loaded if
		// the check reports it reachable. Only an IOException from that check tries the second
		// URL, and a second IOException loads the network problem page. A false result loads
		// nothing, and languages other than 1 to 3 load nothing.
		if (AppConfig.getInstance().isEmpty(AppConfig.sessionToken)) {
			if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 2) {
				try {
					if (AppConfig.getInstance().isUrlReachable(AppConfig.disclaimerBig5Url1)) {
						webView.loadUrl(AppConfig.disclaimerBig5Url1);
					}
				} catch (IOException e) {
					try {
						if (AppConfig.getInstance().isUrlReachable(AppConfig.disclaimerBig5Url2)) {
							webView.loadUrl(AppConfig.disclaimerBig5Url2);
						}
					} catch (IOException e2) {
						webView.loadUrl(AppConfig.networkProblemBig5Url);
					}
				}				
			} else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 3) {

				try {
					if (AppConfig.getInstance().isUrlReachable(AppConfig.disclaimerGbUrl1)) {
						webView.loadUrl(AppConfig.disclaimerGbUrl1);
					}
				} catch (IOException e) {
					try {
						if (AppConfig.getInstance().isUrlReachable(AppConfig.disclaimerGbUrl2)) {
							webView.loadUrl(AppConfig.disclaimerGbUrl2);
						}
					} catch (IOException e2) {
						webView.loadUrl(AppConfig.networkProblemGbUrl);
					}
				}
			} else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 1) {
				try {
					if (AppConfig.getInstance().isUrlReachable(AppConfig.disclaimerEnUrl1)) {
						webView.loadUrl(AppConfig.disclaimerEnUrl1);
					}
				} catch (IOException e) {
					try {
						if (AppConfig.getInstance().isUrlReachable(AppConfig.disclaimerEnUrl2)) {
							webView.loadUrl(AppConfig.disclaimerEnUrl2);
						}
					} catch (IOException e2) {
						webView.loadUrl(AppConfig.networkProblemEnUrl);
					}
				}
			}			
		}
	}

	/**
	 * Same client setup as loadMainWebView but without the link override. The about page is loaded
	 * regardless of the session token.
	 */
	public final void loadSecondWebView() {
		secondWebView = (WebView) findViewById(R.id.aboutUsWebView);

		secondWebView.setWebViewClient(new ErrorWebViewClient(
				AppConfig.webTimeoutDefault) {

			@Override
			protected void onTimeout(WebView view) {
				view.stopLoading();
				Toast.makeText(getContext(),
						getResources().getString(R.string.connectionError),
						Toast.LENGTH_LONG).show();

			}

		});

		secondWebView.getSettings().setJavaScriptEnabled(true);
		secondWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		secondWebView.clearCache(true);

		if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 2) {
			// On API 19 and lower, the content is fetched by fetchContent and passed in as data
			// instead of the URL being loaded, with no fallback URL.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				secondWebView.loadData(AppConfig.getInstance().fetchContent(AppConfig.aboutUsBig5Url1),
						"text/html", "UTF-8");
			} else {
				try {
					if (AppConfig.getInstance().isUrlReachable(AppConfig.aboutUsBig5Url1)) {
						secondWebView.loadUrl(AppConfig.aboutUsBig5Url1);
					}
				} catch (IOException e) {
					try {
						if (AppConfig.getInstance().isUrlReachable(AppConfig.aboutUsBig5Url2)) {
							secondWebView.loadUrl(AppConfig.aboutUsBig5Url2);
						}
					} catch (IOException e2) {
						secondWebView.loadUrl(AppConfig.networkProblemBig5Url);
					}
				}
			}

		} else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 3) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				secondWebView.loadData(AppConfig.getInstance().fetchContent(AppConfig.aboutUsGbUrl1),
						"text/html", "UTF-8");
			} else {
				try {
					if (AppConfig.getInstance().isUrlReachable(AppConfig.aboutUsGbUrl1)) {
						secondWebView.loadUrl(AppConfig.aboutUsGbUrl1);
					}
				} catch (IOException e) {
					try {
						if (AppConfig.getInstance().isUrlReachable(AppConfig.aboutUsGbUrl2)) {
							secondWebView.loadUrl(AppConfig.aboutUsGbUrl2);
						}
					} catch (IOException e2) {
						secondWebView.loadUrl(AppConfig.networkProblemGbUrl);
					}
				}
			}

		} else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 1) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				secondWebView.loadData(AppConfig.getInstance().fetchContent(AppConfig.aboutUsEnUrl1),
						"text/html", "UTF-8");
			} else {
				
				try {
					if (AppConfig.getInstance().isUrlReachable(AppConfig.aboutUsEnUrl1)) {
						secondWebView.loadUrl(AppConfig.aboutUsEnUrl1);
					}
				} catch (IOException e) {
					try {
						if (AppConfig.getInstance().isUrlReachable(AppConfig.aboutUsEnUrl2)) {
							secondWebView.loadUrl(AppConfig.aboutUsEnUrl2);
						}
					} catch (IOException e2) {
						secondWebView.loadUrl(AppConfig.networkProblemEnUrl);
					}
				}
			}

		}


	}

	/**
	 * Called from the "reset_timeout" receiver. It installs fresh clients on both web views so
	 * each carries the current webTimeoutDefault, and clears their caches; the pages themselves
	 * are not reloaded. Both views must already have been looked up by opening their panels.
	 * secondWebView is handled first.
	 */
	public final void reloadWebViews() {
		secondWebView.setWebViewClient(new ErrorWebViewClient(
				AppConfig.webTimeoutDefault) {

			@Override
			protected void onTimeout(WebView view) {
				view.stopLoading();
				Toast.makeText(getContext(),
						getResources().getString(R.string.connectionError),
						Toast.LENGTH_LONG).show();
			}
		});

		secondWebView.getSettings().setJavaScriptEnabled(true);
		secondWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		secondWebView.clearCache(true);

			webView.setWebViewClient(new ErrorWebViewClient(
					AppConfig.webTimeoutDefault) {

				@Override
				protected void onTimeout(WebView view) {
					view.stopLoading();
					Toast.makeText(getContext(),
							getResources().getString(R.string.connectionError),
							Toast.LENGTH_LONG).show();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url != null
							&& (url.startsWith("http://") || url
									.startsWith("https://"))) {
						view.getContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					} else {
						return false;
					}
				}

			});
			
			
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			
			webView.clearCache(true);
	
		
	}
}
