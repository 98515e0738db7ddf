/*
 * Confirmation step of passcode setup. It takes the passcode that SetupPasscodeActivity put in the
 * intent, asks for it again, and on a match opens SetupPasscodeRegistrationActivity with the
 * original value. If the earlier screen recorded a fingerprint choice, the move to registration
 * waits for a "receive_fingerprint" broadcast after handleFingerprintAction. A receiver that lives
 * from onCreate to onDestroy catches that broadcast.
 */
package hk.com.lanberel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.res.R;

public class SetupPasscodeReActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener{

	EditText passcodeField;
	Button submitButton;
	private String originalPasscode;
	private String enteredPasscode;
    @Override
	public int getLayoutResourceId() {
		return R.layout.activity_setup_passcode_re;
	}


    private BroadcastReceiver fingerprintReceiver = new FingerprintReceiver();

    /**
     * Reacts only to the registered action by calling openRegistration; exceptions while doing so
     * are printed rather than propagated.
     */
    private final class FingerprintReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                if (intent.getAction().equals("receive_fingerprint")) {
					SetupPasscodeReActivity.this.openRegistration();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("receive_fingerprint");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the receiver is not exported, which limits it to broadcasts sent
            // within this app.
            registerReceiver(fingerprintReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fingerprintReceiver, filter);
        }


		Intent intent = getIntent();
		
		passcodeField = (EditText)findViewById(R.id.setup_passcode_re_edit_text);
		submitButton = (Button)findViewById(R.id.setup_passcode_re_submit_button);
		
		// If the extra is missing this is null, and every entry then gets the mismatch message,
		// because equals on a non-null string returns false for null.
		originalPasscode = intent.getStringExtra("setup_passcode_input_passcode");

		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				enteredPasscode = passcodeField.getText().toString();
				// The comparison is exact and case-sensitive; the length rule is not checked again
				// here because the first screen already enforced it.
				if(enteredPasscode.equals(originalPasscode)){
					// This flag is set only from the first screen's checkbox, so its value here
					// depends on reaching this screen through that one.
					if(ExtendedApplication.fingerprintChosen){
                        showBlockingDialog();
                        // The dialog is dismissed in openRegistration, which runs when the
                        // fingerprint broadcast arrives.
                        handleFingerprintAction(SetupPasscodeReActivity.this, 0);
                    } else {
						openRegistration();
					}
				}else{
					showMessage(SetupPasscodeReActivity.this, R.string.passcode_mismatch_message);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterReceiver(fingerprintReceiver);
    }

    /**
     * Dismisses the dialog and opens registration with the confirmed passcode.
     */
    public final void openRegistration(){
        // On the fingerprint path the dialog was shown before the asynchronous step, so it has to
        // be closed before leaving.
        dismissBlockingDialog();
		Intent intent = new Intent(SetupPasscodeReActivity.this, SetupPasscodeRegistrationActivity.class);
		// The value passed on is the first entry from the intent, not the retyped field.
		intent.putExtra("setup_passcode_input_passcode", originalPasscode);
		intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
		intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
		intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
        startActivity(intent);
        finish();
    }

	@Override
	public final void setupViews() {
		
	}

	@Override
	public final boolean handleEvent(int targetViewId, int event, Object params) {
		return false;
	}
}
