/*
 * Change-password screen that validates the old, new and confirm entries when the confirm button
 * is pressed, then sends the change in one of two ways. The plain way calls
 * OrderSubmitter.changePassword with the old and new values. The encrypted way, used for one
 * package name when encryptedPasswordChange is set, first requests pre-auth; onResponse,
 * onOldAndNewPinEncrypted and onConfirmPinEncrypted then run in turn. These steps share keys and
 * ciphertexts through EncryptionManager and read the plaintext fields saved by the click. Server
 * replies arrive through onResponse as the SessionManager callback, and a broadcast receiver can
 * close the screen on a matching finish message.
 */
package hk.com.lanberel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.utils.GlobalUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.EncryptionManager;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.pre_auth_response;
import hk.com.lanberel.xml.model.response;

public class ChangePasswordActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener, EncryptionManager.EncryptionCallback, ResponseListener {
    /**
     * Holds the single receiver instance, so onCreate and onDestroy register and unregister the
     * same object.
     */
    public BroadcastReceiver correctMessageReceiver = new CorrectMessageReceiver();
    /**
     * Trimmed entries saved by each confirm click. The pre-auth and encryption callbacks read them
     * later, so a second click before those callbacks finish replaces the values they use.
     */
    String oldPassword;
    String newPassword;
    String confirmPassword;
    private EditText confirmPasswordField;

    private EditText newPasswordField;
    private EditText oldPasswordField;

    // Clears all three password fields.
    private void clearPasswordFields() {
        oldPasswordField.setText("");
        newPasswordField.setText("");
        confirmPasswordField.setText("");
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_change_password;
    }

    public static String bottomButtonHiddenExtra = ExtendedApplication.getAppContext().getPackageName() + ".BOTTOM_BUTTON_HIDDEN";
    private static boolean hidden = false;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        IntentFilter correctMsgIntentFilter = new IntentFilter();
        // This action string must match the one checked in CorrectMessageReceiver.onReceive; if
        // only one is changed, the receiver never closes the screen.
        correctMsgIntentFilter.addAction("receiveCorrectMessage");
        // Registered on the global context in onCreate and unregistered in onDestroy, so it stays
        // registered when the screen is left and reopened.
        GlobalUtils.getGlobalContext().registerReceiver(this.correctMessageReceiver, correctMsgIntentFilter);

        TextView title = (TextView) findViewById(R.id.title_text);
        final Button confirmBtn = (Button) findViewById(R.id.confirm_button);
        this.oldPasswordField = (EditText) findViewById(R.id.old_password_edit);
        this.newPasswordField = (EditText) findViewById(R.id.new_password_edit);
        this.confirmPasswordField = (EditText) findViewById(R.id.confirm_password_edit);
        TextView tipsView = (TextView) findViewById(R.id.tips_text);

        // Any Throwable here, such as a null client auth response, skips the rest of the label
        // setup and is only printed. The screen still opens, showing the layout's default texts.
        try {
            TextView accCode = (TextView) findViewById(R.id.account_code_text);
            TextView accName = (TextView) findViewById(R.id.account_name_text);
            // The title switches to the second-password wording only when the auth response
            // reports that update as supported.
            if (title != null && SessionManager.getInstance().getClientAuthResponse().should2ndPasswordUpdateSupported()) {
                title.setText(getString(R.string.change_2nd_password_title));
            }
            // Account code and name are filled in only in deposit mode. Each view is null-checked
            // because findViewById returns null when the layout lacks that id.
            if (ExtendedApplication.isDepositEnabled) {
                if (accCode != null) {
                    accCode.setText(SessionManager.getInstance().getClientAccCode());
                }
                if (accName != null) {
                    accName.setText(SessionManager.getInstance().getClientAccName());
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // For one package name only, the button swaps to a pressed background on touch down and
        // back on touch up. Returning false leaves the event unconsumed, so the click listener
        // below still fires.
        if (getPackageName().toString().equals("com.example.brokerone.trade")){
            confirmBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        confirmBtn.setBackground(getResources().getDrawable(R.drawable.button_pressed_background));
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP) {
                        confirmBtn.setBackground(getResources().getDrawable(R.drawable.button_background));
                    }

                    return false;
                }
            });

        }

        // The encryption callbacks store the encrypted values for use in the delayed send in
        // onResponse.
        EncryptionManager.getInstance().setCallback(this);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Values are trimmed before the checks and before sending, so surrounding
                    // spaces are dropped from what is sent.
                    ChangePasswordActivity.this.oldPassword = ChangePasswordActivity.this.oldPasswordField.getText().toString().trim();
                    ChangePasswordActivity.this.newPassword = ChangePasswordActivity.this.newPasswordField.getText().toString().trim();
                    ChangePasswordActivity.this.confirmPassword = ChangePasswordActivity.this.confirmPasswordField.getText().toString().trim();

                    // Checks stop at the first failure, in this order: any field empty, new equal
                    // to old, new differs from confirm, new contains the account code. In deposit
                    // mode every failure also clears all three fields, so the user retypes
                    // everything.
                    if (ChangePasswordActivity.this.oldPassword.isEmpty() || ChangePasswordActivity.this.newPassword.isEmpty() || ChangePasswordActivity.this.confirmPassword.isEmpty()) {
                        if (ExtendedApplication.isDepositEnabled) {
                            ChangePasswordActivity.this.clearPasswordFields();
                        }
                        AppUtils.getInstance().showMessageRes(ChangePasswordActivity.this, R.string.password_empty);

                    } else if (ChangePasswordActivity.this.oldPassword.equals(ChangePasswordActivity.this.newPassword)) {
                        if (ExtendedApplication.isDepositEnabled) {
                            ChangePasswordActivity.this.clearPasswordFields();
                        }
                        AppUtils.getInstance().showMessageRes(ChangePasswordActivity.this, R.string.password_same_as_old);

                    } else if (!ChangePasswordActivity.this.newPassword.equals(ChangePasswordActivity.this.confirmPassword)) {
                        if (ExtendedApplication.isDepositEnabled) {
                            ChangePasswordActivity.this.clearPasswordFields();
                        }
                        AppUtils.getInstance().showMessageRes(ChangePasswordActivity.this, R.string.password_mismatch);
                    } else if (ChangePasswordActivity.this.newPassword.contains(SessionManager.getInstance().getClientAccCode())) {
                        if (ExtendedApplication.isDepositEnabled) {
                            ChangePasswordActivity.this.clearPasswordFields();
                        }
                        AppUtils.getInstance().showMessageRes(ChangePasswordActivity.this, R.string.password_contains_account_code);
                    } else {
                        ChangePasswordActivity.this.showProgress(new String[0]);
                        if (ExtendedApplication.isDepositEnabled) {
                            SessionManager.getInstance().setCallback(ChangePasswordActivity.this);
                        }
                        // The encrypted path needs both this package name and
                        // encryptedPasswordChange. Every other case sends old and new as typed,
                        // and the confirm value is only compared locally.
                        if (ChangePasswordActivity.this.getPackageName().equals("com.example.brokertwo.trade")) {
                            if (ExtendedApplication.encryptedPasswordChange) {
                                // The encrypted change is sent once the pre-auth response arrives.
                                OrderSubmitter.getInstance().requestPreAuth(EncryptionManager.getInstance().getPosang_client_acc_code());
                            } else {
                                OrderSubmitter.getInstance();
                                OrderSubmitter.changePassword(ChangePasswordActivity.this.oldPassword, ChangePasswordActivity.this.newPassword);
                            }
                        } else {
                            OrderSubmitter.getInstance();
                            OrderSubmitter.changePassword(ChangePasswordActivity.this.oldPassword, ChangePasswordActivity.this.newPassword);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Without statements enabled, onCreate ends here and the tips view keeps the visibility
        // set in the layout.
        if (!ExtendedApplication.isStatementsEnabled) {
            return;
        }
        // Tips show only when the starting intent sets tipsVisibleExtra to true; a missing extra
        // counts as false and hides them.
        if (getIntent().getBooleanExtra(tipsVisibleExtra, false)) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    public static String tipsVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".TIPS_VISIBLE";

    /**
     * Closes this activity when a "receiveCorrectMessage" broadcast carries a content extra equal
     * to the finish_message string resource. As a non-static inner class it reaches the enclosing
     * activity to call finish.
     */
    private final class CorrectMessageReceiver extends BroadcastReceiver {
        private CorrectMessageReceiver() {
        }
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                // A broadcast without a content extra makes equals throw on null; the catch prints
                // the error and the screen stays open.
                if (intent.getAction().equals("receiveCorrectMessage") && intent.getStringExtra("content").equals(ChangePasswordActivity.this.getResources().getString(R.string.finish_message))) {
                    ChangePasswordActivity.this.finish();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The screen is the session callback and UI context only between onResume and onPause,
        // which sets both back to null.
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
    public final void onResponse(XmlRequest request, final XMLApiResponseMessage message, int requestCode) {
        StringBuilder sb=new StringBuilder("messageReceviedForRequest:kjsfjksdfjsdf ");
        sb.append(message.type);
        sb.append(" ");
        sb.append(message.status);
        // A pre-auth reply starts a chain of steps. First the old and new PINs are encrypted; their
        // result in onOldAndNewPinEncrypted encrypts the confirm PIN, and that result in
        // onConfirmPinEncrypted sends the request, so each step reads stored results.
        if (message != null && message instanceof pre_auth_response) {
            // Storing the sid, public key and random code on the EncryptionManager singleton lets
            // onOldAndNewPinEncrypted reuse the same values for the confirm PIN. The encryption
            // call takes the plaintext old and new entries saved by the click.
            pre_auth_response preAuthResponse = (pre_auth_response) message;
            EncryptionManager.getInstance().setE2ee_sid(preAuthResponse.e2ee_sid);
            EncryptionManager.getInstance().setPublic_key(preAuthResponse.public_key);
            EncryptionManager.getInstance().setRandom_code(preAuthResponse.random_code);
            EncryptionManager.getInstance().encryptOldAndNewPin(EncryptionManager.getInstance().getE2ee_sid(), EncryptionManager.getInstance().getPublic_key(), EncryptionManager.getInstance().getRandom_code(), this.oldPassword, this.newPassword);

        } else if (message != null && message instanceof response) {
            final response responseMessage = (response) message;
            // Without deposit mode, a status of 0 waits 3000 ms, then resets the stored auth
            // response, closes the screen and logs out. A non-zero status does nothing, and a
            // non-numeric one throws inside parseInt and is only printed.
            if (!ExtendedApplication.isDepositEnabled) {
                try {
                    if (Integer.parseInt(responseMessage.status) == 0) {
                        ExtendedApplication.getInstance().postOnMainHandler(3000L, new Runnable() {
                            @Override
                            public void run() {
                                if (SessionManager.getInstance().getClientAuthResponse() != null) {
                                    SessionManager.getInstance().getClientAuthResponse().resetOnPasswordChanged();
                                }
                                ChangePasswordActivity.this.finish();
                                ExtendedApplication.getInstance().logout((String) null);
                            }
                        });
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return;
                }
            } else {
                // In deposit mode the fields are cleared on every response, success or not, and
                // only a status of exactly "0" continues.
                clearPasswordFields();
                if (responseMessage.getStatus() == null || !responseMessage.getStatus().equals("0")) {
                    return;
                }
                // After 1000 ms the screen goes back. If force_change_pwd is exactly "True", a
                // "changeForcePwdToFalse" broadcast is first scheduled 100 ms later. Because
                // onBackPressed runs right after that scheduling, the broadcast goes out about
                // 1100 ms after the response, after the back navigation.
                GlobalUtils.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if ("True".equals(SessionManager.getInstance().getClientAuthResponse().force_change_pwd)) {
                            GlobalUtils.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    Intent intent = new Intent();
                                    intent.setAction("changeForcePwdToFalse");
                                    sendBroadcast(intent);
                                }
                            }, 100L);
                        }
                        onBackPressed();
                    }
                }, 1000L);
            }
        }
    }

    @Override
    public void setupViews(){
        TextView title = (TextView) findViewById(R.id.title_text);
        Button confirmBtn = (Button) findViewById(R.id.confirm_button);
        EditText oldPasswordField = (EditText) findViewById(R.id.old_password_edit);
        EditText newPasswordField = (EditText) findViewById(R.id.new_password_edit);
        EditText confirmPasswordField = (EditText) findViewById(R.id.confirm_password_edit);
        // In deposit mode the title gets all four border flags false and the confirm button is
        // left unstyled. Otherwise the title and button get the same flags as on the
        // second-password screen. The three fields get all four flags in both modes.
        if (ExtendedApplication.isDepositEnabled) {
            ThemeHelper.applyBorderStyle(title, false, false, false, false, -1);
        } else {
            ThemeHelper.applyBorderStyle(title, true, true, false, false, -1);
            ThemeHelper.applyBorderStyle(confirmBtn, true, true, true, true, -1);
        }
        ThemeHelper.applyBorderStyle(oldPasswordField, true, true, true, true, -1);
        ThemeHelper.applyBorderStyle(newPasswordField, true, true, true, true, -1);
        ThemeHelper.applyBorderStyle(confirmPasswordField, true, true, true, true, -1);
    }

    @Override
    public boolean handleEvent(int mode, int position, Object childViewHolder) {
        return false;
    }
    @Override
    public final void onError() {

    }
    /**
     * Last step of the encrypted chain: it stores the confirm ciphertext, and with margin enabled
     * it sends both ciphertexts along with the account code. Without margin it sends the plain
     * change request built from the saved old and new entries, so in that case the ciphertexts are
     * not sent.
     */
    @Override
    public final void onConfirmPinEncrypted(String encPin) {
        EncryptionManager.getInstance().setEncryptChangePinForAM_confirm(encPin);
        if (ExtendedApplication.isMarginEnabled) {
            OrderSubmitter.getInstance();
            OrderSubmitter.changePasswordForAccount(EncryptionManager.getInstance().getEncryptChangePinForAM_oldAndNew(), EncryptionManager.getInstance().getEncryptChangePinForAM_confirm(), SessionManager.getInstance().getClientAccCode());
            return;
        }
        OrderSubmitter.getInstance();
        OrderSubmitter.changePassword(oldPassword, newPassword);
    }

    @Override
    public final void onOldAndNewPinEncrypted(String value) {
        StringBuilder sb = new StringBuilder("changePwd onEcryptChangePinForAM2 : ");
        sb.append(value.substring(value.lastIndexOf(",") + 1));
        EncryptionManager.getInstance().setEncryptChangePinForAM_oldAndNew(value.substring(value.lastIndexOf(",") + 1));
        EncryptionManager.getInstance().encryptConfirmPin(EncryptionManager.getInstance().getE2ee_sid(), EncryptionManager.getInstance().getPublic_key(), EncryptionManager.getInstance().getRandom_code(), confirmPassword);
        showProgress(new String[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering throws if the receiver is not registered. The catch only logs it.
            GlobalUtils.getGlobalContext().unregisterReceiver(this.correctMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
