/*
 * A single activity that hosts three panes (the settings view, the content frame and the
 * registration view) and switches between them from a bottom navigation bar. AppConfig.loginMode
 * records the current pane as "P", "S" or "Q", and updateButtons, onBackPressed and the show
 * methods all branch on that value. The views are kept in static fields so that the static helpers
 * can reach them, which means onCreate must run before any of those helpers. Help pages are chosen
 * by language preference and OS version on a background thread, then loaded into a WebView on the
 * UI thread. A session timer is restarted on each touch-up and each back press; when it runs out
 * it relaunches the app, while onPause and onRestart set and read the shared AppConfig lock flags.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.IOException;

import hk.com.lanberel.LanberelAuthenticator.testability.AppContext;
import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;

public class LanberelFragmentMainActivity extends AppCompatActivity {


    /**
     * Set from the layout in onCreate; it is replaced with the default logo only when
     * AppConfig.environment is 0.
     */
    public ImageView logoView;

    /**
     * These views are static and are assigned in each onCreate, so they hold the views of the
     * activity created most recently. The static methods below read them directly.
     */
    public static LanberelSettingView settingView;
    public static FrameLayout contentFrame;
    public static LanberelRegistrationView registrationView;
    public static BottomNavigationView bottomNavigation;

    /**
     * The edit button's tag holds the drawable id it currently shows, and that tag is the toggle
     * state read by its click listener.
     */
    public static ImageView backButton;
    public static ImageView editButton;
    public static ImageView helpButton;

    /**
     * Built with a plain constructor call when the class is initialised; getInstance returns this
     * same object every time.
     */
    private static LanberelFragmentMainActivity instance = new LanberelFragmentMainActivity();

    public static LanberelFragmentMainActivity getInstance() {
        return instance;
    }

    // region inactivity timer is a session timer
    public static CountDownTimer inactivityTimer = null;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before every findViewById call below, because until then the
        // lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_main);

        settingView = findViewById(R.id.setting_view);
        contentFrame = findViewById(R.id.content_frame);
        registrationView = findViewById(R.id.registration_view);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        logoView = findViewById(R.id.logo_image);

        backButton = findViewById(R.id.back_button);
        editButton = findViewById(R.id.edit_button);
        helpButton = findViewById(R.id.help_button);

        // Seeds the toggle state. Without a tag, getTag returns null and the (int) cast in the
        // edit listener would throw when unboxing it.
        editButton.setTag(R.drawable.ic_edit);

        // This runs before the item-selected listener is attached further down, so showMain is not
        // reached through this click.
        bottomNavigation.findViewById(R.id.nav_main).performClick();

        // Show the default logo
        if (AppConfig.environment == 0)
            logoView.setImageDrawable(getResources().getDrawable(R.drawable.default_logo));

        // Open Help Tutorial
        Bundle extras = getIntent().getExtras();
        // The extras can hold other keys. If "ShowTuto" is missing, the tutorial is not shown.
        if (extras != null) {
            // Comparing from the constant makes a null value false, so only the exact string "Y"
            // opens the tutorial.
            if ("Y".equals(extras.getString("ShowTuto"))) {
                // No title feature is requested before setContentView, as the window requires.
                // Because the dialog is not cancelable, back or an outside touch cannot close it,
                // and only the close button can.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_help_web);
                // The full-screen size is built on a copy of the dialog window's current
                // attributes. It is applied after show, further down.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                WebView webView = dialog.findViewById(R.id.help_web_view);
                // JavaScript is turned on so that scripted help pages work in the dialog.
                webView.getSettings().setJavaScriptEnabled(true);
                Button closeBtn = dialog.findViewById(R.id.close_button);
                // The page is picked on a thread of its own, as the checks below wait on the
                // network; the web view loads it on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                // The language preference is read again for each branch. Value 2 picks the Big5
                // URL set, 3 the Gb set and 1 the En set; any other value loads nothing, and the
                // dialog stays blank.
                if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 2) {
                    // On KitKat or older, the page text is downloaded and passed as data, with the
                    // page URL as the base so that relative links still resolve. Newer versions
                    // load the URL directly after a reachability check.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        loadDataOnUiThread(webView, AppConfig.helpBig5Url1,
                                AppConfig.getInstance().downloadText(AppConfig.helpBig5Url1),
                                "text/html",
                                "UTF-8",
                                "");
                    } else {
                        // Fallback chain: if the first URL is reachable, it loads. If
                        // isUrlReachable returns false, nothing loads. If it throws IOException,
                        // the second URL is tried the same way, and a second IOException loads the
                        // network-problem page instead.
                        try {
                            if (AppConfig.getInstance().isUrlReachable(AppConfig.helpBig5Url1)) {
                                loadUrlOnUiThread(webView, AppConfig.helpBig5Url1);
                            }
                        } catch (IOException ie) {
                            try {
                                if (AppConfig.getInstance().isUrlReachable(AppConfig.helpBig5Url2)) {
                                    loadUrlOnUiThread(webView, AppConfig.helpBig5Url2);
                                }
                            } catch (IOException ie2) {
                                loadUrlOnUiThread(webView, AppConfig.networkProblemBig5Url);
                            }
                        }
                    }
                } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 3) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        loadDataOnUiThread(webView, AppConfig.helpGbUrl1,
                                AppConfig.getInstance().downloadText(AppConfig.helpGbUrl1),
                                "text/html",
                                "UTF-8",
                                "");
                    } else {
                        try {
                            if (AppConfig.getInstance().isUrlReachable(AppConfig.helpGbUrl1)) {
                                loadUrlOnUiThread(webView, AppConfig.helpGbUrl1);
                            }
                        } catch (IOException ie) {
                            try {
                                if (AppConfig.getInstance().isUrlReachable(AppConfig.helpGbUrl2)) {
                                    loadUrlOnUiThread(webView, AppConfig.helpGbUrl2);
                                }
                            } catch (IOException ie2) {
                                loadUrlOnUiThread(webView, AppConfig.networkProblemGbUrl);
                            }
                        }
                    }
                } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 1) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        loadDataOnUiThread(webView, AppConfig.helpEnUrl1,
                                AppConfig.getInstance().downloadText(AppConfig.helpEnUrl1),
                                "text/html",
                                "UTF-8",
                                "");
                    } else {
                        try {
                            if (AppConfig.getInstance().isUrlReachable(AppConfig.helpEnUrl1)) {
                                loadUrlOnUiThread(webView, AppConfig.helpEnUrl1);
                            }
                        } catch (IOException ie) {
                            try {
                                if (AppConfig.getInstance().isUrlReachable(AppConfig.helpEnUrl2)) {
                                    loadUrlOnUiThread(webView, AppConfig.helpEnUrl2);
                                }
                            } catch (IOException ie2) {
                                loadUrlOnUiThread(webView, AppConfig.networkProblemEnUrl);
                            }
                        }
                    }
                }
                    }
                }).start();
                // Because the dialog is not cancelable, this listener is the only way it gets
                // dismissed.
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The attributes are set after show so that the MATCH_PARENT width and height
                // apply to the window that is now displayed.
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        }

        // Sets the visibility of the back, edit and help buttons for the loginMode in force at
        // this point.
        updateButtons();

        // Returns true for every item, so whichever item is tapped is shown as selected, even an
        // id that matches no branch.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.nav_settings) {
                    showSettings();
                } else if (item.getItemId() == R.id.nav_main) {
                    showMain();
                } else if (item.getItemId() == R.id.nav_registration) {
                    showRegistration();
                }
                return true;
            }
        });

        // The back button on screen uses the same mode-dependent logic as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button flips between the two drawables and stores the new id in its tag. A
                // tag holding any other id changes nothing, but the broadcast below is still sent.
                if (((int) editButton.getTag()) == R.drawable.ic_edit) {
                    editButton.setTag(R.drawable.ic_edit_done);
                    editButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_done));
                } else if (((int) editButton.getTag()) == R.drawable.ic_edit_done) {
                    editButton.setTag(R.drawable.ic_edit);
                    editButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
                }
                // The broadcast carries only a fixed action and a fixed extra, not the new toggle
                // state. Receivers get one event for each click.
                Intent intent = new Intent();
                intent.setAction("mainEditBtnClick");
                intent.putExtra("mainEditBtnClick", "mainEditBtnClick");
                // LocalBroadcastManager delivers only to receivers registered inside this app
                // process.
                LocalBroadcastManager.getInstance(LanberelFragmentMainActivity.this).sendBroadcast(intent);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built like the tutorial dialog, but it loads the *WebUrl pages and adds a client
                // that sends tel: and mailto: links to other apps.
                final Dialog dialog = new Dialog(LanberelFragmentMainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_help_web);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                WebView webView = dialog.findViewById(R.id.help_web_view);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    // Returning true means the WebView does not load the link itself. tel: opens
                    // the dialer, and mailto: opens an ACTION_SENDTO chooser.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else if (url.startsWith("mailto:")) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else if (url.startsWith("http:") || url.startsWith("https:")) {
                            view.loadUrl(url);
                            return false;
                        }
                        return false;
                    }
                });
                Button closeBtn = dialog.findViewById(R.id.close_button);
                // The page is picked on a thread of its own, as the checks below wait on the
                // network; the web view loads it on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                // The same language, version and fallback chain as the tutorial, using the
                // *WebUrl1 and *WebUrl2 pairs; the network-problem pages are shared.
                if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 2) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        loadDataOnUiThread(webView, AppConfig.helpBig5WebUrl1,
                                AppConfig.getInstance().downloadText(AppConfig.helpBig5WebUrl1),
                                "text/html",
                                "UTF-8",
                                "");
                    } else {
                        try {
                            if (AppConfig.getInstance().isUrlReachable(AppConfig.helpBig5WebUrl1)) {
                                loadUrlOnUiThread(webView, AppConfig.helpBig5WebUrl1);
                            }
                        } catch (IOException ie) {
                            try {
                                if (AppConfig.getInstance().isUrlReachable(AppConfig.helpBig5WebUrl2)) {
                                    loadUrlOnUiThread(webView, AppConfig.helpBig5WebUrl2);
                                }
                            } catch (IOException ie2) {
                                loadUrlOnUiThread(webView, AppConfig.networkProblemBig5Url);
                            }
                        }
                    }
                } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 3) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        loadDataOnUiThread(webView, AppConfig.helpGbWebUrl1,
                                AppConfig.getInstance().downloadText(AppConfig.helpGbWebUrl1),
                                "text/html",
                                "UTF-8",
                                "");
                    } else {
                        try {
                            if (AppConfig.getInstance().isUrlReachable(AppConfig.helpGbWebUrl1)) {
                                loadUrlOnUiThread(webView, AppConfig.helpGbWebUrl1);
                            }
                        } catch (IOException ie) {
                            try {
                                if (AppConfig.getInstance().isUrlReachable(AppConfig.helpGbWebUrl2)) {
                                    loadUrlOnUiThread(webView, AppConfig.helpGbWebUrl2);
                                }
                            } catch (IOException ie2) {
                                loadUrlOnUiThread(webView, AppConfig.networkProblemGbUrl);
                            }
                        }
                    }
                } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 1) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        loadDataOnUiThread(webView, AppConfig.helpEnWebUrl1,
                                AppConfig.getInstance().downloadText(AppConfig.helpEnWebUrl1),
                                "text/html",
                                "UTF-8",
                                "");
                    } else {
                        try {
                            if (AppConfig.getInstance().isUrlReachable(AppConfig.helpEnWebUrl1)) {
                                loadUrlOnUiThread(webView, AppConfig.helpEnWebUrl1);
                            }
                        } catch (IOException ie) {
                            try {
                                if (AppConfig.getInstance().isUrlReachable(AppConfig.helpEnWebUrl2)) {
                                    loadUrlOnUiThread(webView, AppConfig.helpEnWebUrl2);
                                }
                            } catch (IOException ie2) {
                                loadUrlOnUiThread(webView, AppConfig.networkProblemEnUrl);
                            }
                        }
                    }
                }
                    }
                }).start();
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });


        // Starts the first session timer; touches and back presses restart it from then on.
        resetTimer();

        // The two background downloads start only when a session token is set.
        if (!AppConfig.getInstance().isNullOrEmpty(AppConfig.sessionToken)) {
            new Thread(logoUpdater).start();
            new Thread(backUpdater).start();
        }


        // Keeps the soft keyboard hidden when the activity opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Chooses the opening pane from the loginMode left by earlier code. "Q" opens
        // registration, "S" opens settings, and anything else opens the main pane.
        if (AppConfig.loginMode.equals("Q")) {
            showRegistration();
            // The navigation listener is attached by now, so this click also runs through it and
            // calls showRegistration again.
            bottomNavigation.findViewById(R.id.nav_registration).performClick();
            // A non-empty pendingPin is loaded as a URL into the registration web view. The info
            // layout is hidden first so the web layout is what shows.
            if (!AppConfig.getInstance().isNullOrEmpty(AppConfig.pendingPin)) {
                registrationView.findViewById(R.id.registration_web_layout).setVisibility(View.VISIBLE);
                registrationView.findViewById(R.id.registration_info_layout).setVisibility(View.GONE);
                WebView webView = (WebView) registrationView.findViewById(R.id.registration_web_view);
                webView.loadUrl(AppConfig.pendingPin);
                AppConfig.getInstance().dismissProgressDialog(AppContext.getContext());
            }
        } else if (AppConfig.loginMode.equals("S")) {
            showSettings();
            bottomNavigation.findViewById(R.id.nav_settings).performClick();
        } else {
            showMain();
        }
        // The lock and dialog flags are cleared once the pane is chosen, and isFirstRun is turned
        // off.
        AppConfig.isAppLocked = false;
        AppConfig.isDialogShowing = false;

        AppConfig.isFirstRun = false;

        AppContext.getContext();
        // Cancels any fingerprint prompt before the user starts interacting.
        AppConfig.cancelFingerprint();

    }

    /** The help dialogs pick their page on a network thread; the web view loads it on the UI thread. */
    private void loadUrlOnUiThread(final WebView webView, final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Passes its arguments straight to loadDataWithBaseURL on the UI thread. The callers pass ""
     * as the history URL.
     */
    private void loadDataOnUiThread(final WebView webView, final String baseUrl, final String data,
                                    final String mimeType, final String encoding, final String historyUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP restarts the timer, so a tap or a drag counts once, when the finger
        // lifts. Every event is still dispatched as usual.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            resetTimer();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onResume() {
        // Clears the flags that onPause and onDestroy set.
        super.onResume();
        AppConfig.isAppLocked = false;
        AppConfig.isDialogShowing = false;
        final SecurePreferences securePreferences = new SecurePreferences(AppContext.getContext());
        // Two lookups: the preference stored under retryUrlKeyName is read first, and that value
        // is then used as the key into SecurePreferences.
        AppConfig.registrationRetryUrl = securePreferences.readValue(AppConfig.getInstance().getPreference(this, AppConfig.retryUrlKeyName));
        // A non-empty retry URL means an earlier registration is waiting, so the
        // resume-registration dialog is shown with mode 3.
        if (!AppConfig.registrationRetryUrl.equals("")) {
            registrationView.showDialog(AppContext.getContext(), false, getResources().getString(R.string.resume_registration_message), 3);
        }
        // When a PIN is required, the main tab is selected, which leads to showMain through the
        // navigation listener.
        if (AppConfig.isPinRequired) {
            bottomNavigation.findViewById(R.id.nav_main).performClick();
        }
    }

    @Override
    public void onRestart() {
        // isNetworkAvailable is assumed true again on each restart.
        super.onRestart();
        AppConfig.isNetworkAvailable = true;
        // Both flags must be set. isAppLocked comes from onPause, and isFingerprintCancelled is
        // set when the session timer runs out. For example, a timeout while paused reaches
        // restartApp while the app is locked, so nothing relaunches; the relaunch then happens
        // here on return.
        if (AppConfig.isAppLocked && AppConfig.isFingerprintCancelled) {
            AppConfig.isAppLocked = false;
            restartApp();
        }
    }

    @Override
    public void onBackPressed() {
        // In settings, unless registerMode is "M", back stays in settings: it shows help, clears
        // the form and tells receivers to go back to the main settings screen. With "M", it goes
        // to the main pane.
        if (AppConfig.loginMode.equals("S")) {
            if (!AppConfig.registerMode.equals("M")) {
                backButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.VISIBLE);
                resetForm();
                Intent intent = new Intent();
                intent.setAction("goBackToSettingMain");
                intent.putExtra("goBackToSettingMain", "goBackToSettingMain");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                showMain();
                bottomNavigation.findViewById(R.id.nav_main).performClick();
            }
        } else if (AppConfig.loginMode.equals("P")) {
            // From the main pane, back asks to exit instead of leaving the activity.
            AppConfig.getInstance().showExitDialog(this, getResources().getString(R.string.exit_app_message));
        } else if (AppConfig.loginMode.equals("Q")) {
            showMain();
            bottomNavigation.findViewById(R.id.nav_main).performClick();
        }
        // Every back press, whatever the mode, restarts the session timer. A mode not listed above
        // does nothing else.
        resetTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the app as locked. restartApp will not relaunch while this flag is set, and
        // onRestart checks it.
        AppConfig.isAppLocked = true;
        if (AppConfig.scannerView != null)
            AppConfig.scannerView.b();
        // Hides the token while paused: the cover is shown, the token layout is hidden and the
        // status text is replaced. Each view is checked for null because the content frame may not
        // hold it.
        if (this.contentFrame.findViewById(R.id.token_cover_layout) != null) {
            this.contentFrame.findViewById(R.id.token_cover_layout).setVisibility(View.VISIBLE);
        }
        if (this.contentFrame.findViewById(R.id.token_layout) != null) {
            this.contentFrame.findViewById(R.id.token_layout).setVisibility(View.GONE);
        }
        if (this.contentFrame.findViewById(R.id.token_status_text) != null) {
            ((TextView) this.contentFrame.findViewById(R.id.token_status_text)).setText(getResources().getString(R.string.token_hidden_message));
        }
        // Sets the fingerprint mode to "C" each time the activity pauses.
        AppConfig.fingerprintMode = "C";
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // region onDestroy
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the dialog flag, which onCreate and onResume clear again.
        AppConfig.isDialogShowing = true;
    }
    // endregion

    private static void updateButtons() {
        // Starts from the defaults (back hidden, edit hidden, help shown), then changes them by
        // mode. Edit becomes visible only in "P" and "Z", and "Q" keeps the defaults.
        backButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        helpButton.setVisibility(View.VISIBLE);

        if (AppConfig.loginMode.equals("S")) {
            if (AppConfig.scannerView != null)
                AppConfig.scannerView.b();
        } else if (AppConfig.loginMode.equals("P")) {
            if (AppConfig.scannerView != null)
                AppConfig.scannerView.b();
            editButton.setVisibility(View.VISIBLE);
        } else if (AppConfig.loginMode.equals("Q")) {

        } else if (AppConfig.loginMode.equals("Z")) {
            if (AppConfig.scannerView != null)
                AppConfig.scannerView.b();
            editButton.setVisibility(View.VISIBLE);
        }
    }

    private static void resetForm() {
        // The three text fields are looked up without a null check, so settingView must contain
        // them. Only the minutes button is checked.
        EditText edSiteName = settingView.findViewById(R.id.site_name_edit);
        edSiteName.setText("");

        EditText edSiteUrl = settingView.findViewById(R.id.site_url_edit);
        edSiteUrl.setText("");

        EditText edNickName = settingView.findViewById(R.id.nick_name_edit);
        edNickName.setText("");

        // Shows the idle time in minutes
        Button selectBtn = settingView.findViewById(R.id.minutesButton);
        if (selectBtn != null) {
            // The idle time in milliseconds is shown as whole minutes using integer division. For
            // example, 300000 shows "5" and 90000 shows "1".
            selectBtn.setText("" + AppConfig.getInstance().getIdleTime(AppContext.getContext()) / 60000);
        }

    }

    /**
     * Switches to the registration pane and decides what it shows. An empty siteMappingUrl1 leads
     * to the debug options or to a web registration page. A non-empty one shows the info layout,
     * and one package name replaces all of that with a RegisterFragment.
     */
    private void showRegistration() {

        AppConfig.loginMode = "Q";
        settingView.setVisibility(View.GONE);
        contentFrame.setVisibility(View.GONE);
        registrationView.setVisibility(View.VISIBLE);

        // The fragment container stays hidden unless the package check below shows it.
        registrationView.findViewById(R.id.registration_fragment_container).setVisibility(View.GONE);

        if (AppConfig.getInstance().isNullOrEmpty(AppConfig.siteMappingUrl1)) {
            if (AppConfig.isDebugMode) {
                // In debug mode with no expired session, the option layout and the web layout are
                // both shown. An expired session shows the web layout without the options.
                if (!AppConfig.isSessionExpired) {
                    registrationView.findViewById(R.id.registration_option_layout).setVisibility(View.VISIBLE);
                    registrationView.findViewById(R.id.registration_web_layout).setVisibility(View.VISIBLE);
                    registrationView.findViewById(R.id.registration_info_layout).setVisibility(View.GONE);
                    // For two package names, the option labels in the shared
                    // AppConfig.dialogOptions array are overwritten before the first one is put on
                    // the button.
                    if (AppContext.getContext().getPackageName().equals("hk.com.lanberel.uob.token") || AppContext.getContext().getPackageName().equals("hk.com.lanberel.uobuser.token")) {
                        AppConfig.dialogOptions[0] = AppContext.getContext().getString(R.string.registration_option_label);
                        AppConfig.dialogOptions[1] = AppContext.getContext().getString(R.string.registration_option_alt_label);
                    }
                    ((Button) registrationView.findViewById(R.id.registration_option_button)).setText(AppConfig.dialogOptions[0] + "");
                } else {
                    registrationView.findViewById(R.id.registration_option_layout).setVisibility(View.GONE);
                    registrationView.findViewById(R.id.registration_web_layout).setVisibility(View.VISIBLE);
                    registrationView.findViewById(R.id.registration_info_layout).setVisibility(View.GONE);
                }
            } else {
                registrationView.findViewById(R.id.registration_info_layout).setVisibility(View.GONE);
                registrationView.findViewById(R.id.registration_web_layout).setVisibility(View.VISIBLE);
                WebView webView = (WebView) registrationView.findViewById(R.id.registration_web_view);

                // environment 0 starts from registrationBaseUrl and environment 1 from pendingUser.
                // An active session appends only the language; otherwise the registration page
                // path for all sites is added.
                if (AppConfig.environment == 0) {
                    // For example, with environment 0, no active session and preference 1, the URL
                    // is registrationBaseUrl + "SoftwareTokenRegistrationWebView.aspx?site=" +
                    // allSitesMarker + "&lang=eng". An environment other than 0 or 1, or a
                    // preference other than 1 to 3, loads nothing.
                    if (AppConfig.isSessionActive) {
                        if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 2) {
                            webView.loadUrl(AppConfig.registrationBaseUrl + "&lang=big5");
                        } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 3) {
                            webView.loadUrl(AppConfig.registrationBaseUrl + "&lang=gb");
                        } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 1) {
                            webView.loadUrl(AppConfig.registrationBaseUrl + "&lang=eng");
                        }
                    } else {
                        if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 2) {
                            webView.loadUrl(AppConfig.registrationBaseUrl + "SoftwareTokenRegistrationWebView.aspx?site=" + AppConfig.allSitesMarker + "&lang=big5");
                        } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 3) {
                            webView.loadUrl(AppConfig.registrationBaseUrl + "SoftwareTokenRegistrationWebView.aspx?site=" + AppConfig.allSitesMarker + "&lang=gb");
                        } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 1) {
                            webView.loadUrl(AppConfig.registrationBaseUrl + "SoftwareTokenRegistrationWebView.aspx?site=" + AppConfig.allSitesMarker + "&lang=eng");
                        }
                    }
                } else if (AppConfig.environment == 1) {
                    if (AppConfig.isSessionActive) {
                        if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 2) {
                            webView.loadUrl(AppConfig.pendingUser + "&lang=big5");
                        } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 3) {
                            webView.loadUrl(AppConfig.pendingUser + "&lang=gb");
                        } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 1) {
                            webView.loadUrl(AppConfig.pendingUser + "&lang=eng");
                        }
                    } else {
                        if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 2) {
                            webView.loadUrl(AppConfig.pendingUser + "SoftwareTokenRegistrationWebView.aspx?site=" + AppConfig.allSitesMarker + "&lang=big5");
                        } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 3) {
                            webView.loadUrl(AppConfig.pendingUser + "SoftwareTokenRegistrationWebView.aspx?site=" + AppConfig.allSitesMarker + "&lang=gb");
                        } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 1) {
                            webView.loadUrl(AppConfig.pendingUser + "SoftwareTokenRegistrationWebView.aspx?site=" + AppConfig.allSitesMarker + "&lang=eng");
                        }
                    }
                }
            }
        } else {
            registrationView.findViewById(R.id.registration_info_layout).setVisibility(View.VISIBLE);
        }

        // Checks the package name through AppConfig.appContext, not AppContext.getContext(), and
        // shows only the fragment container.
        if (AppConfig.appContext.getPackageName().equals("hk.com.lanberel.uo_bs.token")) {
            registrationView.findViewById(R.id.registration_info_layout).setVisibility(View.GONE);
            registrationView.findViewById(R.id.registration_web_layout).setVisibility(View.GONE);
            registrationView.findViewById(R.id.registration_fragment_container).setVisibility(View.VISIBLE);
            RegisterFragment fragment = new RegisterFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.registration_fragment_container, fragment);
            // The transaction is added to the back stack, so the fragment manager can pop this
            // registration fragment.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
        updateButtons();
    }

    /**
     * Switches to the content frame. It is static, so it relies on the views that onCreate stored,
     * and it clears isSessionExpired.
     */
    private static void showMain() {
        AppConfig.loginMode = "P";
        AppConfig.isSessionExpired = false;
        settingView.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
        registrationView.setVisibility(View.GONE);
        if (AppConfig.scannerView != null)
            AppConfig.scannerView.b();
        updateButtons();
    }

    /**
     * Switches to the settings pane. Unless registerMode is "M", it broadcasts that the settings
     * screen should return to its main page, then it clears the form.
     */
    private void showSettings() {
        AppConfig.loginMode = "S";
        AppConfig.isSessionExpired = false;
        settingView.setVisibility(View.VISIBLE);
        contentFrame.setVisibility(View.GONE);
        registrationView.setVisibility(View.GONE);
        if (AppConfig.scannerView != null)
            AppConfig.scannerView.b();
        if (!AppConfig.registerMode.equals("M")) {
            Intent intent = new Intent();
            intent.setAction("goBackToSettingMain");
            intent.putExtra("goBackToSettingMain", "goBackToSettingMain");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        resetForm();
        updateButtons();
    }

    /**
     * The UI and login state are reset every time, but the relaunch happens only when the app is
     * not locked. The relaunch finishes this activity and starts the package's launch intent with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    public final void restartApp() {
        backButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        AccountData.loggedIn = false;
        AppConfig.getInstance().setUserToBeDelete("");
        new StringBuilder("exitInApp - ").append(AppConfig.isDialogShowing);
        if (!AppConfig.isAppLocked) {
            finish();
            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    public final void showAlertDialog(android.app.Activity activity, String message) {
        // The OK button has a null listener, so tapping it only dismisses the dialog.
        new android.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    //region inactivity timer is a session timer
    private void resetTimer() {
        // The previous timer is cancelled so that only one runs; the field is static and shared
        // across instances. The duration is idleTimeoutDefault milliseconds, and the one-second
        // ticks do nothing.
        AppConfig.isFingerprintCancelled = false;
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
        }
        inactivityTimer = new CountDownTimer(AppConfig.idleTimeoutDefault, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // restartApp runs before isFingerprintCancelled is set. While paused, the relaunch
                // is skipped, and onRestart uses the flag to relaunch later.
                inactivityTimer.cancel();
                restartApp();
                AppConfig.isFingerprintCancelled = true;
            }
        }.start();
    }
    //endregion

    // region logo updater
    private Runnable logoUpdater = new Runnable() {
        public void run() {
            if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 2) {
                AppConfig.authMessage = AppConfig.getInstance().downloadText(AppConfig.disclaimerBig5Url1);
            } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 3) {
                AppConfig.authMessage = AppConfig.getInstance().downloadText(AppConfig.disclaimerGbUrl1);
            } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 1) {
                AppConfig.authMessage = AppConfig.getInstance().downloadText(AppConfig.disclaimerEnUrl1);
            }
        }
    };
    /**
     * Also started in onCreate. It passes AppConfig.userName, deviceId or sessionToken to
     * downloadText, chosen by language preference, and stores the result in AppConfig.lastSite.
     */
    private Runnable backUpdater = new Runnable() {
        public void run() {
            if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 2) {
                AppConfig.lastSite = AppConfig.getInstance().downloadText(AppConfig.userName);
            } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 3) {
                AppConfig.lastSite = AppConfig.getInstance().downloadText(AppConfig.deviceId);
            } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 1) {
                AppConfig.lastSite = AppConfig.getInstance().downloadText(AppConfig.sessionToken);
            }
        }
    };
    // endregion
}
