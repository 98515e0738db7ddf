/*
 * Collects a one-time code and sends it to the server through OrderSubmitter, picking a
 * reset-password check or a second-factor login check from the "posang_from_forget_password" extra
 * and from whether EncryptionManager holds a random code. Server replies reach onResponse only
 * while the screen is resumed, because onResume registers it as the SessionManager callback and
 * onPause clears it. A resend link asks for a new code, and a 100-second CountDownTimer blocks
 * more resends until it ends. A resend reply stores the new random code for the next confirm. A
 * second-auth reply either marks OTP success and closes the screen, or opens firstLoginActivity.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.manager.EncryptionManager;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.resend_otp_response;

public class OTPActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener {

    /**
     * Used as the left drawer button visibility when the intent lacks that extra.
     */
    private static boolean showBackDefault = true;
    /**
     * Only the exact value "Y" selects the reset-password branches; anything else takes the login
     * branches.
     */
    private String forgotPasswordFlow = "N"; // Y / N
    private String manualClientAccId = "";
    /**
     * Compared against the exact string "False", so an extra such as "false" counts as a first
     * login.
     */
    private String firstLogin = "";
    private CountDownTimer resendTimer = null;
    private TextView resendLink = null;
    /**
     * True while the countdown runs; resend link clicks are ignored until onFinish clears it.
     */
    private boolean resendDisabled = false;

    @Override
    public int getLayoutResourceId() {
        return R.layout.otpview;
    }

    @Override
    public void setupViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra returns null when the extra is absent, so both flags get defaults here to
        // keep the later equals calls from throwing.
        forgotPasswordFlow = getIntent().getStringExtra("posang_from_forget_password");
        if (forgotPasswordFlow == null) {
            forgotPasswordFlow = "N";
        }

        // Stays null when the extra is absent; it is sent only in the reset flow, and only while a
        // random code is set.
        manualClientAccId = getIntent().getStringExtra("posang_manual_client_acc_id");

        firstLogin = getIntent().getStringExtra("firstLogin");
        if (firstLogin == null) {
            firstLogin = "False";
        }

        // The resend link is locked for the first 100 seconds after the screen opens.
        startResendCountdown();


        // Cleared here so that only a successful second-auth reply on this screen sets it to "Y".
        EncryptionManager.getInstance().setOtp_success("N");

        // set default back button display
        boolean extra = getIntent().getBooleanExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, showBackDefault);
        ImageButton btnMenu = (ImageButton) findViewById(hk.com.lanberel.resources.R.id.leftDrawerButton);
        // The layout may lack this button, so its visibility is set only when it is found.
        if (btnMenu != null) {
            if (extra) {
                btnMenu.setVisibility(View.VISIBLE);
            }
            else {
                btnMenu.setVisibility(View.GONE);
            }
        }


        Button confirmButton = (Button) findViewById(hk.com.lanberel.resources.R.id.confirmButton);
        resendLink = (TextView) findViewById(hk.com.lanberel.resources.R.id.resendLink);

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    final ExtendedActivity context = OTPActivity.this;

                    EditText otpCodeEditText = (EditText) context.findViewById(hk.com.lanberel.resources.R.id.otpCodeEditText);


                    // An empty code shows a message and sends no request.
                    if (otpCodeEditText.getText().length() == 0) {

                        AppUtils.getInstance().showMessageRes(context, hk.com.lanberel.resources.R.string.msg_input_required);


                    } else {

                        showProgress();

                        // In the reset flow the account id is sent only when a random code is
                        // held; otherwise an empty string goes in its place.
                        if (forgotPasswordFlow.equals("Y")) { // Reset Password flow
                            if(!EncryptionManager.getInstance().getRandom_code().equals("")) {
                                OrderSubmitter.getInstance().verifyResetPwdOtp(otpCodeEditText.getText().toString(), EncryptionManager.getInstance().getRandom_code(), manualClientAccId);
                            } else{
                                OrderSubmitter.getInstance().verifyResetPwdOtp(otpCodeEditText.getText().toString(), EncryptionManager.getInstance().getRandom_code(), "");
                            }

                        } else {
                            // In the login flow an empty random code selects client2ndAuthWithBio
                            // with the fixed value 1008, while a held code is sent with the typed
                            // OTP instead.
                            if(EncryptionManager.getInstance().getRandom_code().equals("")) {
                                OrderSubmitter.getInstance().client2ndAuthWithBio(otpCodeEditText.getText().toString(), 1008);
                            }else{
                                OrderSubmitter.getInstance().client2ndAuthByCode(otpCodeEditText.getText().toString(), EncryptionManager.getInstance().getRandom_code());
                            }
                        }

                    }
                } catch (Exception e) {
                    // Errors are only printed; the user gets no message.
                    e.printStackTrace();
                }

            }
        });

        resendLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // While the countdown runs, a click does nothing at all, not even show
                    // progress.
                    if (!resendDisabled){
                        showProgress();
                        if (forgotPasswordFlow.equals("Y")) { // Reset Password flow
                            if(!EncryptionManager.getInstance().getRandom_code().equals("")) {
                                OrderSubmitter.getInstance().requestResendOtp("INTERNET", manualClientAccId);
                            } else{
                                OrderSubmitter.getInstance().requestResendOtp("INTERNET", "");
                            }

                        } else {
                            // Outside the reset flow, the account code comes from the current
                            // session rather than from the intent.
                            OrderSubmitter.getInstance().requestResendOtp("INTERNET", SessionManager.getInstance().getClientAccCode());
                        }
                        // The countdown restarts right after the request is sent, without waiting
                        // for the reply.
                        startResendCountdown();
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public boolean handleEvent(int what, int arg1, Object obj) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes this screen the receiver of server replies and the UI context while it is in
        // front.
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
    public void onResponse(XmlRequest request, XMLApiResponseMessage response, int userdata) {
        // A resend reply replaces the stored random code, so the next confirm sends the new one.
        if (response != null && response instanceof resend_otp_response) {
            try {

                resend_otp_response resend_otp_response = (resend_otp_response) response;
                EncryptionManager.getInstance().setRandom_code(resend_otp_response.random_code);

                AppUtils.getInstance().showMessageRes(this, R.string.msg_otp_resent);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }else if (response != null && response instanceof client_2nd_auth_response) {

            // Stopped so onTick no longer writes to the link once the screen closes.
            if (this.resendTimer != null) {
                this.resendTimer.cancel();
            }

            try {

                // Only a normal login (firstLogin "False" and not the reset flow) marks success
                // and just closes. For example, firstLogin "True" with flow "N" closes this screen
                // and opens firstLoginActivity with "N" passed on.
                if (firstLogin.equals("False") && !forgotPasswordFlow.equals("Y")) {

                    EncryptionManager.getInstance().setOtp_success("Y");

                    OTPActivity.this.finish();

                } else {

                    OTPActivity.this.finish();

                    Intent intent = new Intent(this, firstLoginActivity.class);
                    intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                    intent.putExtra("posang_from_forget_password", forgotPasswordFlow);
                    startActivity(intent);
                }

            } catch (Exception e) {
                StringBuilder sb_temp =  new StringBuilder()
                        .append("client_2nd_auth_response Exception = ")
                        .append(e.toString());
            }

        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onBackPressed() {

        // Clears the random code, so a later visit to this screen starts with no code held.
        EncryptionManager.getInstance().setRandom_code("");
        OTPActivity.this.finish();
        if (this.resendTimer != null) {
            this.resendTimer.cancel();
        }
    }


    // Restarts the resend countdown; resending is blocked until it finishes
    public final void startResendCountdown() {

        // Cancels any running timer so two timers never update the link at once.
        if (this.resendTimer != null) {
            this.resendDisabled = false;
            this.resendTimer.cancel();
        }

        this.resendDisabled = true;
        // Runs 100000 ms, ticking every 1000 ms.
        this.resendTimer = new CountDownTimer(100000, 1000) {

            public void onTick(long millisUntilFinished) {

                // Integer division drops the remainder; 57300 ms left shows "(57)".
                long secondsLeft = millisUntilFinished / 1000;

                SpannableString content = new SpannableString(getResources().getString(hk.com.lanberel.resources.R.string.resend_otp)+ " (" +secondsLeft+ ")");
                // The underline covers the whole label, countdown included.
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                resendLink.setText(content);


                StringBuilder sb_temp =  new StringBuilder()
                        .append("millisUntilFinished = ")
                        .append(secondsLeft);

            }

            // Restores the plain label and unlocks resending once the 100 seconds are up.
            public void onFinish() {
                // make the resend link clickable again
                resendTimer.cancel();

                SpannableString content = new SpannableString(getResources().getString(hk.com.lanberel.resources.R.string.resend_otp));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                resendLink.setText(content);
                resendDisabled = false;

            }
        }.start();

    }
}
