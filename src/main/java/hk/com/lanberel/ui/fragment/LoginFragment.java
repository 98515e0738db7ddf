/*
 * Runs the login screen. onActivityCreated wires the fields, buttons and a broadcast receiver, and
 * the login button starts a worker thread that sends the first authentication request through
 * OrderSubmitter. Replies come back to onResponse because onWillAppear registers this fragment as
 * the SessionManager callback, and onWillHidden clears it again. onResponse sends each reply type
 * on to a second-factor step (the nested OtpDialogFragment, a passcode screen or an authenticator
 * code), to token-expiry dialogs, or to openDisclaimer, which opens the next screen once login is
 * complete. The fragment, its dialog, the SMS listener and the receiver share state through static
 * fields, chiefly dialogView, and through the session and settings singletons.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorHelper;
import hk.com.lanberel.CryptoUtil;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.crypto.PasswordCipher;
import hk.com.lanberel.ui.BorderDrawable;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.DisclaimerActivity;
import hk.com.lanberel.ui.activity.HKIDRAgreementActivity;
import hk.com.lanberel.ui.activity.InputPasscodeActivity;
import hk.com.lanberel.ui.activity.NewResetPasswordActivity;
import hk.com.lanberel.ui.activity.ResetPasswordActivity;
import hk.com.lanberel.ui.activity.SecChangePasswordActivity;
import hk.com.lanberel.ui.activity.SecWebView2FAHelpActivity;
import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeActivity;
import hk.com.lanberel.uiview.SmsCodeCallback;
import hk.com.lanberel.uiview.SmsReceiver;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.HttpClient2;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.disclaimer_response;
import hk.com.lanberel.xml.model.force_change_pwd_response;
import hk.com.lanberel.xml.model.generate_e2e_session_response;
import hk.com.lanberel.xml.model.init_session_response;
import hk.com.lanberel.xml.model.resend_otp_response;
import hk.com.lanberel.xml.model.response;
import hk.com.lanberel.xml.model.system_feature_response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.core.Persister;

public class LoginFragment extends ExtendedFragment implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener{
	/**
	 * Created when the class loads, through the no-argument constructor. The instance that
	 * getInstance returns therefore has no next-activity class and no disclaimer parameter, so
	 * openDisclaimer on it falls back to DisclaimerActivity and adds no success-class extra.
	 */
	private static LoginFragment	sInstance = new LoginFragment();
	/**
	 * When set, openDisclaimer loads this class by name and opens it instead of
	 * DisclaimerActivity. A name that cannot be loaded leaves DisclaimerActivity as the target.
	 */
	protected String nextActivityClassName = null;
	/**
	 * On the skip path it goes to HKIDRAgreementActivity.launch; otherwise it goes to the next
	 * screen as the login-success class extra. Null means no extra is added.
	 */
	protected String disclaimerParam = null;
	/**
	 * Holds the last client_auth_response that carried an account code or a user-auth flag. The
	 * client_2nd_auth_response branch reads its auth type and token dates, so it must be set
	 * before a second-factor reply arrives.
	 */
	protected client_auth_response clientAuthResponse = null;
	/**
	 * Set by showOtpDialog. Once it is non-null, onWillAppear skips restoreSavedUsername, and
	 * openDisclaimer clears both login fields and dismisses the dialog.
	 */
	DialogFragment onTokenActivatedDialog;
	/**
	 * Created only when the secure keyboard flag is on. onWillHidden calls wipeAll under the same
	 * flag, so the two checks must stay in step.
	 */
	protected com.wellebex.winner.business.hswidget.a.SecureInputGuard inputGuard;
	/**
	 * Static so that the nested dialog, the SMS listener and the broadcast receiver can all reach
	 * the second-authentication layout. It holds whatever onCreateDialog inflated last and stays
	 * null until a dialog has been built.
	 */
	private static View dialogView;

	/**
	 * Empty by default. While it is empty, the dialog's resend buttons use the fixed INTERNET
	 * channel with the auth reply's account code; otherwise they use the configured OTP channel
	 * with this account. It is also passed to clientAuthByE2eKey.
	 */
	protected String selectedClientAcc = "";
	/**
	 * True between onStop and the end of the next onWillAppear. While it is true,
	 * restoreSavedUsername does not clear the username field.
	 */
	private boolean stopped = false;
	public Activity hostActivity = null;


    public String getSelectedClientAcc() {
        return selectedClientAcc;
    }

    public void setSelectedClientAcc(String selectedClientAcc) {
        this.selectedClientAcc = selectedClientAcc;
    }

	public LoginFragment() {

	}
	
	/**
	 * These values live only in fields, not in the argument bundle. A fragment that the system
	 * rebuilds through the no-argument constructor therefore has both as null.
	 */
	public LoginFragment(String nextActivityClassName, String disclaimerParam) {

	this.nextActivityClassName = nextActivityClassName;
	this.disclaimerParam = disclaimerParam;
	}
		
	/**
	 * Layout this fragment inflates. Every view id looked up below is searched in it, and only
	 * some of the lookups check for a null result.
	 */
	public int getLayoutResourceId() {
		return R.layout.login_fragment;
	}

	private ActionReceiver actionReceiver = null;
	/**
	 * Runs once the host activity exists and the view is built. It registers the action receiver,
	 * then sets up each optional feature according to static ExtendedApplication flags and the
	 * package name. onDestroyView removes the receiver registered here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hostActivity = getActivity();

		//Android registerReceiver
		IntentFilter intentFilter = new IntentFilter();
		// The three actions ActionReceiver handles: a software-token result, a request to open the
		// disclaimer, and a new account key to store.
		intentFilter.addAction("swap_tradingToken");
		intentFilter.addAction("gotoDisclaimer");
		intentFilter.addAction("sendToLoginPage");
		actionReceiver = new ActionReceiver();
		// Not exported from API 33: these actions come only from this app, and the account keys
		// they carry are stored as trusted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(actionReceiver, intentFilter);
		}

		final EditText loginName = ((EditText)this.getView().findViewById(R.id.login_username));
		final EditText loginNameMobile = ((EditText)this.getView().findViewById(R.id.login_password));
		Button button = ((Button)this.getView().findViewById(R.id.login_button));

		// The server-driven reset-password flag sets the visibility first, then one specific
		// package hides the button regardless of the flag. Any exception in this block leaves the
		// layout's default visibility.
		Button button_r = ((Button)this.getView().findViewById(R.id.reset_password_button));
		try{
			if (MarketInfoManager.getInstance().getReset_password_appear()){
				button_r.setVisibility(View.VISIBLE);
			} else {
				button_r.setVisibility(View.INVISIBLE);
			}

			if (getActivity().getPackageName().equals("hk.com.lanberel.csys.trade")){
				button_r.setVisibility(View.INVISIBLE);
			}
		}catch (Exception e){

		}

		// Puts the two login-name inputs and the password input under the secure input guard.
		// onWillHidden wipes them when the fragment hides.
		if(ExtendedApplication.secureKeyboardEnabled)
		{
			EditText resetId = (EditText) getView().findViewById(R.id.login_username);
			EditText resetPW = (EditText) getView().findViewById(R.id.login_password);
			EditText resetPwAgain = (EditText) getView().findViewById(R.id.login_username2);
			inputGuard = new com.wellebex.winner.business.hswidget.a.SecureInputGuard(this.getActivity(), (byte) 0);
			inputGuard.guard(resetId);
			inputGuard.guard(resetPW);
			inputGuard.guard(resetPwAgain);
		}

		// For one specific package, the call button becomes a label that does not respond to
		// clicks, and three quick taps on the version text show device details. If a view is
		// missing, the whole block is skipped without notice.
		if(getActivity().getPackageName().equals("hk.com.lanberel.csys.trade"))
		{
			try {
				Button disclaimerCallButton = ((Button)this.getView().findViewById(R.id.call_button));
				TextView appVersionTextView = (TextView) getView().findViewById(R.id.app_version_text);
				disclaimerCallButton.setText(getString(R.string.call_hotline_text));
				disclaimerCallButton.setClickable(false);
				appVersionTextView.setText(DeviceInfo.getAppVersionText());
				appVersionTextView.setOnTouchListener(new View.OnTouchListener() {
					Handler h = new Handler();
					int touch_count = 0;
					long lastTapTime = 0;

					// Counts taps on ACTION_UP. A tap within the double-tap timeout of the
					// previous one adds to the count; a slower tap restarts it at 1. With a 300 ms
					// timeout, taps at 0, 200 and 450 ms give counts 1, 2 and 3 and open the
					// dialog. A fourth fast tap makes 4 and opens nothing. Every event is
					// consumed.
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								break;
							case MotionEvent.ACTION_UP:
								h.removeCallbacksAndMessages(null);
								long thisTime = System.currentTimeMillis();
								if (thisTime - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
									touch_count++;
								} else {
									touch_count = 1;
								}
								lastTapTime = thisTime;

								// Shows the device text in a multi-line EditText of at least four
								// lines. The dialog is not cancelable, so only its button closes
								// it.
								if (touch_count == 3){
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setTitle(ExtendedApplication.getAppContext().getResources().getString(R.string.device_info_title));
									EditText inputDisclaimerEditTextField = new EditText(getActivity());
									inputDisclaimerEditTextField.setSingleLine(false);
									inputDisclaimerEditTextField.setMinLines(4);
									inputDisclaimerEditTextField.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
									inputDisclaimerEditTextField.setText(DeviceInfo.getDeviceInfoText());
									builder.setCancelable(false);
									builder.setView(inputDisclaimerEditTextField);
									builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface d, int which) {

										}
									});
									builder.show();
								}
								break;
						}
						return true;
					}
				});
			} catch (Exception e) {

			}

		}

		// In the extended UI, the login button's background shows whether both name and password
		// are filled, but the button stays clickable either way.
		if(ExtendedApplication.extendedLoginUi) {
			final EditText loginPin =((EditText)this.getView().findViewById(R.id.login_password));

            // A blank password (after trimming) switches to the disabled background. A non-blank
            // password switches to the enabled background only if the name field is non-empty;
            // otherwise the background is left as it was.
            loginPin.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                    if (s.toString().trim().length() > 0){
                        if (loginName.getText().toString().length() > 0){
                            button.setBackground(getResources().getDrawable(R.drawable.login_button_enabled_bg));
                        }
                    }else{
                        button.setBackground(getResources().getDrawable(R.drawable.login_button_disabled_bg));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

            });

            // Same rule seen from the name field: here the name is trimmed, while the password is
            // checked by its raw length.
            loginName.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                    if (s.toString().trim().length() > 0){
                        if (loginPin.getText().toString().length() > 0){
                            button.setBackground(getResources().getDrawable(R.drawable.login_button_enabled_bg));
                        }
                    }else{
                        button.setBackground(getResources().getDrawable(R.drawable.login_button_disabled_bg));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

            });


			try {
				Button disclaimerCallButton = ((Button)this.getView().findViewById(R.id.call_button));
				Button disclaimerButton = ((Button)this.getView().findViewById(R.id.disclaimer_button));
				TextView appVersionTextView = (TextView) getView().findViewById(R.id.app_version_text);

				// ACTION_DIAL opens the dialer with the hotline number filled in. It does not
				// place the call, so no call permission is needed.
				disclaimerCallButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + getString(R.string.hotline_phone_number)));
						startActivity(intent);
					}
				});

				// Picks the disclaimer page by language code: codes 3 and 2 each have their own
				// page, and any other code gets the default page. AppUtils.openWebPage then opens
				// it.
				disclaimerButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = "";

						if(LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
							url = "https://disclaimer.example/client/site/disclaimer_gb.html?";
						}else if(LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
							url = "https://disclaimer.example/client/site/disclaimer_big5.html?";
						}else{
							url = "https://disclaimer.example/client/site/disclaimer_en.html?";
						}
						AppUtils.openWebPage((Context) getActivity() ,url);
					}
				});

				appVersionTextView.setText(DeviceInfo.getAppVersionText());
				appVersionTextView.setOnTouchListener(new View.OnTouchListener() {
					Handler h = new Handler();
					int touch_count = 0;
					long lastTapTime = 0;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								break;
							case MotionEvent.ACTION_UP:
								h.removeCallbacksAndMessages(null);
								long thisTime = System.currentTimeMillis();
								if (thisTime - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
									touch_count++;
								} else {
									touch_count = 1;
								}
								lastTapTime = thisTime;

								if (touch_count == 3){
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setTitle(ExtendedApplication.getAppContext().getResources().getString(R.string.device_info_title));
									EditText inputDisclaimerEditTextField = new EditText(getActivity());
									inputDisclaimerEditTextField.setSingleLine(false);
									inputDisclaimerEditTextField.setMinLines(4);
									inputDisclaimerEditTextField.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
									inputDisclaimerEditTextField.setText(DeviceInfo.getDeviceInfoText());
									builder.setCancelable(false);
									builder.setView(inputDisclaimerEditTextField);
									builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface d, int which) {

										}
									});
									builder.show();
								}
								break;
						}
						return true;
					}
				});
			} catch (Exception e) {

			}

		}

		// Forgot-password mode. The login button starts disabled at 0.8 alpha, and the watcher
		// below enables it and restores full alpha only while the password holds non-blank text.
		// The link button and its image are shown, and both open the current language's
		// forgot-password page in SecWebViewReDirectActivity.
		if(ExtendedApplication.forgetPasswordLinkEnabled) {
			EditText loginPin =((EditText)this.getView().findViewById(R.id.login_password));
			Button forgetPWBtn = (Button)this.getView().findViewById(R.id.forget_password_button);
			ImageView forgetPWImg = (ImageView)this.getView().findViewById(R.id.forget_password_image);
			button.setEnabled(false);
			button.setAlpha(0.8f);

			forgetPWBtn.setVisibility(View.VISIBLE);
			forgetPWImg.setVisibility(View.VISIBLE);

			if(forgetPWBtn!=null)
			{
				forgetPWBtn.setOnClickListener(new View.OnClickListener() {
					// One Intent is built for this listener and reused on every tap, so each tap
					// overwrites the same extras. If the URL for the current language is null, the
					// tap does nothing. The activity is started from the top activity, not from
					// this fragment.
					Intent intent = new Intent(getActivity(), SecWebViewReDirectActivity.class);
					@Override
					public void onClick(View view) {
						if(LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
							if (ExtendedApplication.forgetPasswordUrlGb != null) {
								intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, ExtendedApplication.forgetPasswordUrlGb);
								intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
								intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
								intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
								ExtendedApplication.getTopActivity().startActivity(intent);
							}
						}else if(LanguageManager.getInstance().getCurrentAppLangauge() == 2){
							if(ExtendedApplication.forgetPasswordUrlBig5 != null) {
								intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, ExtendedApplication.forgetPasswordUrlBig5);
								intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
								intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
								intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
								ExtendedApplication.getTopActivity().startActivity(intent);
							}
						}else{
							if(ExtendedApplication.forgetPasswordUrlEn != null) {
								intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, ExtendedApplication.forgetPasswordUrlEn);
								intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
								intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
								intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
								ExtendedApplication.getTopActivity().startActivity(intent);
							}
						}
					}
				});

				// Acts on ACTION_DOWN, so the page opens as soon as the image is pressed.
				// ACTION_CANCEL clears any colour filter on the image's drawable. Every event is
				// consumed.
				forgetPWImg.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						Intent intent = new Intent(getActivity(), SecWebViewReDirectActivity.class);
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								if(LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
									if (ExtendedApplication.forgetPasswordUrlGb != null) {
										intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, ExtendedApplication.forgetPasswordUrlGb);
										intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
										intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
										intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
										ExtendedApplication.getTopActivity().startActivity(intent);
									}
								}else if(LanguageManager.getInstance().getCurrentAppLangauge() == 2){
									if(ExtendedApplication.forgetPasswordUrlBig5 != null) {
										intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, ExtendedApplication.forgetPasswordUrlBig5);
										intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
										intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
										intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
										ExtendedApplication.getTopActivity().startActivity(intent);
									}
								}else{
									if(ExtendedApplication.forgetPasswordUrlEn != null) {
										intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, ExtendedApplication.forgetPasswordUrlEn);
										intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
										intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
										intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
										ExtendedApplication.getTopActivity().startActivity(intent);
									}
								}
								break;

							case MotionEvent.ACTION_MOVE:
								break;

							case MotionEvent.ACTION_UP:
								break;

							case MotionEvent.ACTION_CANCEL: {
								ImageView imageView = (ImageView) view;
								//clear the overlay
								imageView.getDrawable().clearColorFilter();
								imageView.invalidate();
								break;
							}
						}

						return true;
					}
				});
			}

			loginPin.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {

					if (s.toString().trim().length() > 0){
						button.setEnabled(true);
						button.setAlpha(1);
					}else{
						button.setEnabled(false);
						button.setAlpha(0.8f);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

			});

		}



		if(button != null)
		{
			// Reads all inputs on the UI thread into final strings, then sends the request from a
			// new thread. The two optional views, login_username2 and login_id_button, give empty
			// strings when absent.
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						final EditText username = ((EditText)LoginFragment.this.getView().findViewById(R.id.login_username));
						final EditText username2 = ((EditText)LoginFragment.this.getView().findViewById(R.id.login_username2));
						final Button textView =((Button)LoginFragment.this.getView().findViewById(R.id.login_id_button));
						final EditText password =((EditText)LoginFragment.this.getView().findViewById(R.id.login_password));
						final String username_str = username.getText().toString();
						final String password_str = password.getText().toString();
						final String username2_str;
						final String textView_str;
						if (username2 == null) username2_str = "";
						else username2_str = username2.getText().toString();
						if (textView == null) textView_str = "";
						else textView_str = textView.getText().toString();
						final Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
                                // Three modes. In init-session login nothing is sent here; the
                                // password is encrypted later, when init_session_response arrives.
                                // In passcode login, the ID comes from whichever name field is
                                // visible with 101, or from the ID button's text with 9526.
                                // Otherwise the first name field is sent with 101.
                                if (ExtendedApplication.initSessionLoginEnabled){
                                    OrderSubmitter.getInstance().requestInitSession();
                                }else if (ExtendedApplication.passcodeLoginEnabled){
                                    if (username.getVisibility() == View.VISIBLE){
                                        OrderSubmitter.getInstance().clientAuthByPassword(username_str, password_str , 101);
                                    }else if (username2.getVisibility() == View.VISIBLE){
                                        OrderSubmitter.getInstance().clientAuthByPassword(username2_str, password_str , 101);
                                    }else{
                                        OrderSubmitter.getInstance().clientAuthByPassword(textView_str, password_str , 9526);
                                    }
                                }else {
                                    OrderSubmitter.getInstance().clientAuthByPassword(username_str, password_str , 101);
                                }

							}
						});
                        Log.e("","LoginFragment getUIContext : "+SessionManager.getInstance().getUIContext());
                        Log.e("","LoginFragment getCallback : "+SessionManager.getInstance().getCallback());
                        Log.e("","LoginFragment getSecondCallback : "+SessionManager.getInstance().getSecondCallback());
                        ((ExtendedActivity)getActivity()).closeDrawer();
						thread.start();

					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		if(button_r != null)
		{
			// Chooses one of four routes: the new reset screen directly; the new reset screen
			// after fetching system features; the language's reset URL in another app; or the
			// older ResetPasswordActivity when the new flow is off.
			button_r.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ExtendedApplication.newResetPasswordEnabled){
						if (ExtendedApplication.resetPasswordByUrl == false) {
							if (ExtendedApplication.directResetPassword){
								Intent intent = new Intent(getActivity(), NewResetPasswordActivity.class);
								intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
								intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
								intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
								startActivity(intent);
							} else {
								((ExtendedActivity) getActivity()).closeDrawer();
								try {
									Log.e("jfsjfsdjkjkfsd0 ", ""+ ExtendedApplication.systemFeatureUrl);

									// On failure, a message is shown and progress is hidden. On
									// success, the XML body is parsed with the Simple XML
									// Persister and three of its fields go on as extras. A non-2xx
									// status or a parse error is only printed and hides progress,
									// so no screen opens.
									HttpClient2.getInstance().get(ExtendedApplication.systemFeatureUrl, new Callback() {
										@Override
										public void onFailure(Call call, IOException e) {
											Log.e("jfsjfsdjkjkfsd1 ", ""+e.getMessage().toString());
											AppUtils.getInstance().showMessageRes(LoginFragment.this.getActivity(), R.string.system_feature_load_failed);
											((ExtendedActivity)LoginFragment.this.getActivity()).hideProgress();
										}

										@Override
										public void onResponse(Call call, Response response) throws IOException {

											try {
												Log.e("jfsjfsdjkjkfsd2 ", ""+response.body().toString());

												if (!response.isSuccessful()) {
													throw new IOException("Unexpected code " + response);
												}

												// response.body().bytes() reads the whole body into
												// memory and consumes it; the body is read only
												// once, here.
												system_feature_response r = new Persister().read(system_feature_response.class, new ByteArrayInputStream(response.body().bytes()));
												((ExtendedActivity)LoginFragment.this.getActivity()).hideProgress();
												Intent intent = new Intent(getActivity(), NewResetPasswordActivity.class);
												intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
												intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
												intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
												intent.putExtra("PwdResetInputIDCode", r.PwdResetInputIDCode);
												intent.putExtra("IDCodeInputPattern", r.IDCodeInputPattern);
												intent.putExtra("DisableResetPasswordLinkSMS", r.DisableResetPasswordLinkSMS);
												startActivity(intent);

											} catch (Exception e) {
												e.printStackTrace();
												((ExtendedActivity)LoginFragment.this.getActivity()).hideProgress();
											}
										}
									});
								} catch (Exception e) {
									((ExtendedActivity) getActivity()).hideProgress();

								}
							}
						} else {
							// By-URL mode: ACTION_VIEW hands the language's reset URL to whichever
							// app handles it. A null URL for the current language means the tap
							// does nothing.
							if(LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
								if (ExtendedApplication.resetPasswordUrlGb != null) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(ExtendedApplication.resetPasswordUrlGb));
									ExtendedApplication.getTopActivity().startActivity(intent);
								}
							}else if(LanguageManager.getInstance().getCurrentAppLangauge() == 2){
								if(ExtendedApplication.resetPasswordUrlBig5 != null) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(ExtendedApplication.resetPasswordUrlBig5));
									ExtendedApplication.getTopActivity().startActivity(intent);
								}
							}else{
								if(ExtendedApplication.resetPasswordUrlEn != null) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(ExtendedApplication.resetPasswordUrlEn));
									ExtendedApplication.getTopActivity().startActivity(intent);
								}
							}
						}
					}else {
						Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
						intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
						intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
						intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
						startActivity(intent);
					}

				}
			});
		}
		// Installs a listener on SmsReceiver. It takes the first run of 8 consecutive digits from
		// the SMS text, else 6, else 4, and writes it into the OTP field of the layout held in
		// dialogView. If no run is found, the field is set to an empty string. If no dialog has
		// been built yet, the exception is only logged.
		if (ExtendedApplication.smsAutoFillEnabled) {
			try {
				SmsReceiver.setListener(new SmsCodeCallback() {
					@Override
					public void onSmsReceived(String smsText) {
						String otpCode = "";
						try {
							otpCode = extractOtpCode(smsText, 8);
							if (otpCode.equals("")) otpCode = extractOtpCode(smsText, 6);
							if (otpCode.equals("")) otpCode = extractOtpCode(smsText, 4);

							EditText content_digit_pattern_1 = (EditText) dialogView.findViewById(R.id.sms_otp_edit);
							if (content_digit_pattern_1 != null) {
								content_digit_pattern_1.setText(otpCode);
							}
						}catch (Exception e){
							Log.e("","ee = "+e.toString());
						}
					}
				});
			}catch (Exception e){
				Log.e("","e = "+e.toString());
			}
		}
		// For one specific package, the login name is upper-cased as it is typed.
		if (this.getActivity().getPackageName().equals("hk.com.lanberel.rhb.trade.de")){


			final EditText loginNameInEditText = ((EditText)this.getView().findViewById(R.id.login_username));
			// busy stops the recursion. setText inside afterTextChanged fires this watcher again,
			// and that nested call returns at once. The cursor is then placed at the end of the
			// new text.
			loginNameInEditText.addTextChangedListener(new TextWatcher() {

				boolean busy = false;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				public void afterTextChanged(Editable s) {

					if (busy) {
						return;
					}

					busy = true;
					if(loginNameInEditText.getText().length() > 0){
						loginNameInEditText.setText(loginNameInEditText.getText().toString().toUpperCase());
						loginNameInEditText.setSelection(loginNameInEditText.getText().toString().length());
					}

					busy = false;
				}
			});
		}
	}
	
	/**
	 * Pairs with the registration in onActivityCreated. unregisterReceiver throws for a receiver
	 * that is not registered, so the two calls must stay matched.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(actionReceiver);
	}
	
	/**
	 * Scans left to right, keeping the current run of consecutive digits, and returns as soon as
	 * the run reaches OtpLength; a longer run therefore yields its first OtpLength digits. Any
	 * non-digit resets the run, and an empty string means no run was long enough. For "Code 123456
	 * ok", length 8 returns "" and length 6 returns "123456". A null message throws.
	 */
	public static String extractOtpCode(String message, int OtpLength)
    {
        String numOtp = "";
        // The index runs one past the end and the body reads i - 1, so every character, including
        // the last, is checked once.
        for (int i = 0; i <= message.length(); i++) {
            {
                if ((i - 1) >= 0) {
                    //Check continuous numeric characters length,
                    if (isNumeric(Character.toString(message.charAt(i - 1))) == true) {
                        numOtp = numOtp + Character.toString(message.charAt(i - 1));
                        if (numOtp.length() == OtpLength)
                            //Matching the result with the OtpLength parameter.
                            return numOtp;
                    }
                    else {
                        numOtp = "";
                    }
                }
            }
        }
        return "";
    }

    /**
     * In this class it only checks one-character strings. The pattern accepts only ASCII 0 to 9,
     * not other Unicode digits.
     */
    private static boolean isNumeric(String str)
    {
        return str.matches("[0-9]+");
    }
	
	@Override
	public void onStart() {
		super.onStart();
		getArguments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
		
    /**
     * Replaces plain colour backgrounds with BorderDrawable. The two buttons keep their current
     * colour, the button row takes the theme's control colour, and the header takes the theme's
     * main colour with setBorders(true, true, false, false). A view whose background is not a
     * ColorDrawable keeps it unchanged. The ARGB parts are only logged. If any of the four views
     * is missing, its getBackground call throws.
     */
    @Override
    public void applyTheme() {
    	TextView headerTextView = (TextView)this.getView().findViewById(R.id.header_text);
    	Button loginButton = (Button)this.getView().findViewById(R.id.login_button);
    	Button resetPasswordButton = (Button)this.getView().findViewById(R.id.reset_password_button);
    	ViewGroup loginButtonLayout = (ViewGroup)this.getView().findViewById(R.id.login_button_layout);
    	
        
    	Log.e("", "LoginFragment _headerTextView : "+headerTextView);
    	Log.e("", "LoginFragment _loginButton : "+loginButton);
    	Log.e("", "LoginFragment _resetPasswordButton : "+resetPasswordButton);
    	Log.e("",  "LoginFragment _loginButtonLayout : "+loginButtonLayout);
    	
    	
    	Drawable baseground = loginButton.getBackground();
		if (baseground instanceof ColorDrawable) {
			int myColor = ((ColorDrawable) baseground).getColor();
			
			int a = Color.alpha(myColor);
			int r = Color.red(myColor);
			int g = Color.green(myColor);
			int b = Color.blue(myColor);
			
			Log.e("",  "LoginFragment _loginButton argb"+a+" "+r+" "+g+" "+b);
			
			BorderDrawable bgSrc = new BorderDrawable();
			bgSrc.setFillColor(myColor);
			loginButton.setBackgroundDrawable(bgSrc);
		}
		
		baseground = resetPasswordButton.getBackground();
		if (baseground instanceof ColorDrawable) {
			int myColor = ((ColorDrawable) baseground).getColor();
			
			int a = Color.alpha(myColor);
			int r = Color.red(myColor);
			int g = Color.green(myColor);
			int b = Color.blue(myColor);
			
			Log.e("",  "LoginFragment _resetPasswordButton argb"+a+" "+r+" "+g+" "+b);
			
			BorderDrawable bgSrc = new BorderDrawable();
			bgSrc.setFillColor(myColor);
			resetPasswordButton.setBackgroundDrawable(bgSrc);
		}
		
		baseground = loginButtonLayout.getBackground();
		if (baseground instanceof ColorDrawable) {
			int myColor = ((ColorDrawable) baseground).getColor();
			
			int a = Color.alpha(myColor);
			int r = Color.red(myColor);
			int g = Color.green(myColor);
			int b = Color.blue(myColor);
			
			Log.e("",  "LoginFragment _loginButtonLayout argb"+a+" "+r+" "+g+" "+b);
			
			BorderDrawable bgSrc = new BorderDrawable();
			bgSrc.setFillColor(ThemeHelper.getInstance().getControlColor());
			loginButtonLayout.setBackgroundDrawable(bgSrc);
		}
		
		baseground = headerTextView.getBackground();
		if (baseground instanceof ColorDrawable) {
			int myColor = ((ColorDrawable) baseground).getColor();
			
			int a = Color.alpha(myColor);
			int r = Color.red(myColor);
			int g = Color.green(myColor);
			int b = Color.blue(myColor);
			
			Log.e("",  "LoginFragment _headerTextView argb"+a+" "+r+" "+g+" "+b);
			
			BorderDrawable bgSrc = new BorderDrawable();
			bgSrc.setFillColor(ThemeHelper.getInstance().getMainColor());
			bgSrc.setBorders(true, true, false, false);
			headerTextView.setBackgroundDrawable(bgSrc);
		}
    }
	
	/**
	 * Runs each time the login screen shows. It turns off account selection and, in the extended
	 * UI, hides the left drawer. It then refreshes push registration and registers this fragment
	 * as the SessionManager callback, so onResponse receives login replies. Packages whose name
	 * contains ".tablet." do not set the UI context here.
	 */
	@Override
	public void onWillAppear() {
		((ExtendedActivity) getActivity()).getActionBarFragment().setClientAccSelectionEnabled(false);
		if (ExtendedApplication.extendedLoginUi) {
			((ExtendedActivity) getActivity()).getActionBarFragment().setLeftDrawerWithoutDrawerLayoutVisible(false);
			((ExtendedActivity) getActivity()).getActionBarFragment().setLeftDrawerVisible(false);
		}
		if (ExtendedApplication.getInstance().secondaryPushEnabled) {
			ExtendedApplication.getInstance().initSecondaryPush();
		}
		if (ExtendedApplication.getInstance().xingePushEnabled) {
			ExtendedApplication application = ExtendedApplication.getInstance();
			if (ExtendedApplication.xingePushEnabled) {
				// An override token, when set, takes precedence over the token stored in settings.
				// The chosen token is written back to settings either way.
				if (ExtendedApplication.pushTokenOverride != null && ExtendedApplication.pushTokenOverride != "") {
					ExtendedApplication.pushToken = ExtendedApplication.pushTokenOverride;
				} else {
					ExtendedApplication.pushToken = AppSettings.getInstance().getXingeToken();
				}
				AppSettings.getInstance().setXingeToken(ExtendedApplication.pushToken);
				try {
					int pushNotificationSetting = AppSettings.getInstance().getPushNotificationSetting();
					// This package always counts as having push notifications switched on
					if ((application.getPackageName().matches(".*uobo.*") ? AppSettings.pushNotificationOn
							: pushNotificationSetting) == AppSettings.pushNotificationOn && SessionManager.getInstance().isLoggedIn()) {
						// Device registration is sent only when a session is already logged in, so
						// a first showing before login sends nothing.
						OrderSubmitter.getInstance().requestPushDeviceRegister(ExtendedApplication.pushToken);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		SessionManager.getInstance().setCallback(this);
		Log.e("", "messageReceviedForRequest: check: willappear " + SessionManager.getInstance().getCallback().toString());
		if (!getActivity().getPackageName().contains(".tablet.")) {
			SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
		}
		// Skipped once an OTP dialog exists; openDisclaimer then does the restore itself after
		// clearing the fields.
		if (onTokenActivatedDialog == null) {
			restoreSavedUsername();
		}
		stopped = false;
	}
	
	/**
	 * Undoes onWillAppear, so login replies stop reaching this fragment. It detaches the
	 * save-username listener so nothing writes the setting while the screen is hidden, and it
	 * wipes the guarded inputs. inputGuard is created under the same flag in onActivityCreated.
	 */
	@Override
	public final void onWillHidden() {
		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().setUIContext((ExtendedActivity)null);
		
		CheckBox saveUsername = (CheckBox)this.getView().findViewById(R.id.save_username_checkbox);
		if (saveUsername != null)
			saveUsername.setOnCheckedChangeListener(null);
		if(ExtendedApplication.secureKeyboardEnabled){
			inputGuard.wipeAll();
		}
	}
	
	public static LoginFragment getInstance() {
        return sInstance;
    }

	/**
	 * Entry point for every reply SessionManager routes here while this fragment is the callback.
	 * It dispatches on the concrete response type. The plain response check comes last, so it only
	 * sees replies that no earlier branch matched.
	 */
	@Override
	public final void onResponse(XmlRequest xmlRequest, XMLApiResponseMessage r, int returnCode )
	{
		Log.e("", "LoginFragment : onClick messageReceviedForRequest : "+ r.__lastUpdated +" "+r.msgnum+" "+r.type);
		if(r != null) {
			// A resent OTP brings a new random code, which is stored on the session's auth reply.
			if (r instanceof resend_otp_response) {
				resend_otp_response m = (resend_otp_response) r;
				SessionManager.getInstance().getClientAuthResponse().random_code = m.random_code;
			} else if (r instanceof generate_e2e_session_response) {
                // Once the end-to-end session is ready, the selected account is authenticated with
                // the server's public key and session id.
                generate_e2e_session_response m = (generate_e2e_session_response) r;
                ((ExtendedActivity) getActivity()).closeDrawer();
                OrderSubmitter.getInstance().clientAuthByE2eKey(getSelectedClientAcc(), "", m.public_key, m.ay_e2e_session_id);
            } else if (r instanceof client_auth_response) {
				client_auth_response m = (client_auth_response) r;

				// A reply with neither an account code nor a user-auth flag is not stored and
				// starts no second-factor step.
				if((m.client_acc_code != null && m.client_acc_code.length() > 0) || m.isUserAuth()) {
					clientAuthResponse = m;

					// Second factor required. Token auth (type 4) with tag 9526 or 9527 goes to
					// passcode input or to an automatic authenticator code, but only when a key is
					// stored for this login ID; without a key nothing happens. Type 4 with any
					// other tag goes to the OTP dialog, as does every other type whose software
					// token is in date.
					if(m.shouldPromotFor2ndPasswordAuthDialog() ){
                        if(getAuthType(m) ==4){
							if (m.msg_tag.equals("9526") || m.msg_tag.equals("9527")) {
								if (ExtendedApplication.bioAccountKeys.get(SessionManager.getInstance().getLoginID()) != null) {
									// Passcode entry is used only for tag 9526 with passcode input
									// enabled. Otherwise a code is generated from the
									// authenticator store for the session's account and sent with
									// the tag parsed as an integer.
									if (m.msg_tag.equals("9526") && ExtendedApplication.passcodeInputEnabled) {
										final EditText resetId = (EditText) getView().findViewById(R.id.login_username);
										Intent intent = new Intent(getActivity(), InputPasscodeActivity.class);
										intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
										intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
										intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
										intent.putExtra("msgTag",m.msg_tag);
										startActivity(intent);
									} else {
										String code = AuthenticatorHelper.generateCode(getActivity(), ExtendedApplication.authenticatorStore, SessionManager.getInstance().getClientAccCode());
										((ExtendedActivity) getActivity()).closeDrawer();
										OrderSubmitter.getInstance().client2ndAuthWithBio(code, Integer.parseInt(m.msg_tag));
									}
								}
							} else {
									showOtpDialog(getAuthType(m),m.getSecond_pwd_hints(),m);
							}
                        }else {
                            // Non-token second factor. If a software token is flagged, the OTP
                            // dialog is shown before the activation day, or from activation
                            // through the expiry day. After expiry, a blocking dialog offers token
                            // setup instead. If either date is missing, or a date fails to parse,
                            // nothing is shown.
                            if (m.swtoken_activate != null && m.swtoken_activate.equals("Y")) {
                                if (m.swtoken_activate_expiry_date != null && m.swtoken_activation_date != null) {
                                    // Both dates parse as local midnight. isSameDay together with
                                    // after() treats the whole activation day as started, and
                                    // before() together with isSameDay treats the whole expiry day
                                    // as still in date.
                                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date date1 = sd.parse(m.swtoken_activate_expiry_date);
                                        Date date2 = sd.parse(m.swtoken_activation_date);

                                        boolean today_after_activation_date = (org.apache.commons.lang3.time.DateUtils.isSameDay(new Date(), date2) || new Date().after(date2));
                                        if (today_after_activation_date == false) {
                                            showOtpDialog(getAuthType(m),m.getSecond_pwd_hints(),m);
                                        } else {
                                            Date today = new Date();
                                            boolean today_before_expiry_date = (today.before(date1) || org.apache.commons.lang3.time.DateUtils.isSameDay(new Date(), date1));
                                            if (today_before_expiry_date == false) {
                                                // Expired token: a non-cancelable dialog whose only
                                                // button leads to setup. With passcode login, the
                                                // session is also disconnected after
                                                // SetupPasscodeActivity starts.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
												builder.setMessage(R.string.token_expired_message)
														.setCancelable(false)
														.setPositiveButton(getResources().getString(R.string.token_setup_button), new DialogInterface.OnClickListener() {
															public void onClick(final DialogInterface dialog, final int id) {
																if(!ExtendedApplication.passcodeLoginEnabled)
                                                                {
                                                                    Intent intent = new Intent(getActivity(), SecWebView2FAHelpActivity.class);
                                                                    startActivity(intent);
                                                                }
                                                                else
                                                                {
                                                                    Intent intent = new Intent(getActivity(), SetupPasscodeActivity.class);
                                                                    intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                                                                    intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                                                                    intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                                                                    startActivity(intent);
                                                                    SessionManager.getInstance().onDisconnect();
                                                                }
															}
														});
                                                final AlertDialog checkDialog = builder.create();

                                                checkDialog.show();
                                            } else {
                                                showOtpDialog(getAuthType(m),m.getSecond_pwd_hints(),m);
                                            }
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                showOtpDialog(getAuthType(m),m.getSecond_pwd_hints(),m);
                            }
                        }
					}else{
						// No second factor. The token date checks are the same, but a token not
						// yet active goes on to the disclaimer when logged in, an expired one
						// blocks on the setup dialog, and an in-date one shows a days-left
						// reminder with setup or later. With no token flag, a logged-in session
						// goes straight to the disclaimer.
						if (m.swtoken_activate != null && m.swtoken_activate.equals("Y"))
						{
							if( m.swtoken_activate_expiry_date != null && m.swtoken_activation_date != null) {
								SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
								try {
									Date date1 = sd.parse(m.swtoken_activate_expiry_date);
									Date date2 = sd.parse(m.swtoken_activation_date);

									boolean today_after_activation_date = (org.apache.commons.lang3.time.DateUtils.isSameDay(new Date(), date2) || new Date().after(date2));
									if (today_after_activation_date == false) {
										if (SessionManager.getInstance().isLoggedIn()) {
											Log.e("LoginFlow", "didLoginSuccess 1");
											openDisclaimer();
										}
									} else {
										Date today = new Date();
										boolean today_before_expiry_date = (today.before(date1) || org.apache.commons.lang3.time.DateUtils.isSameDay(new Date(), date1));
										if (today_before_expiry_date == false) {
											AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
											builder.setMessage(R.string.token_expired_message)
													.setCancelable(false)
													.setPositiveButton(getResources().getString(R.string.token_setup_button), new DialogInterface.OnClickListener() {
														public void onClick(final DialogInterface dialog, final int id) {
															if(!ExtendedApplication.passcodeLoginEnabled)
                                                            {
                                                                Intent intent = new Intent(getActivity(), SecWebView2FAHelpActivity.class);
                                                                startActivity(intent);
                                                            }
                                                            else
                                                            {
                                                                Intent intent = new Intent(getActivity(), SetupPasscodeActivity.class);
                                                                intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                                                                intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                                                                intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                                                                startActivity(intent);
                                                                SessionManager.getInstance().onDisconnect();
                                                            }
														}
													});
											final AlertDialog checkDialog = builder.create();

											checkDialog.show();
										} else {
											// daysBetween truncates toward zero, and 2 is then
											// added. With expiry midnight 36 hours away the
											// difference is 1 day, shown as 3. With expiry
											// midnight earlier today, the negative 15 hours
											// truncate to 0, shown as 2.
											long day_Differences = daysBetween(new Date(), date1, TimeUnit.DAYS);
											day_Differences = day_Differences + 2;

											// The %s placeholder in the resource is filled by
											// plain String.replace, not by String.format.
											String message = (getResources().getString(R.string.token_days_left_message)).replace("%s", String.valueOf(day_Differences));
											if (day_Differences == 1) {
												message = getResources().getString(R.string.token_last_day_message);

											}
											AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
											builder.setMessage(message)
													.setCancelable(false)
													.setNegativeButton(getResources().getString(R.string.token_setup_button), new DialogInterface.OnClickListener() {
														public void onClick(final DialogInterface dialog, final int id) {
															if(!ExtendedApplication.passcodeLoginEnabled)
                                                            {
                                                                Intent intent = new Intent(getActivity(), SecWebView2FAHelpActivity.class);
                                                                startActivity(intent);
                                                            }
                                                            else
                                                            {
                                                                Intent intent = new Intent(getActivity(), SetupPasscodeActivity.class);
                                                                intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                                                                intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                                                                intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                                                                startActivity(intent);
                                                                SessionManager.getInstance().onDisconnect();
                                                            }
														}
													})
													.setPositiveButton(getResources().getString(R.string.token_later_button), new DialogInterface.OnClickListener() {
														public void onClick(final DialogInterface dialog, final int id) {
															Log.e("LoginFlow", "didLoginSuccess 10");
															openDisclaimer();
														}
													});
											final AlertDialog checkDialog = builder.create();

											// Runs once the dialog is shown and its button bar
											// exists. It removes the bar's padding and gives each
											// button half the bar's width. The layout-param casts
											// assume the buttons sit in a LinearLayout.
											checkDialog.setOnShowListener(new DialogInterface.OnShowListener() {
												@Override
												public void onShow(DialogInterface dialogInterface) {
													Button positiveButton = checkDialog.getButton(DialogInterface.BUTTON_POSITIVE);
													Button negativeButton = checkDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

													View parent = (View) positiveButton.getParent();
													parent.setPadding(0, 0, 0, 0);
													LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
													positiveButtonLL.width = parent.getWidth() / 2;
													positiveButtonLL.height = ViewGroup.LayoutParams.WRAP_CONTENT;

													LinearLayout.LayoutParams negativeButtonLL = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
													negativeButtonLL.width = parent.getWidth() / 2;
													negativeButtonLL.height = ViewGroup.LayoutParams.WRAP_CONTENT;

												}
											});

											checkDialog.show();


										}
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}else{
							if(SessionManager.getInstance().isLoggedIn()){
								Log.e("LoginFlow","didLoginSuccess 2");
								openDisclaimer();
							}
						}
					}
				}
                // Only a login that succeeded and that the branches above did not take goes on here.
                if (ExtendedApplication.initSessionLoginEnabled && clientAuthResponse != m && SessionManager.getInstance().isLoggedIn()){
                    SessionManager.getInstance().setLastClientAuthUsername(m.client_acc_name);
					Log.e("LoginFlow","didLoginSuccess 3");
                    openDisclaimer();
                }

			} else if (r instanceof client_2nd_auth_response) {
				Log.e("", "MyResponse " + r.type);
				client_2nd_auth_response d = (client_2nd_auth_response)r;
	
				// Success after a second factor. Token auth goes straight to the disclaimer when
				// logged in. Other types repeat the software-token date checks, reading the dates
				// from clientAuthResponse. A failed second auth does nothing here.
				if (d.is2ndAuthSuccess() ) {
					if(getAuthType(clientAuthResponse) ==4){
						if(SessionManager.getInstance().isLoggedIn()){
							Log.e("LoginFlow","didLoginSuccess 7");
							openDisclaimer();
						}
					}else {
						if (clientAuthResponse.swtoken_activate != null && clientAuthResponse.swtoken_activate.equals("Y")) {
							if (clientAuthResponse.swtoken_activate_expiry_date != null && clientAuthResponse.swtoken_activation_date != null) {
								SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
								try {
									Date date1 = sd.parse(clientAuthResponse.swtoken_activate_expiry_date);
									Date date2 = sd.parse(clientAuthResponse.swtoken_activation_date);
									boolean today_after_activation_date = (org.apache.commons.lang3.time.DateUtils.isSameDay(new Date(), date2) || new Date().after(date2));
									if (today_after_activation_date == false) {
										if (SessionManager.getInstance().isLoggedIn()) {
											Log.e("LoginFlow", "didLoginSuccess 5");
											openDisclaimer();
										}
									} else {
										Date today = new Date();
										boolean today_before_expiry_date = (today.before(date1) || org.apache.commons.lang3.time.DateUtils.isSameDay(new Date(), date1));
										if (today_before_expiry_date == false) {
											AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
											builder.setMessage(R.string.token_expired_message)
													.setCancelable(false)
													.setPositiveButton(getResources().getString(R.string.token_setup_button), new DialogInterface.OnClickListener() {
														// Unlike the same dialog on the first-reply path,
														// this setup button also hides the progress
														// indicator first.
														public void onClick(final DialogInterface dialog, final int id) {
															((ExtendedActivity) getActivity()).hideProgress();
															if(!ExtendedApplication.passcodeLoginEnabled)
                                                            {
                                                                Intent intent = new Intent(getActivity(), SecWebView2FAHelpActivity.class);
                                                                startActivity(intent);
                                                            }
                                                            else
                                                            {
                                                                Intent intent = new Intent(getActivity(), SetupPasscodeActivity.class);
                                                                intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                                                                intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                                                                intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                                                                startActivity(intent);
                                                                SessionManager.getInstance().onDisconnect();
                                                            }
														}
													});
											final AlertDialog checkDialog = builder.create();

											checkDialog.show();
										} else {
											long day_Differences = daysBetween(new Date(), date1, TimeUnit.DAYS);
											day_Differences = day_Differences + 2;

											String message = (getResources().getString(R.string.token_days_left_message)).replace("%s", String.valueOf(day_Differences));
											if (day_Differences == 1) {
												message = getResources().getString(R.string.token_last_day_message);

											}
											AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
											builder.setMessage(message)
													.setCancelable(false)
													.setNegativeButton(getResources().getString(R.string.token_setup_button), new DialogInterface.OnClickListener() {
														public void onClick(final DialogInterface dialog, final int id) {
															if(!ExtendedApplication.passcodeLoginEnabled)
                                                            {
                                                                Intent intent = new Intent(getActivity(), SecWebView2FAHelpActivity.class);
                                                                startActivity(intent);
                                                            }
                                                            else
                                                            {
                                                                Intent intent = new Intent(getActivity(), SetupPasscodeActivity.class);
                                                                intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                                                                intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                                                                intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                                                                startActivity(intent);
                                                                SessionManager.getInstance().onDisconnect();
                                                            }
														}
													})
													.setPositiveButton(getResources().getString(R.string.token_later_button), new DialogInterface.OnClickListener() {
														public void onClick(final DialogInterface dialog, final int id) {
															Log.e("LoginFlow", "didLoginSuccess 4");
															openDisclaimer();
														}
													});
											final AlertDialog checkDialog = builder.create();

											checkDialog.setOnShowListener(new DialogInterface.OnShowListener() {
												@Override
												public void onShow(DialogInterface dialogInterface) {
													Button positiveButton = checkDialog.getButton(DialogInterface.BUTTON_POSITIVE);
													Button negativeButton = checkDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

													View parent = (View) positiveButton.getParent();
													parent.setPadding(0, 0, 0, 0);
													LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
													positiveButtonLL.width = parent.getWidth() / 2;
													positiveButtonLL.height = ViewGroup.LayoutParams.WRAP_CONTENT;

													LinearLayout.LayoutParams negativeButtonLL = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
													negativeButtonLL.width = parent.getWidth() / 2;
													negativeButtonLL.height = ViewGroup.LayoutParams.WRAP_CONTENT;

												}
											});

											checkDialog.show();


										}
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}

							}
						} else {

							if (SessionManager.getInstance().isLoggedIn()) {
								Log.e("LoginFlow", "didLoginSuccess 6");
								openDisclaimer();
							}
						}
					}
				}
			} else if (r instanceof init_session_response) {
	            // Init-session reply. The password typed earlier is encrypted now, with this
	            // session's public key and random number, and the login and session ids are copied
	            // into SessionManager and MarketInfoManager.
	            init_session_response m = (init_session_response) r;
				EditText passwordin = (EditText)LoginFragment.this.getView().findViewById(R.id.login_password);
				String textAfterDecrypt = "";
				String loginID = ((EditText)LoginFragment.this.getView().findViewById(R.id.login_username)).getText().toString();
				String textBeforeEncrypt = passwordin.getText().toString();
				Log.e("","init_session_response 1. = "+m.public_key);
				Log.e("","init_session_response 2. = "+m.random_no);
				try
				{
					// The cipher must be configured from this reply before encrypt runs. If any
					// step throws, the error is printed and both requests below still go out, with
					// an empty encrypted value if encryption did not finish.
					PasswordCipher.setPublicKey(m.public_key);
					PasswordCipher.setRandomNo(m.random_no);
					textAfterDecrypt = PasswordCipher.encrypt(textBeforeEncrypt);
					SessionManager.getInstance().set__phillip_login_id(loginID);
					SessionManager.getInstance().set__phillip_session_id(m.session_id);
					MarketInfoManager.getInstance().setPhillip_client_acc_id(SessionManager.getInstance().get__phillip_login_id());
					MarketInfoManager.getInstance().setPhillip_session_id(SessionManager.getInstance().get__phillip_session_id());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The disclaimer request's answer comes back through the disclaimer_response
				// branch, which stores it for openDisclaimer to read in init-session mode.
				OrderSubmitter.getInstance().requestDisclaimer(SessionManager.getInstance().get__phillip_login_id(), SessionManager.getInstance().get__phillip_session_id());
				OrderSubmitter.getInstance().clientAuthByPin(loginID , m.session_id , textAfterDecrypt);
	        } else if (r instanceof disclaimer_response) {
				disclaimer_response m = (disclaimer_response) r;
				SessionManager.getInstance().setPhillip_disclaimer(m);
			} else if (r instanceof force_change_pwd_response) {
				// Forced password change. The client id, when present, becomes the session's
				// account code; then SecChangePasswordActivity opens with the back image shown and
				// no drawer button.
				Log.e("", "LoginFragment : onClick messageReceviedForRequest:  googog1 " + GsonHelper.toJson(r));
				try {
					force_change_pwd_response m = (force_change_pwd_response) r;
					Log.e("", "LoginFragment : onClick messageReceviedForRequest:  googog2 " + m.client_id);
					if (m.client_id != null)
						SessionManager.getInstance().setClientAccCode(m.client_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(ExtendedApplication.contextOf(this), SecChangePasswordActivity.class);
				intent.putExtra(CNActionBarFragment.backImageButtonVisibleExtra, true);
				intent.putExtra(CNActionBarFragment.leftDrawerButtonVisibleExtra, false);
				this.startActivity(intent);
			}else if (r instanceof response) {
				response m = (response) r;
				Log.e("", "-------------------- MyResponse : 2nd pw set up success ?? : " + m.type);

				// A generic reply goes on to the disclaimer only with status "0", type "response"
				// and a logged-in session; anything else is ignored.
				if (m.getStatus() != null && m.getStatus().equals("0")) {
					if(SessionManager.getInstance().isLoggedIn()) {
						if ("response".equals(m.type)) {
							Log.e("", "-------------------- MyResponse : 2nd pw set up success , login succeeded?? : " + m.type);
							Log.e("LoginFlow","didLoginSuccess 8");
							openDisclaimer();
						}
					}

				}
			}
		}
	}

    /**
     * Maps the reply's flags to the dialog mode, checking SMS, e-mail, second password and token
     * in that order, so the first true flag wins. For a reply flagged for both SMS and token, this
     * returns 1. A result of 0 means none, and the dialog then shows the second-password setup
     * layout.
     */
    private static int getAuthType(client_auth_response en){
        if (en.shouldUseSMSAuthCode() == true) {
            return 1;
        }
        if (en.shouldUseEmailAuthCode() == true) {
            return 2;
        }
        if (en.shouldUse2ndPasswordAuth() == true) {
            return 3;
        }
        if(en.shouldUseTokenAuth() == true) {
            return 4;
        }
        return 0;
    }

    /**
     * Back cannot cancel the dialog. The arguments reach the dialog's static fields through
     * newInstance, so a second dialog overwrites the data of the first.
     */
    private void showOtpDialog(int authType,String secondPwHint,client_auth_response authResponse) {
        onTokenActivatedDialog = OtpDialogFragment.newInstance(authType,secondPwHint,authResponse, this);
        onTokenActivatedDialog.setCancelable(false);
        onTokenActivatedDialog.show(getFragmentManager(), "dialog");
	}

	@Override
	public final void onError() {
	}
		
	/**
	 * Opens the screen that follows a completed login. When the skip conditions hold, it goes
	 * straight to the agreement screen; otherwise it goes to the disclaimer screen or to the
	 * configured next class.
	 */
	protected void openDisclaimer() {
		boolean shouldSkipDisclaimer = false;
		try {
			// Skipping needs three things: the server flag for an agreed disclaimer, no forced
			// password change, and a stored agreed version at least the server's. Server version 3
			// with stored 3 skips; stored 2 shows the disclaimer. Any exception here falls through
			// to the normal path.
			shouldSkipDisclaimer = SessionManager.getInstance().getUserSetting().SkipAgreedMobDisclaimer() && !SessionManager.getInstance().getClientAuthResponse().force_change_pwd();
			if(shouldSkipDisclaimer){
				int disclaimer_version = SessionManager.getInstance().getUserSetting().MobDisclaimerVersion();
				shouldSkipDisclaimer = AppSettings.getInstance().getMobDisclaimerVersion() >= disclaimer_version;
			}
			
			// The skip path saves the username when that setting is on, adds the password-expiry
			// alert when the reply asks for it, and launches the agreement screen directly.
			if (shouldSkipDisclaimer) {
				String passwordExpiry = null;
				if (SessionManager.getInstance().getClientAuthResponse().alert_change_pwd()) {
					passwordExpiry = getString(R.string.password_expiry_alert); 
				}
				if (AppSettings.getInstance().getSaveUsernameSetting() == true) {
					EditText loginNameMobile = ((EditText)this.getView().findViewById(R.id.login_username));
					if (loginNameMobile != null) {
						AppSettings.getInstance().setSavedUsername(loginNameMobile.getText().toString());
					}
				}
				HKIDRAgreementActivity.launch(getActivity(), disclaimerParam, passwordExpiry);
				return;
			}
		} catch (Throwable e) {
			Log.e("", "LoginFragment : onClick shouldSkipDisclaimer : didLoginSuccess 5 "+e.getMessage());
			e.printStackTrace();
		}


    	// Default target. It is replaced only when nextActivityClassName is set and loadable, and
    	// only in that case does this path save the username.
    	Intent intent = new Intent(getActivity(), DisclaimerActivity.class); 
        if ( nextActivityClassName!=null ) { 
			try {
				if (AppSettings.getInstance().getSaveUsernameSetting() == true) {
					EditText loginNameMobile = ((EditText)this.getView().findViewById(R.id.login_username));
					if (loginNameMobile != null)
						AppSettings.getInstance().setSavedUsername(loginNameMobile.getText().toString());
				}
			}
			catch (Exception e){
				Log.e("","Login exception"+e.toString());
			}

			try {
				Class<?> clazz = Class.forName(nextActivityClassName);
				intent = new Intent(getActivity(), clazz);
			} catch (Exception e) {
				e.printStackTrace();
			}
        } 
		
		// A second-factor login ends here. The fields are emptied, the saved username is put back,
		// and the dialog is dismissed before the next screen opens.
		if (onTokenActivatedDialog != null) {
			((EditText)LoginFragment.this.getView().findViewById(R.id.login_username)).setText("");
			((EditText)LoginFragment.this.getView().findViewById(R.id.login_password)).setText("");
			restoreSavedUsername();
    		onTokenActivatedDialog.dismiss();
    	}

        intent.putExtra(ActionBarFragment.rightDrawerButtonVisibleExtra, false); 
        intent.putExtra(ActionBarFragment.backButtonVisibleExtra, false);
        intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, false);
        intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
		// Content source: init-session mode passes the stored disclaimer's parameters; otherwise
		// the user setting's disclaimer URL and its extra are passed.
		if (ExtendedApplication.initSessionLoginEnabled){
			intent.putExtra(DisclaimerActivity.contentPhillipExtra, SessionManager.getInstance().getPhillip_disclaimer().getParams());
		}else{
			intent.putExtra(DisclaimerActivity.contentUrlExtra, SessionManager.getInstance().getUserSetting().getMobileDisclaimerURL());
			intent.putExtra(DisclaimerActivity.contentUrlExtraKey, SessionManager.getInstance().getUserSetting().getMobileDisclaimerURLExtra());
		}
		if(disclaimerParam != null){
	        try {
	        	intent.putExtra(DisclaimerActivity.loginSuccessActivityClassExtra, disclaimerParam);  
	        } catch (Exception e) {
				e.printStackTrace();
			}	
		}
        startActivity(intent);
	}
	
	/**
	 * Dialog for the second login factor or for second-password setup. Its mode, parent, hint
	 * pattern and auth reply are static and are set by newInstance just before construction, so
	 * every instance reads the values of the latest call. The resend timer is also built at
	 * construction, from the session's current auth reply and user settings.
	 */
	public static final class OtpDialogFragment extends DialogFragment {
		static int authType = 0;
        static LoginFragment parent = null;
        /**
         * Filled by populateDigitHints. For each of the three requested digits, they hold its
         * ordinal label, its box index (0 to 7) and its character in the sample answer.
         */
        ArrayList<String> digitInfoLabels;
        ArrayList<Integer> digitPositions;
        ArrayList<String> digitAnswers;
        static String digitPattern = null;
        static client_auth_response authResponse = null;

        /**
         * Root of the dialog's layout. Every lookup in this class goes through it, so no handler
         * may run before onCreateDialog sets it.
         */
        View rootView = null;
        TextView timerTextView;
        Button resendButton;
		Button submitButton;

		/**
		 * The arguments go into static fields, not into the bundle, which stays empty. A dialog
		 * the system recreates later sees whatever the statics hold at that time.
		 */
		public static OtpDialogFragment newInstance(int _authType, String secondPwHint ,client_auth_response _authResponse, LoginFragment _parent) {
			authType = _authType;
			parent = _parent;
            digitPattern = secondPwHint;
            authResponse = _authResponse;
			OtpDialogFragment f = new OtpDialogFragment();
			Bundle args = new Bundle();
			f.setArguments(args);
			return f;
		}



		/**
		 * Builds a dialog with no title, inflates the second-auth layout and publishes it through
		 * dialogView. It then either swaps in the setup layout (mode 0) or configures the single
		 * factor section, hints, timer and buttons. Finally the window is made transparent, dimmed
		 * and sized to its content.
		 */
		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Log.e("","rnd"+authType);
			// requestWindowFeature must come before any content is set; setContentView runs only
			// near the end of this method.
			Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_second_auth, null);
			dialogView = rootView;

            // Mode 0: dialogView still points at the second-auth layout inflated above, while the
            // dialog shows the setup layout. The turn-off button is hidden when setup is
            // compulsory.
            if(authType == 0)
            {
                rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_setup_second_password, null);
				final Button turnOffButton = (Button) rootView.findViewById(R.id.turn_off_button);

				if (SessionManager.getInstance().getClientAuthResponse().shouldForceToSetupSetup2ndPassword()){
					turnOffButton.setVisibility(View.INVISIBLE);
				} else {
					turnOffButton.setVisibility(View.VISIBLE);
				}

                final Button laterButton = (Button) rootView.findViewById(R.id.later_button);
                final Button okButton = (Button) rootView.findViewById(R.id.ok_button);
                final Button remindMeLaterButton = (Button) rootView.findViewById(R.id.remind_me_later_button);

        turnOffButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ExtendedApplication.getAppContext(), SetupPasscodeActivity.class);
                intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                startActivity(intent);
            }
        });

		// Later and remind-me-later both go on to the disclaimer. OK and turn-off both open
		// SetupPasscodeActivity, and only OK also disconnects the session.
		laterButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                    parent.openDisclaimer();
				}
			});

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ExtendedApplication.getAppContext(), SetupPasscodeActivity.class);
				intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
				intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
				intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
				startActivity(intent);
				SessionManager.getInstance().onDisconnect();
			}
		});

		remindMeLaterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                parent.openDisclaimer();
			}
		});
            }
            else
            {
				// Hides all four factor sections, then shows the one for the mode. An unknown mode
				// leaves all four hidden.
				View SMSOtp = rootView.findViewById(R.id.sms_otp_layout);
				View emailOtp = rootView.findViewById(R.id.email_otp_layout);
				View swtoken = rootView.findViewById(R.id.second_password_layout);
				View tokenOtp = rootView.findViewById(R.id.token_otp_layout);

				SMSOtp.setVisibility(View.GONE);
				emailOtp.setVisibility(View.GONE);
				swtoken.setVisibility(View.GONE);
				tokenOtp.setVisibility(View.GONE);

				if (authType==1) {
					SMSOtp.setVisibility(View.VISIBLE);
				} else if (authType==2) {
					emailOtp.setVisibility(View.VISIBLE);
				} else if (authType==3) {
					swtoken.setVisibility(View.VISIBLE);
				} else if (authType==4) {
					tokenOtp.setVisibility(View.VISIBLE);
				}

                // populateDigitHints returns at once when there is no pattern. The countdown
                // starts only when the session's auth reply asks for an SMS or e-mail code.
                populateDigitHints();
                startResendTimer();

				Button emailOtpResendButton = (Button) rootView.findViewById(R.id.email_otp_resend_button);
				TextView emailOtpResendCountdownTextView = (TextView) rootView.findViewById(R.id.email_otp_countdown_text);
				Button SMSOtpResendButton = (Button) rootView.findViewById(R.id.sms_otp_resend_button);
				TextView SMSOtpResendCountdownTextView = (TextView) rootView.findViewById(R.id.sms_otp_countdown_text);
				Button cancelButton = (Button) rootView.findViewById(R.id.cancel_button);
				submitButton = (Button) rootView.findViewById(R.id.submit_button);
				Button closeButton = (Button) rootView.findViewById(R.id.close_button);
				Boolean enableForgotPIN = true;
				Button forgotOK = (Button) rootView.findViewById(R.id.forgot_ok_button);

				try {
					TextView forgotTV = (TextView) rootView.findViewById(R.id.forgot_pin_text);

					// Makes the forgot-PIN phrase inside the sentence clickable. If the phrase
					// does not occur in the sentence, indexOf gives -1, setSpan throws and the
					// error is printed, leaving the view's text unchanged. LinkMovementMethod is
					// what lets the span receive clicks.
					if (forgotTV != null && ExtendedApplication.extendedLoginUi) {
						String text_forgotPin = getContext().getString(R.string.forgot_pin);
						String text_pinInsteadWith = getContext().getString(R.string.forgot_pin_sentence);

						// Initialize a new SpannableString with a value
						SpannableString spannableString = new SpannableString(text_pinInsteadWith);
						int forgotPinStartIndex = text_pinInsteadWith.indexOf(text_forgotPin);

						int forgotPinEndIndex = forgotPinStartIndex + text_forgotPin.length();

						spannableString.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View view) {

								// Routes like the reset button: the language's reset URL when
								// resetting by URL, otherwise ResetPasswordActivity. A tap on an
								// empty text view does nothing.
								TextView textView = (TextView)view;
								if (!textView.getText().toString().isEmpty()) {
									Intent intent;
									if (ExtendedApplication.resetPasswordByUrl) {
										if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
											if (ExtendedApplication.resetPasswordUrlGb != null) {
												intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse(ExtendedApplication.resetPasswordUrlGb));
												ExtendedApplication.getTopActivity().startActivity(intent);
											}
										} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
											if (ExtendedApplication.resetPasswordUrlBig5 != null) {
												intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse(ExtendedApplication.resetPasswordUrlBig5));
												ExtendedApplication.getTopActivity().startActivity(intent);
											}
										} else {
											if (ExtendedApplication.resetPasswordUrlEn != null) {
												intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse(ExtendedApplication.resetPasswordUrlEn));
												ExtendedApplication.getTopActivity().startActivity(intent);
											}
										}
									} else {
										intent = new Intent(getActivity(), ResetPasswordActivity.class);
										intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
										intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
										intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
										startActivity(intent);
									}
								}
							}
						}, forgotPinStartIndex, forgotPinEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						forgotTV.setText(spannableString);
						forgotTV.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}

				if (ExtendedApplication.passcodeLoginEnabled) {
					forgotOK.setText(getResources().getText(R.string.passcode_ok_button_text));
				}

				if (enableForgotPIN) {
					closeButton.setVisibility(View.INVISIBLE);
				} else {
					closeButton.setVisibility(View.VISIBLE);
				}

				// Resend uses the fixed INTERNET channel and the auth reply's account when no
				// account is selected, otherwise the configured channel and the selected account.
				// The new random code returns through onResponse.
				emailOtpResendButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						if (parent.selectedClientAcc.isEmpty()) {
							OrderSubmitter.getInstance().requestResendOtp("INTERNET", authResponse.client_acc_code);
						} else {
							OrderSubmitter.getInstance().requestResendOtp(ExtendedApplication.otpChannel, parent.selectedClientAcc);
						}
					}
				});


				SMSOtpResendButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (parent.selectedClientAcc.isEmpty()) {
							OrderSubmitter.getInstance().requestResendOtp("INTERNET", authResponse.client_acc_code);
						} else {
							OrderSubmitter.getInstance().requestResendOtp(ExtendedApplication.otpChannel, parent.selectedClientAcc);
						}
					}
				});

				// Cancel puts the saved username back, hides progress and closes the dialog
				// without sending anything.
				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						parent.restoreSavedUsername();
						((ExtendedActivity) parent.getActivity()).hideProgress();
						OtpDialogFragment.this.dismiss();
					}
				});

				// Reads the three digit boxes named by the pattern and the two code fields, and
				// joins them into one string. The string must be 3 characters long in
				// second-password mode, or 6 otherwise. For example, pattern digits 2, 5 and 1 at
				// indexes 1, 3 and 5 select boxes 1, 4 and 7, and one digit in each makes 3
				// characters; a six-digit SMS code with empty boxes makes 6.
				submitButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						boolean digitInputCorrect;
						EditText[] digitInputBox = {(EditText) rootView.findViewById(R.id.digit_input_1),
								(EditText) rootView.findViewById(R.id.digit_input_2),
								(EditText) rootView.findViewById(R.id.digit_input_3),
								(EditText) rootView.findViewById(R.id.digit_input_4),
								(EditText) rootView.findViewById(R.id.digit_input_5),
								(EditText) rootView.findViewById(R.id.digit_input_6),
								(EditText) rootView.findViewById(R.id.digit_input_7),
								(EditText) rootView.findViewById(R.id.digit_input_8)};

						String firstDigitNumber = digitPattern.substring(1, 2);
						String secondDigitNumber = digitPattern.substring(3, 4);
						int position1 = Integer.parseInt(firstDigitNumber) - 1;
						int position2 = Integer.parseInt(secondDigitNumber) - 1;

						// The third pattern digit counts back from the last of the eight boxes: 1
						// gives index 7 and 2 gives index 6.
						int position3 = 7 - (Integer.parseInt(digitPattern.substring(5, 6)) - 1);
						String digitInput1 = digitInputBox[position1].getText().toString();
						String digitInput2 = digitInputBox[position2].getText().toString();
						String digitInput3 = digitInputBox[position3].getText().toString();

						String smsOtpCode = ((EditText) rootView.findViewById(R.id.sms_otp_edit)).getText().toString();
						String emailOtpCode = ((EditText) rootView.findViewById(R.id.email_otp_edit)).getText().toString();

						String checkCorrect;
						checkCorrect = digitInput1 + smsOtpCode + emailOtpCode + digitInput2 + digitInput3;
						digitInputCorrect = (checkCorrect.length() == (authType == 3 ? 3 : 6));
						if (digitInputCorrect) {
							if (parent.selectedClientAcc.isEmpty()) {
								OrderSubmitter.getInstance().client2ndAuthByCode(checkCorrect, authResponse.random_code);
							} else {
								OrderSubmitter.getInstance().client2ndAuthByCode(checkCorrect, authResponse.random_code);
							}
						} else {
							AppUtils.getInstance().showMessageRes(parent.getActivity(),
									R.string.invalid_digit_input);
						}
					}
				});

				closeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((ExtendedActivity) parent.getActivity()).hideProgress();
						OtpDialogFragment.this.dismiss();
					}
				});

				// Moves focus to the next empty enabled box, then submits exactly as the submit
				// button does when that button is enabled, or reports that it is not ready.
				forgotOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						focusNextEmptyDigit();
						if(submitButton.isEnabled() == true) {
							boolean digitInputCorrect;
							EditText[] digitInputBox = {(EditText) rootView.findViewById(R.id.digit_input_1),
									(EditText) rootView.findViewById(R.id.digit_input_2),
									(EditText) rootView.findViewById(R.id.digit_input_3),
									(EditText) rootView.findViewById(R.id.digit_input_4),
									(EditText) rootView.findViewById(R.id.digit_input_5),
									(EditText) rootView.findViewById(R.id.digit_input_6),
									(EditText) rootView.findViewById(R.id.digit_input_7),
									(EditText) rootView.findViewById(R.id.digit_input_8)};

							String firstDigitNumber = digitPattern.substring(1, 2);
							String secondDigitNumber = digitPattern.substring(3, 4);
							int position1 = Integer.parseInt(firstDigitNumber) - 1;
							int position2 = Integer.parseInt(secondDigitNumber) - 1;

							int position3 = 7 - (Integer.parseInt(digitPattern.substring(5, 6)) - 1);
							String digitInput1 = digitInputBox[position1].getText().toString();
							String digitInput2 = digitInputBox[position2].getText().toString();
							String digitInput3 = digitInputBox[position3].getText().toString();

							String smsOtpCode = ((EditText) rootView.findViewById(R.id.sms_otp_edit)).getText().toString();
							String emailOtpCode = ((EditText) rootView.findViewById(R.id.email_otp_edit)).getText().toString();

							String checkCorrect = "";
							checkCorrect = digitInput1 + smsOtpCode + emailOtpCode + digitInput2 + digitInput3;
							digitInputCorrect = (checkCorrect.length() == (authType == 3 ? 3 : 6));
							if (digitInputCorrect) {
								if (parent.selectedClientAcc.isEmpty()) {
									OrderSubmitter.getInstance().client2ndAuthByCode(checkCorrect, authResponse.random_code);
								} else {
									OrderSubmitter.getInstance().client2ndAuthByCode(checkCorrect, authResponse.random_code);
								}
							} else {
								AppUtils.getInstance().showMessageRes(parent.getActivity(),
										R.string.invalid_digit_input);
							}
						} else {
							AppUtils.getInstance().showMessageRes(parent.getActivity(),R.string.resend_not_ready);
						}
					}
				});
            }

			// The window background is fully transparent, so only the layout's own background
			// shows. Behind the dialog is dimmed at 0.8, and outside touches do not close it.
			ColorDrawable colorDrawable = new ColorDrawable(0x00FFFFFF);
			dialog.getWindow().setBackgroundDrawable(colorDrawable);
			dialog.getWindow().setContentView(rootView);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

			lp.dimAmount = 0.8f;
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);

			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Pan mode shifts the window instead of resizing it, keeping the focused digit box
			// above the keyboard.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			
			dialog.setCanceledOnTouchOutside(false);

			return dialog;
		}

		/**
		 * Picks the resend button from the session's auth reply, with SMS taking precedence over
		 * e-mail when both are set. It then greys the button out and starts the countdown. With
		 * neither flag, resendButton stays null and no timer runs.
		 */
		public final void startResendTimer() {
			Button resendBTN = (Button) rootView.findViewById(R.id.email_otp_resend_button);
			Button resendSMS = (Button) rootView.findViewById(R.id.sms_otp_resend_button);
			if (resendBTN.getVisibility() == View.VISIBLE || resendSMS.getVisibility() == View.VISIBLE) {
				if ( SessionManager.getInstance().getClientAuthResponse().shouldUseEmailAuthCode()) {
					resendButton = (Button) rootView.findViewById(R.id.email_otp_resend_button);
				}

				if ( SessionManager.getInstance().getClientAuthResponse().shouldUseSMSAuthCode()) {
					resendButton = (Button) rootView.findViewById(R.id.sms_otp_resend_button);

				}

				if(resendButton != null) {
					resendButton.setEnabled(false);
					resendButton.setTextColor(Color.rgb(169, 169, 169));
					resendTimer.start();
				}
			}
		}

		/**
		 * The length is the configured resend interval in seconds for e-mail or SMS (30 when
		 * neither applies), times 1000, plus 500 ms, with a tick every second. With 30 s the timer
		 * runs 30500 ms, so the first tick shows 00:30 rather than 00:29.
		 */
		public CountDownTimer resendTimer = new CountDownTimer(((SessionManager.getInstance().getClientAuthResponse().shouldUseEmailAuthCode() ? SessionManager.getInstance().getUserSetting().ResendOTPTimeIntervalForEMAIL() : SessionManager.getInstance().getClientAuthResponse().shouldUseSMSAuthCode() ? SessionManager.getInstance().getUserSetting().ResendOTPTimeIntervalForSMS() : 30) * 1000) + 500, 1000) {
			// Writes the remaining whole seconds into the countdown text chosen by the same flags;
			// any error is swallowed.
			public void onTick(long millisUntilFinished) {
				String sr = String.format("00:%02d", millisUntilFinished/1000);
						try {
							if (SessionManager.getInstance().getClientAuthResponse().shouldUseEmailAuthCode()) {
								timerTextView = (TextView) rootView.findViewById(R.id.email_otp_countdown_text);
							}

							if (SessionManager.getInstance().getClientAuthResponse().shouldUseSMSAuthCode()) {
								timerTextView = (TextView) rootView.findViewById(R.id.sms_otp_countdown_text);
							}
							timerTextView.setText(String.format("00:%02d", millisUntilFinished / 1000));
						} catch (Throwable e) {
							e.getMessage();
						}
			}
			// Re-enables the resend button chosen by the same flags and turns its text blue.
			public void onFinish() {
				if ( SessionManager.getInstance().getClientAuthResponse().shouldUseEmailAuthCode()) {
					resendButton = (Button) rootView.findViewById(R.id.email_otp_resend_button);
				}

				if ( SessionManager.getInstance().getClientAuthResponse().shouldUseSMSAuthCode()) {
					resendButton = (Button) rootView.findViewById(R.id.sms_otp_resend_button);
				}

				resendButton.setEnabled(true);
				resendButton.setTextColor(Color.rgb(0, 191, 255));
				resendTimer.cancel();
			}
		};

        /**
         * Builds an HTML hint that shows the sample answer with the three requested positions in
         * red, followed by their ordinal labels and sample characters. It then enables only the
         * matching boxes and shows their labels. The first two pattern digits are 1-based
         * positions among the first six boxes; the third counts from the end among the last two.
         */
        private void populateDigitHints() {
            if (digitPattern == null) return;

            ArrayList<String> hintText_numbers = new ArrayList<String>();
            hintText_numbers.add(getResources().getString(R.string.digit_ordinal_1));
            hintText_numbers.add(getResources().getString(R.string.digit_ordinal_2));
            hintText_numbers.add(getResources().getString(R.string.digit_ordinal_3));
            hintText_numbers.add(getResources().getString(R.string.digit_ordinal_4));
            hintText_numbers.add(getResources().getString(R.string.digit_ordinal_5));
            hintText_numbers.add(getResources().getString(R.string.digit_ordinal_6));

			ArrayList<String> hintText_words = new ArrayList<String>();
			hintText_words.add(getResources().getString(R.string.digit_ordinal_last));
			hintText_words.add(getResources().getString(R.string.digit_ordinal_second_last));

            TextView textView = (TextView) rootView.findViewById(R.id.digit_hint_text);
            // Fixed eight-character sample, one character per box. It is only displayed in the
            // hint and never compared with the user's input.
            String stringAns = "d7Ab1283";
            String hintHtml = getResources().getString(R.string.digit_hint_prefix)+" ";
            String firstDigitNumber = digitPattern.substring(1, 2);
            int position1 = Integer.parseInt(firstDigitNumber) - 1;
            digitInfoLabels = new ArrayList<String>();
            digitPositions = new ArrayList<Integer>();
            digitAnswers = new ArrayList<String>();

            digitPositions.add(position1);
            digitAnswers.add(stringAns.substring(position1, position1 + 1));
            digitInfoLabels.add(hintText_numbers.get(position1));

            String secondDigitNumber = digitPattern.substring(3, 4);
            int position2 = Integer.parseInt(secondDigitNumber) - 1;
            digitPositions.add(position2);
            digitAnswers.add(stringAns.substring(position2, position2 + 1));
            digitInfoLabels.add(hintText_numbers.get(position2));
            String thirdDigitNumber = digitPattern.substring(5, 6);

            // The third hint counts from the end of the sample answer
            int position3 = Integer.parseInt(thirdDigitNumber) - 1;
            digitPositions.add(7-position3);
            digitAnswers.add(stringAns.substring(7-position3, 7-position3 + 1));
            digitInfoLabels.add(hintText_words.get(position3));
			for(int i = 0;i < digitInfoLabels.size(); i++){
				Log.e("","red == digitInfo"+digitInfoLabels.get(i));
			}
			for(int i = 0;i < digitPositions.size(); i++){
				Log.e("","red == digitPWAnswer"+digitPositions.get(i));
			}


			// Walks the first six positions with j pointing at the next requested one, so the
			// first two pattern digits must be in ascending order for both to turn red. The third
			// position is 6 or 7 and is handled by the loop after this one.
			int j = 0;
            for (int i = 0; i < 6; i++) {
                if (digitPositions.get(j) == i) {
                    j++;
                    hintHtml += "<font color='#EE0000'>" + stringAns.substring(i, i + 1)
                            + "</font>";
					Log.e("","red == stringAns.substring(i, i + 1)"+stringAns.substring(i, i + 1));
                } else {
					Log.e("","stringAns.substring(i, i + 1)"+stringAns.substring(i, i + 1));
					hintHtml += stringAns.substring(i, i + 1);
                }
            }
			for (int i = 0; i < 2; i++) {
				if (digitPositions.get(2) == i+6) {
					hintHtml += "<font color='#EE0000'>" + stringAns.substring(i+6, i + 1 + 6)
							+ "</font>";
				} else {
					hintHtml += stringAns.substring(i + 6, i + 1 + 6);
				}
			}
			hintHtml += getResources().getString(R.string.digit_hint_middle);
			// Language code 1 adds spaces around labels, separators and answers; other codes join
			// them without spaces.
			for (int i = 0; i < 3; i++) {
				if (i != 0) hintHtml += getResources().getString(R.string.list_separator);
				if (LanguageManager.getInstance().getCurrentAppLangauge() == 1)
					hintHtml += " ";
				hintHtml += digitInfoLabels.get(i);
			}
			if (LanguageManager.getInstance().getCurrentAppLangauge() == 1)
				hintHtml += " ";
			hintHtml += getResources().getString(R.string.digit_hint_answer_prefix);
			if (LanguageManager.getInstance().getCurrentAppLangauge() == 1)
				hintHtml += " ";
			for (int i = 0; i < 3; i++) {
				if (LanguageManager.getInstance().getCurrentAppLangauge() == 1)
					hintHtml += " ";
				hintHtml += digitAnswers.get(i);
				if (i == 0)
					hintHtml += getResources().getString(R.string.list_separator);
				if (i == 1) {
					if (LanguageManager.getInstance().getCurrentAppLangauge() == 1)
						hintHtml += " ";
					hintHtml += getResources().getString(R.string.list_and);
					if (LanguageManager.getInstance().getCurrentAppLangauge() == 1)
						hintHtml += " ";
				}
			}
			hintHtml += getResources().getString(R.string.digit_hint_suffix);
			textView.setText(Html.fromHtml(hintHtml));

			int[] digits = {R.id.digit_input_1, R.id.digit_input_2, R.id.digit_input_3,
					R.id.digit_input_4, R.id.digit_input_5, R.id.digit_input_6, R.id.digit_input_7, R.id.digit_input_8};

			int[] digitLabels = {R.id.digit_label_1, R.id.digit_label_2,
					R.id.digit_label_3, R.id.digit_label_4, R.id.digit_label_5,
					R.id.digit_label_6, R.id.digit_label_7, R.id.digit_label_8};

			// jj walks pattern indexes 1 and 3. Box i is enabled when its 1-based number equals
			// the pattern digit at jj; jj then moves by 2, and jj < 4 stops after the second
			// match. With pattern digits 2 and 5, boxes 2 and 5 are enabled and boxes 1, 3, 4 and
			// 6 are disabled.
			int jj = 1;
			for (int i = 0; i < 6; i++) {
				EditText digit = (EditText) rootView.findViewById(digits[i]);
				TextView digitLabel = (TextView) rootView.findViewById(digitLabels[i]);
				if ((jj < 4) && ((i + 1) == Integer.parseInt(digitPattern.substring(jj, jj + 1)))) {

					digit.setEnabled(true);
					digitLabel.setVisibility(View.VISIBLE);
					jj += 2;
				} else {
					digit.setEnabled(false);
					digitLabel.setVisibility(View.INVISIBLE);
				}
				// The keyboard's Done action submits, and Next jumps to the next empty enabled
				// box.
				digit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							submitButton.performClick();
							return true;
						} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
							focusNextEmptyDigit();
							return true;
						}
						return false;
					}
				});
				digit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Once a box holds one character, the focus move is handed to
						// postOnMainHandler with 100L instead of being done inside the text
						// callback. Any error from it is ignored.
						if(s.length() == 1) {

							ExtendedApplication.getInstance().postOnMainHandler(100L,
									new Runnable() {
										@Override
										public void run() {
											try {
												focusNextEmptyDigit();
											} catch (Throwable e) {
											}
										}
									});
						}
					}

					@Override
					public void afterTextChanged(Editable s) {


					}
				});
			}

			// Of the last two boxes, third pattern digit 1 enables box 8 and any other value
			// enables box 7, matching the position3 arithmetic used on submit.
			if (Integer.parseInt(digitPattern.substring(5, 6)) == 1) {
				EditText dp = (EditText) rootView.findViewById(digits[7]);
				TextView dpl = (TextView) rootView.findViewById(digitLabels[7]);
				dp.setEnabled(true);
				dpl.setVisibility(View.VISIBLE);
				dp = (EditText) rootView.findViewById(digits[6]);
				dpl = (TextView) rootView.findViewById(digitLabels[6]);
				dp.setEnabled(false);
				dpl.setVisibility(View.INVISIBLE);
			} else {
				EditText dp = (EditText) rootView.findViewById(digits[6]);
				TextView dpl = (TextView) rootView.findViewById(digitLabels[6]);
				dp.setEnabled(true);
				dpl.setVisibility(View.VISIBLE);
				dp = (EditText) rootView.findViewById(digits[7]);
				dpl = (TextView) rootView.findViewById(digitLabels[7]);
				dp.setEnabled(false);
				dpl.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Walks the eight boxes in order and, starting from the focused box itself, gives focus to
		 * the first enabled empty one. A focused box that is still empty keeps focus. If no box
		 * has focus, nothing changes.
		 */
		public final void focusNextEmptyDigit() {
			int[] digits = {R.id.digit_input_1, R.id.digit_input_2, R.id.digit_input_3,
					R.id.digit_input_4, R.id.digit_input_5, R.id.digit_input_6, R.id.digit_input_7, R.id.digit_input_8};

			int i = 0;
			boolean focusFound = false;
			while (true) {
				if (i > 7) {
					break;
				}
				EditText digit = (EditText) rootView.findViewById(digits[i]);
				if (digit.isFocused()) {
					focusFound = true;
				}
				if (digit.isEnabled() && digit.getText().toString().length() == 0 && focusFound) {
					digit.requestFocus();
					break;
				}
				i ++;
			}
		}
	}
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
	 * turned into false.
	 */
	static boolean isPackageInstalled(Activity context, String packagename){
		PackageManager PM = context.getPackageManager();
		try {
			PM.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AppInstalled", "appNotInstalled");
		}
		return false;
	}

	/**
	 * When the save setting is on, fills the name from the saved username; when it is off, clears
	 * the name unless the fragment is stopped. Does nothing if the layout has no save checkbox.
	 */
	final void restoreSavedUsername() {


		CheckBox saveUsername = (CheckBox)this.getView().findViewById(R.id.save_username_checkbox);
		EditText loginNameMobile = ((EditText)this.getView().findViewById(R.id.login_username));

		if (saveUsername != null) {
			Log.e("", "getSaveUsernameSetting : "+AppSettings.getInstance().getSaveUsernameSetting());
			if (AppSettings.getInstance().getSaveUsernameSetting() == true) {
				if (loginNameMobile != null)
					loginNameMobile.setText(AppSettings.getInstance().getSavedUsername());
			} else {
				if (stopped == false && loginNameMobile != null) {
					// Only reset the UI text when this fragment is shown, not after it is hidden.
					loginNameMobile.setText("");
				}
			}
			// The box is checked before the listener is attached, so restoring its state does not
			// go through the new listener. From then on, every change the user makes is written
			// straight to the setting.
			saveUsername.setChecked(AppSettings.getInstance().getSaveUsernameSetting());
			saveUsername.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AppSettings.getInstance().setSaveUsernameSetting(isChecked);
				}
			});
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
	}

	/**
	 * Takes the signed difference, end minus start, and converts it with TimeUnit, which truncates
	 * toward zero: 36 hours gives 1 day, and minus 15 hours gives 0.
	 */
	private static long daysBetween(Date startDate, Date endDate, TimeUnit timeUnit) {
		long diffInMillies = endDate.getTime() - startDate.getTime();
		return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
	}

	/**
	 * Handles the three actions registered in onActivityCreated. Every failure, including missing
	 * extras or a malformed token payload, is caught and printed.
	 */
	private final class ActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) return;
			try {
				if(intent.getAction().equals("swap_tradingToken")) {
					//Token
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						// The payload is URL-decoded and then decrypted with the application's
						// software-token key, unless the user setting supplies its own key; the
						// result is split into key=value pairs on &.
						String decryptStr = bundle.getString("para");
						String encryptionKeyAndroid = ExtendedApplication.getSoftwareTokenAESKey();
						if (SessionManager.getInstance().getUserSetting().getSoftwareTokenEncryptionKeyAndroid() != null){
							encryptionKeyAndroid = SessionManager.getInstance().getUserSetting().getSoftwareTokenEncryptionKeyAndroid();
						}
						String decryptedStr = CryptoUtil.decrypt(URLDecoder.decode(decryptStr , "UTF-8"),encryptionKeyAndroid);
						String[]decryptStr_split = decryptedStr.split("&");
						Log.e("","decryptStr_split = "+decryptStr_split.length);
						String resultCode_Str = "";
						String token_Str = "";
						// Pairs are matched by substring in this order, so each pair goes to the
						// first key it contains. For resultCode=0&token=123456 this gives result 0
						// and token 123456. A token pair with no value leaves the token empty,
						// while a resultCode pair with no value throws and is caught.
						for (int i = 0; i < decryptStr_split.length; i++) {
							if (decryptStr_split[i].contains("srcApp")) {
								decryptStr_split[i].split("=");
							} else if (decryptStr_split[i].contains("resultCode")) {
								resultCode_Str = decryptStr_split[i].split("=")[1];
							} else if (decryptStr_split[i].contains("UserCode")) {
								decryptStr_split[i].split("=");
							} else if (decryptStr_split[i].contains("token")) {
								if (decryptStr_split[i].split("=").length > 1) {
									token_Str = decryptStr_split[i].split("=")[1];
								}
							} else if (decryptStr_split[i].contains("time")) {
								decryptStr_split[i].split("=");
							}
						}
						if (resultCode_Str != null) {
							// Result 0 fills the dialog's token field and puts the cursor at the
							// end. In the extended UI it also submits at once with 1008, or shows
							// a message when the token is empty. Results 10000 and 10001 show
							// their own messages; any other result does nothing.
							if (resultCode_Str.equals("0")) {
								EditText token = (EditText) dialogView.findViewById(R.id.token_password_edit);
								if (token != null) {
									token.setText(token_Str);
									token.setSelection(token.length());

									if(ExtendedApplication.extendedLoginUi) {
										String tokenPwd = token.getText().toString();
										if (tokenPwd.isEmpty()) {
											AppUtils.getInstance().showMessageRes(getActivity(), R.string.token_empty_message);
											return;
										}
										((ExtendedActivity) getActivity()).closeDrawer();
										OrderSubmitter.getInstance().client2ndAuthWithBio(tokenPwd, 1008);
									}
								}
							} else if (resultCode_Str.equals("10000")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setMessage(getResources().getString(R.string.token_result_10000_message))
										.setCancelable(false)
										.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
											public void onClick(final DialogInterface dialog, final int id) {
											}
										});
								final AlertDialog checkDialog = builder.create();
								checkDialog.show();
							} else if (resultCode_Str.equals("10001")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setMessage(getResources().getString(R.string.token_result_10001_message))
										.setCancelable(false)
										.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
											public void onClick(final DialogInterface dialog, final int id) {
											}
										});
								final AlertDialog checkDialog = builder.create();
								checkDialog.show();
							}
						}
					}
				} else if(intent.getAction().equals("sendToLoginPage")) {
					// Stores the account's key under its account code and persists the full list.
					// When a fingerprint enrolment is pending, the same pair is also added to the
					// fingerprint list and the pending flag is cleared. A missing extra makes
					// isEmpty throw, and the outer catch prints it.
					String trading_bioAccount_base32 = intent.getStringExtra("trading_bioAccount_base32");
					String trading_key_client_acc = intent.getStringExtra("trading_key_client_acc");
					if (!trading_bioAccount_base32.isEmpty() && !trading_key_client_acc.isEmpty()) {
						ExtendedApplication.bioAccountKeys.put(trading_key_client_acc, trading_bioAccount_base32);
						AppSettings.getInstance().setFullClientList(ExtendedApplication.bioAccountKeys);
						if(ExtendedApplication.pendingFingerprintAccount)
						{
							ExtendedApplication.fingerprintAccountKeys.put(trading_key_client_acc, trading_bioAccount_base32);
							AppSettings.getInstance().setFingerPrintClientList(ExtendedApplication.fingerprintAccountKeys);
							ExtendedApplication.pendingFingerprintAccount = false;
						}
					}
				} else if (intent.getAction().equals("gotoDisclaimer")){
					Log.e("LoginFlow","didLoginSuccess 999");
					openDisclaimer();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

}
