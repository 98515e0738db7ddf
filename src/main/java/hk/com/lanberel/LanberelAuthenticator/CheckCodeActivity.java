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
		setContentView(AppResourceIds.LayoutResources.check_code);
		codeView = (TextView) findViewById(AppResourceIds.IdResources.code_value);
		messageView = (TextView) findViewById(AppResourceIds.IdResources.check_code_message);
		hotpView = (TextView) findViewById(AppResourceIds.IdResources.counter_value);
		String user = getIntent().getExtras().getString("user");
		AccountDb accountDb = AppContext.getAccountDb();
		String message;
		if (accountDb.getType(user) == AccountDb.OtpType.HOTP) {
			hotpView.setText(accountDb.getCounter(user).toString());
			findViewById(AppResourceIds.IdResources.counter_area).setVisibility(View.VISIBLE);
		} else {
			findViewById(AppResourceIds.IdResources.counter_area).setVisibility(View.GONE);
		}
		String otp = null;
		try {
			String secret = accountDb.getSecret(user);
			byte[] secretBytes = HexCodec.decode(secret);
			Mac mac;
			mac = Mac.getInstance("HMACSHA1");
			mac.init(new SecretKeySpec(secretBytes, ""));
			otp = new OtpGenerator(mac).generate(0L);
			message = null;
		} catch (GeneralSecurityException e) {
			message = getString(AppResourceIds.StringResources.general_security_exception);
		} catch (HexCodec.DecodeException e) {
			message = getString(AppResourceIds.StringResources.decoding_exception);
		}
		if (message != null) {
			messageView.setText(message);
		} else {
			codeView.setText(otp);
			Spanned formattedUser = Html.fromHtml(String.format(getString(AppResourceIds.StringResources.check_code),
					TextUtils.htmlEncode(user)));
			messageView.setText(formattedUser);
			messageView.setVisibility(View.VISIBLE);
			findViewById(AppResourceIds.IdResources.code_area).setVisibility(View.VISIBLE);
		}
	}
}
