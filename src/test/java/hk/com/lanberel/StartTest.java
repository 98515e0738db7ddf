/*
 * Drives the app's cold start under Robolectric. It launches the activity named by the package's
 * launcher intent. It then runs the splash delay out on the paused main looper and builds the
 * activity the splash started, from that same intent. Each step feeds the next, so the splash must
 * both start the pre-login main screen and finish itself.
 */
package hk.com.lanberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.lanberel.ui.activity.CONVOYBeforeLoginMainActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theSplashOpensThePreLoginMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric builds the Application the manifest names; this pins it to the app's own
		// subclass.
		assertEquals(CONVOYApplication.class, app.getClass());

		// Reading the launcher from the package manager follows whatever activity the manifest
		// marks as launcher, not a class fixed here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// setup() runs the lifecycle up to resumed, and nothing may have been started yet: the
		// hand-off waits on the delay.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Advancing the paused looper by exactly splashDelayMs runs the delayed hand-off without
		// any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ExtendedApplication.splashDelayMs));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CONVOYBeforeLoginMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Building from the captured intent gives the main activity exactly what the splash sent.
		CONVOYBeforeLoginMainActivity main = Robolectric.buildActivity(CONVOYBeforeLoginMainActivity.class, next).setup().get();
		// Idling runs the work posted during setup, so the drawer adapter and footer are in place
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// the home tab, with the pre-login drawer entries
		ListView drawer = main.findViewById(hk.com.lanberel.resources.R.id.left_drawer_before_login_list_view);
		assertEquals(3, drawer.getAdapter().getCount());
		// the footer names the source; the Disclaimer button beside it is what takes a tap
		TextView footer = main.findViewById(hk.com.lanberel.resources.R.id.rightFooterBarTimeTextView);
		assertEquals("Information provided by Lanberel.", footer.getText().toString());
		assertFalse(footer.hasOnClickListeners());
		TextView disclaimer = main.findViewById(hk.com.lanberel.resources.R.id.leftFooterBarDisclaimerButton);
		assertTrue(disclaimer.isShown() && disclaimer.hasOnClickListeners());
	}
}
