/*
 * Logs C1001 in from a fresh launch and changes the password from Settings after the change screen
 * has been left and resumed. The test then logs in again with the new password. A wrong old
 * password is refused first. After the success message, the OK button must close the screen while
 * the session still exists, and the logout that follows is followed and its alert dismissed before
 * the new login.
 */
package hk.com.lanberel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.CONVOYAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.SecChangePasswordActivity;

import launcher.Launch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Changing the password of a logged-in account, from the app's start. */
@RunWith(Launch.Runner.class)
public class PasswordJobsTest {
	private final ScreenDriver app = new ScreenDriver();

	@Before
	public void start() throws Exception {
		ScreenDriver.startServers();
	}

	@After
	public void stop() {
		ScreenDriver.stopServers();
	}

	@Test
	public void settingsChangeThePassword() throws Exception {
		app.launch();
		app.logIn("C1001", "pass1234");
		assertTrue(app.current instanceof CONVOYAfterLoginMainActivity);
		app.openFromDrawer("Settings");
		app.tap(R.id.changePasswordButton);
		app.await(() -> app.follow());
		assertTrue(app.current instanceof SecChangePasswordActivity);
		// the user leaves the app and comes back to the screen
		ScreenDriver.controllerOf(app.current).pause().stop().restart().resume();
		app.settle();

		app.type(R.id.old_password_edit, "wrong999");
		app.type(R.id.new_password_edit, "fresh2024");
		app.type(R.id.confirm_password_edit, "fresh2024");
		app.tap(R.id.confirm_button);
		assertEquals("The old password is incorrect.", app.await(ScreenDriver::alertMessage));
		ScreenDriver.dismissAlert();

		// Only the old password is retyped; the new and confirmation fields keep their values.
		app.type(R.id.old_password_edit, "pass1234");
		app.tap(R.id.confirm_button);
		assertEquals("Your password has been changed.", app.await(ScreenDriver::alertMessage));
		// OK closes the screen at once, before the logout that follows
		Activity changing = app.current;
		// The button is clicked directly on the latest dialog, and idle alone runs before the
		// check, so follow has not yet moved on to the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
		assertTrue(changing.isFinishing() && SessionManager.getInstance().isLoggedIn());
		app.await(() -> app.follow());
		ScreenDriver.dismissAlert();

		app.logIn("C1001", "fresh2024");
		assertTrue(app.current instanceof CONVOYAfterLoginMainActivity);
	}
}
