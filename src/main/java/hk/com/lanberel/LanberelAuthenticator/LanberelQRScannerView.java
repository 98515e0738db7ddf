/*
 * Scans registration QR codes and turns them into OTP accounts in three steps that pass data
 * through the view's fields. handleResult accepts only codes that match
 * AppConfig.registrationBaseUrl, decrypts their "key" parameter into fields and shows an
 * OtpDialog. A "scanQRcode_OTPCorrect" local broadcast then runs sendRegistrationRequest on a
 * background thread; it calls the scanned endpoint with those fields and stores the broker details
 * from the JSON reply. The OK button of the success dialog calls saveAndOpenOtpAuth, which caches
 * the broker data and hands an otpauth URI to AccountData. Error dialogs restart scanning through
 * startScanning, which uses the scanner kept in the static AppConfig.scannerView.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.Result;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

import hk.com.lanberel.LanberelAuthenticator.dialog.OtpDialog;
import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;

/**
 * This view is the scanner's result handler; startScanning registers it again each time scanning
 * is restarted.
 */
public class LanberelQRScannerView extends FrameLayout implements ZXingScannerView.ResultHandler {
    /**
     * A single instance is kept, so the receiver unregistered on detach is the one registered in
     * initView.
     */
    private final BroadcastReceiver receiver = new ScanResultReceiver();

    public LanberelQRScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public LanberelQRScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.qrScannerLayout, this);
        // The scanner is kept in a static field, and startScanning reaches it only there, so the
        // layout must be inflated (by either constructor) before scanning starts.
        AppConfig.scannerView = (ZXingScannerView) findViewById(R.id.scannerViewId);

        IntentFilter filter = new IntentFilter();
        filter.addAction("scanQRcode");
        filter.addAction("scanQRcode_OTPCorrect");
        // The receiver is registered once at construction and unregistered on every detach, so a
        // view that is attached again no longer gets these actions.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * The fields from here to maskedAcc are filled by handleResult and read later by
     * sendRegistrationRequest. A key missing from the decrypted text sets its field to null
     * through map.get, and string concatenation later writes that as "null".
     */
    protected String authority = "";
    protected String path = "";
    protected String scheme = "";
    protected String gtsLiteUser = "";
    protected String otp = "";
    protected String siteId = "";
    protected String clientAcc = "";
    protected String expiryDate = "";
    protected String maskedAcc = "";

    /**
     * These fields start empty and are set only after a successful registration reply;
     * saveAndOpenOtpAuth reads them when the success dialog is dismissed.
     */
    protected String swToken = "";
    protected String brokerName = "";
    protected String brokerImage = "";
    protected String brokerInfoUrl = "";
    protected String registrationId = "";
    protected String registrationDatetime = "";


    public final void startScanning() {
        // Hiding the loading indicator here also closes it after network and JSON errors, because
        // the OK button of the error dialog leads back to this method.
        AppConfig.getInstance().hideLoading(getContext());
        AppConfig.scannerView.setResultHandler(this);
        AppConfig.scannerView.a();
    }

    @Override
    public final void handleResult(Result result) {
        // The barcode format is only logged, at error level, and does not affect how the code is
        // handled.
        Log.e("Handler", result.getBarcodeFormat().toString());
        Uri uri = Uri.parse(result.getText());
        String key = "";
        Uri server = Uri.parse(AppConfig.registrationBaseUrl);


        // Only software token registration codes of the broker's server are accepted
        if (uri.toString().contains("SoftwareTokenAction") && server.getScheme().equals(uri.getScheme())
                && server.getAuthority().equals(uri.getAuthority())) {
            authority = uri.getAuthority();
            path = uri.getPath();
            scheme = uri.getScheme();
            Set<String> set = uri.getQueryParameterNames();
            // Only the "key" and "isGtsLiteUser" parameters are kept and any others are ignored;
            // getQueryParameter gives the first value when a name repeats.
            for (String s : set) {

                String s_val = uri.getQueryParameter(s);
                if (s.equals("key")) {
                    key = s_val;
                }
                else if (s.equals("isGtsLiteUser")) {
                    gtsLiteUser = s_val;
                }
            }
        }
        else {
            // Mode 1 gives an error title, and its OK button restarts scanning.
            showMessageDialog(getResources().getString(
                    R.string.invalidQrMessage), 1);
            return;
        }

        // If "key" is absent or empty, the method ends without a dialog and without restarting the
        // scanner.
        if (!AppConfig.getInstance().isNullOrEmpty(key)) {
            String decryptedKey = AppConfig.getInstance().decryptBlowfish(key.trim());

            // Map decrypted contents
            Map<String, String> map = new HashMap<String, String>();
            // The decrypted text is read like a query string: it is split on "&", and each piece
            // is split at its first "=" only, so values may contain "=". A piece with no "=" maps
            // to an empty string, and a repeated name keeps its last value; "otp=12&site=A&x"
            // gives otp "12", site "A" and x "".
            String[] parts = decryptedKey.trim().split("&");
            for (int i=0; i<parts.length; i++) {
                if (parts[0] != null) {
                    String[] parts2 = parts[i].split("=", 2);
                    map.put(parts2[0], parts2.length > 1 ? parts2[1] : "");
                }
            }

            otp = map.get("otp");
            siteId = map.get("site");
            clientAcc = map.get("cacc");
            expiryDate = map.get("expiry_date");
            maskedAcc = map.get("masked_cacc");

            // The expiry is 17 digits: a four-digit year, then two digits each for month, day,
            // hour, minute and second, then three for milliseconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            Date d1;
            try {
                d1 = format.parse(expiryDate);

                // Show QR expiry message
                Date d2 = new Date();

                // A code is expired only when the current time is strictly after the expiry.
                if (d2.after(d1)) {
                    showMessageDialog(getResources().getString(
                            R.string.qrExpiredMessage), 1);
                    return;
                }

                // The dialog is given the expected OTP; registration itself starts only when the
                // "scanQRcode_OTPCorrect" broadcast reaches the receiver below.
                final OtpDialog dialog = new OtpDialog(((Activity) getContext()),
                        getResources().getString(R.string.otpTitle), otp);
                dialog.show();
            }

            catch (ParseException e1) {
                // If the expiry cannot be parsed, only the stack trace is printed; no dialog
                // appears and scanning is not restarted.
                e1.printStackTrace();
            }
        }
    }

    // Send registration request
    protected final void sendRegistrationRequest() {
        // The request goes to the same scheme, authority and path as the scanned code, with the
        // stored fields joined as name=value pairs separated by "&".
        String url = scheme + "://" + authority + path + "?";
        url += "site_id" + "=" + siteId + "&";
        url += "app_site_id" + "=" + AppConfig.allSitesMarker + "&";
        url += "client_acc" + "=" + clientAcc + "&";
        url += "expiry_date" + "=" + expiryDate + "&";
        url += "uuid" + "=" + AppConfig.getInstance().getSecureValue(getContext(), AppConfig.uuidKeyName) + "&";
        url += "device_id" + "=" + Build.MODEL + "&";
        url += "isGtsLiteUser" + "=" + gtsLiteUser;

        HttpURLConnection connection = null;

        try {
            // The thread policy is lifted for the calling thread so the blocking connection below
            // is not flagged; the receiver always calls this method on a new thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            // Redirects are not followed, so a 3xx reply is not HTTP_OK and takes the network
            // error branch.
            connection.setInstanceFollowRedirects(false);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream httpStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpStream));
                StringBuffer buffer = new StringBuffer();
                String line;
                // Lines are joined without line breaks, which leaves a JSON body unchanged in
                // meaning.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                httpStream.close();

                String jsonString = buffer.toString();

                // Result to JSON
                try {
                    JSONObject json = new JSONObject(jsonString);
                    String result_code = json.getString("result_code");

                    // This code runs on a worker thread, so hiding the loader is posted to the
                    // main looper. It is reached only once the reply parses and has a result_code.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AppConfig.getInstance().hideLoading(getContext());
                        }
                    });

                    // Registration success
                    if ("0".equals(result_code)) {
                        // getString throws JSONException if any of the six fields is missing,
                        // which leads to the network error dialog. The fields are assigned only
                        // after all six are read, so a partial reply leaves the earlier values in
                        // place.
                        String sw_token = json.getString("sw_token");
                        String broker_name = json.getString("broker_name");
                        String broker_img = json.getString("broker_image");
                        String broker_info_url = json.getString("broker_info_url");
                        String registration_id = json.getString("registration_id");
                        String registration_datetime = json.getString("registration_datetime");
                        swToken = sw_token;
                        brokerName = broker_name;
                        brokerImage = broker_img;
                        brokerInfoUrl = broker_info_url;
                        registrationId = registration_id;
                        registrationDatetime = registration_datetime;
                        // Mode 0 gives an info title; its OK button passes swToken to
                        // saveAndOpenOtpAuth.
                        showMessageDialog(getResources().getString(
                                R.string.registrationSuccessMessage), 0);
                    }

                    // Registration failed; display returned message
                    else if ("1".equals(result_code)) {
                        // A result_code other than "0" or "1" shows no dialog and does not restart
                        // scanning.
                        String result_msg = json.getString("result_msg");
                        showMessageDialog(result_msg, 1);
                    }
                }

                catch (JSONException e) {
                    e.printStackTrace();
                    showMessageDialog(getResources().getString(
                            R.string.networkErrorMessage), 1);
                }
            }
            else {
                showMessageDialog(getResources().getString(
                        R.string.networkErrorMessage), 1);
            }
        }

        catch (IOException ioe) {
            // Connect and read timeouts of 15 s each end up here as IOExceptions.
            ioe.printStackTrace();
            showMessageDialog(getResources().getString(
                    R.string.networkErrorMessage), 1);
        }

        finally {
            // The connection is released on every path, including after exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Save broker info and add the token
    protected final void saveAndOpenOtpAuth(String token) {
        // Secret for the otpauth URI is the decrypted token in Base32
        String key = HexCodec.encode(
                AppConfig.getInstance().decryptBlowfish(token).getBytes(Charset.forName("UTF-8")));

        // The label joins five fields with "&&": "B", "S", "C", "R", "M" give "B&&S&&C&&R&&M".
        String uid = brokerName + "&&" + siteId + "&&" + clientAcc + "&&" + registrationId + "&&" + maskedAcc;

        // Save site logos and info to cache
        AppConfig.siteCache.put(registrationId, brokerImage);
        // All three caches are keyed by registrationId, so registering the same id again
        // overwrites its logo, info URL and name. Each map is then saved under its own key name.
        AppConfig.vendorCache.put(registrationId, brokerInfoUrl);
        AppConfig.keyCache.put(registrationId, brokerName);
        AppConfig.getInstance().saveMap(getContext(), AppConfig.mapImageKeyName, AppConfig.siteCache);
        AppConfig.getInstance().saveMap(getContext(), AppConfig.mapUrlKeyName, AppConfig.vendorCache);
        AppConfig.getInstance().saveMap(getContext(), AppConfig.mapNameKeyName, AppConfig.keyCache);

        // The TOTP settings are fixed to SHA1, six digits and a 30-second period; the client
        // account is used as the issuer.
        Uri uri = Uri.parse("otpauth://totp/" + uid + "?secret=" + key + "&issuer=" + clientAcc + "&algorithm=SHA1&digits=6&period=30");

        // Add the token from the otpauth URI
        AccountData.getInstance().openUri(getContext(), uri);
    }

    // Display message based on mode
    private void showMessageDialog(final String msg, final int mode) {
        // Calls from the registration worker thread are posted again to the main looper, because
        // the dialog must be built on the UI thread. The repeated call then passes this check and
        // builds the dialog.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showMessageDialog(msg, mode);
                }
            });
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg);
        // A mode other than 0 or 1 leaves the dialog without a title, and its OK button does
        // nothing.
        if (mode == 0) {
            builder.setTitle(getResources().getString(R.string.infoTitle));
        }
        else if (mode == 1) {
            builder.setTitle(getResources().getString(R.string.errorTitle));
        }

        builder.setPositiveButton(R.string.okButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Save and add the token
                if (mode == 0) {
                    saveAndOpenOtpAuth(swToken);
                }

                // Scan QR again
                else if (mode == 1) {
                    startScanning();
                }
            }
        });
        builder.show();
    }

    private final class ScanResultReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            // Catching Throwable also covers an intent with a null action, whose equals call would
            // throw.
            try {
                // Start camera
                if (intent.getAction().equals("scanQRcode")) {
                    startScanning();
                }
                // Send registration request
                if (intent.getAction().equals("scanQRcode_OTPCorrect")) {
                    // The loader is shown first, then after 300 ms a new thread sends the request,
                    // so a connect or read that waits up to 15 s each does not block the main
                    // thread.
                    AppConfig.getInstance().showLoading(context);
                    AppConfig.getInstance().runDelayedOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    sendRegistrationRequest();
                                }
                            }).start();
                        }
                    }, 300);
                }
            }

            catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
