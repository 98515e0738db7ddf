/*
 * Shows a dialog that cannot be cancelled and asks for a one-time code, then compares the trimmed
 * entry with the expected code. A match closes the dialog and sends a local broadcast, a wrong
 * code shows an error and clears the field, and the cancel button only closes the dialog.
 */
package hk.com.lanberel.LanberelAuthenticator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hk.com.lanberel.LanberelAuthenticator.R;

/**
 * Asks for the one-time password that the broker sent with the registration QR code; the right one
 * sends "scanQRcode_OTPCorrect", which goes on with the registration.
 */
public class OtpDialog extends Dialog {
	private final Activity activity;
	private final String otp;

	public OtpDialog(Activity activity, String title, String otp) {
		super(activity);
		this.activity = activity;
		this.otp = otp;
		setContentView(R.layout.otp_dialog);
		setTitle(title);
		// Back and touches outside the dialog do not close it, so only the two buttons can.
		setCancelable(false);
		final EditText input = (EditText) findViewById(R.id.otp_input);
		final TextView message = (TextView) findViewById(R.id.otp_message);
		((Button) findViewById(R.id.otp_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null expected code never matches, and surrounding spaces in the entry are
				// ignored.
				if (OtpDialog.this.otp != null && OtpDialog.this.otp.equals(input.getText().toString().trim())) {
					dismiss();
					LocalBroadcastManager.getInstance(OtpDialog.this.activity).sendBroadcast(new Intent("scanQRcode_OTPCorrect"));
				} else {
					// The dialog stays open, so the user can try again any number of times.
					message.setText(R.string.otp_incorrect);
					input.setText("");
				}
			}
		});
		((Button) findViewById(R.id.otp_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog without sending a broadcast, so the registration does not go
				// on.
				dismiss();
			}
		});
	}
}
