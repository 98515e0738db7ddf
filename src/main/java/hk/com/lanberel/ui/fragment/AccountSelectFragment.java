/*
 * Builds the account-selection login screen and keeps its controls in step with the saved client
 * accounts and the app language. onCreateView inflates the passcode or plain layout according to
 * ExtendedApplication.passcodeLoginEnabled, looks up the views, sets the banner, logo and button
 * art for the current language code, and wires the language spinner, disclaimer and terms links,
 * and the account, fingerprint and passcode buttons. Each time the screen appears, onWillAppear
 * reloads the full and fingerprint client lists from AppSettings into ExtendedApplication's static
 * fields and chooses which account controls to show. isNumeric then fits the controls to the
 * chosen account. The wasStopped flag is set in onStop and cleared at the end of onWillAppear, so
 * a return from the background keeps the earlier account choice and any typed manual account.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.GetPasscodeActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeActivity;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;

import java.util.ArrayList;

/**
 * Serves as the spinner's own item-selected listener, so choosing a language lands in
 * onItemSelected.
 */
public class AccountSelectFragment extends LoginFragment implements AdapterView.OnItemSelectedListener, ResponseListener {
    private TextView legalTextView = null;
    private LinearLayout bannerLayout = null;
    private TextView passcodeSetupText = null;
    private CheckBox reminderCheckBox = null;
    private Button switchButton = null;
    private Button passcodeButton = null;
    private LinearLayout manualEntryLayout = null;
    private RelativeLayout headerLayout = null;
    /**
     * emptyAccountInput is shown when no saved accounts exist; passcodeInput is cleared after a
     * fingerprint attempt starts.
     */
    private EditText emptyAccountInput = null, passcodeInput = null;
    private Button accountButton = null;
    private EditText manualAccountInput = null;
    private Button accountSelectButton = null;
    private TextView termsTextView = null;
    private Button secondaryButton = null;
    private Button tertiaryButton = null;
    private Button quaternaryButton = null;
    private Spinner languageSpinner = null;
    private WebView bannerWebView = null;
    private WebView unusedWebView = null;
    private ImageView logoImageView = null;
    private ImageView watermarkImageView = null;
    /**
     * True between onStop and the end of the next onWillAppear; while set, onWillAppear keeps a
     * non-empty account button text and isNumeric keeps typed manual input.
     */
    private boolean wasStopped = false;

    public AccountSelectFragment() {
        super();
    }

    public AccountSelectFragment(String tabContent, String tabResourceId) {
        super(tabContent, tabResourceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The passcode layout holds the account list, fingerprint and passcode controls; views
        // missing from the plain layout come back null and are skipped by the null checks below.
        View view = null;
        if (ExtendedApplication.passcodeLoginEnabled) {
            view = inflater.inflate(R.layout.fragment_login_passcode, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_login, container, false);
        }
        // If any cast fails, the fields assigned after it stay null and the exception is only
        // printed; the later blocks test their main view for null before using it.
        try {
            legalTextView = (TextView) view.findViewById(R.id.disclaimer_text);
            bannerLayout = (LinearLayout) view.findViewById(R.id.passcode_login_layout);
            passcodeSetupText = (TextView) view.findViewById(R.id.setup_passcode_text);
            switchButton = (Button) view.findViewById(R.id.fingerprint_login_button);
            passcodeButton = (Button) view.findViewById(R.id.passcode_login_button);
            manualEntryLayout = (LinearLayout) view.findViewById(R.id.manual_account_layout);
            emptyAccountInput = (EditText) view.findViewById(R.id.account_input);
            passcodeInput = (EditText) view.findViewById(R.id.password_input);
            accountButton = (Button) view.findViewById(R.id.account_button);
            manualAccountInput = (EditText) view.findViewById(R.id.manual_account_input);
            accountSelectButton = (Button) view.findViewById(R.id.account_list_button);
            reminderCheckBox = (CheckBox) view.findViewById(R.id.remember_checkbox);
            languageSpinner = (Spinner) view.findViewById(R.id.language_spinner);
            bannerWebView = (WebView) view.findViewById(R.id.banner_webview);
            logoImageView = (ImageView) view.findViewById(R.id.logo_image);
            termsTextView = (TextView) view.findViewById(R.id.terms_text);
            watermarkImageView = (ImageView) view.findViewById(R.id.watermark_image);
            // INVISIBLE hides the watermark but keeps its space in the layout, unlike GONE.
            if (ExtendedApplication.hideWatermark) {
                watermarkImageView.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if(bannerWebView != null) {
            // Cookies, cache and history are cleared before each load, so the banner is fetched
            // fresh; JavaScript and file and content access are off, and wide viewport with
            // overview mode scales the image to the view width.
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
            android.webkit.CookieManager.getInstance().flush();
            bannerWebView.clearCache(true);
            bannerWebView.clearHistory();
            bannerWebView.getSettings().setLoadWithOverviewMode(true);
            bannerWebView.getSettings().setUseWideViewPort(true);
            bannerWebView.getSettings().setDomStorageEnabled(true);
            bannerWebView.getSettings().setJavaScriptEnabled(false);
            bannerWebView.getSettings().setSupportZoom(false);
            bannerWebView.getSettings().setAllowFileAccess(false);
            bannerWebView.getSettings().setAllowContentAccess(false);

            // Language code 3 loads the banner from the sc folder, 2 from the tc folder, and any
            // other code from the en folder.
            if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
                bannerWebView.loadUrl("http://www.trade-portal.example/home/img/sc/login-banner/MOBILE-APP-SO.gif");
            } else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
                bannerWebView.loadUrl("http://www.trade-portal.example/home/img/tc/login-banner/MOBILE-APP-SO.gif");
            } else
                bannerWebView.loadUrl("http://www.trade-portal.example/home/img/en/login-banner/MOBILE-APP-SO.gif");
            // The WebView is used only as a tappable image: touches never reach its own scrolling
            // or zooming, and a finger lift opens the promotion page for language code 1, 2 or 3
            // in an outside viewer through ACTION_VIEW.
            bannerWebView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for every non-UP event consumes it, so a drag or pinch does
                    // nothing and only the lift at the end of a touch starts navigation.
                    if (event.getActionMasked() != MotionEvent.ACTION_UP)
                        return true;
                    String url = null;

                    if (LanguageManager.getInstance().getCurrentAppLangauge() == 1)
                        url = "http://www.trade-portal.example/en/Mobile/Latest-Promo-SO";
                    else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2)
                        url = "http://www.trade-portal.example/tc/Mobile/Latest-Promo-SO";
                    else if (LanguageManager.getInstance().getCurrentAppLangauge() == 3)
                        url = "http://www.trade-portal.example/sc/Mobile/Latest-Promo-SO";
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    // Started through the activity that ExtendedApplication.getActivityOf resolves
                    // for this fragment, not through the fragment itself.
                    ExtendedApplication.getActivityOf(AccountSelectFragment.this).startActivity(i);
                    return true;
                }
            });
        }
        if(logoImageView != null) {
            // Only code 1 gets the en logo; codes 2, 3 and any other value share the zh logo.
            if(LanguageManager.getInstance().getCurrentAppLangauge() == 1) {
                logoImageView.setImageResource(R.drawable.login_logo_en);
            } else {

                logoImageView.setImageResource(R.drawable.login_logo_zh);
            }
        }
        // Picks the sc, tc or en backgrounds for the setup text, passcode button and fingerprint
        // button together, with en as the fallback for codes other than 2 and 3.
        if((passcodeSetupText != null) && (passcodeButton != null)) {
            if(LanguageManager.getInstance().getCurrentAppLangauge()==3) {
                passcodeSetupText.setBackground(getResources().getDrawable(R.drawable.setup_passcode_bg_sc));
                passcodeButton.setBackground(getResources().getDrawable(R.drawable.passcode_login_bg_sc));
                switchButton.setBackground(getResources().getDrawable(R.drawable.fingerprint_login_bg_sc));
            } else if(LanguageManager.getInstance().getCurrentAppLangauge()==2) {
                passcodeSetupText.setBackground(getResources().getDrawable(R.drawable.setup_passcode_bg_tc));
                passcodeButton.setBackground(getResources().getDrawable(R.drawable.passcode_login_bg_tc));
                switchButton.setBackground(getResources().getDrawable(R.drawable.fingerprint_login_bg_tc));
            } else {
                passcodeSetupText.setBackground(getResources().getDrawable(R.drawable.setup_passcode_bg_en));
                passcodeButton.setBackground(getResources().getDrawable(R.drawable.passcode_login_bg_en));
                switchButton.setBackground(getResources().getDrawable(R.drawable.fingerprint_login_bg_en));
            }
        }
        // The passcode login area appears only when passcode login is enabled, the same flag that
        // picked the layout.
        if(bannerLayout != null) {
            if (ExtendedApplication.passcodeLoginEnabled) {
                bannerLayout.setVisibility(View.VISIBLE);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
        }
        if(passcodeSetupText != null) {
            if (ExtendedApplication.passcodeLoginEnabled) {
                passcodeSetupText.setVisibility(View.VISIBLE);
            } else {
                passcodeSetupText.setVisibility(View.GONE);
            }
            // The setup screen opens with the back buttons shown and the left drawer button
            // hidden.
            passcodeSetupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SetupPasscodeActivity.class);
                    intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                    startActivity(intent);
                }
            });
        }
        // Spinner positions 0, 1 and 2 stand for language codes 1, 2 and 3, both here and in
        // onItemSelected, so the order of R.array.app_languages must match.
        if(languageSpinner != null) {

            // Initialize a String Array
            String[] plants = getResources().getStringArray(R.array.app_languages);

            // Initialize a new ArrayAdapter
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getActivity(),
                    R.layout.language_spinner_item,
                    plants
            );

            // Set the ArrayAdapter (ad) data on the
            // Spinner which binds data to spinner
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            languageSpinner.setAdapter(adapter);
            // The listener is set before setSelection, so the first selection reaches
            // onItemSelected; it changes nothing because that method acts only when the chosen
            // code differs from the current one. Example: current code 2 gives setSelection(1),
            // and onItemSelected(i=1) finds code 2 already set.
            languageSpinner.setOnItemSelectedListener(this);

            if(LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
                languageSpinner.setSelection(1);
            } else if(LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
                languageSpinner.setSelection(2);
            } else {
                languageSpinner.setSelection(0);
            }
        }
        // Both disclaimer parts get a span over the link text, and each span opens the same
        // disclaimer through AppUtils.showDisclaimer.
        if (legalTextView != null) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    AppUtils.showDisclaimer(textView.getContext());
                }
            };
            ClickableSpan secondspan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    AppUtils.showDisclaimer(textView.getContext());
                }
            };
            String secondString = getResources().getString(R.string.disclaimer_link);
            SpannableString disclaimerString1 = new SpannableString(getResources().getString(R.string.disclaimer_part1));
            int firstUnderlineIndex = getResources().getString(R.string.disclaimer_part1).indexOf(secondString);
            // Each part must contain R.string.disclaimer_link, because indexOf gives -1 when it is
            // absent and setSpan rejects that range. Example: part "Read the Disclaimer" with link
            // "Disclaimer" gives index 9 and a span over 9 to 19.
            disclaimerString1.setSpan(clickableSpan, firstUnderlineIndex, firstUnderlineIndex + secondString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString disclaimerString2 = new SpannableString(getResources().getString(R.string.disclaimer_part2));
            int secondUnderlineIndex = getResources().getString(R.string.disclaimer_part2).indexOf(secondString);
            disclaimerString2.setSpan(secondspan, secondUnderlineIndex, secondUnderlineIndex + secondString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // TextUtils.concat keeps the spans of both parts and joins them with one space.
            CharSequence finalString = TextUtils.concat(disclaimerString1, " ", disclaimerString2);
            legalTextView.setText(finalString);
            // Without LinkMovementMethod the TextView ignores taps on ClickableSpan.
            legalTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The dialog lists each saved account key and then the localized manual-entry label; a
        // parallel values array ends with the sentinel "manual", so the tapped index maps to a key
        // or to manual entry. Example: keys A and B give labels [A, B, label] and values [A, B,
        // manual]; tapping index 2 passes "manual" to isNumeric.
        if(accountButton != null) {
            accountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both lists are filled in one pass over the same key set, so their positions
                    // line up.
                    final ArrayList<String> tempList = new ArrayList<String>();
                    ArrayList<String> uniqueList = new ArrayList<String>();
                    for (String key : ExtendedApplication.fullClientList.keySet()) {
                        tempList.add(key);
                        uniqueList.add(key);
                    }
                    tempList.add(getResources().getString(R.string.manual_account_entry));
                    uniqueList.add("manual");
                    final String[] list = new String[tempList.size()];
                    final String[] values = new String[uniqueList.size()];
                    tempList.toArray(list);
                    uniqueList.toArray(values);

                    // The getInstance result is not used; showListDialog is called statically.
                    AppUtils.getInstance();
                    AppUtils.showListDialog(getActivity(), list, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The selection must be stored first, because isNumeric sets the
                            // button text from getSelectedClientAcc rather than from its argument.
                            setSelectedClientAcc(values[arg1]);
                            isNumeric(values[arg1]);
                        }
                    });
                }
            });
        }
        // Same account dialog as accountButton, but without the manual-entry row, so every index
        // maps to a saved key.
        if(accountSelectButton != null) {
            accountSelectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ArrayList<String> tempList = new ArrayList<String>();
                    ArrayList<String> uniqueList = new ArrayList<String>();
                    for (String key : ExtendedApplication.fullClientList.keySet()) {
                        tempList.add(key);
                        uniqueList.add(key);
                    }
                    final String[] list = new String[tempList.size()];
                    final String[] values = new String[uniqueList.size()];
                    tempList.toArray(list);
                    uniqueList.toArray(values);

                    AppUtils.getInstance();
                    AppUtils.showListDialog(getActivity(), list, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            setSelectedClientAcc(values[arg1]);
                            isNumeric(values[arg1]);
                        }
                    });
                }
            });
        }
        // Shows a blocking dialog, then hands the current activity to the host activity's
        // fingerprint handling and clears the passcode field.
        if(switchButton != null) {
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ExtendedActivity) getActivity()).showBlockingDialog();
                    ExtendedActivity activity = (ExtendedActivity) getActivity();
                    Activity currentActivity = getActivity();
                    getSelectedClientAcc();
                    activity.handleFingerprintAction(currentActivity, 1);
                    passcodeInput.setText("");
                }
            });
        }
        if(passcodeButton != null) {
            passcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // GetPasscodeActivity receives the stored account under "chosen_client_acc",
                    // along with the same back and drawer button extras as the setup screen.
                    Intent intent = new Intent(getContext(), GetPasscodeActivity.class);
                    intent.putExtra("chosen_client_acc", getSelectedClientAcc());
                    intent.putExtra(ActionBarFragment.backButtonVisibleExtra,true );
                    intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                    startActivity(intent);
                }
            });
        }
        // The terms link is drawn bold in R.color.terms_link without an underline, and a tap opens
        // SecWebViewActivity with a PDF address under contentUrlKey; as with the disclaimer, the
        // terms text must contain the link text.
        if(termsTextView != null) {
            final String termsString = getContext().getString(R.string.terms_of_use_link);
            final String totalString = getContext().getString(R.string.terms_of_use_text);
            SpannableString termsSpan = new SpannableString(totalString);
            ClickableSpan termsSpanClick = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.terms_link));
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View textView) {

                    Intent webViewIntent = new Intent(AccountSelectFragment.this.getActivity(), SecWebViewActivity.class);
                    webViewIntent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                    webViewIntent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                    webViewIntent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                    webViewIntent.putExtra(SecWebViewActivity.contentUrlKey, "https://docs.vendor.example/client/broker/terms_of_use.pdf");
                    AccountSelectFragment.this.getActivity().startActivity(webViewIntent);
                }
            };
            int termsStart = totalString.indexOf(termsString);
            int termsEnd = termsStart + termsString.length();
            termsSpan.setSpan(termsSpanClick, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsTextView.setText(termsSpan);
            termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return view;
    }

    @Override
    protected void openDisclaimer() {
        super.openDisclaimer();

    }

    /**
     * Runs on every appearance and rebuilds state from AppSettings, so accounts saved elsewhere
     * show up. A null list shows only the account input; an empty list does the same and also
     * hides the fingerprint button and dims and disables the passcode button; a non-empty list
     * shows the account button.
     */
    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        if (ExtendedApplication.passcodeLoginEnabled) {
            ExtendedApplication.fullClientList = AppSettings.getInstance().getFullClientList();
            ExtendedApplication.fingerPrintClientList = AppSettings.getInstance().getFingerPrintClientList();
            if (ExtendedApplication.fullClientList != null) {
                if (ExtendedApplication.fullClientList.size() == 0) {
                    emptyAccountInput.setVisibility(View.VISIBLE);
                    manualEntryLayout.setVisibility(View.GONE);
                    manualAccountInput.setVisibility(View.GONE);
                    accountButton.setVisibility(View.GONE);
                    switchButton.setVisibility(View.GONE);
                    passcodeButton.setEnabled(false);
                    passcodeButton.setAlpha(0.5f);
                } else {
                    emptyAccountInput.setVisibility(View.GONE);
                    manualEntryLayout.setVisibility(View.GONE);
                    manualAccountInput.setVisibility(View.GONE);
                    accountButton.setVisibility(View.VISIBLE);
                    switchButton.setVisibility(View.VISIBLE);
                    passcodeButton.setEnabled(true);
                    passcodeButton.setAlpha(1.0f);
                    // On a first appearance the button gets the first key of the map's iteration
                    // order; after onStop an earlier choice is kept unless the text is empty.
                    if (!wasStopped || accountButton.getText().equals(""))
                        accountButton.setText(ExtendedApplication.fullClientList.keySet().toArray()[0].toString());
                    // Stores the shown account and reapplies the layout for it, such as
                    // fingerprint or manual entry.
                    setSelectedClientAcc(accountButton.getText().toString());
                    isNumeric(accountButton.getText().toString());
                }
            } else {
                emptyAccountInput.setVisibility(View.VISIBLE);
                manualEntryLayout.setVisibility(View.GONE);
                manualAccountInput.setVisibility(View.GONE);
                accountButton.setVisibility(View.GONE);
            }
        }
        // The remember checkbox is hidden only when passcode login is on and at least one account
        // is saved; it shows when the list is empty or null, and always when passcode login is
        // off.
        if (reminderCheckBox != null) {

            if (ExtendedApplication.passcodeLoginEnabled) {
                if (ExtendedApplication.fullClientList != null) {
                    if (ExtendedApplication.fullClientList.size() == 0) {
                        reminderCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        reminderCheckBox.setVisibility(View.GONE);
                    }
                } else {
                    reminderCheckBox.setVisibility(View.VISIBLE);
                }
            } else {
                reminderCheckBox.setVisibility(View.VISIBLE);

                // Adds 20 to the left padding; setPadding takes pixels.
                if (ExtendedApplication.padRememberCheckBox) {
                    float scale = getResources().getDisplayMetrics().density;
                    reminderCheckBox.setPadding(reminderCheckBox.getPaddingLeft() + 20, reminderCheckBox.getPaddingTop(), reminderCheckBox.getPaddingRight(), reminderCheckBox.getPaddingBottom());
                }
            }
        }
        // Cleared last, so the isNumeric call above still sees a return from onStop.
        wasStopped = false;
    }
    @Override public void applyTheme() {

    }

    @Override
    public void onStop(){
        super.onStop();
        // Lets onWillAppear and isNumeric tell a return from the background apart from a first
        // start.
        wasStopped = true;
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Calls CommonUtils.init first and clears the background of the shown item, then maps position
     * 0, 1 or 2 to code 1, 2 or 3 and switches only when the code changes. Any exception, such as
     * a missing first child, is printed and the selection is left as is.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            CommonUtils.init();
            TextView selectedText = (TextView) adapterView.getChildAt(0);
            selectedText.setBackgroundColor(Color.TRANSPARENT);
            if (i == 0) {
                if (LanguageManager.getInstance().getCurrentAppLangauge() != 1) {
                    LanguageManager.getInstance().setCurrentAppLanguage(1);
                    switchLanguage();
                }
            } else if (i == 1) {
                if (LanguageManager.getInstance().getCurrentAppLangauge() != 2) {
                    LanguageManager.getInstance().setCurrentAppLanguage(2);
                    switchLanguage();
                }
            } else if (i == 2) {
                if (LanguageManager.getInstance().getCurrentAppLangauge() != 3) {
                    LanguageManager.getInstance().setCurrentAppLanguage(3);
                    switchLanguage();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Marks ExtendedApplication.languageChangedWhileLoggedIn when a session is logged in, then
     * reloads app data whether or not one is.
     */
    private static void switchLanguage() {
        if(SessionManager.getInstance().isLoggedIn()) {
            ExtendedApplication.languageChangedWhileLoggedIn = true;
        }
        reloadAppData();
    }
    /**
     * Clears TradeUtils caches and resets the secure sessions so data is fetched again under the
     * new language.
     */
    private static void reloadAppData() {
        TradeUtils.clearCaches();
        ExtendedApplication.getInstance().resetSecureSessions();
    }

    /**
     * Sets the button text from the stored selection, then picks one of three layouts: an account
     * in the fingerprint list shows the fingerprint button; "manual" shows the manual entry fields
     * and disables the passcode button; any other account shows the account button with the
     * passcode button enabled and fingerprint hidden.
     */
    public final void isNumeric(String arg1){

        accountButton.setText(getSelectedClientAcc());
        // A key mapped to null counts as not enrolled, the same as a missing key.
        if (ExtendedApplication.fingerPrintClientList.get(arg1) != null) { //if the fingerprint client list contains the selected account
            emptyAccountInput.setVisibility(View.GONE);
            manualEntryLayout.setVisibility(View.GONE);
            manualAccountInput.setVisibility(View.GONE);
            accountButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            passcodeButton.setEnabled(true);
            passcodeButton.setAlpha(1.0f);
        } else { //account without fingerprint login
            switchButton.setVisibility(View.GONE);
            if (arg1.equals("manual")) {
                emptyAccountInput.setVisibility(View.GONE);
                manualEntryLayout.setVisibility(View.VISIBLE);
                manualAccountInput.setVisibility(View.VISIBLE);
                // Typed manual input is cleared on a fresh selection but kept when returning from
                // onStop.
                if(!wasStopped) {
                    manualAccountInput.setText("");
                }
                accountButton.setVisibility(View.GONE);
                passcodeButton.setEnabled(false);
                passcodeButton.setAlpha(0.5f);
            } else {

                emptyAccountInput.setVisibility(View.GONE);
                manualAccountInput.setVisibility(View.GONE);
                manualEntryLayout.setVisibility(View.GONE);
                accountButton.setVisibility(View.VISIBLE);
                passcodeButton.setEnabled(true);
                passcodeButton.setAlpha(1.0f);
            }
        }
    }

}
