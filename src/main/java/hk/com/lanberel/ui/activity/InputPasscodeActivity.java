/*
 * Runs a second-step check with the local passcode. Submit checks the input in this order: not
 * empty, at least six characters, equal to the stored fingerprint passcode. Only then does it show
 * progress and send client2ndAuthWithBio with a code from AuthenticatorHelper and the msgTag from
 * the intent. The reply reaches onResponse because onResume registers this activity as
 * SessionManager's second callback. Success while still logged in closes the screen and broadcasts
 * "gotoDisclaimer"; anything else hides progress and shows the incorrect-passcode message.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hk.lanberel.ketradepro.marketinfo.util.MarketInfoUtils;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.LanberelAuthenticator.AuthenticatorHelper;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_2nd_auth_response;

public class InputPasscodeActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener{
	private static InputPasscodeActivity instance = new InputPasscodeActivity();
    EditText passcodeEditText;
    Button submitButton;
    /**
     * Parsed once in onCreate and passed unchanged with every auth request from this screen.
     */
    int msgTag;
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_input_passcode;
    }

    public static InputPasscodeActivity getInstance() {
    	return instance;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passcodeEditText = (EditText)findViewById(R.id.input_passcode_edit_text);
        submitButton= (Button)findViewById(R.id.input_passcode_submit_button);
        // The "msgTag" extra must be present and hold a decimal integer string; otherwise parseInt
        // throws during onCreate.
        msgTag = Integer.parseInt(getIntent().getStringExtra("msgTag"));
        submitButton.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// The order of checks sets which message appears. Example: "" shows the empty
        		// message, "123" shows too-short, and a wrong "123456" shows incorrect without any
        		// request being sent.
        		if(passcodeEditText.getText().toString().isEmpty()) {
                	InputPasscodeActivity.this.showMessage(InputPasscodeActivity.this, R.string.input_passcode_empty);
                	return;
                }
                if ((passcodeEditText.getText().toString().length()<6)){
                	InputPasscodeActivity.this.showMessage(InputPasscodeActivity.this, R.string.input_passcode_too_short);
                	return;
                }
                if (passcodeEditText.getText().toString().equals(AppSettings.getInstance().getFingerPrintPasscode())) {

                    // The code is built from the global siteCode and the session's client account
                    // code, so it depends on the current session.
                    String strEncrytedSiteCode = AuthenticatorHelper.generateCode(InputPasscodeActivity.this, ExtendedApplication.siteCode, SessionManager.getInstance().getClientAccCode());
                    // Progress stays up until onResponse receives a client_2nd_auth_response.
                    InputPasscodeActivity.this.showProgress(new String[0]);
                    OrderSubmitter.getInstance().client2ndAuthWithBio(strEncrytedSiteCode, InputPasscodeActivity.this.msgTag);
                }
                else {
                	InputPasscodeActivity.this.showMessage(InputPasscodeActivity.this, R.string.input_passcode_incorrect);
                }
        	}
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on every resume, so this screen takes the second callback back if another
        // screen claimed it while this one was paused.
        SessionManager.getInstance().setSecondCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /* (non-Javadoc)
     * @see hk.com.lanberel.net.ResponseListener#onResponse(hk.com.lanberel.net.XmlRequest, hk.com.lanberel.xml.model.XMLApiResponseMessage, int)
     */
    @Override
    public final void onResponse(XmlRequest request, XMLApiResponseMessage message, int resId) {
        if (message != null && message instanceof client_2nd_auth_response) {
            client_2nd_auth_response authResponse = (client_2nd_auth_response)message;
            // Both conditions are required. A successful auth after the session has logged out is
            // treated like a wrong passcode.
            if (authResponse.is2ndAuthSuccess() && SessionManager.getInstance().isLoggedIn()) {
                hideProgress();
                InputPasscodeActivity.this.finish();
                // Sent through the global context, because this activity has already called
                // finish() and another component acts on the broadcast.
                MarketInfoUtils.getGlobalContext().sendBroadcast(MarketInfoUtils.newIntent("gotoDisclaimer"));

            }
            else {
                hideProgress();
                InputPasscodeActivity.this.showMessage(InputPasscodeActivity.this, R.string.input_passcode_incorrect);
            }
        }
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public final void onError() {
    }

    @Override
    public final boolean handleEvent(int what, int id, Object obj) {
        return false;
    }

    @Override
    public final void setupViews() {
    }

}
