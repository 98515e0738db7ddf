/*
 * First step of passcode setup. It accepts a passcode of at least six characters, then branches on
 * whether AppSettings already holds a stored passcode. With none, it records the fingerprint
 * checkbox in ExtendedApplication.fingerprintChosen and passes the passcode to
 * SetupPasscodeReActivity for confirmation. With one, the entry must match it, and the flow goes
 * to SetupPasscodeRegistrationActivity either directly or after an asynchronous fingerprint step.
 * That step ends when a receiver, registered in onCreate and removed in onDestroy, gets the
 * re-register broadcast. Each branch that moves on finishes this activity.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.res.R;

public class SetupPasscodeActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener{

	EditText passcodeField;
	Button submitButton;
	CheckBox fingerprintCheckBox;
	TextView fingerprintHint;
	TextView fingerprintNote;
	TextView infoText;

	private static SetupPasscodeActivity instance = new SetupPasscodeActivity();

	public static SetupPasscodeActivity getInstance(){
		return instance;
	}
    @Override
	public int getLayoutResourceId() {
		return R.layout.activity_setup_passcode;
	}

    private BroadcastReceiver reRegisterReceiver = new ReRegisterReceiver();

    /**
     * Acts only on the action added in onCreate. It closes the blocking dialog shown by the click
     * handler and opens registration with the field text, which is the passcode that matched the
     * stored one.
     */
    private final class ReRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Any exception raised while handling the broadcast, for example from starting the
            // next activity, is printed instead of propagated.
            try {
                if (intent.getAction().equals("receive_fingerprint_re_register")) {
					SetupPasscodeActivity.this.dismissBlockingDialog();

					// View Switch
					Intent registerIntent = new Intent(SetupPasscodeActivity.this, SetupPasscodeRegistrationActivity.class);
					registerIntent.putExtra("setup_passcode_input_passcode", passcodeField.getText().toString());
					registerIntent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
					registerIntent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
					registerIntent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
					startActivity(registerIntent);
					SetupPasscodeActivity.this.finish();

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
        filter.addAction("receive_fingerprint_re_register");
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it; earlier versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(reRegisterReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(reRegisterReceiver, filter);
        }

		passcodeField = (EditText)findViewById(R.id.setup_passcode_edit_text);
		submitButton = (Button)findViewById(R.id.setup_passcode_submit_button);
		fingerprintCheckBox = (CheckBox)findViewById(R.id.setup_passcode_fingerprint_checkbox);
		fingerprintHint = (TextView)findViewById(R.id.setup_passcode_fingerprint_hint);
		fingerprintNote = (TextView)findViewById(R.id.setup_passcode_fingerprint_note);
		infoText = (TextView)findViewById(R.id.info_text);

		// Only when a passcode is already stored are the hint and, if enabled, the note replaced
		// with the already-set text; otherwise the layout's defaults stay.
		if(!AppSettings.getInstance().getFingerPrintPasscode().isEmpty()){
			fingerprintHint.setText(this.getResources().getString(R.string.fingerprint_passcode_set_hint));
			if(ExtendedApplication.isFingerprintNoteVisible){
			fingerprintNote.setText(this.getResources().getString(R.string.fingerprint_passcode_set_note));
			}
		}

		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty and short entries get different messages; "12345" has length 5 and gets
				// the too-short message, while "123456" passes both checks.
				if(passcodeField.getText().toString().isEmpty()) {
					showMessage(SetupPasscodeActivity.this, R.string.passcode_empty_message);
					return;
				} else if (passcodeField.getText().toString().length() < 6) {
					showMessage(SetupPasscodeActivity.this, R.string.passcode_too_short_message);
					return;
				}
				// An empty stored passcode marks first-time setup; the registration screen writes
				// this value once a token registers.
				if(AppSettings.getInstance().getFingerPrintPasscode().isEmpty()) {
                    //First time setting passcode
					if(fingerprintCheckBox.isChecked()){
                        ExtendedApplication.fingerprintChosen = true;
					}else{
						ExtendedApplication.fingerprintChosen = false;
					}

                    Intent intent = new Intent(SetupPasscodeActivity.this, SetupPasscodeReActivity.class);
                    intent.putExtra("setup_passcode_input_passcode", passcodeField.getText().toString());
                    intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
					intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);

                    SetupPasscodeActivity.this.startActivity(intent);
                    SetupPasscodeActivity.this.finish();
				}else{
                    // For an existing passcode there is no confirmation screen; the entry is
                    // checked directly against the stored value.
                    if (passcodeField.getText().toString().equals(AppSettings.getInstance().getFingerPrintPasscode())) {
                        if(fingerprintCheckBox.isChecked()){
                            ExtendedApplication.fingerprintChosen = true;
							// The dialog stays up until the re-register broadcast reaches the
							// receiver, which dismisses it.
							showBlockingDialog();
                            handleFingerprintAction(SetupPasscodeActivity.this, 2);
                        }else{
                            ExtendedApplication.fingerprintChosen = false;
							// Without fingerprint, registration opens at once with the matched
							// passcode, skipping the broadcast path.
							Intent intent = new Intent(SetupPasscodeActivity.this, SetupPasscodeRegistrationActivity.class);
                            intent.putExtra("setup_passcode_input_passcode", passcodeField.getText().toString());
                            intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                            intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
							intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);

                            SetupPasscodeActivity.this.startActivity(intent);
                            SetupPasscodeActivity.this.finish();
                        }
                    } else {
                        // A mismatch keeps the user on this screen with the entry still in the
                        // field.
                        showMessage(SetupPasscodeActivity.this, R.string.passcode_mismatch_message);
                    }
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
        unregisterReceiver(reRegisterReceiver);
    }

	@Override
	public final void setupViews() {
		
	}

	@Override
	public final boolean handleEvent(int targetViewId, int event, Object params) {
		return false;
	}
}
