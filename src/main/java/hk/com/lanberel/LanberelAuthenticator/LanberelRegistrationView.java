/*
 * Drives software-token registration inside one view, from a typed site code or a debug site
 * chooser, through a registration web page, to a token account. The send button starts
 * fetchSiteUrls on a worker thread, which resolves the site's page from two mapping servers and
 * then a local mapping, and loads it into the WebView. When the page reaches its final view, the
 * WebView client turns the page's query into a URI for processUriParams, which decrypts and checks
 * the key and calls submitRegistration on another thread. A success dialog then runs
 * completeRegistration, which builds an otpauth URI from the decrypted token and hands it to
 * AccountData. The methods share the registration fields and many static AppConfig values, and
 * dialogs are built on the UI thread because the network threads also raise them.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.Html;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hk.com.lanberel.uiview.SmsCodeCallback;
import hk.com.lanberel.uiview.SmsReceiver;
import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;
import hk.com.lanberel.LanberelAuthenticator.util.ErrorWebViewClient;
import com.datatheorem.android.trustkit.TrustKit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class LanberelRegistrationView extends FrameLayout {
    /**
     * Registered in initView for the local "reset_timeout" action and unregistered in
     * onDetachedFromWindow; on that action it rebuilds the WebView client through setupWebView.
     */
    private final BroadcastReceiver receiver = new TimeoutReceiver();

    /**
     * Filled from the inflated layout in initView; public, so other code can reach them after
     * construction.
     */
    public EditText codeInput = null;
    public Button sendButton = null;
    public LinearLayout webLayout = null;
    public LinearLayout setupLayout = null;
    public LinearLayout siteLayout = null;
    public Button siteButton = null;
    public Button loadButton = null;
    public WebView webView = null;

    /**
     * Makes sure the final registration page is handled once: shouldOverrideUrlLoading sets it on
     * the first final-view URL and clears it when the OTP page is seen again.
     */
    public boolean tokenUrlLoaded = false;
    /**
     * Copied from the registration URI in processUriParams, and used again by submitRegistration
     * to rebuild the request URL on the same scheme, host and path.
     */
    protected String authority = "";
    protected String path = "";
    protected String scheme = "";
    /**
     * These two come straight from the registration URI query; refreshInterval becomes the otpauth
     * period, so it is empty when the query lacks TokenOTPRefreshInterval.
     */
    protected String gtsLiteUser = "";
    protected String refreshInterval = "";
    /**
     * Set from the decrypted key in parseRegistrationData; a name missing from the key leaves its
     * field null.
     */
    protected String otp = "";
    protected String site = "";
    protected String clientAccount = "";
    protected String expiryDate = "";
    protected String maskedAccount = "";
    protected String loginId = "";
    protected String bioAccount = "";
    /**
     * Filled from a successful registration response in submitRegistration and read later by
     * completeRegistration and the success dialog.
     */
    protected String softwareToken = "";
    protected String brokerName = "";
    protected String brokerImage = "";
    protected String brokerInfoUrl = "";
    protected String brokerInfoUrl2 = "";
    protected String registrationId = "";
    protected String registrationDateTime = "";
    /**
     * Four registration page URLs picked by package name in initView and loaded only from the
     * debug load button; they stay empty when no package marker matches.
     */
    protected String regUrlPrimary = "";
    protected String regUrlSecondary = "";
    protected String regUrlTertiary = "";
    protected String regUrlQuaternary = "";

    /**
     * Holds the HexCodec encoding of the decrypted bio account, set in completeRegistration and
     * read by the success dialog for its login-page broadcast.
     */
    protected String decryptedBioAccountBase32 = "";

    /**
     * Fixed page URLs; initView copies one group of four into the regUrl fields, and the language
     * suffix is appended when loading.
     */
    protected String uobUrl = "http://203.0.113.77/mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=UOB";
    protected String uobHttpsUrl = "https://trade.broker-one.example/mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=UOB";
    protected String uobOptionUrl = "http://203.0.113.94/mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=UOBO";
    protected String uobOptionHttpsUrl = "https://options.broker-one.example/mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=UOBO";
    protected String cssPreUrl = "https://sectokenpre.broker-two.example/mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=CSS";
    protected String cssEmptyUrl = "";
    protected String cssProdUrl = "https://sectokenprod.broker-two.example/mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=CSS";
    protected String cssfUrl = "https://futures.vendor.example/mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=CSSF";
    protected String kimengUatUrl = "http://iproxyuat.broker-three.example/mts.web/Web2/front/st/SoftwareTokenRegistrationWebView.aspx?sitecode=KIMENG";
    protected String kimengUrl = "https://iproxy.broker-three.example/mts.web/Web2/front/st/SoftwareTokenRegistrationWebView.aspx?sitecode=KIMENG";
    protected String kimengFUatUrl = "http://iproxyuat.broker-three.example/mts.web/Web2/front/st/clients/KIMENGF/SoftwareTokenRegistrationWebView.aspx?sitecode=KIMENGF";
    protected String kimengFUrl = "https://iproxy.broker-three.example/mts.web/Web2/front/st/clients/KIMENGF/SoftwareTokenRegistrationWebView.aspx?sitecode=KIMENGF";

    /**
     * All three constructors delegate to initView, so the view is set up the same way from code or
     * from XML.
     */
    public LanberelRegistrationView(Context context) {
        super(context);
        initView();
    }

    public LanberelRegistrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LanberelRegistrationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout, binds the views, picks the URL group, wires the buttons and the SMS
     * listener, and installs the WebView client, so the view can be used as soon as the
     * constructor returns.
     */
    private void initView() {
        inflate(getContext(), R.layout.registrationView, this);
        codeInput = (EditText) findViewById(R.id.codeInput);
        sendButton = (Button) findViewById(R.id.sendButton);
        webLayout = (LinearLayout) findViewById(R.id.registration_web_layout);
        setupLayout = (LinearLayout) findViewById(R.id.registration_info_layout);
        siteLayout = (LinearLayout) findViewById(R.id.registration_option_layout);
        siteButton = (Button) findViewById(R.id.registration_option_button);
        loadButton = (Button) findViewById(R.id.loadButton);
        webView = (WebView) findViewById(R.id.registration_web_view);
        // Upper-cases typed text, so the site code that fetchSiteUrls appends to the mapping URL
        // is already in capitals.
        codeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Debug mode swaps the setup panel for the site chooser and writes the two labels into the
        // shared AppConfig.dialogOptions array, which showSiteChooser lists and the load button
        // compares against.
        if (AppConfig.isDebugMode) {
            siteLayout.setVisibility(VISIBLE);
            setupLayout.setVisibility(GONE);
            AppConfig.dialogOptions[0] = getContext().getString(R.string.siteSecurities);
            AppConfig.dialogOptions[1] = getContext().getString(R.string.siteOptions);
            siteButton.setText(AppConfig.dialogOptions[0]);
        } else {
            siteLayout.setVisibility(GONE);
            setupLayout.setVisibility(VISIBLE);
        }

        // The first matching marker wins, so a package name that contains more than one marker
        // gets the earlier group.
        if (getContext().getPackageName().contains("uob")){
            regUrlPrimary = uobUrl;
            regUrlSecondary = uobHttpsUrl;
            regUrlTertiary = uobOptionUrl;
            regUrlQuaternary = uobOptionHttpsUrl;
        } else if (getContext().getPackageName().contains("css")){
            regUrlPrimary = cssPreUrl;
            regUrlSecondary = cssProdUrl;
            regUrlTertiary = cssEmptyUrl;
            regUrlQuaternary = cssfUrl;
        } else if (getContext().getPackageName().contains("kimeng")){
            regUrlPrimary = kimengUatUrl;
            regUrlSecondary = kimengUrl;
            regUrlTertiary = kimengFUatUrl;
            regUrlQuaternary = kimengFUrl;
        }

        TextView noticeView = (TextView)findViewById(R.id.noticeText);
        // Html.fromHtml renders the markup held in the string resource instead of showing it as
        // raw text.
        noticeView.setText(Html.fromHtml(getResources().getString(R.string.registrationNotice)));
        if (getContext().getPackageName().contains("uob")){
            noticeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the notice's space in the layout, unlike GONE.
            noticeView.setVisibility(View.INVISIBLE);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reset_timeout");
        // Local broadcasts reach only this app's process; onDetachedFromWindow removes this
        // registration.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);

        // The client has to be in place before any page loads, or the timeout, error and
        // final-view handling would not run.
        setupWebView();

        siteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The dialog index maps to a label and a marker: 0 gives "UOB", 1 gives "UOBO".
                // submitRegistration later sends the marker as app_site_id.
                showSiteChooser((Activity) getContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                siteButton.setText(AppConfig.dialogOptions[0]);
                                AppConfig.allSitesMarker = "UOB";
                                break;
                            case 1:
                                siteButton.setText(AppConfig.dialogOptions[1]);
                                AppConfig.allSitesMarker = "UOBO";
                                break;
                        }
                    }
                });
            }
        });

        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks a URL by button label, environment and language. Securities uses Primary
                // for environment 0 and Secondary for 1, Options uses Tertiary and Quaternary.
                // Language 1, 2 and 3 add eng, big5 and gb; for example, Options with environment
                // 1 and language 3 loads regUrlQuaternary plus "&lang=gb". Any other combination
                // loads nothing.
                siteLayout.setVisibility(GONE);
                String siteButtonText = siteButton.getText().toString();
                if (siteButtonText.equals(getContext().getResources().getString(R.string.siteSecurities))) {
                    if (AppConfig.environment == 0) {
                        if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 2) {
                            webView.loadUrl(regUrlPrimary + "&lang=big5");
                        } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 3) {
                            webView.loadUrl(regUrlPrimary + "&lang=gb");
                        } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 1) {
                            webView.loadUrl(regUrlPrimary + "&lang=eng");
                        }

                    } else if (AppConfig.environment == 1) {
                        if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 2) {
                            webView.loadUrl(regUrlSecondary + "&lang=big5");
                        } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 3) {
                            webView.loadUrl(regUrlSecondary + "&lang=gb");
                        } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 1) {
                            webView.loadUrl(regUrlSecondary + "&lang=eng");
                        }
                    }
                } else if (siteButtonText.equals(getContext().getResources().getString(R.string.siteOptions))) {
                    if (AppConfig.environment == 0) {
                        if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 2) {
                            webView.loadUrl(regUrlTertiary + "&lang=big5");
                        } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 3) {
                            webView.loadUrl(regUrlTertiary + "&lang=gb");
                        } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 1) {
                            webView.loadUrl(regUrlTertiary + "&lang=eng");
                        }

                    } else if (AppConfig.environment == 1) {
                        if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 2) {
                            webView.loadUrl(regUrlQuaternary + "&lang=big5");
                        } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 3) {
                            webView.loadUrl(regUrlQuaternary + "&lang=gb");
                        } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 1) {
                            webView.loadUrl(regUrlQuaternary + "&lang=eng");
                        }
                    }
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The trimmed code serves as the site name; fetchSiteUrls does blocking network
                // I/O, so it runs on a new thread, starting with attempt 1 while the progress
                // dialog is shown.
                final String otpCode = codeInput.getText().toString().trim();
                AppConfig.getInstance().showProgressDialog(getContext());
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        fetchSiteUrls(otpCode, 1);
                    }
                }).start();
            }
        });

        try {
            // On each SMS, takes the first run of 8 digits, then tries 6 and 4, and writes the
            // result into the page element with id "otp". evaluateJavascript needs KitKat, so
            // older devices run the same script through a javascript: URL.
            SmsReceiver.setListener(new SmsCodeCallback() {
                @Override
                public final void onSmsReceived(String msg) {
                    try {
                        String smsCode8 = extractOtp(msg, 8);
                        if (smsCode8.equals("")) {
                            smsCode8 = extractOtp(msg, 6);
                        }
                        if (smsCode8.equals("")) {
                            smsCode8 = extractOtp(msg, 4);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript("javascript:document.getElementById('otp').value = '" + smsCode8 + "';", null);
                        } else {
                            webView.loadUrl("javascript:document.getElementById('otp').value = '" + smsCode8 + "';");
                        }

                    } catch (Exception ee) {
                        // the OTP field is simply left unfilled
                    }
                }
            });
        } catch (Exception e) {
            // without a listener the OTP has to be typed in
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the registration in initView; without it the local broadcast manager would keep
        // this view reachable after it leaves the window.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Entry point for a registration URI from outside the WebView; it asks for the account alert,
     * while the WebView path passes false.
     */
    public final void processUri(Context context, Uri uri) {
        processUriParams(context, uri, true);
    }

    /**
     * Records scheme, authority and path, keeps only key, isGtsLiteUser and
     * TokenOTPRefreshInterval from the query, and ignores any other parameter. A missing or empty
     * key ends processing with no dialog.
     */
    protected final void processUriParams(Context context, Uri registrationUri, boolean showAccountAlert) {
        authority = registrationUri.getAuthority();
        path = registrationUri.getPath();
        scheme = registrationUri.getScheme();
        String keyData = "";

        for (String parameterName : registrationUri.getQueryParameterNames()) {
            String parameterValue = registrationUri.getQueryParameter(parameterName);
            if (parameterName.equals("key")) {
                keyData = parameterValue;
            } else if (parameterName.equals("isGtsLiteUser")) {
                gtsLiteUser = parameterValue;
            } else if (parameterName.equals("TokenOTPRefreshInterval")) {
                refreshInterval = parameterValue;
            }
        }

        if (!AppConfig.getInstance().isNullOrEmpty(keyData)) {
            parseRegistrationData(context, keyData, showAccountAlert);
        }
    }

    private void parseRegistrationData(Context context, String keyToParse, boolean showAccountAlert) {
        // The key is Blowfish-decrypted through AppConfig and then read as name=value pairs
        // separated by "&".
        String decodedKey = AppConfig.getInstance().decryptBlowfish(keyToParse.trim());
        try {
            Map<String, String> paramMap = new HashMap<>();
            String[] paramMapTemp = decodedKey.trim().split("&");
            for (int i = 0; i < paramMapTemp.length; i++) {
                if (paramMapTemp[0] != null) {
                    // The split limit of 2 keeps any "=" inside a value, so "a=b=c" maps a to
                    // "b=c"; a pair without "=" maps its name to an empty string.
                    String[] pair = paramMapTemp[i].split("=", 2);
                    paramMap.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
            }
            otp = paramMap.get("otp");
            site = paramMap.get("site");
            clientAccount = paramMap.get("cacc");
            loginId = paramMap.get("login_id");
            expiryDate = paramMap.get("expiry_date");
            maskedAccount = paramMap.get("masked_cacc");

            // The expiry is a 17-digit stamp of year, month, day, hour, minute, second and
            // millisecond, read in the GMT+8 zone whatever the device zone is.
            SimpleDateFormat dt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            dt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date expiryDateFormat = dt.parse(expiryDate);
            Date currentDate = new Date();

            // Only a key that is still unexpired reaches the server; an expired one shows dialog
            // type -1, whose button may press the activity's restart button.
            if (currentDate.before(expiryDateFormat)) {
                submitRegistration(context, false, showAccountAlert);
            } else {
                showDialog(getContext(), false, getResources().getString(R.string.registrationExpired), -1);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the registration request from the stored fields and sends it on a new thread. A 200
     * response with result_code "0" stores the server fields and shows the success dialog. Code
     * "1" shows the server message. Any other code shows nothing. A non-200 reply, bad JSON or an
     * I/O error saves a signed retry URL and shows the failure dialog.
     */
    protected final void submitRegistration(Context context, boolean switchToBackupUrl, boolean showAccountAlert) {
        // The registration request waits on the network, so it runs on a thread of its own
        new Thread(new Runnable() {
            @Override
            public void run() {
        String url = "";
        String urlLocal = scheme + "://" + authority + path + "?";
        urlLocal += "site_id=" + site + "&";
        urlLocal += "app_site_id=" + AppConfig.allSitesMarker + "&";
        urlLocal += "client_acc=" + clientAccount + "&";
        urlLocal += "expiry_date=" + expiryDate + "&";
        urlLocal += "uuid=" + AppConfig.getInstance().getSecureValue(getContext(), AppConfig.uuidKeyName) + "&";
        // Build.MODEL is the device model name reported by the platform.
        urlLocal += "device_id=" + Build.MODEL + "&";
        urlLocal += "isGtsLiteUser=" + gtsLiteUser + "&";
        urlLocal += "bic=" + AppConfig.registrationBic;

        // The retry dialog calls with true, so the server can tell a retry from a first attempt.
        if (switchToBackupUrl) {
            urlLocal += "&retry=true";
        }
        url = urlLocal;

        // A retry URL held in AppConfig replaces the built URL for this request.
        if (!AppConfig.registrationRetryUrl.equals("")) {
            url = AppConfig.registrationRetryUrl;
        }

        HttpURLConnection connection = null;
        try {
            // Lifts StrictMode checks for this thread, so the blocking connection below is not
            // flagged by a policy inherited from elsewhere.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Only spaces are escaped, for example a model "A B" becomes "A%20B"; other characters
            // pass unchanged.
            URL newUrl = new URL(url.replace(" ", "%20"));
            connection = (HttpURLConnection) newUrl.openConnection();
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            // Redirects are not followed, so a 3xx answer takes the failure branch like any
            // non-200 code.
            connection.setInstanceFollowRedirects(false);
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // The signed retry URL is saved only while no retry URL is active, so a failing
                // retry does not overwrite the saved one.
                if (AppConfig.registrationRetryUrl.equals("")) {
                    String signedRegUrl = new SignedUrlBuilder(getContext()).build(urlLocal + "&retry=true");
                    AppConfig.getInstance().savePreference(getContext(), AppConfig.retryUrlKeyName, signedRegUrl);
                }

                // Type 3 offers Cancel and Retry; the progress dialog stays up until the user
                // picks one.
                showDialog(getContext(), false, getResources().getString(R.string.registrationFailed), 3);

            } else {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                inputStream.close();
                String jsonString = buffer.toString();

                try {
                    JSONObject jObject = new JSONObject(jsonString);
                    String resultCode = jObject.getString("result_code");

                    // The progress dialog is closed once a parseable response arrives, before any
                    // result dialog appears.
                    AppConfig.getInstance().dismissProgressDialog(getContext());

                    if ("0".equals(resultCode)) {
                        String biaccounttemp = "";
                        // bio_account is optional; each later getString throws JSONException when
                        // its field is missing, which sends the whole response to the failure
                        // path.
                        if (jObject.has("bio_account")) {
                            biaccounttemp = jObject.getString("bio_account");
                        }
                        String swTokenJson = jObject.getString("sw_token");
                        String brokerNameTemp = jObject.getString("broker_name");
                        String brokerImageTemp = jObject.getString("broker_image");

                        //Store broker URL here
                        String json_broker_info_url = jObject.getString("broker_info_url");
                        String json_broker_info_url2 = jObject.getString("broker_info_url2");

                        String registrationIdTemp = jObject.getString("registration_id");
                        String registrationDateTimeTemp = jObject.getString("registration_datetime");
                        bioAccount = biaccounttemp;
                        softwareToken = swTokenJson;
                        brokerName = brokerNameTemp;
                        brokerImage = brokerImageTemp;

                        brokerInfoUrl = json_broker_info_url;
                        brokerInfoUrl2 = json_broker_info_url2;

                        registrationId = registrationIdTemp;
                        registrationDateTime = registrationDateTimeTemp;
                        // A login_id in the response replaces the one taken from the decrypted
                        // key.
                        if (jObject.has("login_id")) {
                            loginId = jObject.getString("login_id");
                        }
                        // completeRegistration does not run here; it runs only when the user
                        // accepts this type 0 dialog.
                        showDialog(context, showAccountAlert, getResources().getString(R.string.registrationSuccess), 0);

                    } else if ("1".equals(resultCode)) {
                        String errorMessage = jObject.getString("result_msg");
                        showDialog(getContext(), false, errorMessage, 1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (AppConfig.registrationRetryUrl.equals("")) {
                        String signedRegUrl = new SignedUrlBuilder(getContext()).build(urlLocal + "&retry=true");
                        AppConfig.getInstance().savePreference(getContext(), AppConfig.retryUrlKeyName, signedRegUrl);
                    }

                    showDialog(getContext(), false, getResources().getString(R.string.registrationFailed), 3);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

            if (AppConfig.registrationRetryUrl.equals("")) {
                String signedRegUrl = new SignedUrlBuilder(getContext()).build(urlLocal + "&retry=true");
                AppConfig.getInstance().savePreference(getContext(), AppConfig.retryUrlKeyName, signedRegUrl);
            }

            showDialog(getContext(), false, getResources().getString(R.string.registrationFailed), 3);

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
            }
        }).start();
    }

    /**
     * Recovers the two token secrets and creates the account. The software token and bio account
     * are decrypted with keyPartOne. The token must split into exactly two comma-separated parts,
     * the second decrypted with a key built from the first part, the client account and the
     * pending PIN. Any crypto exception is only logged and leaves that value empty.
     */
    protected final void completeRegistration(Context context, boolean showAccountAlert, String softwareTokenParam) {
        String tokenSecret = "";
        String swToken = "";
        String secondSecret = "";
        try {
            swToken = Crypto.decrypt(softwareTokenParam, AppConfig.keyPartOne);
            tokenSecret = Crypto.decrypt(bioAccount, AppConfig.keyPartOne);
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

        String[] firstArray = swToken.split(",");
        if (firstArray.length == 2) {
            // password is the pre text, cacc and pending pin
            String temp_key__pre_text = firstArray[0];
            String temp_key__confirm_pwd = firstArray[1];
            // For example, with a first part P, account C and pending PIN N, the key is "P C N".
            String temp_key__pwd = temp_key__pre_text + " " + clientAccount + " " + AppConfig.pendingPin;
            try {
                secondSecret = Crypto.decrypt(temp_key__confirm_pwd, temp_key__pwd);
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

        // Stored before the account is created, so the success dialog can put it in its broadcast
        // after this method returns.
        setDecrypted_bio_account_base32(HexCodec.encode(tokenSecret.getBytes(Charset.forName("UTF-8"))));

        // Becomes the otpauth secret; with a one-part token or a failed decryption it stays empty
        // before encoding.
        secondSecret = HexCodec.encode(secondSecret.getBytes(Charset.forName("UTF-8")));
        // Joins five fields with "&&", for example "C1", "S", "B", "R" and "M" give
        // "C1&&S&&B&&R&&M".
        String accountName = clientAccount + "&&" + site + "&&" + brokerName + "&&" + registrationId + "&&" + maskedAccount;

        //Create a new key record for the registration ID
        AppConfig.siteCache.put(registrationId, brokerImage);
        AppConfig.vendorCache.put(registrationId, brokerInfoUrl);
        AppConfig.mappingCache.put(registrationId, brokerInfoUrl2);
        AppConfig.keyCache.put(registrationId, brokerName);

        //Map (Registration ID + Broker Image)
        AppConfig.getInstance().saveMap(getContext(), AppConfig.mapImageKeyName, AppConfig.siteCache);
        //Map (Registration ID + Broker Info URL)
        AppConfig.getInstance().saveMap(getContext(), AppConfig.mapUrlKeyName, AppConfig.vendorCache);
        //Map (Registration ID + Broker Info URL 2)
        AppConfig.getInstance().saveMap(getContext(), AppConfig.mapUrl2KeyName, AppConfig.mappingCache);
        //Map (Registration ID + Broker Name)
        AppConfig.getInstance().saveMap(getContext(), AppConfig.mapNameKeyName, AppConfig.keyCache);

        // Fixes SHA1 and 6 digits and takes the period from refreshInterval; the accountName parts
        // go into the path without encoding.
        Uri uri = Uri.parse("otpauth://totp/" + accountName + "?" + "secret=" + secondSecret + "&issuer=" + clientAccount + "&algorithm=SHA1&digits=6&period=" + refreshInterval);
        // Without biometrics the URI is opened directly. With biometrics it is opened with a
        // context and that activity is finished, the passed context when the alert is wanted and
        // the view's own context otherwise.
        if (!AppConfig.isBiometricEnabled) {
            AccountData.getInstance().openUri(getContext(), uri);
        } else {
            if (showAccountAlert) {
                AccountData.getInstance().openUriWithContext(context, true, uri);
                ((Activity) context).finish();
            } else {
                AccountData.getInstance().openUriWithContext(getContext(), false, uri);
                ((Activity) getContext()).finish();
            }
        }
    }

    /**
     * Type 0 is success, 1 a server or network error, 2 a missing site, 3 a failed registration
     * with retry, and -1 an expired key or page timeout. Types 0, 1 and 3 get titles, and only
     * type 3 shows Cancel instead of OK. The dialog cannot be cancelled, so the button handler
     * always runs.
     */
    public final void showDialog(final Context context, final boolean showAccountAlert, final String dialogMessage, final int dialogType) {
        // The network threads show their answers here too, so the dialog is built on the UI thread
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(dialogMessage);
        builder.setCancelable(false);

        if (dialogType == 0) {
            builder.setTitle(getResources().getString(R.string.titleSuccess));
        }
        else if (dialogType == 1) {
            builder.setTitle(getResources().getString(R.string.titleError));
        }
        else if (dialogType == 3) {
            builder.setTitle(getResources().getString(R.string.titleError));
        }

        int buttonMessage = R.string.buttonOk;
        if (dialogType == 3) {
            buttonMessage = R.string.buttonCancel;
        }
        builder.setPositiveButton(buttonMessage, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (dialogType == 0) {
                    // The saved retry URL is cleared before completion, because the registration
                    // has succeeded.
                    AppConfig.getInstance().savePreference(getContext(), AppConfig.retryUrlKeyName, "");
                    completeRegistration(context, showAccountAlert, softwareToken);
                    AppConfig.getInstance().dismissProgressDialog(getContext());

                    // A decrypted login_id, when its first comma field is non-empty, replaces the
                    // client account in the broadcast; a failed decryption keeps clientAccount.
                    if (showAccountAlert) {
                        String loginClientAcc = "";
                        try {
                            String decodedLoginId = Crypto.decrypt(loginId, AppConfig.keyPartOne);
                            loginClientAcc = decodedLoginId.split(",")[0];
                        } catch (Exception e) {
                            // falls back to the client account below
                        }

                        String sendKeyClientAccText = clientAccount;
                        if (loginClientAcc.length() > 0) {
                            sendKeyClientAccText = loginClientAcc;
                        }

                        String registerTradingBioAccountBase32 = getDecrypted_bio_account_base32();
                        // The broadcast is limited to this app's own package and carries the
                        // encoded bio account and the chosen account text.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("sendToLoginPage");
                        broadcastIntent.setPackage(getContext().getPackageName());
                        broadcastIntent.putExtra("sendToLoginPage", "sendToLoginPage");
                        broadcastIntent.putExtra("trading_bioAccount_base32", registerTradingBioAccountBase32);
                        broadcastIntent.putExtra("trading_key_client_acc", sendKeyClientAccText);
                        getContext().sendBroadcast(broadcastIntent);
                    }

                } else if (dialogType == 1) {
                    // Returns the WebView to the site's registration page for the current
                    // environment; the paths are the ones last set by fetchSiteUrls.
                    if (AppConfig.environment == 0) {
                        webView.loadUrl(AppConfig.uatPath);
                    } else if (AppConfig.environment == 1) {
                        webView.loadUrl(AppConfig.productionPath);
                    }
                    AppConfig.getInstance().dismissProgressDialog(getContext());
                } else if (dialogType == 3) {

                    if (AppConfig.environment == 0) {
                        webView.loadUrl(AppConfig.uatPath);
                    } else if (AppConfig.environment == 1) {
                        webView.loadUrl(AppConfig.productionPath);
                    }

                    // Cancelling a failed registration also drops the saved retry URL.
                    AppConfig.getInstance().savePreference(getContext(), AppConfig.retryUrlKeyName, "");
                    AppConfig.getInstance().dismissProgressDialog(getContext());

                } else if (dialogType == -1) {
                    // Presses the activity's restart button only when a first mapping server URL
                    // is configured; type 2 has no branch, so its OK only closes the dialog.
                    if (!AppConfig.getInstance().isNullOrEmpty(AppConfig.siteMappingUrl1)) {
                        ((Activity) getContext()).findViewById(R.id.restartButton).performClick();
                    }
                }
            }
        });

        if (dialogType == 3) {
            // Retry reopens the progress dialog and, 200 ms later on the main thread, resends with
            // the retry flag and without the account alert.
            builder.setNegativeButton(R.string.buttonRetry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppConfig.getInstance().showProgressDialog(getContext());
                    AppConfig.getInstance().runDelayedOnMainThread(new Runnable() {
                        @Override
                        public final void run() {
                            submitRegistration(getContext(), true, false);
                        }
                    }, 200L);
                }
            });
        }

        builder.show();
            }
        });
    }

    /**
     * Returns the first run of exactly limit digits, or "" when none exists. A digit is counted
     * only when the next character is a digit, a space or the end of input, and a non-digit before
     * such a character resets the run. For example, "Code 123456 ok" with limit 6 gives "123456",
     * while "1234 5678" with limit 8 gives "" because the space ends the first run. Empty input
     * returns "".
     */
    public static String extractOtp(String input, int limit) {
        String numericText = "";
        for (int i = 0; i <= input.length(); i++) {
            if (i == input.length() || AppConfig.getInstance().isNumeric(Character.toString(input.charAt(i))) || Character.toString(input.charAt(i)).equals(" ")) {
                int previous = i - 1;
                if (previous >= 0) {
                    if (AppConfig.getInstance().isNumeric(Character.toString(input.charAt(previous)))) {
                        numericText += Character.toString(input.charAt(previous));
                        if (numericText.length() == limit) {
                            return numericText;
                        }
                    } else {
                        numericText = "";
                    }
                }
            }
        }
        return "";
    }

    /**
     * Runs on a worker thread and may call itself once: attempt 1 asks siteMappingUrl1, and a
     * non-200 reply or an I/O error moves to attempt 2 on siteMappingUrl2. After that, failure
     * falls back to the local mapping in loadSiteView. Result code "0" loads the site page, "1"
     * shows dialog type 2, and bad JSON shows dialog type 1.
     */
    public final void fetchSiteUrls(final String siteName, final int urlAttempt) {
        final String temp_url;
        if (urlAttempt == 1) {
            temp_url = AppConfig.siteMappingUrl1 + siteName;
        } else {
            temp_url = AppConfig.siteMappingUrl2 + siteName;
        }

        // Stored before the request so submitRegistration can later send it as bic.
        AppConfig.registrationBic = siteName;
        // fetchSiteUrls runs on a network thread; views change on the UI thread
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
        codeInput.setText("");
            }
        });

        HttpURLConnection connection = null;
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            URL temp_final_url = new URL(temp_url.trim());

            // hosts in the pinned list get their own socket factory
            for (String temp_url_element : AppConfig.pinnedHosts) {
                if (!temp_final_url.getHost().contains(temp_url_element)) {
                    continue;
                } else {
                    HttpsURLConnection secureConnection = (HttpsURLConnection) temp_final_url.openConnection();
                    connection = secureConnection;
                    secureConnection.setSSLSocketFactory(TrustKit.getInstance().getSSLSocketFactory(temp_final_url.getHost()));
                    break;
                }
            }

            if (connection == null) {
                connection = (HttpURLConnection) temp_final_url.openConnection();
            }

            // Shorter timeouts than registration, so a silent first server moves on to the second
            // quickly.
            connection.setReadTimeout(2500);
            connection.setConnectTimeout(2500);
            connection.setInstanceFollowRedirects(false);
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (urlAttempt == 1) {
                    fetchSiteUrls(siteName, 2);
                }
                else {
                    loadSiteView(siteName);
                }
            } else {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                inputStream.close();
                String jsonString = buffer.toString();

                try {
                    JSONObject jObject = new JSONObject(jsonString);
                    String resultCode = jObject.getString("result_code");

                    AppConfig.getInstance().dismissProgressDialog(getContext());

                    if ("0".equals(resultCode)) {
                        String json_prod_url = jObject.getString("prod_url");
                        String json_uat_url = jObject.getString("uat_url");

                        // The server returns Blowfish-encrypted base URLs; language 1, 2 or 3 adds
                        // the page name, site and language, for example site "ABC" with language 2
                        // adds "SoftwareTokenRegistrationWebView.aspx?site=ABC&lang=big5". Any
                        // other language leaves the bare base URLs.
                        AppConfig.productionPath = AppConfig.getInstance().decryptBlowfish(json_prod_url);
                        AppConfig.uatPath = AppConfig.getInstance().decryptBlowfish(json_uat_url);

                        if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 2) {
                            AppConfig.productionPath = AppConfig.productionPath.trim() + "SoftwareTokenRegistrationWebView.aspx?site=" + siteName + "&lang=big5";
                            AppConfig.uatPath = AppConfig.uatPath.trim() + "SoftwareTokenRegistrationWebView.aspx?site=" + siteName + "&lang=big5";
                        } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 3) {
                            AppConfig.productionPath = AppConfig.productionPath.trim() + "SoftwareTokenRegistrationWebView.aspx?site=" + siteName + "&lang=gb";
                            AppConfig.uatPath = AppConfig.uatPath.trim() + "SoftwareTokenRegistrationWebView.aspx?site=" + siteName + "&lang=gb";
                        } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 1) {
                            AppConfig.productionPath = AppConfig.productionPath.trim() + "SoftwareTokenRegistrationWebView.aspx?site=" + siteName + "&lang=eng";
                            AppConfig.uatPath = AppConfig.uatPath.trim() + "SoftwareTokenRegistrationWebView.aspx?site=" + siteName + "&lang=eng";

                        }

                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // Environment 0 loads the UAT path and 1 the production path; the toast
                        // shows which mapping server answered only when AppConfig.isUpdateRequired
                        // is set.
                        if (AppConfig.environment == 0) {
                            webView.loadUrl(AppConfig.uatPath);
                            if (AppConfig.isUpdateRequired) {
                                if (urlAttempt == 1) {
                                    Toast.makeText(getContext(), "BIC mapping Server : " + urlAttempt + "\n\n\n" + AppConfig.uatPath, Toast.LENGTH_LONG).show();
                                } else if (urlAttempt == 2) {
                                    Toast.makeText(getContext(), "BIC mapping Server : " + urlAttempt + "\n\n\n" + AppConfig.uatPath, Toast.LENGTH_LONG).show();
                                }
                            }
                        } else if (AppConfig.environment == 1) {
                            webView.loadUrl(AppConfig.productionPath);
                            if (AppConfig.isUpdateRequired) {
                                if (urlAttempt == 1) {
                                    Toast.makeText(getContext(), "BIC mapping Server : " + urlAttempt + "\n\n\n" + AppConfig.productionPath, Toast.LENGTH_LONG).show();
                                } else if (urlAttempt == 2) {
                                    Toast.makeText(getContext(), "BIC mapping Server : " + urlAttempt + "\n\n\n" + AppConfig.productionPath, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        hideKeyboard();

                        // Shows the web panel in place of the setup panel once a page is
                        // requested.
                        webLayout.setVisibility(VISIBLE);
                        setupLayout.setVisibility(GONE);
                            }
                        });

                    } else if ("1".equals(resultCode)) {
                        showDialog(getContext(), false, getResources().getString(R.string.siteNotFound), 2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    showDialog(getContext(), false, getResources().getString(R.string.networkError), 1);

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (urlAttempt == 1) {
                fetchSiteUrls(siteName, 2);
            }
            else {
                loadSiteView(siteName);
            }

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        if (((Activity) getContext()).getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Returns the local mapping for a site, or "" when AppConfig has none.
     */
    private static String lookupSiteUrl(String siteId) {
        String temp_url = "";
        if (AppConfig.getInstance().getSiteMapping(siteId) != null) {
            temp_url = AppConfig.getInstance().getSiteMapping(siteId);
        }
        return temp_url;
    }

    /**
     * Last fallback once both mapping servers have failed; it runs on the UI thread. The progress
     * dialog is not closed on success, because the WebView's onPageFinished closes it.
     */
    private void loadSiteView(String siteName) {
        // called from fetchSiteUrls' network thread
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
        if (!lookupSiteUrl(siteName).equals("")) {
            if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 2) {
                // Same language rule as fetchSiteUrls: only language 1, 2 or 3 loads a page.
                webView.loadUrl(lookupSiteUrl(siteName) + "SoftwareTokenRegistrationWebView.aspx?site=" + siteName + "&lang=big5");
            } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 3) {
                webView.loadUrl(lookupSiteUrl(siteName) + "SoftwareTokenRegistrationWebView.aspx?site=" + siteName + "&lang=gb");
            } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 1) {
                webView.loadUrl(lookupSiteUrl(siteName) + "SoftwareTokenRegistrationWebView.aspx?site=" + siteName + "&lang=eng");
            }

            if (AppConfig.isUpdateRequired) {
                Toast.makeText(getContext(), "BIC mapping Server : Default" + "\n\n\n" + lookupSiteUrl(siteName), Toast.LENGTH_LONG).show();
            }
            hideKeyboard();

            webLayout.setVisibility(VISIBLE);
            setupLayout.setVisibility(GONE);

        } else {
            // An unknown site shows dialog type 2 and closes the progress dialog here, since no
            // page load will do it.
            showDialog(getContext(), false, getResources().getString(R.string.siteMappingNotFound), 2);
            AppConfig.getInstance().dismissProgressDialog(getContext());
        }
            }
        });
    }

    /**
     * Lists the current AppConfig.dialogOptions entries in a Holo-themed dialog; the listener gets
     * the index of the chosen item.
     */
    public static void showSiteChooser(Activity activity, DialogInterface.OnClickListener listener) {
        String[] items = new String[AppConfig.dialogOptions.length];
        for (int i = 0; i < AppConfig.dialogOptions.length; i++) {
            items[i] = AppConfig.dialogOptions[i];
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Dialog);
        builder.setItems(items, listener);
        builder.show();
    }

    public String getDecrypted_bio_account_base32()
    {
        return decryptedBioAccountBase32;
    }

    public void setDecrypted_bio_account_base32(String inputStr)
    {
        decryptedBioAccountBase32 = inputStr;
    }

    /**
     * Ignores a null intent; any failure while reading the action, including a null action, is
     * caught and logged instead of reaching the broadcast manager.
     */
    private final class TimeoutReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                String action = intent.getAction();
                if (action.equals("reset_timeout")) {
                    setupWebView();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Enables JavaScript, which the page scripts and the SMS autofill need, and installs a new
     * ErrorWebViewClient built with AppConfig.webTimeoutDefault. Calling it again replaces the
     * earlier client.
     */
    public final void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new ErrorWebViewClient(AppConfig.webTimeoutDefault) {

            @Override
            protected final void onTimeout(WebView view) {
                Log.e("Alex", "Timeoutented" + AppConfig.webTimeoutDefault);
                // Stops the stalled load and shows dialog type -1 with the network error text.
                view.stopLoading();

                showDialog(getContext(), false, getResources().getString(R.string.networkError), -1);
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Records every navigated URL in AppConfig.currentUrl. A final-view URL is
                // consumed here, with true returned so the WebView does not navigate on its own.
                // Only the first such URL is processed until the OTP page resets tokenUrlLoaded.
                // Any other URL returns false and loads normally.
                super.shouldOverrideUrlLoading(view, url);
                AppConfig.currentUrl = url;
                if (url.contains("SoftwareTokenRegistration_FinalView") || url.contains("SoftwareTokenRegistrationWithExtTradeSystem_FinalView")) {
                    AppConfig.isSessionExpired = false;
                    Uri uri = Uri.parse(url);

                    String qrCode = "";
                    String expiryDate = "";
                    String isGtsLiteUser = "";
                    String TokenOTPRefreshInterval = "";

                    for (String parameterName : uri.getQueryParameterNames()) {
                        String parameterValue = uri.getQueryParameter(parameterName);
                        if (parameterName.equals("qrCode")) {
                            qrCode = parameterValue;
                        } else if (parameterName.equals("expiry_date")) {
                            expiryDate = parameterValue;
                        } else if (parameterName.equals("isGtsLiteUser")) {
                            isGtsLiteUser = parameterValue;
                        } else if (parameterName.equals("TokenOTPRefreshInterval")) {
                            TokenOTPRefreshInterval = parameterValue;
                        }
                    }

                    if (!tokenUrlLoaded) {
                        tokenUrlLoaded = true;
                        // qrCode carries its own query with the key, and the other values are
                        // appended to it. processUriParams reads only key, isGtsLiteUser and
                        // TokenOTPRefreshInterval, so expiry_date here does not change the expiry
                        // check.
                        String token_url = qrCode + "&expiry_date=" + expiryDate + "&isGtsLiteUser=" + isGtsLiteUser + "&TokenOTPRefreshInterval=" + TokenOTPRefreshInterval;
                        Uri temp_uri = Uri.parse(token_url);
                        view.loadUrl(url);
                        // Passes false, so a successful registration does not send the login-page
                        // broadcast.
                        processUriParams(getContext(), temp_uri, false);

                    }
                    return true;
                } else if (url.contains("SoftwareTokenRegistration_OTPWebView")) {
                    tokenUrlLoaded = false;
                    // Seeing the OTP page again marks the session as expired and allows the next
                    // final view to be processed.
                    AppConfig.isSessionExpired = true;
                }
                return false;
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows progress for each page except the final view and URLs containing "Error";
                // onPageFinished closes it.
                if (!url.contains("SoftwareTokenRegistration_FinalView") && !url.contains("Error")) {
                    AppConfig.getInstance().showProgressDialog(getContext());
                }
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppConfig.getInstance().dismissProgressDialog(getContext());
            }

            @Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // newer versions report through the WebResourceRequest overload
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                // Loads the local network-problem page for language 1, 2 or 3; any other language
                // value leaves the failed page in place.
                if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 2) {
                    view.loadUrl("file:///android_asset/network_problem_big5.html");
                } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 3) {
                    view.loadUrl("file:///android_asset/network_problem_gb.html");
                } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 1) {
                    view.loadUrl("file:///android_asset/network_problem_en.html");
                }
            }

            @Override
            public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures replace the page; a failed image or script inside the
                // page is ignored.
                if (request.isForMainFrame()) {
                    if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 2) {
                        view.loadUrl("file:///android_asset/network_problem_big5.html");
                    } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 3) {
                        view.loadUrl("file:///android_asset/network_problem_gb.html");
                    } else if (AppConfig.getInstance().getIntPreference(getContext(), AppConfig.languageKeyName) == 1) {
                        view.loadUrl("file:///android_asset/network_problem_en.html");
                    }
                }
            }
        });
    }
}
