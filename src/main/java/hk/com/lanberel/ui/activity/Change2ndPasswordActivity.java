/*
 * Second-password change screen. The confirm button checks the two trimmed entries and, if they
 * pass, shows progress and sends the new password through OrderSubmitter. The reply reaches
 * onResponse as the SessionManager callback, which this activity sets in onResume and clears in
 * onPause. A status of 0 resets the stored client auth response and closes the screen three
 * seconds later; any other status leaves the screen open.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.response;

public class Change2ndPasswordActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener {
    /**
     * Intent extra key built from the app package name plus a fixed suffix, so its value differs
     * between builds with different package names.
     */
    public static String bottomButtonHiddenExtra = ExtendedApplication.getAppContext().getPackageName() + ".BOTTOM_BUTTON_HIDDEN";
    private static boolean hidden = false;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_change_2nd_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title_text);
        Button confirmBtn = (Button) findViewById(R.id.confirm_button);
        final EditText newPasswordField = (EditText) findViewById(R.id.new_password_edit);
        final EditText confirmPasswordField = (EditText) findViewById(R.id.confirm_password_edit);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both values are trimmed before they are checked and sent, so leading or
                    // trailing spaces never reach the request.
                    String newPassword = newPasswordField.getText().toString().trim();
                    String confirmPassword = confirmPasswordField.getText().toString().trim();
                    // Checks stop at the first failure, in this order: empty, shorter than 8,
                    // longer than 16, then mismatch. Length is tested on both fields, so
                    // "abcdefgh" with "abc" reports too short rather than mismatch; lengths 8 to
                    // 16 inclusive pass.
                    if (newPassword.isEmpty() || confirmPassword.isEmpty()) {
                        AppUtils.getInstance().showMessageRes(Change2ndPasswordActivity.this, R.string.password_empty);
                    } else if (newPassword.length() < 8 || confirmPassword.length() < 8) {
                        AppUtils.getInstance().showMessageRes(Change2ndPasswordActivity.this, R.string.second_password_too_short);
                    } else if (newPassword.length() > 16 || confirmPassword.length() > 16) {
                        AppUtils.getInstance().showMessageRes(Change2ndPasswordActivity.this, R.string.second_password_too_long);
                    } else if (!newPassword.equals(confirmPassword)) {
                        AppUtils.getInstance().showMessageRes(Change2ndPasswordActivity.this, R.string.second_password_mismatch);
                    } else {
                        // Progress is shown only after every check passes, right before the
                        // request goes out.
                        Change2ndPasswordActivity.this.showProgress(new String[0]);
                        OrderSubmitter.getInstance().changeSecondPassword(newPassword);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the screen is in front it is the session callback and UI context; onPause sets
        // both back to null.
        SessionManager.getInstance().setCallback(this);
        SessionManager.getInstance().setUIContext(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SessionManager.getInstance().setCallback(null);
        SessionManager.getInstance().setUIContext(null);
    }

    @Override
    public final void onResponse(XmlRequest request, final XMLApiResponseMessage src, int requestCode) {
        try {
            // The cast throws for a message that is not a response, and parseInt throws for a
            // non-numeric status; the catch only prints either one, which leaves the screen open
            // just as a non-zero status does.
            if (Integer.parseInt(((response) src).status) == 0) {
                // Closing runs 3000 ms later on the main handler. The null check covers the auth
                // response being gone by the time the delay ends.
                ExtendedApplication.getInstance().postOnMainHandler(3000L, new Runnable() {
                    @Override
                    public void run() {
                        if (SessionManager.getInstance().getClientAuthResponse() != null) {
                            SessionManager.getInstance().getClientAuthResponse().resetOnPasswordChanged();
                        }
                        Change2ndPasswordActivity.this.finish();
                    }
                });
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public final void onError() {

    }

    @Override
    public void setupViews() {
        TextView title = (TextView) findViewById(R.id.title_text);
        Button confirmBtn = (Button) findViewById(R.id.confirm_button);
        EditText newPasswordField = (EditText) findViewById(R.id.new_password_edit);
        EditText confirmPasswordField = (EditText) findViewById(R.id.confirm_password_edit);
        // The title gets only its first two border flags set, while the button and both fields get
        // all four; ThemeHelper decides what each flag means.
        ThemeHelper.applyBorderStyle(title, true, true, false, false, -1);
        ThemeHelper.applyBorderStyle(confirmBtn, true, true, true, true, -1);
        ThemeHelper.applyBorderStyle(newPasswordField, true, true, true, true, -1);
        ThemeHelper.applyBorderStyle(confirmPasswordField, true, true, true, true, -1);
    }

    @Override
    public boolean handleEvent(int mode, int position, Object childViewHolder) {
        // Returns false for every mode and position.
        return false;
    }
}
