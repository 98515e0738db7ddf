/*
 * Screen that shows a verification code for one account so it can be compared with the server's.
 * It reads the "user" extra, looks up the account's type, counter and hex secret in AccountDb, and
 * computes an HMAC-SHA1 code. On a key or decoding failure it shows only an error message and
 * leaves the code area in its layout state.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import hk.com.lanberel.LanberelAuthenticator.testability.AppContext;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CheckCodeActivity extends Activity {
	private TextView messageView;
	private TextView codeView;
	private TextView hotpView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_code);
		codeView = (TextView) findViewById(R.id.code_value);
		messageView = (TextView) findViewById(R.id.check_code_message);
		hotpView = (TextView) findViewById(R.id.counter_value);
		String user = getIntent().getExtras().getString("user");
		AccountDb accountDb = AppContext.getAccountDb();
		String message;
		// The counter row is shown only for HOTP accounts; every other type hides it.
		if (accountDb.getType(user) == AccountDb.OtpType.HOTP) {
			hotpView.setText(accountDb.getCounter(user).toString());
			findViewById(R.id.counter_area).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.counter_area).setVisibility(View.GONE);
		}
		String otp = null;
		try {
			String secret = accountDb.getSecret(user);
			byte[] secretBytes = HexCodec.decode(secret);
			Mac mac;
			mac = Mac.getInstance("HMACSHA1");
			mac.init(new SecretKeySpec(secretBytes, ""));
			// Counter 0 is always used, so this check code does not change as the account's HOTP
			// counter advances.
			otp = new OtpGenerator(mac).generate(0L);
			message = null;
		} catch (GeneralSecurityException e) {
			message = getString(R.string.general_security_exception);
		} catch (HexCodec.DecodeException e) {
			message = getString(R.string.decoding_exception);
		}
		if (message != null) {
			messageView.setText(message);
		} else {
			codeView.setText(otp);
			// The user name is HTML-escaped before formatting, so a name such as a<b shows
			// literally rather than being read as markup.
			Spanned formattedUser = Html.fromHtml(String.format(getString(R.string.check_code),
					TextUtils.htmlEncode(user)));
			messageView.setText(formattedUser);
			messageView.setVisibility(View.VISIBLE);
			findViewById(R.id.code_area).setVisibility(View.VISIBLE);
		}
	}
}
