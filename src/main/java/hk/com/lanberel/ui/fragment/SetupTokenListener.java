/*
 * Sends the user from the OTP dialog to a software token. With the built-in token, it opens
 * passcode setup and logs out. Otherwise it opens the token app's store page when the app is not
 * installed, or launches the installed app with an encrypted setup payload that carries site,
 * return action, user and time. Values come from the SessionManager user setting and fall back to
 * ExtendedApplication values.
 */
package hk.com.lanberel.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import hk.com.lanberel.CryptoUtil;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.SetupPasscodeActivity;
import hk.com.lanberel.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class SetupTokenListener implements View.OnClickListener {
    final LoginFragment.OtpDialogFragment owner;

    SetupTokenListener(LoginFragment.OtpDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // With the built-in soft token, the user is sent to passcode setup and logged out
        // instead of launching the token app.
        boolean goToSetup = ExtendedApplication.useBuiltInSoftToken;
        if (goToSetup) {
            // The three extras show both back controls and hide the left drawer button on the
            // setup screen. The logout request and the dismissal follow the activity start.
            Intent intent = new Intent(LoginFragment.OtpDialogFragment.parent.getActivity(),
                    SetupPasscodeActivity.class);
            intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
            intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
            intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
            owner.startActivity(intent);
            OrderSubmitter.getInstance().requestClientLogout();
            owner.dismiss();
            return;
        }

        boolean valid = true;

        // storeLink first holds the token app's package name, or stays empty when none is
        // configured. It is reused as a URL only on the not-installed path.
        String storeLink = "";
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserSetting().getSoftwareTokenTokenAppIdAndroid())) {
            storeLink = SessionManager.getInstance().getUserSetting().getSoftwareTokenTokenAppIdAndroid();
        }

        if (!LoginFragment.isPackageInstalled(owner.getActivity(), storeLink)) {
            // The store URL built from the package name is replaced whenever a non-empty store URL
            // is configured.
            storeLink = "https://play.google.com/store/apps/details?id=" + storeLink;
            if (!TextUtils.isEmpty(SessionManager.getInstance().getUserSetting().getSoftwareTokenTokenStoreURLAndroid())) {
                storeLink = SessionManager.getInstance().getUserSetting().getSoftwareTokenTokenStoreURLAndroid();
            }

            try {
                // If no activity can view the link, the error is only printed and the click has no
                // visible effect.
                owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }

        try {
            // Only an exception thrown here or in the SiteID lookup reaches the outer catch and
            // shows the auth-failed message.
            Intent launchIntent = owner.getActivity().getPackageManager()
                    .getLaunchIntentForPackage(storeLink);
            String siteId = SessionManager.getInstance().getConnectionSessionSetting().SiteID;

            // Failures past this point are only printed, without a message to the user
            try {
                String brandName = ExtendedApplication.brandName;
                String returnAction = ExtendedApplication.tokenReturnAction;
                String clientAccCode = SessionManager.getInstance().getClientAccCode();
                // Time is in whole seconds: 1,234,567,890,123 ms becomes 1,234,567,890 after
                // integer division.
                long currentTime = System.currentTimeMillis() / 1000L;
                String encryptionKey = ExtendedApplication.getSoftwareTokenAESKey();
                String userCode = clientAccCode;

                // UserCode defaults to the client account code. It switches to the session user
                // code when the auth response marks a user login.
                if (SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
                    userCode = SessionManager.getInstance().getUserCode();
                }

                // A non-null key from the user setting takes precedence over the application
                // default key.
                if (SessionManager.getInstance().getUserSetting()
                        .getSoftwareTokenEncryptionKeyAndroid() != null) {
                    encryptionKey = SessionManager.getInstance().getUserSetting()
                            .getSoftwareTokenEncryptionKeyAndroid();
                }

                // Only ReturnAction is URL-encoded inside the payload; SiteID and UserCode go in
                // as they are. The encrypted result is URL-encoded again so it can travel as a
                // single extra.
                String setupPayload = String.format(
                        "SiteID=%s&ReturnAction=%s&UserCode=%s&Time=%d",
                        siteId,
                        URLEncoder.encode(returnAction, "UTF-8"),
                        userCode,
                        currentTime);
                String encryptedPayload = URLEncoder.encode(
                        CryptoUtil.encrypt(setupPayload, encryptionKey),
                        "UTF-8");

                // The site ID is also sent unencrypted as bic, together with the brand name and
                // the encrypted para value.
                launchIntent.putExtra("bic", siteId);
                launchIntent.putExtra("srcapp", brandName);
                launchIntent.putExtra("para", encryptedPayload);

                new StringBuilder("onClick:hahahah ").append(owner.getActivity().getClass().getName());
                // NEW_TASK with CLEAR_TOP starts the token app in its own task and clears any
                // activities above an existing instance of its target.
                launchIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                owner.startActivity(launchIntent);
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }

        if (!valid) {
            AppUtils.getInstance().showMessageRes(owner.getActivity(), R.string.authFailedMessage);
        }
    }
}
