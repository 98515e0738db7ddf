/*
 * Wizard page where the user types an account name, a secret key and an OTP type. Each edit of the
 * key field re-validates it quietly. Submitting validates again with full error messages and, if
 * the key is accepted, saves the account through AccountData and finishes the wizard.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import hk.com.lanberel.LanberelAuthenticator.wizard.WizardPageActivity;

import java.io.Serializable;

public class EnterKeyActivity extends WizardPageActivity<Serializable> implements TextWatcher {
	private EditText keyField;
	private EditText nameField;
	private Spinner typeSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContentView(R.layout.enter_key);
		keyField = (EditText) findViewById(R.id.key_value);
		nameField = (EditText) findViewById(R.id.account_name);
		typeSpinner = (Spinner) findViewById(R.id.type_choice);
		ArrayAdapter<CharSequence> typesAdapter = ArrayAdapter.createFromResource(this,
				R.array.otp_types, android.R.layout.simple_spinner_item);
		typesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typesAdapter);
		keyField.addTextChangedListener(this);
		nextButton.setText(R.string.enter_key_button);
	}

	private String getNormalizedKey() {
		// Every '1' becomes 'I' and every '0' becomes 'O' before decoding; the saved key is this
		// normalized text, not the raw input.
		return keyField.getText().toString().replace('1', 'I').replace('0', 'O');
	}

	private boolean validateKey(boolean submitAttempt) {
		boolean valid = false;
		try {
			String emsg;
			// A key that decodes to fewer than 10 bytes is too short; while typing (submitAttempt
			// false) the error is cleared instead of shown, so it appears only on submit.
			if (HexCodec.decode(getNormalizedKey()).length < 10) {
				emsg = submitAttempt ? getString(R.string.enter_key_too_short) : null;
				keyField.setError(emsg);
			} else {
				valid = true;
				keyField.setError(null);
			}
		} catch (HexCodec.DecodeException e) {
			// Undecodable characters are flagged at once, even while typing.
			keyField.setError(getString(R.string.enter_key_illegal_char));
		}
		return valid;
	}

	@Override
	protected final void submitKey() {
		// Only the spinner position equal to TOTP.value picks TOTP; any other position means HOTP.
		AccountDb.OtpType type = (typeSpinner.getSelectedItemPosition() == AccountDb.OtpType.TOTP.value)
				? AccountDb.OtpType.TOTP
				: AccountDb.OtpType.HOTP;
		if (validateKey(true)) {
			AccountData.saveSecret(this, nameField.getText().toString(),
					getNormalizedKey(), null, type, AccountDb.DEFAULT_COUNTER);
			finishWizard();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		validateKey(false);
	}
}
