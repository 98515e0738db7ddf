/*
 * Lets the user reach the passcode screen for the account named in the "chosen_client_acc" extra,
 * by one of two routes. On the manual route, the typed text must equal the stored fingerprint
 * passcode. On the fingerprint route, if a key is cached for that account, a blocking dialog is
 * shown and a fingerprint action is started; its success comes back as a
 * "receive_fingerprint_get_passcode" broadcast to the inner receiver. Both routes end in
 * showPasscode. The receiver is registered in onCreate and unregistered in onStop.
 */
package hk.com.lanberel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

public class GetPasscodeActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener{
    private Button button = null;
    private EditText passcodeEditText = null;
    private String chosenClientAcc;
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_get_passcode;
    }

    /**
     * Reacts only to the action that onCreate's filter registers. It dismisses the blocking dialog
     * first, then leaves for the passcode screen.
     */
    private final class FingerprintReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent is ignored. A null action makes equals throw, and the catch below
            // prints that instead of letting it escape the receiver.
            if (intent == null)
                return;
            try {
                if (intent.getAction().equals("receive_fingerprint_get_passcode")) {
                    dismissBlockingDialog();
                    showPasscode();
                }

            }
            catch(Throwable e){e.printStackTrace();}
        }
    }



    /**
     * Created once with the activity, so onCreate registers and onStop unregisters the same
     * instance.
     */
    private BroadcastReceiver fingerprintReceiver = new FingerprintReceiver();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before handleFingerprintAction runs below, so a result
        // broadcast sent after that call already has a listener.
        IntentFilter filter = new IntentFilter();
        filter.addAction("receive_fingerprint_get_passcode");
        registerReceiver(fingerprintReceiver, filter);
        Intent intent = getIntent();
        passcodeEditText = (EditText) findViewById(R.id.get_passcode_input);
        button = (Button) findViewById(R.id.get_passcode_button);
        chosenClientAcc = intent.getStringExtra("chosen_client_acc");
        // The fingerprint route needs a cached key for this exact account; without one, only
        // manual entry is offered.
        if (ExtendedApplication.fingerprintAccountKeyCache.get(chosenClientAcc) != null) {
            showBlockingDialog();
            handleFingerprintAction(this, 3);
        }
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An exact, case-sensitive comparison with the stored passcode. On a mismatch the
                // user stays on this screen and sees an error.
                if (passcodeEditText.getText().toString().equals(AppSettings.getInstance().getFingerPrintPasscode())) {
                    showPasscode();
                }

                else {
                    showMessage(GetPasscodeActivity.this, R.string.get_passcode_incorrect);
                }
            }
        });
    }
    @Override
    public final boolean handleEvent(int what, int id, Object obj) {
        return false;
    }

    @Override
    public final void setupViews() {
    }

    /**
     * The account is passed on, back buttons are shown and the drawer button is hidden. finish()
     * removes this screen, so Back from the passcode view does not return here.
     */
    public final void showPasscode() {
        Intent newIntent = new Intent(this, ShowPasscodeActivity.class);
        newIntent.putExtra("chosen_client_acc", chosenClientAcc);
        newIntent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
        newIntent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
        newIntent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
        startActivity(newIntent);
        finish();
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
    public void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example on a second onStop. The empty catch absorbs that.
        try {
            unregisterReceiver(fingerprintReceiver);
        } catch(Exception e){}
    }
}
