/*
 * Builds the settings screen as a fragment. Each time the screen is about to appear, it reads the
 * stored preferences and ticks the matching radio buttons. It shows or hides sections by login
 * state, ExtendedApplication flags and the running package name, and it wires the click and
 * checked-change listeners. Most checked-change listeners write the choice back to AppSettings or
 * LanguageManager, and several then call refreshSettingViews again, which re-ticks the groups and
 * attaches fresh listeners. When no session is logged in, the refresh also fetches a feature XML
 * file and may reveal a label that opens a host and port dialog. While shown in securities mode,
 * the fragment receives QuoteMeterManager usage updates and writes the three symbol counts to text
 * views.
 */
package hk.com.lanberel.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.PushMessageActivity;
import hk.com.lanberel.ui.activity.SecChange2ndPasswordActivity;
import hk.com.lanberel.ui.activity.SecChangePasswordActivity;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.HttpClient2;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.QuoteMeterManager;
import hk.com.lanberel.xml.model.system_feature_response;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.simpleframework.xml.core.Persister;

/**
 * DefaultLocale is suppressed for the String.format("%d") calls in onUsageUpdated.
 * ClickableViewAccessibility is suppressed for the tap-counting touch listeners, which consume
 * events and never call performClick.
 */
@SuppressLint({"DefaultLocale", "ClickableViewAccessibility"})
public final class SettingsFragment extends ExtendedFragment implements MarketInfoFragment.OnFragmentViewCreatedListener, QuoteMeterManager.UsageCallback {

    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself. Passing the container still lets the layout's root parameters resolve against it.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmentSettings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The quote meter section is shown or hidden once, when the hosting activity is created.
        // onWillAppear re-checks the same securities-mode flag on each appearance only to start
        // the credit check, not to change this visibility.
        LinearLayout updown = this.getView().findViewById(R.id.quoteMeterLayout);
        if (QuoteMeterManager.getInstance().isSecuritiesModeEnabled() == true) {
            updown.setVisibility(View.VISIBLE);
        } else {
            updown.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.getArguments();
    }

    @Override
    public void onWillAppear() {
        // The refresh runs before the quote meter work, so the radio groups and section visibility
        // match the stored settings before any usage counts are written.
        refreshSettingViews();

        if (QuoteMeterManager.getInstance().isSecuritiesModeEnabled() == true) {
            // The credit check and the callback registration happen only in securities mode.
            // Outside that mode onUsageUpdated is never routed here, and the three count views
            // keep whatever text they had.
            QuoteMeterManager.getInstance().checkCredit();
            QuoteMeterManager.getInstance().setUsageCallback(this);
        }
    }

    @Override
    public void onWillHidden() {
        // The usage callback is cleared first, so QuoteMeterManager stops writing counts into this
        // fragment's views once it is hidden, even if the listener cleanup below fails.
        QuoteMeterManager.getInstance().setUsageCallback(null);
        // The views are looked up through the activity rather than the fragment's root view. Any
        // failure in the lookups or casts is printed and swallowed, so hiding the screen never
        // throws.
        try {
            Activity activity = getActivity();
            RadioGroup languageSettingSegmentGroup = (RadioGroup) activity.findViewById(R.id.languageSettingSegmentGroup);
            RadioGroup styleSettingSegmentGroup = (RadioGroup) activity.findViewById(R.id.styleSettingSegmentGroup);
            RadioGroup conditionTradeSettingSegmentGroup = (RadioGroup) activity
                    .findViewById(R.id.conditionTradeSettingSegmentGroup);
            RadioGroup pushNotificationGroup = (RadioGroup) activity.findViewById(R.id.pushNotificationGroup);

            Button chatSettingButton = (Button) activity.findViewById(R.id.chatSettingButton);

            Button accountSettingSegmentGroup = (Button) activity.findViewById(R.id.accountSettingButton);
            Button socketSettingSegmentGroup = (Button) activity.findViewById(R.id.socketSettingButton);

            // Removing the checked-change listeners keeps the groups from writing settings or
            // calling refreshSettingViews while the screen is hidden. The next refreshSettingViews
            // attaches new ones.
            languageSettingSegmentGroup.setOnCheckedChangeListener(null);
            styleSettingSegmentGroup.setOnCheckedChangeListener(null);
            pushNotificationGroup.setOnCheckedChangeListener(null);
            conditionTradeSettingSegmentGroup.setOnCheckedChangeListener(null);
            chatSettingButton.setOnClickListener(null);
            accountSettingSegmentGroup.setOnClickListener(null);
            socketSettingSegmentGroup.setOnClickListener(null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void applyTheme() {
        Activity activity = getActivity();
    }

    // Re-reads the stored settings into the view state, then wires every handler. It is called
    // from onWillAppear and again from several checked-change listeners after they store a value.
    // requestManualDomainFeature sits after the try block, so the feature request still runs when
    // view setup stops early.
    final void refreshSettingViews() {
        try {
            // Any exception from here to the end of the try block is printed by the catch at its
            // end. The setup steps that follow the failing line are then skipped for this pass.
            View rootView = getView();
            RadioGroup languageSettingSegmentGroup = (RadioGroup) rootView.findViewById(R.id.languageSettingSegmentGroup);
            RadioGroup styleSettingSegmentGroup = (RadioGroup) rootView.findViewById(R.id.styleSettingSegmentGroup);
            RadioGroup conditionTradeSettingSegmentGroup = (RadioGroup) rootView.findViewById(R.id.conditionTradeSettingSegmentGroup);
            RadioGroup cnModeSettingSegmentGroup = (RadioGroup) rootView.findViewById(R.id.cnModeSettingSegmentGroup);
            RadioGroup pushNotificationGroup = (RadioGroup) rootView.findViewById(R.id.pushNotificationGroup);
            RadioGroup extraGroup = (RadioGroup) rootView.findViewById(R.id.extraSettingSegmentGroup);

            LinearLayout extraSetting = rootView.findViewById(R.id.extraSettingLayout);
            LinearLayout orderExecutionPreference = rootView.findViewById(R.id.orderExecutionPreferenceLayout);
            LinearLayout quoteFontSetting = rootView.findViewById(R.id.quoteFontSettingLayout);
            LinearLayout quoteFontToggle = rootView.findViewById(R.id.quoteFontToggleLayout);

            LinearLayout changeSocketSetting = rootView.findViewById(R.id.changeSocketSettingLayout);
            LinearLayout extraSetting2Group = rootView.findViewById(R.id.extraSetting2Layout);
            LinearLayout debugSetting = rootView.findViewById(R.id.debugSettingLayout);
            rootView.findViewById(R.id.legalDocumentLabel);
            LinearLayout loginRequiredLayout = rootView.findViewById(R.id.loginRequiredLayout);
            TextView versionNameView = rootView.findViewById(R.id.versionNameText);
            TextView systemInfoView = rootView.findViewById(R.id.systemInfoText);
            TextView deviceInfoText = rootView.findViewById(R.id.deviceInfoText);
            TextView disclaimer1 = rootView.findViewById(R.id.disclaimerText);
            TextView specialCondition = rootView.findViewById(R.id.specialConditionText);

            Button chatSettingButton = rootView.findViewById(R.id.chatSettingButton);
            Button accountSettingSegmentGroup = rootView.findViewById(R.id.accountSettingButton);
            Button disclaimerSettingSegmentGroup = rootView.findViewById(R.id.disclaimerSettingButton);
            Button socketSettingSegmentGroup = rootView.findViewById(R.id.socketSettingButton);

            // The logged-in branch reads the user setting from the session. The extra setting
            // section appears only when exchange condition orders are not enabled for the user.
            if (SessionManager.getInstance().isLoggedIn()) {
                if (SessionManager.getInstance().getUserSetting().ExchangeConditionOrderEnabled()) {
                    extraSetting.setVisibility(View.GONE);
                } else {
                    extraSetting.setVisibility(View.VISIBLE);
                }

                // The order execution section is shown for any logged-in user here. The package
                // checks and hideTradeSettings further down can still hide it, because they run
                // later and overwrite this visibility.
                orderExecutionPreference.setVisibility(View.VISIBLE);

                // The quote font and debug sections follow static ExtendedApplication switches
                // rather than anything in the user setting.
                if (ExtendedApplication.showQuoteFontSetting) {
                    quoteFontSetting.setVisibility(View.VISIBLE);
                } else {
                    quoteFontSetting.setVisibility(View.GONE);
                }
                if (ExtendedApplication.isDebugSettingEnabled) {
                    debugSetting.setVisibility(View.VISIBLE);
                } else {
                    debugSetting.setVisibility(View.GONE);
                }
                // The second extra-setting group is hidden even when
                // ExtendedApplication.isExtraSetting2Enabled is true.
                extraSetting2Group.setVisibility(View.GONE);
                // The null check comes first because equals is called on the returned value. Only
                // the exact string "Y" hides the extra section, the special condition text and the
                // condition trade group together.
                if (SessionManager.getInstance().getUserSetting().SettingConditionDisabled() != null
                        && SessionManager.getInstance().getUserSetting().SettingConditionDisabled().equals("Y")) {
                    extraSetting.setVisibility(View.GONE);
                    specialCondition.setVisibility(View.GONE);
                    conditionTradeSettingSegmentGroup.setVisibility(View.GONE);
                }
                // The login-required section depends only on an application flag once a session
                // exists. In the logged-out branch below it is forced hidden.
                if (ExtendedApplication.isLoginRequiredLayoutEnabled) {
                    loginRequiredLayout.setVisibility(View.VISIBLE);
                } else {
                    loginRequiredLayout.setVisibility(View.GONE);
                }
            } else {
                // Without a session, every trade-related section is hidden, whatever the
                // application flags say.
                extraSetting.setVisibility(View.GONE);
                orderExecutionPreference.setVisibility(View.GONE);
                quoteFontSetting.setVisibility(View.GONE);
                extraSetting2Group.setVisibility(View.GONE);
                loginRequiredLayout.setVisibility(View.GONE);

                // With the watchlist flag, the logged-out screen switches to a white background
                // with dark text on the four info labels. Without the flag, one specific package
                // still gets the white background but keeps its text colours.
                if (ExtendedApplication.isWatchlistEnabled) {
                    this.getView().setBackgroundColor(this.getResources().getColor(android.R.color.white));
                    systemInfoView.setTextColor(this.getResources().getColor(R.color.darkText));
                    deviceInfoText.setTextColor(this.getResources().getColor(R.color.darkText));
                    disclaimer1.setTextColor(this.getResources().getColor(R.color.darkText));
                    versionNameView.setTextColor(this.getResources().getColor(R.color.darkText));
                } else {
                    if (getActivity().getPackageName().equals("hk.com.lanberel.midas.trade")) {
                        this.getView().setBackgroundColor(this.getResources().getColor(android.R.color.white));
                    }
                }
            }

            // These package-specific overrides run after the login branch, so they win over the
            // visibility chosen there. For this package the quote font section and the extra
            // section stay hidden even when logged in, and only the font toggle follows the login
            // state.
            if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
                quoteFontSetting.setVisibility(View.GONE);
                extraSetting.setVisibility(View.GONE);
                if (!SessionManager.getInstance().isLoggedIn()) {
                    quoteFontToggle.setVisibility(View.GONE);
                } else {
                    quoteFontToggle.setVisibility(View.VISIBLE);
                }
            }
            if (getActivity().getPackageName().equals("hk.com.lanberel.sungrow.trade")) {
                if (!SessionManager.getInstance().isLoggedIn()) {
                    quoteFontToggle.setVisibility(View.GONE);
                } else {
                    quoteFontToggle.setVisibility(View.VISIBLE);
                }
            }
            // For these two packages the order execution section is hidden regardless of login,
            // and for the second one the quote font section is hidden as well.
            if (getActivity().getPackageName().equals("hk.com.lanberel.tcfh.trade")) {
                orderExecutionPreference.setVisibility(View.GONE);
            }
            if (getActivity().getPackageName().equals("hk.com.lanberel.csys.trade")) {
                orderExecutionPreference.setVisibility(View.GONE);
                quoteFontSetting.setVisibility(View.GONE);
            }

            // This flag is applied last among the trade sections, so when it is set it hides them
            // over every earlier choice, including the package overrides.
            if (ExtendedApplication.hideTradeSettings) {
                extraSetting.setVisibility(View.GONE);
                orderExecutionPreference.setVisibility(View.GONE);
                quoteFontSetting.setVisibility(View.GONE);
            }
            // The socket section is hidden unconditionally on every refresh, so its layout never
            // shows from this screen.
            changeSocketSetting.setVisibility(View.GONE);
            // Language codes map to the group's children by position. Code 2 ticks child 0, code 3
            // ticks child 1 and code 1 ticks child 2, which mirrors the code the language listener
            // stores for the Tc, Sc and En buttons.
            int languageIndex = LanguageManager.getInstance().getCurrentAppLangauge();

            int conditionTradeSettingIndex = AppSettings.getInstance().getConditionTradeSetting();

            int styleSettingIndex = AppSettings.getInstance().getUpDownColourSetting();

            // The CN/HK buttons store the mode as "Y" or "N", so "Y" ticks the second button.
            int cnModeSettingIndex = "Y".equals(AppSettings.getInstance().getHKCNModeSetting())
                    ? AppSettings.classicTheme : AppSettings.getInstance().getCNHKModeSetting();

            // In this group, the "off" button corresponds to defaultPushNotificationSetting, as
            // the push listener shows when it stores that value for the off button.
            int pushNotificationSettingIndex = AppSettings.getInstance().getPushNotificationSetting();

            // initial language
            RadioButton selectedRadioButton = null;
            // For a language code other than 1, 2 or 3, no button is chosen and the variable stays
            // null. The setChecked call below then throws, and the outer catch ends this refresh
            // before any listener is attached.
            if (languageIndex == 2) {
                selectedRadioButton = (RadioButton) languageSettingSegmentGroup.getChildAt(0);
            } else if (languageIndex == 3) {
                selectedRadioButton = (RadioButton) languageSettingSegmentGroup.getChildAt(1);
            } else if (languageIndex == 1) {
                selectedRadioButton = (RadioButton) languageSettingSegmentGroup.getChildAt(2);
            }

            // setChecked on a button inside a RadioGroup unchecks its siblings. Because no
            // listener is attached yet on the first pass, this only updates the view state.
            selectedRadioButton.setChecked(true);

            // initial Up/Down Colour
            if (styleSettingIndex == AppSettings.upDownColourNormal) {
                selectedRadioButton = (RadioButton) styleSettingSegmentGroup.getChildAt(0);
            } else if (styleSettingIndex == AppSettings.upDownColourInverted) {
                selectedRadioButton = (RadioButton) styleSettingSegmentGroup.getChildAt(1);
            }
            selectedRadioButton.setChecked(true);

            // initial CN/HK mode
            if (cnModeSettingIndex == AppSettings.cnhkModeDefault) {
                selectedRadioButton = (RadioButton) cnModeSettingSegmentGroup.getChildAt(0);
            } else if (cnModeSettingIndex == AppSettings.classicTheme) {
                selectedRadioButton = (RadioButton) cnModeSettingSegmentGroup.getChildAt(1);
            }
            selectedRadioButton.setChecked(true);

            // initial Condition Trade
            if (conditionTradeSettingIndex == AppSettings.conditionTradeCode20) {
                selectedRadioButton = (RadioButton) conditionTradeSettingSegmentGroup.getChildAt(0);
            } else if (conditionTradeSettingIndex == AppSettings.conditionTradeDefault) {
                selectedRadioButton = (RadioButton) conditionTradeSettingSegmentGroup.getChildAt(1);
            }
            selectedRadioButton.setChecked(true);

            // initial push notification
            if (pushNotificationSettingIndex == AppSettings.pushNotificationOn) {
                selectedRadioButton = (RadioButton) pushNotificationGroup.getChildAt(0);
            } else if (pushNotificationSettingIndex == AppSettings.defaultPushNotificationSetting) {
                selectedRadioButton = (RadioButton) pushNotificationGroup.getChildAt(1);
            }

            selectedRadioButton.setChecked(true);

            // The extra group is reset to its second child on every refresh, and no stored value
            // is read. Its listener only triggers another refresh.
            selectedRadioButton = (RadioButton) extraGroup.getChildAt(1);
            selectedRadioButton.setChecked(true);

            // The version label text comes from DeviceInfo on each refresh.
            versionNameView.setText(DeviceInfo.getVersionLabel());

            // Three quick taps on the version label show the system info
            versionNameView.setOnTouchListener(new View.OnTouchListener() {
                // The tap state lives in this anonymous listener. Each refresh attaches a new
                // listener, so a refresh restarts the count at zero.
                Handler tapHandler = new Handler();
                int tapCount = 0;
                long lastTapTime = 0;

                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // Only ACTION_UP counts as a tap, so a press that is held and dragged still
                    // counts once when released. Returning true consumes the whole gesture, so the
                    // label never receives a normal click.
                    switch (motionEvent.getAction()) {
                        case android.view.MotionEvent.ACTION_DOWN:
                            break;
                        case android.view.MotionEvent.ACTION_UP:
                            tapHandler.removeCallbacksAndMessages(null);

                            // A tap is "quick" when it comes within the platform's double-tap
                            // timeout of the previous one. For example, with a 300 ms timeout,
                            // taps at 0, 200 and 450 ms give counts 1, 2 and 3 and open the
                            // dialog. A tap at 800 ms restarts the count at 1.
                            if (System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                                tapCount++;
                            } else {
                                tapCount = 1;
                            }
                            lastTapTime = System.currentTimeMillis();

                            // The test is for exactly three, so a fourth quick tap raises the
                            // count to 4 and opens nothing. Another dialog needs a pause long
                            // enough to reset the count to 1.
                            if (tapCount == 3) {
                                Dialog dialog;
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(ExtendedApplication.getAppContext().getResources().getString(R.string.systemInfoDialogTitle));
                                // The system info is placed in a multi-line EditText. The text can
                                // then be selected and copied, and the enter key has no action
                                // because of IME_FLAG_NO_ENTER_ACTION.
                                EditText inputBox = new EditText(getActivity());
                                inputBox.setSingleLine(false);
                                inputBox.setMinLines(4);
                                inputBox.setTextSize(14f);
                                inputBox.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                                inputBox.setText(DeviceInfo.getSystemInfo());
                                // The dialog cannot be dismissed by back or an outside tap. The
                                // empty Ok handler is enough to close it, because AlertDialog
                                // buttons dismiss the dialog after their listener returns.
                                builder.setCancelable(false);
                                builder.setView(inputBox);
                                builder.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });

                                dialog = builder.show();
                                // The title view exists only after show(), so it is looked up
                                // afterwards through the framework's alertTitle identifier and
                                // recoloured with the app's title colour.
                                TextView textView = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
                                textView.setTextColor(getResources().getColor(R.color.alertTitleText));
                            }
                            break;
                        case android.view.MotionEvent.ACTION_MOVE:
                            break;
                    }

                    return true;
                }
            });

            // This second tap counter is attached only for one specific package name. Its counting
            // rules match the version label's: three taps, each within the double-tap timeout of
            // the previous one.
            if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
                // Three quick taps on the system info label show the stored keys
                systemInfoView.setOnTouchListener(new View.OnTouchListener() {
                    Handler tapHandler = new Handler();
                    int tapCount = 0;
                    long lastTapTime = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case android.view.MotionEvent.ACTION_DOWN:
                                break;
                            case android.view.MotionEvent.ACTION_UP:
                                tapHandler.removeCallbacksAndMessages(null);

                                if (System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                                    tapCount++;
                                } else {
                                    tapCount = 1;
                                }
                                lastTapTime = System.currentTimeMillis();

                                if (tapCount == 3) {
                                    Dialog dialog;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(ExtendedApplication.getAppContext().getResources().getString(R.string.encryptedKeysDialogTitle));
                                    // The text starts empty. The first key is appended only when
                                    // it is non-null, and the label and second key only when both
                                    // keys are non-null. If the first key is null, the box stays
                                    // empty even when the second key exists.
                                    String str = "";
                                    if (DeviceInfo.getEncryptedKeyOne() != null) {
                                        str = str + DeviceInfo.getEncryptedKeyOne();
                                        if (DeviceInfo.getEncryptedKeyTwo() != null) {
                                            str = str + ExtendedApplication.getAppContext().getResources().getString(R.string.encryptedKeyTwoLabel) + "\n\n" + DeviceInfo.getEncryptedKeyTwo();
                                        }
                                    }

                                    EditText inputBox = new EditText(getActivity());
                                    inputBox.setSingleLine(false);
                                    // Twenty minimum lines give the two keys room to show without
                                    // scrolling inside the box.
                                    inputBox.setMinLines(20);
                                    inputBox.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                                    inputBox.setText(str);
                                    builder.setCancelable(false);
                                    builder.setView(inputBox);
                                    builder.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }
                                    });

                                    dialog = builder.show();
                                    TextView textView = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
                                    textView.setTextColor(getResources().getColor(R.color.alertTitleText));
                                }
                                break;
                            case android.view.MotionEvent.ACTION_MOVE:
                                break;
                        }

                        return true;
                    }
                });
            }

            // Each launch that follows uses the same three extras: the back button and back image
            // are shown, and the left drawer button is hidden on the next screen.
            rootView.findViewById(R.id.changePasswordButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    final Intent intent = new Intent(getActivity(), SecChangePasswordActivity.class);
                    intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);

                    startActivity(intent);
                }
            });
            // Both disclaimer URLs are read from the session's user setting when the button is
            // clicked, not when the refresh runs, so they reflect the session at tap time.
            disclaimerSettingSegmentGroup.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    final Intent intent = new Intent(getActivity(), SecWebViewActivity.class);
                    intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                    intent.putExtra(SecWebViewActivity.contentUrlKey, SessionManager.getInstance().getUserSetting().getMobileDisclaimerURL());
                    intent.putExtra(SecWebViewActivity.contentUrlExtraKey, SessionManager.getInstance().getUserSetting().getMobileDisclaimerURLExtra());

                    startActivity(intent);
                }
            });
            // The URL is chosen by the current language code at click time: 3 uses the GB URL, 2
            // the Big5 URL, and any other code the English URL. When the chosen URL is null, the
            // tap does nothing.
            chatSettingButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    if (ExtendedApplication.isChatEnabled) {
                        if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
                            if (ExtendedApplication.chatSettingUrlGb != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(ExtendedApplication.chatSettingUrlGb));
                                ExtendedApplication.getActivityOf(SettingsFragment.this).startActivity(intent);
                            }
                        } else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
                            if (ExtendedApplication.chatSettingUrlBig5 != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(ExtendedApplication.chatSettingUrlBig5));
                                ExtendedApplication.getActivityOf(SettingsFragment.this).startActivity(intent);
                            }
                        } else {
                            if (ExtendedApplication.chatSettingUrlEn != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(ExtendedApplication.chatSettingUrlEn));
                                ExtendedApplication.getActivityOf(SettingsFragment.this).startActivity(intent);
                            }
                        }
                    } else {
                        // When chat is disabled, this button opens the password change screen with
                        // the same extras as the change password button.
                        final Intent intent = new Intent(getActivity(), SecChangePasswordActivity.class);
                        intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                        intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                        intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);

                        startActivity(intent);
                    }
                }
            });
            // This button is wired on every refresh even though the socket section was hidden
            // above. It opens PushMessageActivity.
            socketSettingSegmentGroup.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    final Intent intent = new Intent(getActivity(), PushMessageActivity.class);
                    intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);

                    startActivity(intent);
                }
            });
            accountSettingSegmentGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whether the second password can be updated comes from the client auth
                    // response held by the session, checked at each click. When it is unsupported,
                    // a message resource is shown instead of opening the screen.
                    if (SessionManager.getInstance().getClientAuthResponse().should2ndPasswordUpdateSupported()) {
                        final Intent intent = new Intent(getActivity(), SecChange2ndPasswordActivity.class);

                        intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                        intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                        intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);

                        startActivity(intent);
                    } else {
                        AppUtils.getInstance().showMessageRes(getActivity(), R.string.secondPasswordUpdateUnsupported);
                    }
                }
            });

            // Every group is checked above before its listener is attached here. That way,
            // restoring the saved state does not write the settings back or re-enter
            // refreshSettingViews. When refreshSettingViews runs again from a listener, the buttons are
            // already checked, so setChecked fires no new change, and these calls then replace the
            // earlier listeners.
            languageSettingSegmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                // The group reports the newly checked id. The button is fetched so that only a
                // checked state stores a value.
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton radioButton = group.findViewById(checkedId);
                    boolean isChecked = radioButton.isChecked();

                    int tcRadioId = R.id.languageTcRadio;
                    int scRadioId = R.id.languageScRadio;
                    int enRadioId = R.id.languageEnRadio;

                    new StringBuilder("radiogroup languageSettingSegmentGroup : ").append(checkedId).append(" ").append(tcRadioId).append(" ").append(scRadioId).append(" ").append(enRadioId).append(" ").append(isChecked);
                    // The stored language code mirrors the mapping used to tick the buttons: Tc is
                    // 2, Sc is 3 and En is 1. Unlike the other groups, this listener does not call
                    // refreshSettingViews.
                    if (isChecked) {
                        if (checkedId == tcRadioId) {
                            LanguageManager.getInstance().setCurrentAppLanguage(2);
                        } else if (checkedId == scRadioId) {
                            LanguageManager.getInstance().setCurrentAppLanguage(3);
                        } else if (checkedId == enRadioId) {
                            LanguageManager.getInstance().setCurrentAppLanguage(1);
                        }

                        // After the code is stored, the trade caches are cleared and the secure
                        // sessions are reset. An unknown id skips the store but still runs both
                        // calls.
                        TradeUtils.clearCaches();
                        ExtendedApplication.getInstance().resetSecureSessions();
                    }
                }
            });

            // The chosen colour is stored before the refresh, so the refresh reads the new value
            // and re-ticks the same button without firing another change.
            styleSettingSegmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    RadioButton radioButton = group.findViewById(checkedId);
                    boolean isChecked = radioButton.isChecked();
                    new StringBuilder("radiogroup styleSettingSegmentGroup : ").append(checkedId).append(" ").append(R.id.upDownColourNormalRadio).append(" ").append(R.id.upDownColourInvertedRadio).append("  ").append(isChecked);
                    if (isChecked) {
                        if (checkedId == R.id.upDownColourNormalRadio) {
                            AppSettings.getInstance().setUpDownColourSetting(AppSettings.upDownColourNormal);

                        } else if (checkedId == R.id.upDownColourInvertedRadio) {
                            AppSettings.getInstance().setUpDownColourSetting(AppSettings.upDownColourInverted);

                        }
                        SettingsFragment.this.refreshSettingViews();
                    }
                }
            });

            cnModeSettingSegmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    RadioButton radioButton = group.findViewById(checkedId);
                    boolean isChecked = radioButton.isChecked();
                    new StringBuilder("radiogroup styleSettingSegmentGroup : ").append(checkedId).append(" ").append(R.id.cnModeDefaultRadio).append(" ").append(R.id.cnModeClassicRadio).append("  ").append(isChecked);
                    if (isChecked) {

                        // The default button stores "N" (mode off), the other "Y". The theme then
                        // follows the stored CN theme, where code 101 selects themeCode101 and
                        // anything else selects themeCode100.
                        AppSettings.getInstance().setHKCNModeSetting(checkedId == R.id.cnModeDefaultRadio ? "N" : "Y");
                        // The flag is set on the application for other code to read. Sessions are
                        // reset only after the mode and theme have both been stored.
                        ExtendedApplication.hkcnModeChanged = true;
                        if (AppSettings.getInstance().getCNModeThemeSetting() == 101) {
                            AppSettings.getInstance().setThemeSetting(AppSettings.themeCode101);
                        } else {
                            AppSettings.getInstance().setThemeSetting(AppSettings.themeCode100);
                        }
                        ExtendedApplication.getInstance().resetSecureSessions();
                    }
                }
            });

            // The stored setting is written before any server call. The choice therefore persists
            // even when the registration throws, and the catch keeps the exception from skipping
            // the refresh.
            pushNotificationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    RadioButton radioButton = group.findViewById(checkedId);
                    boolean isChecked = radioButton.isChecked();
                    new StringBuilder("radiogroup pushNotificationSegmentGroup : ").append(checkedId).append(" ").append(R.id.pushNotificationOnRadio).append(" ").append(R.id.pushNotificationOffRadio).append("  ").append(isChecked);
                    if (isChecked) {

                        if (checkedId == R.id.pushNotificationOnRadio) {
                            AppSettings.getInstance().setPushNotificationSetting(AppSettings.pushNotificationOn);

                            try {
                                // Registration and unregistration are attempted only with a
                                // logged-in session. Logged out, only the preference changes.
                                if (SessionManager.getInstance().isLoggedIn()) {
                                    OrderSubmitter.getInstance().registerPushXinge();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (checkedId == R.id.pushNotificationOffRadio) {
                            AppSettings.getInstance().setPushNotificationSetting(AppSettings.defaultPushNotificationSetting);

                            try {
                                if (SessionManager.getInstance().isLoggedIn()) {
                                    OrderSubmitter.getInstance().unregisterPushXinge();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        SettingsFragment.this.refreshSettingViews();
                    }
                }
            });

            // Choosing either child of the extra group stores nothing and only re-runs the
            // refresh, which ticks the second child again.
            extraGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    RadioButton radioButton = group.findViewById(checkedId);
                    boolean isChecked = radioButton.isChecked();
                    new StringBuilder("radiogroup pushNotificationSegmentGroup : ").append(checkedId).append(" ").append(R.id.extraSettingFirstRadio).append(" ").append(R.id.extraSettingSecondRadio).append("  ").append(isChecked);
                    if (isChecked) {
                        SettingsFragment.this.refreshSettingViews();
                    }
                }
            });

            // A checked id that matches neither button stores nothing, but the refresh still runs.
            conditionTradeSettingSegmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    RadioButton radioButton = group.findViewById(checkedId);
                    boolean isChecked = radioButton.isChecked();
                    if (isChecked) {

                        // The first button stores conditionTradeCode20 and the second
                        // conditionTradeDefault, which are the same two values used above to pick
                        // child 0 or child 1.
                        if (checkedId == R.id.conditionTradeCode20Radio) {
                            AppSettings.getInstance().setConditionTradeSetting(AppSettings.conditionTradeCode20);
                        } else if (checkedId == R.id.conditionTradeDefaultRadio) {
                            AppSettings.getInstance().setConditionTradeSetting(AppSettings.conditionTradeDefault);
                        }

                        SettingsFragment.this.refreshSettingViews();
                    }
                }
            });

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // This call sits outside the try block, so it runs even when the view setup above stopped
        // on an exception.
        requestManualDomainFeature();
    }

    // When logged out, asks the server whether a manual trade domain may be entered
    private void requestManualDomainFeature() {
        // With a logged-in session there is nothing to request, and the manual domain label keeps
        // its current visibility.
        if (SessionManager.getInstance().isLoggedIn()) {
            return;
        }
        ((ExtendedActivity) getActivity()).closeDrawer();

        try {
            // The GET runs asynchronously through a callback. Success and failure paths both call
            // hideProgress, and the outer catch covers a failure to start the request at all.
            HttpClient2.getInstance().get(ExtendedApplication.settingsFileUrl, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed request shows a message resource and leaves the manual domain label
                    // as it was.
                    AppUtils.getInstance().showMessageRes(SettingsFragment.this.getActivity(), R.string.systemFeatureRequestFailed);
                    ((ExtendedActivity) SettingsFragment.this.getActivity()).hideProgress();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A response outside the success range is turned into an IOException. The
                        // catch below then prints it and hides the progress indicator, like a
                        // parse error.
                        if (!response.isSuccessful())
                            throw new IOException("Unexpected code " + response);

                        // The body is read fully into memory and parsed by Simple XML into
                        // system_feature_response. Only its EnableManualInputDomain field is used
                        // here.
                        Persister serializer = new Persister();
                        InputStream inputStream = new ByteArrayInputStream(response.body().bytes());
                        system_feature_response data = serializer.read(system_feature_response.class, inputStream);
                        ((ExtendedActivity) SettingsFragment.this.getActivity()).hideProgress();

                        // Login is checked again, because a session may have started while the
                        // request was pending. Only the exact value "Y" reveals the label.
                        if ("Y".equals(data.EnableManualInputDomain) && !SessionManager.getInstance().isLoggedIn()) {
                            // The label's visibility and touch listener are changed inside
                            // runOnUiThread on the top activity.
                            ExtendedApplication.getTopActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The variable is named systemInfoText but holds the manual
                                    // domain label.
                                    TextView systemInfoText = getView().findViewById(R.id.manualDomainText);
                                    systemInfoText.setVisibility(View.VISIBLE);
                                    systemInfoText.setOnTouchListener(new View.OnTouchListener() {
                                        Handler tapHandler = new Handler();
                                        int tapCount = 0;
                                        long lastTapTime = 0;

                                        @Override
                                        public boolean onTouch(View v, MotionEvent motionEvent) {
                                            switch (motionEvent.getAction()) {
                                                case android.view.MotionEvent.ACTION_DOWN:
                                                    break;
                                                case android.view.MotionEvent.ACTION_UP:
                                                    // The counting rules match the version label's, but
                                                    // the dialog here opens on a count of 1.
                                                    tapHandler.removeCallbacksAndMessages(null);

                                                    if (System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                                                        tapCount++;
                                                    } else {
                                                        tapCount = 1;
                                                    }
                                                    lastTapTime = System.currentTimeMillis();

                                                    // The first tap after a pause opens the dialog. For
                                                    // example, with a 300 ms timeout, taps at 0 and 200
                                                    // ms give counts 1 and 2, so only the first tap
                                                    // opens a dialog.
                                                    if (tapCount == 1) {
                                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                                        // The dialog view is inflated without a parent
                                                        // because the AlertDialog supplies its own
                                                        // container. It shows the default trade server
                                                        // address next to the host and port inputs.
                                                        View dialogView = inflater.inflate(R.layout.manualDomainDialog, null);
                                                        ((TextView) dialogView.findViewById(R.id.defaultServerAddressText)).setText(SessionManager.getInstance().getDefaultTradeServerAddress());

                                                        alertDialogBuilder.setView(dialogView);

                                                        alertDialogBuilder.setTitle(ExtendedApplication.getAppContext().getResources().getString(R.string.manualDomainDialogTitle));
                                                        final EditText manualHost = dialogView.findViewById(R.id.manualHostInput);
                                                        final EditText manualPost = dialogView.findViewById(R.id.manualPortInput);

                                                        alertDialogBuilder.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface arg0, int arg1) {
                                                                // Empty host or port input shows a toast and stores
                                                                // nothing. Because AlertDialog dismisses after a
                                                                // button listener returns, the dialog still closes,
                                                                // and the label must be tapped again to retry.
                                                                if (manualHost.getText().toString().equals("") || manualHost.getText().toString().equals(null)) {
                                                                    Toast.makeText(getActivity(), ExtendedApplication.getAppContext().getResources().getString(R.string.manualHostEmpty), Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                } else if (manualPost.getText().toString().equals("") || manualPost.getText().toString().equals(null)) {
                                                                    Toast.makeText(getActivity(), ExtendedApplication.getAppContext().getResources().getString(R.string.manualPortEmpty), Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                }
                                                                new StringBuilder("Connection changed: ").append(manualHost.getText().toString()).append(":").append(Integer.parseInt(manualPost.getText().toString()));
                                                                // The current connection is dropped before the new
                                                                // address is set. The live address uses the trimmed
                                                                // host plus a fixed domain suffix, and the trimmed
                                                                // port parsed as an integer.
                                                                SessionManager.getInstance().disconnect();
                                                                SessionManager.getInstance().setServerAddress(manualHost.getText().toString().trim() + ".tradeserver.example", Integer.parseInt(manualPost.getText().toString().trim()));

                                                                // The preferences file is named after the package
                                                                // and is private to the app. It stores the trimmed
                                                                // host without the suffix and the port, and commit
                                                                // writes them synchronously before the confirmation
                                                                // toast is shown.
                                                                SharedPreferences preferences = ExtendedApplication.getAppContext().getSharedPreferences(ExtendedApplication.getAppContext().getPackageName(), Context.MODE_PRIVATE);
                                                                SharedPreferences.Editor editor = preferences.edit();
                                                                editor.putString(AppSettings.lanberelManualDomainKey, manualHost.getText().toString().trim());
                                                                editor.putInt(AppSettings.lanberelManualPortKey, Integer.parseInt(manualPost.getText().toString().trim()));
                                                                editor.commit();
                                                                Toast.makeText(getActivity(), ExtendedApplication.getAppContext().getResources().getString(R.string.manualDomainSaved), Toast.LENGTH_SHORT).show();
                                                            }
                                                        });

                                                        Dialog dialog;
                                                        dialog = alertDialogBuilder.show();
                                                        TextView textView = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
                                                        textView.setTextColor(getResources().getColor(R.color.alertTitleText));

                                                    }
                                                    break;
                                                case android.view.MotionEvent.ACTION_MOVE:
                                                    break;
                                            }

                                            return true;
                                        }
                                    });
                                }
                            });
                        } else {
                            // This branch runs when the feature is not enabled or a session now
                            // exists. It hides the label directly in the callback, without
                            // runOnUiThread.
                            TextView systemInfoText = getView().findViewById(R.id.manualDomainText);
                            systemInfoText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((ExtendedActivity) SettingsFragment.this.getActivity()).hideProgress();
                    }
                }
            });

        } catch (Exception e) {
            ((ExtendedActivity) getActivity()).hideProgress();
        }
    }

    // Each count is formatted with %d into its own text view, and the three views are looked up on
    // every update.
    @Override
    public void onUsageUpdated(int maxAvailableSymbols, int availableSymbols, int usedSymbols) {
        TextView mbs = getView().findViewById(R.id.availableSymbolsText);
        mbs.setText(String.format("%d", availableSymbols));
        mbs = getView().findViewById(R.id.usedSymbolsText);
        mbs.setText(String.format("%d", usedSymbols));
        mbs = getView().findViewById(R.id.maxAvailableSymbolsText);
        mbs.setText(String.format("%d", maxAvailableSymbols));
    }

    // UsageCallback requires this method, and this screen ignores symbol check results.
    @Override
    public void onSymbolsChecked(String bid, int credits, ArrayList<String> validSymbols,
                                 ArrayList<String> invalidSymbols) {
    }
}
