/*
 * Screen that shows the web-based token registration page: it hides the info panel, reveals the
 * web panel, sets the device UUID through AppConfig, then loads the registration page for the
 * configured site in the chosen language.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;

public class LanberelRegistrationActivity extends Activity {
	private int language = 0;
	private int langEnglish = 0;
	private int langBig5 = 1;
	private int langGb = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberel_registration);

		Bundle bun = getIntent().getExtras();
		// Without extras the language stays 0, which is English.
		if (bun != null) {
			// get the language value from the Intent data
			language = bun.getInt("language");
		}
		View register = findViewById(R.id.registration_view);
		register.findViewById(R.id.registration_info_layout).setVisibility(View.GONE);
		register.findViewById(R.id.registration_web_layout).setVisibility(View.VISIBLE);

		AppConfig.getInstance().setUUID(this);

		WebView webView = (WebView) findViewById(R.id.registration_view)
				.findViewById(R.id.registration_web_view);

		// Only the values 0, 1 and 2 are handled; any other language value leaves the web view
		// without a page.
		if (language == langEnglish) {
			webView.loadUrl(AppConfig.baseUrl + "SoftwareTokenRegistrationWebView.aspx?site=" + AppConfig.siteId
				+ "&lang=eng");
		} else if (language == langBig5) {
			webView.loadUrl(AppConfig.baseUrl + "SoftwareTokenRegistrationWebView.aspx?site=" + AppConfig.siteId
				+ "&lang=big5");
		} else if (language == langGb) {
			webView.loadUrl(AppConfig.baseUrl + "SoftwareTokenRegistrationWebView.aspx?site=" + AppConfig.siteId
				+ "&lang=gb");
		}
	}
}
