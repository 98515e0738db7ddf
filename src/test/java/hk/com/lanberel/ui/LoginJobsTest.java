/*
 * Drives the app under Robolectric from its launch through the ScreenDriver helper. It checks the
 * screens before login, refused logins, the SMS code, the disclaimer, the forced password change,
 * the reset by email, a manually entered trade server, the language choices and both ways of
 * logging out. The servers the app talks to are started before each test and stopped after it, so
 * each test launches against them afresh. After each tap or follow, the driver's current field is
 * checked to see which screen is showing. A static block runs once, as the class loads, and points
 * the JVM's host lookup at a temporary hosts file, so the trade host name that the settings test
 * expects resolves to the local machine.
 */
package hk.com.lanberel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.CONVOYAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.CONVOYBeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.SecDisclaimerActivity;
import hk.com.lanberel.ui.activity.SettingActivity;

import launcher.Launch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The jobs of the pre-login screens, the login and the screens after it, from the app's start. */
@RunWith(Launch.Runner.class)
public class LoginJobsTest {
	/**
	 * One driver for the test. Its current field holds the screen under test, and the assertions
	 * read it after each step.
	 */
	private final ScreenDriver app = new ScreenDriver();

	static {
		// the name server this JVM asks: the broker's trade host "pns8" is 127.0.0.1
		try {
			// The hosts file has to be set before the resolver is first used, and a static
			// initializer runs at class load, ahead of every test.
			java.nio.file.Path hosts = java.nio.file.Files.createTempFile("hosts", "");
			java.nio.file.Files.write(hosts, "127.0.0.1 localhost pns8.tradeserver.example\n".getBytes());
			// deleteOnExit removes the temporary file when the JVM ends, not when this class is
			// done with it.
			hosts.toFile().deleteOnExit();
			System.setProperty("jdk.net.hosts.file", hosts.toString());
		} catch (java.io.IOException e) {
			// A failed write stops the class from initializing, so no test runs with the default
			// name lookup.
			throw new ExceptionInInitializerError(e);
		}
	}

	@Before
	public void start() throws Exception {
		ScreenDriver.startServers();
	}

	@After
	public void stop() {
		ScreenDriver.stopServers();
	}

	/**
	 * Shared opening of the login tests: a fresh launch, then the form filled and submitted. The
	 * caller waits for whatever the app shows next.
	 */
	private void logIn(String account, String password) throws Exception {
		app.launch();
		app.submitLogin(account, password);
	}

	@Test
	public void preLoginHomeShowsItsTilesAndTheMenuOpensTheLogin() throws Exception {
		app.launch();
		assertTrue(app.current instanceof CONVOYBeforeLoginMainActivity);
		GridView tiles = app.view(R.id.kimengHomeGridView);
		assertEquals(6, tiles.getAdapter().getCount());
		assertTrue(app.texts().contains("Open an Account"));

		// The Login entry sits in the left drawer, so the drawer is opened before its text is
		// sought.
		app.tap(R.id.leftDrawerButton);
		app.tapText("Login");
		assertTrue(app.texts().contains("Remember my login ID"));
		assertTrue(app.view(R.id.login_button).isShown());
	}

	@Test
	public void loginRefusesAWrongPasswordAndAnEmptyField() throws Exception {
		logIn("C1001", "wrong");
		// The refusal is awaited rather than read at once, since its alert comes after the submit.
		assertEquals("Invalid login ID or password.", app.await(ScreenDriver::alertMessage));
		ScreenDriver.dismissAlert();

		// The account that logIn typed stays in its field; clearing only the password leaves one
		// field empty.
		app.type(R.id.login_password, "");
		app.tap(R.id.login_button);
		assertEquals("Please enter your login ID and password.", app.await(ScreenDriver::alertMessage));
		// Neither refusal moves away from the pre-login main screen.
		assertTrue(app.current instanceof CONVOYBeforeLoginMainActivity);
	}

	@Test
	public void loginShowsTheDisclaimerThenTheAccountAndLogsOut() throws Exception {
		logIn("C1001", "pass1234");
		// follow is awaited so the disclaimer screen that the login starts becomes current before
		// it is checked.
		app.await(() -> app.follow());
		assertTrue(app.current instanceof SecDisclaimerActivity);
		assertFalse(app.view(R.id.agree_button).isEnabled());
		// agreeToDisclaimer returns the disclaimer's page text, so its content is checked after
		// the agreement is made.
		String page = app.agreeToDisclaimer();
		assertTrue(page, page.contains("investors may lose all of their investment"));
		assertTrue(page, page.contains("Market data is provided by the exchanges"));
		assertTrue(app.current.getClass().getName(), app.current instanceof CONVOYAfterLoginMainActivity);
		assertTrue(app.texts().contains("Watchlist"));

		// Order Journal hides the bottom bar; the drawer's Log out ends the session
		app.openFromDrawer("Order Journal");
		assertTrue(app.texts().contains("Filter: All"));
		assertFalse(app.texts().contains("Log out"));
		// The drawer is opened again to read its login line and to reach its own Log out entry.
		app.tap(R.id.leftDrawerButton);
		assertEquals("Logged in as - CHAN TAI MAN", app.<TextView>view(R.id.leftDrawerLoginInfo).getText().toString());
		app.tapText("Log out");
		app.await(() -> app.follow());
		assertTrue(app.current instanceof CONVOYBeforeLoginMainActivity);
		assertFalse(hk.com.lanberel.net.SessionManager.getInstance().isLoggedIn());
		// The app's session is cleared at once, but the trade server's record of the login is
		// awaited, as it can change after the app's side.
		app.await(() -> !tradeserver.TradeServer.loggedIn("C1001"));

		// logged in again: the bottom bar's Settings covers the main screen, and Back brings it back
		app.logIn("C1001", "pass1234");
		Activity main = app.current;
		assertTrue(main instanceof CONVOYAfterLoginMainActivity);
		app.tap(R.id.menu_bar_setting_layout);
		// The covered main screen is paused and stopped by hand, as the system would do when
		// Settings covers it, before follow moves to the new screen.
		ScreenDriver.controllerOf(main).pause().stop();
		app.await(() -> app.follow());
		Activity settings = app.current;
		assertTrue(settings instanceof SettingActivity);
		// settle lets Settings finish starting before Back. backTo is given the instance kept
		// above, so the return must be to that very screen.
		app.settle();
		settings.onBackPressed();
		app.backTo(main);

		// the bottom bar's Log out asks first
		app.tapText("Log out");
		assertEquals("Do you want to log out?", ScreenDriver.alertMessage());
		// In this dialog the negative button is the one that goes on with the logout, as the
		// pre-login screen that follows shows.
		app.alertButton(android.content.DialogInterface.BUTTON_NEGATIVE);
		app.await(() -> app.follow());
		assertTrue(app.current instanceof CONVOYBeforeLoginMainActivity);
		assertFalse(hk.com.lanberel.net.SessionManager.getInstance().isLoggedIn());
	}

	/** The Settings screen after login marks the language chosen beside that language's button. */
	@Test
	public void settingsMarkTheLanguageChosen() throws Exception {
		app.launch();
		app.logIn("C1001", "pass1234");
		app.tap(R.id.menu_bar_setting_layout);
		app.await(() -> app.follow());
		// languageButton2 switches to the language whose Log out label is checked next. The screen
		// restarts, so follow is awaited.
		app.tap(R.id.languageButton2);
		app.await(() -> app.follow());
		assertTrue(app.texts().contains("登出"));
		app.tap(R.id.menu_bar_setting_layout);
		app.await(() -> app.follow());
		// settle first, so the borders' visibility reflects the language just saved.
		app.settle();
		java.util.List<String> marked = new java.util.ArrayList<>();
		for (int border : new int[] {R.id.englishLanguageBorder, R.id.traditionalChineseLanguageBorder, R.id.simplifiedChineseLanguageBorder}) {
			// Each border that is showing adds the texts of its parent, which holds that
			// language's label.
			if (app.view(border).isShown()) marked.addAll(ScreenDriver.textsOf((android.view.View) app.view(border).getParent()));
		}
		// Exactly one label means only one border is shown; two shown borders would give a
		// two-item list.
		assertEquals("[繁體中文]", marked.toString());
	}

	@Test
	public void loginWithAnSmsCodeAsksForItFirst() throws Exception {
		logIn("C1002", "pass5678");
		// This account needs a one-time code, so a dialog comes before the disclaimer.
		android.app.Dialog dialog = app.await(ScreenDriver::latestDialog);
		assertTrue(ScreenDriver.textsOf(dialog.getWindow().getDecorView()).contains("Enter the one-time password sent to your mobile."));
		((android.widget.TextView) dialog.findViewById(R.id.sms_otp_edit)).setText("000000");
		dialog.findViewById(R.id.submit_button).performClick();
		assertEquals("The one-time password is incorrect.", app.await(ScreenDriver::alertMessage));
		ScreenDriver.dismissAlert();
		// The test server's last sent code for the account is the right one. Typing it into the
		// same dialog after the wrong code also shows that a failed attempt leaves the dialog
		// open.
		String code = tradeserver.TradeServer.lastSentCode("C1002");
		((android.widget.TextView) dialog.findViewById(R.id.sms_otp_edit)).setText(code);
		dialog.findViewById(R.id.submit_button).performClick();
		app.settle();
		app.await(() -> app.follow());
		assertTrue(app.current instanceof SecDisclaimerActivity);
	}

	@Test
	public void firstLoginMustChangeThePassword() throws Exception {
		logIn("C1003", "pass9012");
		app.await(() -> app.follow());
		app.agreeToDisclaimer();
		assertTrue(app.current instanceof hk.com.lanberel.ui.activity.ChangePasswordActivity);
		app.type(R.id.old_password_edit, "pass9012");
		app.type(R.id.new_password_edit, "newpass77");
		// The confirmation differs from the new password by one digit, so the change is refused.
		app.type(R.id.confirm_password_edit, "newpass70");
		app.tap(R.id.confirm_button);
		assertEquals("The new password and its confirmation do not match.", ScreenDriver.alertMessage());
		ScreenDriver.dismissAlert();
		app.type(R.id.confirm_password_edit, "newpass77");
		app.tap(R.id.confirm_button);
		app.await(() -> app.follow());
		assertEquals("Your password has been changed.", ScreenDriver.alertMessage());
		ScreenDriver.dismissAlert();

		// The login form is submitted with the new password. Past the disclaimer, the app must go
		// straight to the main screen and not ask for another change.
		app.submitLogin("C1003", "newpass77");
		app.await(() -> app.follow());
		app.agreeToDisclaimer();
		assertTrue(app.current instanceof CONVOYAfterLoginMainActivity);
	}

	/** A derivatives account asked to accept CME agreement 4A only: after it the user goes on, without agreement 7. */
	@Test
	public void agreement4AAloneIsAcceptedWithoutAgreement7() throws Exception {
		logIn("C1005", "pass7890");
		app.await(() -> app.follow());
		// The disclaimer screen is kept so that its title can still be read after it hands over to
		// the main screen.
		Activity disclaimer = app.current;
		app.agreeToDisclaimer();
		assertTrue(app.current instanceof CONVOYAfterLoginMainActivity);
		// the last page the user accepted was agreement 4A, and only its acceptance reached the server
		assertEquals(disclaimer.getString(R.string.agreement_4a_title), ((TextView) disclaimer.findViewById(R.id.title_text)).getText().toString());
		// The supplier gives null while no update is recorded and the list's text once there is
		// one, so "[4A]" means exactly one update, for 4A.
		assertEquals("[4A]", app.await(() -> { java.util.List<String> got = tradeserver.TradeServer.cmeAgreementUpdates("C1005"); return got.isEmpty() ? null : got.toString(); }));
	}

	@Test
	public void forgottenPasswordIsResetByEmail() throws Exception {
		app.launch();
		app.tap(R.id.leftDrawerButton);
		app.tapText("Login");
		app.tap(R.id.reset_password_button);
		app.await(() -> app.follow());
		assertTrue(app.current instanceof hk.com.lanberel.ui.activity.ResetPasswordActivity);
		// With both fields empty, the submit is refused before any confirmation question.
		app.tap(R.id.submit_button);
		assertEquals("Please enter your login ID and email.", ScreenDriver.alertMessage());
		ScreenDriver.dismissAlert();

		app.type(R.id.username_edit_text, "C1001");
		app.type(R.id.account_edit_text, "c1001@mail.example");
		app.tap(R.id.submit_button);
		assertEquals("Reset your password now?", ScreenDriver.alertMessage());
		app.alertButton(android.content.DialogInterface.BUTTON_POSITIVE);
		app.await(() -> "Your password has been reset. Please check your email.".equals(ScreenDriver.alertMessage()));
		// The reset is complete once its success message shows and the reset screen is finishing.
		app.await(() -> app.current.isFinishing());

		// The code the server sent for the reset serves as the password. Logging in with it must
		// lead, past the disclaimer, to a forced change.
		String emailed = tradeserver.TradeServer.lastSentCode("C1001");
		logIn("C1001", emailed);
		app.await(() -> app.follow());
		app.agreeToDisclaimer();
		assertTrue(app.current instanceof hk.com.lanberel.ui.activity.ChangePasswordActivity);
	}

	@Test
	public void settingsPointTheLoginAtAManuallyEnteredTradeServer() throws Exception {
		int tradePort = tradeserver.TradeServer.port();
		// the app's own address leads nowhere: only the one entered in the settings can log in
		java.net.ServerSocket unused = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		hk.com.lanberel.net.SessionManager.getInstance().setServerAddress("127.0.0.1", unused.getLocalPort());
		unused.close();
		// The settings file is served by the local broker web server.
		hk.com.lanberel.ExtendedApplication.settingsFileUrl = brokerweb.BrokerWebServer.settingsUrl();
		app.launch();
		app.tap(R.id.leftDrawerButton);
		app.tapText("Settings");
		android.view.View manual = app.await(() -> app.view(R.id.manualDomainText).isShown() ? app.view(R.id.manualDomainText) : null);
		manual.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		manual.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		android.app.Dialog dialog = app.await(ScreenDriver::latestDialog);
		((android.widget.TextView) dialog.findViewById(R.id.manualHostInput)).setText("pns8");
		((android.widget.TextView) dialog.findViewById(R.id.manualPortInput)).setText(String.valueOf(tradePort));
		app.alertButton(android.content.DialogInterface.BUTTON_POSITIVE);

		app.submitLogin("C1001", "pass1234");
		app.await(() -> app.follow());
		assertTrue(app.current instanceof SecDisclaimerActivity);
		// The short host typed into the dialog is saved as the full name that the static hosts
		// file maps to this machine, followed by the trade server's port.
		assertEquals("pns8.tradeserver.example:" + tradePort, hk.com.lanberel.net.SessionManager.getInstance().getDefaultTradeServerAddress());
	}

	/** Settings of the pre-login menu: each language restarts the screens in it. */
	@Test
	public void languageChoiceTranslatesThePreLoginScreens() throws Exception {
		app.launch();
		app.tap(R.id.leftDrawerButton);
		app.tapText("Settings");
		// Rows follow the order of radios: Simplified Chinese, English, then Traditional Chinese.
		// In each row, item 0 is the home tile, items 1 to 3 are the drawer's Home, Login and
		// Settings, item 4 is the login form's remember label, and item 5 is the Settings title.
		String[][] languages = {
				{"开立账户", "首页", "登录", "设置", "记住我的登录名", "语言"},
				{"Open an Account", "Home", "Login", "Settings", "Remember my login ID", "Language"},
				{"開立帳戶", "主頁", "登入", "設定", "記住我的登入名稱", "語言"}};
		int[] radios = {R.id.languageScRadio, R.id.languageEnRadio, R.id.languageTcRadio};
		for (int i = 0; i < radios.length; i++) {
			String[] seen = languages[i];
			app.tap(radios[i]);
			// Each radio rebuilds the pre-login screen, so follow is awaited before its texts are
			// read.
			app.await(() -> app.follow());
			assertTrue(app.current instanceof CONVOYBeforeLoginMainActivity);
			assertTrue(app.texts().toString(), app.texts().contains(seen[0]));
			app.tap(R.id.leftDrawerButton);
			assertTrue(app.texts().containsAll(java.util.Arrays.asList(seen[1], seen[2], seen[3])));
			app.tapText(seen[2]);
			assertTrue(app.texts().toString(), app.texts().contains(seen[4]));
			app.tap(R.id.leftDrawerButton);
			app.tapText(seen[3]);
			// The first text of the Settings screen is its title, in the chosen language.
			assertEquals(seen[5], app.texts().get(0));
		}
		// a login in the language chosen last reads the disclaimer in it
		app.tap(R.id.leftDrawerButton);
		// The loop ends on Traditional Chinese, so the login entry is sought by its label in that
		// language.
		app.tapText("登入");
		app.type(R.id.login_username, "C1001");
		app.type(R.id.login_password, "pass1234");
		app.tap(R.id.login_button);
		app.await(() -> app.follow());
		String page = app.agreeToDisclaimer();
		assertTrue(page, page.contains("證券價格可升可跌") && page.contains("市場數據由交易所提供"));
		assertTrue(app.current instanceof CONVOYAfterLoginMainActivity);
		assertTrue(app.texts().toString(), app.texts().contains("自選股"));
	}
}
