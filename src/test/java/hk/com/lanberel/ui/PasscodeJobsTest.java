/*
 * Checks the passcode screens under Robolectric. A six-digit passcode is set and confirmed, the
 * software token is registered through a local token server, and a one-time passcode is then shown
 * and verified. Before each test, the shared servers and a token server on a free port are
 * started, the token server gets one client, and the app's registration page setting is pointed at
 * it; after the test both are stopped. Screens are opened directly by intent through open rather
 * than navigated to from launch. The registration page's browser steps are replayed as plain HTTP
 * requests through browse.
 */
package hk.com.lanberel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.LanberelAuthenticator.testability.AppContext;
import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.GetPasscodeActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeReActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeRegistrationActivity;
import hk.com.lanberel.ui.activity.ShowPasscodeActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import tokenserver.TokenServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Setting up the login passcode (with its software token) and showing a one-time passcode with it. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeJobsTest {
	private final ScreenDriver app = new ScreenDriver();
	private TokenServer tokens;

	@Before
	public void start() throws Exception {
		ScreenDriver.startServers();
		// Port 0 gives the token server a free port, and it is built from the app's own key
		// settings so that the codes it checks come from the same keys as the app's.
		tokens = TokenServer.start(0, AppConfig.keyPartOne, AppConfig.qrKey);
		tokens.addClient("C1001", "pass1234", "C1001");
		// The app's setting of its token registration page.
		ExtendedApplication.softwareTokenRegistrationUrl = tokens.url() + "mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=ALL&lang=";
	}

	@After
	public void stop() {
		// The token server is stopped first, the reverse of the order in start.
		tokens.stop();
		ScreenDriver.stopServers();
	}

	/** What the registration page's browser does: GET, without following redirects. */
	private static String[] browse(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the Location header of the verify answer can be handed to
		// the page's client.
		c.setInstanceFollowRedirects(false);
		int code = c.getResponseCode();
		// Only a 200 answer has its body read; any other code gives an empty body. The array holds
		// the code, the Location header (null when absent) and the body.
		String body = code == 200 ? new String(c.getInputStream().readAllBytes(), "UTF-8") : "";
		return new String[] {String.valueOf(code), c.getHeaderField("Location"), body};
	}

	/**
	 * Builds the intent with the action bar extras, adds the extra only when one is given, and
	 * makes the started screen the driver's current one.
	 */
	private void open(Class<?> screen, String extra, String value) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
		intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
		intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
		if (extra != null) intent.putExtra(extra, value);
		app.current = ScreenDriver.start(intent);
		app.idle();
	}

	@Test
	public void setUpThePasscodeThenShowAOneTimePasscode() throws Exception {
		open(SetupPasscodeActivity.class, null, null);
		app.type(R.id.setup_passcode_edit_text, "2468");
		app.tap(R.id.setup_passcode_submit_button);
		// Four digits are refused; six pass, as the next attempt shows.
		assertEquals("The passcode must have at least 6 digits.", ScreenDriver.alertMessage());
		ScreenDriver.dismissAlert();
		app.type(R.id.setup_passcode_edit_text, "246810");
		app.tap(R.id.setup_passcode_submit_button);
		app.await(() -> app.follow());
		assertTrue(app.current instanceof SetupPasscodeReActivity);
		app.type(R.id.setup_passcode_re_edit_text, "246811");
		app.tap(R.id.setup_passcode_re_submit_button);
		assertEquals("The passcodes do not match.", ScreenDriver.alertMessage());
		ScreenDriver.dismissAlert();
		app.type(R.id.setup_passcode_re_edit_text, "246810");
		app.tap(R.id.setup_passcode_re_submit_button);
		app.await(() -> app.follow());
		assertTrue(app.current instanceof SetupPasscodeRegistrationActivity);

		// The user registers the token on the broker's page shown in the screen.
		WebView page = app.view(R.id.registration_web_view);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(tokens.url()));
		WebViewClient client = shadowOf(page).getWebViewClient();
		// base runs up to and including the last slash, so a URL ending in
		// /ST/SoftwareTokenRegistrationWebView.aspx?site=ALL&lang= gives a base ending in /ST/,
		// beside which the other registration pages are named.
		String base = url.substring(0, url.lastIndexOf('/') + 1);
		String otpPage = base + "SoftwareTokenRegistration_OTPWebView.aspx?site=ALL&lang=eng&login_id=C1001&password=pass1234";
		// The OTP page must offer the otp field for the account's credentials before the verify
		// step, which uses the SMS code that the token server holds for the account.
		assertTrue(browse(otpPage)[2].contains("id=\"otp\""));
		String[] verified = browse(base + "SoftwareTokenRegistration_Verify.aspx?site=ALL&login_id=C1001&otp=" + tokens.sentSms("C1001"));
		// The verify answer's redirect target goes to the page's client as the web view would hand
		// it over. The client must take it over (true) and show the registration alert.
		assertTrue(client.shouldOverrideUrlLoading(page, verified[1]));
		app.await(() -> ScreenDriver.alertMessage());
		assertEquals("The soft token is registered.", ScreenDriver.alertMessage());
		app.alertButton(android.content.DialogInterface.BUTTON_POSITIVE);

		// Opened directly for the chosen account; the passcode set above is the one that unlocks
		// it.
		open(GetPasscodeActivity.class, "chosen_client_acc", "C1001");
		app.type(R.id.get_passcode_input, "135790");
		app.tap(R.id.get_passcode_button);
		assertEquals("The passcode is incorrect.", ScreenDriver.alertMessage());
		ScreenDriver.dismissAlert();
		app.type(R.id.get_passcode_input, "246810");
		app.tap(R.id.get_passcode_button);
		app.await(() -> app.follow());
		assertTrue(app.current instanceof ShowPasscodeActivity);
		String code = ((TextView) app.view(R.id.show_passcode_value)).getText().toString();
		// The token record is stored under the account and site key. Its fourth &&-separated field
		// is what the token server checks the shown code against.
		String token = AppContext.getAccountDb(app.current).getRecords("C1001&&ALL");
		assertTrue(token, tokens.verify(token.split("&&")[3], code));
	}
}
