/*
 * Collects a client account code, a new password and its confirmation, then sends them with a
 * language code through OrderSubmitter.requestClientInfoAuth. When the server replies, it closes
 * itself and opens OTPActivity in reset-password mode, passing the typed account code on. Replies
 * arrive only while the screen is resumed, because onResume makes it the SessionManager callback
 * and onPause clears it. A clear button empties all three inputs.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.manager.EncryptionManager;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_info_auth_response;

public class OTPResetPasswordActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener {

    /**
     * Looked up once in onCreate and read later by the click handlers and by onResponse.
     */
    Button confirmButton = null;
    Button clearButton = null;
    EditText passwordInput = null;
    EditText confirmPasswordInput = null;
    EditText clientAccCodeInput = null;

    private static boolean showBackDefault = true;

    @Override
    public int getLayoutResourceId() {
        return hk.com.lanberel.resources.R.layout.otpresetpasswordview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set default back button display
        boolean extra = getIntent().getBooleanExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, showBackDefault);
        ImageButton btnMenu = (ImageButton) findViewById(hk.com.lanberel.resources.R.id.leftDrawerButton);
        if (btnMenu != null) {
            if (extra) {
                btnMenu.setVisibility(View.VISIBLE);
            }
            else {
                btnMenu.setVisibility(View.GONE);
            }
        }

        confirmButton = (Button) findViewById(hk.com.lanberel.resources.R.id.confirmButton);
        clearButton = (Button) findViewById(hk.com.lanberel.resources.R.id.clearButton);
        passwordInput = (EditText) findViewById(hk.com.lanberel.resources.R.id.passwordEditText);
        confirmPasswordInput = (EditText) findViewById(hk.com.lanberel.resources.R.id.confirmPasswordEditText);
        clientAccCodeInput = (EditText) findViewById(hk.com.lanberel.resources.R.id.clientAccCodeEditText);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                try {

                    final OTPResetPasswordActivity context = OTPResetPasswordActivity.this;

                    // Any empty field blocks the request; the two password values are sent as
                    // entered.
                    if (passwordInput.getText().length() == 0 || confirmPasswordInput.getText().length() == 0 || clientAccCodeInput.getText().length() ==0) {
                        AppUtils.getInstance().showMessageRes(context, hk.com.lanberel.resources.R.string.msg_input_required);
                    } else  {

                        showProgress();

                        // App language 2 maps to "big5", 3 to "gb", and any other value to "eng".
                        String language = "eng";
                        if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
                            language = "big5";
                        } else if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
                            language = "gb";
                        }

                        // The account code is stored in EncryptionManager before the request is
                        // made.
                        EncryptionManager.getInstance().setPosang_client_acc_code(clientAccCodeInput.getText().toString());

                        OrderSubmitter.getInstance().requestClientInfoAuth("INTERNET", clientAccCodeInput.getText().toString(), language, passwordInput.getText().toString(), confirmPasswordInput.getText().toString(), "N");


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                passwordInput.setText("");
                confirmPasswordInput.setText("");
                clientAccCodeInput.setText("");

            }

        });
    }

    @Override
    public final boolean handleEvent(int what, int arg1, Object obj) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionManager.getInstance().setCallback(this);
        SessionManager.getInstance().setUIContext(null);
    }

    @Override
    public void onPause() {
        super.onPause();

        SessionManager.getInstance().setCallback(null);
        SessionManager.getInstance().setUIContext(null);
    }

    @Override
    public final void onResponse(XmlRequest request, XMLApiResponseMessage response, int userdata) {
        // Storing the returned random code makes OTPActivity take its branch that sends the
        // account id along with the reset check.
        if (response != null && response instanceof client_info_auth_response) {

            EncryptionManager.getInstance().setRandom_code(((client_info_auth_response) response).random_code);


            // Finishing first keeps this form off the back stack, so Back from OTPActivity does
            // not return to it.
            OTPResetPasswordActivity.this.finish();

            Intent intent = new Intent(this, OTPActivity.class);
            intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
            intent.putExtra("posang_from_forget_password", "Y");
            intent.putExtra("posang_manual_client_acc_id", clientAccCodeInput.getText().toString());

            startActivity(intent);
        }else if (response != null && response instanceof hk.com.lanberel.xml.model.response) {

            OTPResetPasswordActivity.this.finish();

            Intent intent = new Intent(this, OTPActivity.class);
            intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
            intent.putExtra("posang_from_forget_password", "Y");
            intent.putExtra("posang_manual_client_acc_id", clientAccCodeInput.getText().toString());

            startActivity(intent);

        }
    }

    @Override
    public final void onError() {

    }

    @Override
    public final void setupViews() {
    }
}
