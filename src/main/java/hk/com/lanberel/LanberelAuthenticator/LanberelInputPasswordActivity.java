/*
 * Serves as the launch screen: it loads app-wide state into AppConfig, checks for a newer app
 * version, shows the password and fingerprint status, and answers encrypted requests sent by other
 * apps. onCreate gates startup on a root check (offline mode only) and on permissions.
 * initAppState then loads stored settings, clears data when the stored Android ID no longer
 * matches, and registers a local receiver that refreshes the status line. onResume either runs the
 * version check on a worker thread before calling setupViews, or goes straight to
 * LanberelFragmentMainActivity, depending on static flags in AppConfig. onNewIntent decrypts the
 * "para" extra and builds a code through AuthenticatorHelper; once the user confirms,
 * sendResultToApp encrypts the reply and starts the caller's return action.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import hk.com.lanberel.LanberelAuthenticator.testability.AppContext;
import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;
import hk.com.lanberel.LanberelAuthenticator.util.VendorKeyHelper;
import hk.com.lanberel.util.RootDetector;

public class LanberelInputPasswordActivity extends Activity {

    /**
     * Views bound by setupViews; they stay null until it has run, so refreshPasswordStatus depends
     * on setupViews having been called first.
     */
    private ImageView mainIcon;
    private TextView statusText;
    private ImageView helpIcon;
    private ImageView logoImage;

    /**
     * Password read from secure storage in initAppState and cleared there when the device ID
     * changes; a null or empty value makes the fingerprint mode start as "N".
     */
    private String savedPassword;
    /**
     * Language preference read in initAppState and passed to AppConfig.setLanguage.
     */
    private int language;
    /**
     * This activity, kept so anonymous listeners can pass it as the owner of dialogs and alerts.
     */
    private Activity activity;
    private AccountDb accountDb;

    /**
     * Extras captured by onNewIntent. handleIntentParams prefers them over the launch intent's
     * extras whenever pendingPara is not null, and resets all three to empty strings after a
     * successful decrypt.
     */
    private String pendingBic;
    private String pendingSrcApp;
    private String pendingPara;

    /**
     * Request code matched in onRequestPermissionsResult; any other code returns without
     * initialising.
     */
    private final int permissionRequestCode = 10;
    /**
     * Permissions demanded before startup; while the array is empty, hasAllPermissions returns
     * true and no request is ever made.
     */
    private String[] requiredPermissions = {};
    /**
     * Set by checkAppVersion from the server's download_link and opened by the upgrade dialog's
     * Download button; it is written on the worker thread before the dialog reads it on the UI
     * thread.
     */
    String downloadLink;
    /**
     * Android ID saved on first run; initAppState compares it with the current value to detect a
     * changed device identity.
     */
    private String deviceId;
    /**
     * A single receiver instance, so the object registered in initAppState is the same one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver passwordReceiver = new PasswordReceiver();

    /**
     * Returns true only when every listed permission is granted; a null or empty list counts as
     * all granted.
     */
    private static boolean hasAllPermissions(Context context, String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Only the activity's own request code goes on to initAppState, and it does so whether or not
     * the permissions were granted; other codes return early.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                if (grantResults.length > 0) {
                    String permissionsDenied = "";
                    for (String per : permissions) {
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            permissionsDenied += "\n" + per;
                        }
                    }
                }
                break;
            default:
                return;
        }

        initAppState();
    }

    /**
     * Both branches share the permission path, and only offline mode adds the root check. A rooted
     * device gets an error dialog whose OK button finishes the activity, so initAppState never
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        if (AppConfig.isOffline) {
            if (RootDetector.isDeviceRooted()) {
                showErrorDialog(this, R.string.root_detected);
            } else {
                // Packages whose name contains the ".uob." segment skip the permission check and
                // initialise at once.
                if (!getPackageName().contains(".uob.")) {
                    if (!hasAllPermissions(this, requiredPermissions)) {
                        ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
                    } else {
                        initAppState();
                    }
                } else {
                    initAppState();
                }
            }
        } else {
            if (!getPackageName().contains(".uob.")) {
                if (!hasAllPermissions(this, requiredPermissions)) {
                    ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
                } else {
                    initAppState();
                }
            } else {
                initAppState();
            }
        }
    }

    /**
     * Loads stored settings into AppConfig statics that other screens read, so it has to run
     * before onResume reaches setupViews or the main activity.
     */
    private void initAppState() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("receive_password");
        // Lets refreshPasswordStatus run when another component sends the "receive_password" local
        // broadcast; the receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(passwordReceiver, filter);

        savedPassword = AppConfig.getInstance().getSecureValue(this, AppConfig.passwordKeyName);

        // Four cached maps are loaded from storage into static AppConfig fields for use elsewhere.
        AppConfig.siteCache = AppConfig.getInstance().loadMap(this, AppConfig.mapImageKeyName);
        AppConfig.vendorCache = AppConfig.getInstance().loadMap(this, AppConfig.mapUrlKeyName);
        AppConfig.mappingCache = AppConfig.getInstance().loadMap(this, AppConfig.mapUrl2KeyName);
        AppConfig.keyCache = AppConfig.getInstance().loadMap(this, AppConfig.mapNameKeyName);


        // language codes: 1 English, 2 Traditional Chinese, 3 Simplified Chinese
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            // Matching is by substring on Locale.toString(), checked in order, so any locale
            // string containing "en" wins first. For example, "zh_TW_#Hant" gives 2 and
            // "zh_CN_#Hans" gives 3. An unmatched locale leaves defaultLanguage unchanged.
            if (Locale.getDefault().toString().contains("en")) {
                AppConfig.defaultLanguage = 1;
            } else if (Locale.getDefault().toString().contains("Hant")) {
                AppConfig.defaultLanguage = 2;
            } else if (Locale.getDefault().toString().contains("Hans")) {
                AppConfig.defaultLanguage = 3;
            }



        }
        else {

            // Before Android N only these five exact locale strings are recognised; "en_AU", for
            // instance, leaves defaultLanguage as it was.
            if (Locale.getDefault().toString().equals("en_US")) {
                AppConfig.defaultLanguage = 1;
            } else if (Locale.getDefault().toString().equals("en_GB")) {
                AppConfig.defaultLanguage = 1;
            } else if (Locale.getDefault().toString().equals("zh_CN")) {
                AppConfig.defaultLanguage = 3;
            } else if (Locale.getDefault().toString().equals("zh_TW")) {
                AppConfig.defaultLanguage = 2;
            }else if (Locale.getDefault().toString().equals("zh_HK")) {
                AppConfig.defaultLanguage = 2;
            }
        }

        // The stored language preference, not the detected locale, is what gets applied here.
        language = AppConfig.getInstance().getIntPreference(this, AppConfig.languageKeyName);
        AppConfig.getInstance().setLanguage(this, language);


        // On first run the stored ID is filled from the current Android ID, so the check below
        // passes then; it only trips on a later launch where the system value differs from the
        // saved one.
        deviceId = AppConfig.getInstance().getStoredString(this, AppConfig.androidIdKeyName);
        if (AppConfig.getInstance().isNullOrEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            AppConfig.getInstance().saveStoredString(this, AppConfig.androidIdKeyName, deviceId);
        }
        String curAndroidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A changed Android ID wipes the saved password, UUID and retry URL, restores the
        // timeouts, deletes every account in AccountDb and stores the new ID, so the next launch
        // passes this check.
        if (!deviceId.equals(curAndroidId)) {
            AppConfig.getInstance().putSecureValue(this, AppConfig.passwordKeyName, "");
            AppConfig.getInstance().putSecureValue(this, AppConfig.uuidKeyName, "");
            AppConfig.getInstance().savePreference(this, AppConfig.retryUrlKeyName, "");
            // The reset uses the default values AppConfig holds at this point, before they are
            // overwritten with the stored ones further down.
            AppConfig.getInstance().setIdleTime(this, AppConfig.idleTimeoutDefault);
            AppConfig.getInstance().setWebTimeout(this, AppConfig.webTimeoutDefault);
            savedPassword = "";
            deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            AppConfig.getInstance().saveStoredString(this, AppConfig.androidIdKeyName, deviceId);

            accountDb = AppContext.getAccountDb();
            accountDb.deleteAll();
        }

        // Mode "N" marks no stored password and "C" a stored one; onResume, setupViews and
        // refreshPasswordStatus all branch on these codes.
        if (AppConfig.getInstance().isNullOrEmpty(savedPassword)) {
            AppConfig.fingerprintMode = "N";
        } else {
            AppConfig.fingerprintMode = "C";
        }

        AppConfig.getInstance().setUUID(this);

        // From here on, the static defaults hold the user's stored timeouts rather than the
        // built-in ones.
        AppConfig.idleTimeoutDefault = AppConfig.getInstance().getIdleTime(this);
        AppConfig.webTimeoutDefault = AppConfig.getInstance().getWebTimeout(this);

        // Kept statically so that showResultDialog and the static sendResultToApp have a context
        // to use; starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
        AppConfig.appContext = getBaseContext();
    }

    /**
     * Receiver for the local password broadcast; it only calls refreshPasswordStatus and swallows
     * any Throwable.
     */
    private final class PasswordReceiver extends BroadcastReceiver {
        private PasswordReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            try {
                // The catch below also absorbs the NullPointerException raised by a null action,
                // or by a broadcast that arrives before setupViews has bound statusText.
                if (intent.getAction().equals("receive_password")) {
                    refreshPasswordStatus();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Maps the mode code to a status message. "N" gives the no-password text and "R" the HTML
     * retrieve text; "C" and "D" give a text chosen by whether a fingerprint template exists. Any
     * other code leaves the index at -1 and the text unchanged.
     */
    public final void refreshPasswordStatus() {
        // UPDATE STATUS
        int nOptionSelected = -1;
        // Read once, so that cases "C" and "D" both use the same answer.
        boolean hasFpTemplate = AppConfig.getInstance().isFingerprintEnabled(AppContext.getContext());
        switch (AppConfig.fingerprintMode) {
            case "N":
                nOptionSelected = 0;
                break;
            case "R":
                nOptionSelected = 1;
                break;
            case "C":
                nOptionSelected = 2;
                break;
            case "D":
                nOptionSelected = 3;
                break;
        }

        switch (nOptionSelected) {
            case 0: {
                statusText.setText(getString(R.string.input_no_password));
                break;
            }
            case 1: {
                // Html.fromHtml renders the markup inside this string resource, unlike the other
                // messages, which are set as plain text.
                statusText.setText(Html.fromHtml(getString(R.string.input_is_retrieve)));
                break;
            }
            case 2: {
                if (hasFpTemplate)
                    statusText.setText(getString(R.string.input_is_complete));
                else
                    statusText.setText(getString(R.string.input_fp_not_set));
                break;
            }
            case 3: {
                if (hasFpTemplate)
                    statusText.setText(getString(R.string.input_fp_delete));
                else
                    statusText.setText(getString(R.string.input_fp_delete_not_set));
                break;
            }
        }
    }

    /**
     * Every resume marks the network available. It also restarts fingerprint listening when a
     * template exists and the mode is "C" or "D", since onPause stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppConfig.isNetworkAvailable = true;
        boolean hasFpTemplate = AppConfig.getInstance().isFingerprintEnabled(AppContext.getContext());
        if ((AppConfig.fingerprintMode.equals("C") || AppConfig.fingerprintMode.equals("D")) && hasFpTemplate) {
            AppConfig.getInstance().initFingerprint(AppContext.getContext());
        }

        // On first run the screen has no content until the version check decides between
        // setupViews and an upgrade prompt.
        if (AppConfig.isFirstRun) {
            // The version check waits on the network, so it runs on a thread of its own
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int appVersionCheckValue = checkAppVersion();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The check can finish after the activity is gone, and showing a
                            // dialog on a destroyed activity fails, so the result is dropped.
                            if (isDestroyed()) {
                                return;
                            }

            AlertDialog.Builder alert_box = null;

            // Result 2 (forced) gives a non-cancelable dialog with only Download, so setupViews is
            // never reached. Result 1 (optional) adds Later, which calls setupViews. Result 0
            // shows the screen directly.
            switch (appVersionCheckValue) {

                case 1:
                case 2:
                    alert_box = new AlertDialog.Builder(LanberelInputPasswordActivity.this);
                    alert_box.setMessage(R.string.upgrade_available);
                    alert_box.setCancelable(false);
                    alert_box.setPositiveButton(R.string.download,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(downloadLink));
                                    startActivity(intent);
                                }
                            });

                    if (appVersionCheckValue == 1) {

                        alert_box.setNegativeButton(R.string.later,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // proceed input password
                                        setupViews();
                                    }
                                });
                    }

                    alert_box.show();

                    break;
                case 0:
                    setupViews();
                    break;
                default:
                    break;
            }
                        }
                    });
                }
            }).start();
        }
        else {
            // Turns a null user-to-delete into "", so the equals calls below cannot throw.
            if (AppConfig.getInstance().getUserToBeDelete() == null) AppConfig.getInstance().setUserToBeDelete("");

            // Mode "C" with no cancelled fingerprint and no user waiting for deletion opens the
            // main activity, unless a login is under way, in which case this screen is shown
            // instead. The inactivity timer is cancelled first either way.
            if (AppConfig.fingerprintMode.equals("C") && !AppConfig.isFingerprintCancelled
                    && AppConfig.getInstance().getUserToBeDelete().equals("")) {
                // goto mainPageA
                if (LanberelFragmentMainActivity.inactivityTimer != null) {
                    LanberelFragmentMainActivity.inactivityTimer.cancel();
                }

                if (!AppConfig.isLoginInProgress) {
                    Intent myIntent = new Intent(getApplication(), LanberelFragmentMainActivity.class);
                    startActivity(myIntent);
                } else {
                    setupViews();
                }
            } else {
                // A pending deletion or a cancelled fingerprint shows this screen. A cancel also
                // shows the failure alert, unless isDialogShowing is set.
                if (!AppConfig.getInstance().getUserToBeDelete().equals("")) {
                    setupViews();
                }
                if (AppConfig.isFingerprintCancelled) {
                    setupViews();
                    if (!AppConfig.isDialogShowing) {
                        LanberelFragmentMainActivity.getInstance().showAlertDialog(activity, getResources().getString(R.string.finish_fail));
                    }
                }
            }
        }
    }

    /**
     * Stops fingerprint listening while the screen is hidden; onResume restarts it. Setting
     * isDialogShowing makes onResume skip the failure alert for as long as the flag stays true.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppConfig.stopFingerprint();
        AppConfig.isDialogShowing = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passwordReceiver);
    }

    /**
     * Inflates the layout anew on each call, rebinds views and listeners, refreshes the status
     * text and then settles the mode between "C" and "D". It is reached from onResume paths and
     * from the Later button.
     */
    final void setupViews() {
        setContentView(R.layout.lanberel_input_password);

        statusText = (TextView) findViewById(R.id.txt_pwd_status);
        mainIcon = (ImageView) findViewById(R.id.main_icon);
        helpIcon = (ImageView) findViewById(R.id.help_icon);
        logoImage = (ImageView) findViewById(R.id.logoImage);

        // Environment 0 swaps in the small logo; other environments keep the layout's image.
        if (AppConfig.environment == 0) {
            logoImage.setImageDrawable(getResources().getDrawable(R.drawable.logo_small));
        }

        mainIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent myIntent = new Intent(getApplication(), LanberelFragmentMainActivity.class);
                startActivity(myIntent);
            }
        });

        // Opens a full-screen help dialog whose page is chosen by the stored language: 2 loads the
        // Big5 disclaimer, 3 the GB help and 1 the English help. Any other value leaves the
        // WebView empty.
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Dialog dialog = new Dialog(activity);
                //setting custom layout to dialog
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.lanberel_dialog_help);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                final WebView webView = (WebView) dialog.findViewById(R.id.webView);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url){
                        // tel: and mailto: links are handed to the dialer and the mail app instead
                        // of loading in the WebView.
                        if (url.startsWith("tel:")) {
                            Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(tel);
                            return true;
                        } else if (url.startsWith("mailto:")) {
                            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                            startActivity(email);
                            return true;
                        } else if (url.startsWith("http:") || url.startsWith("https:")) {
                            view.loadUrl(url);
                        }

                        return false;
                    }
                });

                Button dialogButton = (Button) dialog.findViewById(R.id.Button01);

                if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 2) {

                    // On KitKat and older, the page is fetched as text and loaded with its own URL
                    // as the base, so relative links still resolve.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        String base = AppConfig.disclaimerBig5Url1;
                        String data = AppConfig.getInstance().downloadText(AppConfig.disclaimerBig5Url1);
                        webView.loadDataWithBaseURL(base, data, "text/html", "UTF-8", "");
                    } else {
                        try {
                            // A reachable first URL is loaded, and a false result loads nothing.
                            // Only an IOException moves on to the second URL, and a second
                            // IOException falls back to the Big5 network-problem page; the other
                            // two languages follow the same pattern.
                            if (AppConfig.getInstance().isUrlReachable(AppConfig.disclaimerBig5Url1)) {
                                webView.loadUrl(AppConfig.disclaimerBig5Url1);
                            }
                        } catch (IOException e1) {
                            try {
                                if (AppConfig.getInstance().isUrlReachable(AppConfig.disclaimerBig5Url2)) {
                                    webView.loadUrl(AppConfig.disclaimerBig5Url2);
                                }
                            } catch (IOException e2) {
                                webView.loadUrl(AppConfig.networkProblemBig5Url);
                            }
                        }
                    }
                } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 3) {

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        String base = AppConfig.helpGbWebUrl1;
                        String data = AppConfig.getInstance().downloadText(AppConfig.helpGbWebUrl1);
                        webView.loadDataWithBaseURL(base, data, "text/html", "UTF-8", "");
                    } else {
                        try {
                            if (AppConfig.getInstance().isUrlReachable(AppConfig.helpGbWebUrl1)) {
                                webView.loadUrl(AppConfig.helpGbWebUrl1);
                            }
                        } catch (IOException e1) {
                            try {
                                if (AppConfig.getInstance().isUrlReachable(AppConfig.helpGbWebUrl2)) {
                                    webView.loadUrl(AppConfig.helpGbWebUrl2);
                                }
                            } catch (IOException e2) {
                                webView.loadUrl(AppConfig.networkProblemGbUrl);
                            }
                        }
                    }
                } else if (AppConfig.getInstance().getIntPreference(AppContext.getContext(), AppConfig.languageKeyName) == 1) {

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        String base = AppConfig.helpEnWebUrl1;
                        String data = AppConfig.getInstance().downloadText(AppConfig.helpEnWebUrl1);
                        webView.loadDataWithBaseURL(base, data, "text/html", "UTF-8", "");
                    } else {
                        try {
                            if (AppConfig.getInstance().isUrlReachable(AppConfig.helpEnWebUrl1)) {
                                webView.loadUrl(AppConfig.helpEnWebUrl1);
                            }
                        } catch (IOException e1) {
                            try {
                                if (AppConfig.getInstance().isUrlReachable(AppConfig.helpEnWebUrl2)) {
                                    webView.loadUrl(AppConfig.helpEnWebUrl2);
                                }
                            } catch (IOException e2) {
                                webView.loadUrl(AppConfig.networkProblemEnUrl);
                            }
                        }
                    }
                }

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The full-screen width and height are applied to the dialog window after show().
                dialog.show();
                dialog.getWindow().setAttributes(layoutParams);
            }
        });

        // Must come after findViewById, since refreshPasswordStatus writes to statusText. It runs
        // before the mode update below, so the text reflects the earlier mode: "C" with a user
        // waiting for deletion shows the case-2 text while the mode becomes "D".
        refreshPasswordStatus();

        // Any mode other than "N" becomes "D" when a user is queued for deletion, which also
        // reveals the main icon and hides help; otherwise the mode goes back to "C".
        if (!"N".equals(AppConfig.fingerprintMode)) {
            if (AppConfig.getInstance().isNullOrEmpty(AppConfig.getInstance().getUserToBeDelete())) {
                AppConfig.fingerprintMode = "C";
            } else {
                AppConfig.fingerprintMode = "D";
                mainIcon.setVisibility(View.VISIBLE);
                helpIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the new intent's extras in the pending fields, because getIntent() still returns the
     * launch intent. If the new intent has no extras, older pending values stay. In offline mode
     * the root check runs before the request is handled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle data = intent.getExtras();
        if (data != null) {
            pendingBic = data.getString("bic");
            pendingSrcApp = data.getString("srcapp");
            pendingPara = data.getString("para");
        }
        if (AppConfig.isOffline) {
            if (RootDetector.isDeviceRooted()) {
                showErrorDialog(this, R.string.root_detected);
            } else {
                handleIntentParams();
            }
        } else {
            handleIntentParams();
        }
    }

    /**
     * Decodes the "para" extra into request fields and shows the dialog that returns a code to the
     * caller. Values come from getIntent(), overridden by the pending fields when pendingPara is
     * not null. After a success those fields become "", so a later call with no new extras sees an
     * empty para and does nothing.
     */
    private void handleIntentParams() {
        Intent intent = getIntent();
        Bundle data = intent.getExtras();

        String bic = "";
        String srcApp = "";
        String para = "";

        if (data != null) {
            bic = data.getString("bic");
            srcApp = data.getString("srcapp");
            para = data.getString("para");
        }

        if (pendingPara != null) {
            bic = pendingBic;
            srcApp = pendingSrcApp;
            para = pendingPara;
        }

        // A null or empty para means there is no request, and nothing else happens.
        if (para != null && !para.isEmpty()) {
            AppConfig.keyPartTwo = ""; // reset key value

            AppConfig.isPinRequired = true;

            try {
                AppConfig.getInstance().loadConfig(AppContext.getContext());

                // Only a locked configuration fetches a vendor key, chosen by environment 0
                // ("UAT") or 1 ("PROD"); otherwise keyPartTwo keeps its reset value. The same key
                // later encrypts the reply in sendResultToApp.
                if (AppConfig.isLocked) {
                    if (AppConfig.environment == 0) {
                        AppConfig.keyPartTwo = VendorKeyHelper.getInstance().getVendorKey(bic, srcApp, "UAT", 1);
                    } else if (AppConfig.environment == 1) {
                        AppConfig.keyPartTwo = VendorKeyHelper.getInstance().getVendorKey(bic, srcApp, "PROD", 1);
                    }
                }

                // The extra is URL-decoded before decrypting; the plain text is then split into
                // "&"-separated name=value pairs.
                String decryptedPara = Crypto.decrypt(URLDecoder.decode(para, "UTF-8"), AppConfig.keyPartTwo);
                String[] splits = decryptedPara.split("&");

                String SiteID = "";
                String ReturnAction = "";
                String UserCode = "";
                String Time = "";
                if (splits.length > 0) {
                    String delims = "=";
                    // Each pair is matched by substring in this order, so a pair containing
                    // "SiteID" anywhere counts as the site ID. Splitting with limit -1 keeps empty
                    // values and only token[1] is used: "SiteID=" gives "", and "Time=12=34" gives
                    // "12". For example, "SiteID=S1&ReturnAction=a.b&UserCode=U1&Time=99" yields
                    // S1, a.b, U1 and 99.
                    for (int i = 0; i < splits.length; i++) {
                        if (splits[i].contains("SiteID")) {
                            String[] token = splits[i].split(delims, -1);
                            SiteID = token[1];
                        } else if (splits[i].contains("SrcApp")) {
                            String[] token = splits[i].split(delims);
                        } else if (splits[i].contains("ReturnAction")) {
                            String[] token = splits[i].split(delims, -1);
                            ReturnAction = token[1];
                        } else if (splits[i].contains("UserCode")) {
                            String[] token = splits[i].split(delims, -1);
                            UserCode = token[1];
                        } else if (splits[i].contains("Time")) {
                            String[] token = splits[i].split(delims, -1);
                            Time = token[1];
                        }
                    }
                }

                // srcApp comes from the intent extra rather than the decrypted text, and
                // ReturnAction gets a second URL-decode before it is stored.
                AppConfig.requestSiteId = SiteID;
                AppConfig.requestSrcApp = srcApp;
                AppConfig.requestReturnAction = URLDecoder.decode(ReturnAction, "UTF-8");

                AppConfig.requestUserCode = UserCode;
                AppConfig.requestTime = Time;

                // Cleared so this request is not handled again by a later call.
                pendingBic = "";
                pendingSrcApp = "";
                pendingPara = "";

                // generateCode produces the token from the site ID and user code; the literal "0"
                // goes out as the result code when the user confirms.
                if (AppConfig.isPinRequired) {
                    AuthenticatorHelper helper = new AuthenticatorHelper();
                    String code = helper.generateCode(AppContext.getContext(), AppConfig.requestSiteId, AppConfig.requestUserCode);

                    String passcode = "0";
                    showResultDialog(AppConfig.requestSrcApp, passcode, AppConfig.requestReturnAction, AppConfig.requestUserCode, code, AppConfig.requestTime);
                } else {
                    Intent myIntent = new Intent(AppContext.getContext(), LanberelFragmentMainActivity.class);
                    startActivity(myIntent);
                }
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                AppConfig.getInstance().showFailDialog(LanberelInputPasswordActivity.this, getResources().getString(R.string.invalid_request));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                AppConfig.getInstance().showFailDialog(LanberelInputPasswordActivity.this, getResources().getString(R.string.invalid_request));
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                AppConfig.getInstance().showFailDialog(LanberelInputPasswordActivity.this, getResources().getString(R.string.invalid_request));
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                AppConfig.getInstance().showFailDialog(LanberelInputPasswordActivity.this, getResources().getString(R.string.invalid_request));
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
                AppConfig.getInstance().showFailDialog(LanberelInputPasswordActivity.this, getResources().getString(R.string.invalid_request));
            } catch (BadPaddingException e) {
                // A padding failure, as from a wrong key, also sets isLoginInProgress, so onResume
                // then shows this screen instead of opening the main activity.
                e.printStackTrace();
                AppConfig.isLoginInProgress = true;
                AppConfig.getInstance().showFailDialog(LanberelInputPasswordActivity.this, getResources().getString(R.string.invalid_request));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                AppConfig.getInstance().showFailDialog(LanberelInputPasswordActivity.this, getResources().getString(R.string.invalid_request));
            }
        }
    }

    /**
     * With no user queued for deletion, Back asks to exit; otherwise it returns to the main
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (AppConfig.getInstance().isNullOrEmpty(AppConfig.getInstance().getUserToBeDelete())) {
            AppConfig.getInstance().showExitDialog(this, getResources().getString(R.string.exit_confirm));
        } else {
            Intent myIntent = new Intent(getApplication(), LanberelFragmentMainActivity.class);
            startActivity(myIntent);
        }
    }

    /**
     * Confirm sends resultCode to the caller. For packages other than the two named ones, a Cancel
     * button is added that sends the literal "10001" with the same other fields. Both buttons are
     * centred after show().
     */
    private void showResultDialog(final String srcApp, final String resultCode, final String returnAction, final String userCode, final String token, final String time) {
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box.setMessage(AppConfig.appContext.getResources().getString(R.string.return_to_app));
        alert_box.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                sendResultToApp(srcApp, resultCode, returnAction, userCode, token, time);
            }
        });

        if (!AppConfig.appContext.getPackageName().equals("hk.com.lanberel.uob.token") && !AppConfig.appContext.getPackageName().equals("hk.com.lanberel.uobuser.token")) {
            alert_box.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    sendResultToApp(srcApp, "10001", returnAction, userCode, token, time);
                }
            });
        }
        AlertDialog alertdialog = alert_box.create();
        alertdialog.show();

        Button positiveButton = alertdialog.getButton(DialogInterface.BUTTON_POSITIVE);
        LinearLayout.LayoutParams positiveParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        positiveParams.gravity = Gravity.CENTER;
        positiveButton.setLayoutParams(positiveParams);

        Button negativeButton = alertdialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams negativeParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
        negativeParams.gravity = Gravity.CENTER;
        negativeButton.setLayoutParams(negativeParams);
    }

    /**
     * Builds the reply "srcApp=A&resultCode=0&UserCode=U1&token=123456&time=99" (for those
     * inputs), encrypts it with keyPartTwo, URL-encodes it and starts the activity named by
     * returnAction with the result in "para". Nothing is sent when returnAction is null or the
     * text "null", and crypto or encoding failures are only logged.
     */
    public static void sendResultToApp(String srcApp, String resultCode, String returnAction, String userCode, String token, String time) {
        try {

            String returnValue = "srcApp=" + srcApp + "&resultCode=" + resultCode + "&UserCode=" + userCode + "&token=" + token + "&time=" + time;

            String para = Crypto.encrypt(returnValue, AppConfig.keyPartTwo);
            para = URLEncoder.encode(para, "UTF-8");
            if (returnAction != null && !returnAction.equals("null")) {

                Intent resultIntent = new Intent(returnAction);
                resultIntent.putExtra("para", para);
                // Needed because AppConfig.appContext is not an Activity context.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppConfig.appContext.startActivity(resultIntent);
            }
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the version endpoint about the installed versionName. It returns 2 for a forced
     * upgrade, 1 for an optional one and 0 otherwise. Any network, HTTP or JSON failure also gives
     * 0, so the screen still opens. It runs on the worker thread started in onResume.
     */
    private int checkAppVersion()
    {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String pkgName = getPackageName();

        HttpURLConnection urlConnection = null;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(pkgName, 0);
            String appVersion = pInfo.versionName;

            String url= AppConfig.versionCheckUrl + appVersion;
            URL object = new URL(url);
            urlConnection = (HttpURLConnection) object.openConnection();
            urlConnection.setReadTimeout(3000);
            urlConnection.setConnectTimeout(3000);
            // Connect and read timeouts of 3000 ms each bound how long first-run startup waits.
            // Redirects are not followed, so a 3xx response falls through to 0.
            urlConnection.setInstanceFollowRedirects(false);

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                StringBuffer response = new StringBuffer();
                while((line = bufferedReader.readLine()) != null)
                {
                    response.append(line);
                }

                bufferedReader.close();
                inputStream.close();

                String appVerResponse = response.toString();


                try {
                    JSONObject obj = new JSONObject(appVerResponse);
                    String download_link = obj.getString("download_link");
                    String isForceUpgrade = obj.getString("is_force_upgrade");
                    String isOptionalUpgrade = obj.getString("is_optional_upgrade");

                    downloadLink = download_link;
                    // Matching is exact and case-sensitive: "True" counts, "true" does not. Forced
                    // wins over optional. A missing key raises JSONException and yields 0, and
                    // downloadLink is only set once all three keys have been read.
                    if (isForceUpgrade.equals("True")) {
                        return 2;
                    } else {
                        if (isOptionalUpgrade.equals("True")) {
                            return 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }

        return 0;
    }

    /**
     * Shows a dialog with the given message whose OK button finishes the activity; it is posted
     * through runOnUiThread, so callers on any thread can use it.
     */
    private void showErrorDialog(Activity activity, int resourceId){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(resourceId);
        alertDialogBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0,int arg1) {
                finish();
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialogBuilder.create().show();
            }
        });
    }
}
