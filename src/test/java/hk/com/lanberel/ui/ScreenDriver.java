/*
 * Drives the app's activities under Robolectric as a user would, as shared support for the UI
 * tests. The static setup starts the market-info, trade and broker web stubs on free ports and
 * writes their addresses into the app's static settings; stopServers closes the app's session and
 * then the stubs. An instance keeps the shown activity in current: start builds and records each
 * activity's controller, and follow opens whatever the app asked to start last. tap, type and
 * settle act on current and then advance the main looper. await repeats the looper and a condition
 * until the condition yields a value or 30 seconds pass.
 */
package hk.com.lanberel.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import hk.com.lanberel.net.SessionManager;
import brokerweb.BrokerWebServer;
import hk.com.lanberel.ExtendedApplication;
import marketinfo.MarketInfoServer;
import tradeserver.TradeServer;

/** Drives the trading app like a user: starts it, follows the screens it opens, taps and types. */
public final class ScreenDriver {

	/**
	 * The activity every helper acts on. launch, follow and backTo set it, and so do tests that
	 * start a screen themselves; it must be set before view, tap or settle are used.
	 */
	public Activity current;

	/** Starts the trade server stub and points the app's session at it. */
	public static int startServers() throws Exception {
		// The login loads the HK/mainland code pairs from the market-info service.
		MarketInfoServer.start(0);
		// baseUrl ends with a slash: the templates append their path straight after it, and the
		// domain setting below drops the last character to remove it.
		String market = MarketInfoServer.baseUrl();
		ExtendedApplication.hkshUrlTemplate = market + "mts.web/shk/ahmapping.aspx?ex=SHA&k=%s";
		ExtendedApplication.hkszUrlTemplate = market + "mts.web/shk/ahmapping.aspx?ex=SZA&k=%s";
		TradeServer.setUserSetting("SHKDataServerDomain", market.substring(0, market.length() - 1));
		TradeServer.setUserSetting("AYJSONModelRequestBaseURLCfg", market + "mts.web/shk/");
		// The trade server takes a free port, and the app's session is pointed at loopback on that
		// port, which is also returned.
		int port = TradeServer.start(0);
		SessionManager.getInstance().setServerAddress("127.0.0.1", port);
		BrokerWebServer.start(0);
		// Each page setting of the broker web server is stored as a trade server user setting,
		// with key and value as given.
		BrokerWebServer.pageSettings().forEach(TradeServer::setUserSetting);
		return port;
	}

	public static void stopServers() {
		// The session outlives a test (it is a static of the app), so it is closed like a logout.
		closeSession(() -> SessionManager.getInstance().onDisconnect());
		TradeServer.stop();
		BrokerWebServer.stop();
		MarketInfoServer.stop();
	}

	/**
	 * Closes the app's trade session with close and waits until the session's connection thread
	 * has ended, then runs what that thread posted on its way out (the "connection lost" alert, the
	 * reset of the login state): on a busy machine it would otherwise land in the next test.
	 */
	public static void closeSession(Runnable close) {
		// The thread is read before close runs so that the thread that was running is the one
		// joined. A null field means there is nothing to wait for.
		Thread connection = org.robolectric.util.ReflectionHelpers.getField(SessionManager.getInstance(), "connectionThread");
		close.run();
		try {
			// The wait is capped at 30 s; the looper is idled either way.
			if (connection != null) connection.join(30000);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so the caller can still see it.
			Thread.currentThread().interrupt();
		}
		// Idling runs everything queued on the main looper, including what the connection thread
		// posted as it ended.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the launcher: the splash, then the screens it opens by itself. */
	public Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent of the app's own package names its launcher activity.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		current = start(intent);
		// Three seconds of looper time let the first screen's delayed work run and ask for its
		// next screen. follow then opens that screen; if none was asked for, current stays on the
		// first one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		follow();
		return current;
	}

	/** The screens started, so that a test can close them at its end. */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	public static Activity start(Intent intent) throws Exception {
		// The class is loaded by the intent's component name, so an intent without a component
		// fails here, and a class that is not an Activity fails asSubclass.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start, resume and visible, so it is already
		// shown when returned.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
		// The list is static and shared by every instance until closeScreens clears it;
		// controllerOf and closeScreens depend on each screen being recorded here.
		screens.add(screen);
		return screen.get();
	}

	/** The controller of a screen started here, to move it through its life as the system does. */
	public static ActivityController<? extends Activity> controllerOf(Activity screen) {
		// The match is by identity, so only the exact instance created by start is found.
		for (ActivityController<? extends Activity> c : screens) {
			if (c.get() == screen) return c;
		}
		throw new AssertionError("not started here: " + screen);
	}

	/**
	 * Back, once the screen shown has finished: as the system does, it pauses, the screen below
	 * comes back (restart, resume) and runs what is posted, then the finished one stops and is destroyed.
	 */
	public void backTo(Activity below) {
		Activity top = current;
		// Precondition: the top screen must already have called finish; otherwise the test fails
		// here.
		if (!top.isFinishing()) throw new AssertionError(top + " has not finished");
		controllerOf(top).pause();
		controllerOf(below).restart().resume();
		// current switches to the screen below before settle, so the frames drawn are its
		// window's.
		current = below;
		settle();
		controllerOf(top).stop().destroy();
	}

	/**
	 * Closes the screens started (pause, stop, destroy) as the system does when the app's task
	 * ends, so that the app's shared pages (MarketInfoFragment2) come free for the next test.
	 */
	public static void closeScreens() {
		// The walk goes from the last started screen to the first, so newer screens close before
		// the ones beneath them.
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				// A controller whose activity has already passed these states throws; the catch
				// skips it and goes on with the rest.
				screens.get(i).pause().stop().destroy();
			} catch (Throwable closedAlready) {
				// a screen the app finished itself
			}
		}
		// Clearing the list keeps this test's controllers from being closed again, or matched by
		// controllerOf, in the next test.
		screens.clear();
	}

	/** Opens the screen the app asked for last, if any; true when one was opened. */
	public boolean follow() throws Exception {
		// The current screen's started intents are checked first, then those started through the
		// application context. getNextStartedActivity consumes the intent, so each request is
		// opened only once.
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// An intent without a component, such as an implicit one, is consumed but not opened, and
		// false is returned.
		if (next == null || next.getComponent() == null) {
			return false;
		}
		current = start(next);
		idle();
		return true;
	}

	/** Waits for the app (and the servers it talks to) until the condition holds. */
	public <T> T await(Callable<T> condition) throws Exception {
		// The 30 s deadline is wall-clock time, while each round advances the looper clock by only
		// 20 ms.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			T value = null;
			try {
				// A RuntimeException from the condition, such as a null view before a screen is
				// up, counts as not there yet.
				value = condition.call();
			} catch (RuntimeException e) {
				// not there yet
			}
			// Any non-null value other than Boolean.FALSE ends the wait, so a condition keeps
			// waiting by returning null or false and ends it with true or the object it was after.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				// The message names the current screen and lists its visible texts, to show where
				// the flow stood.
				throw new AssertionError("timed out; screen " + current.getClass().getSimpleName() + " shows " + texts());
			}
			// The real sleep gives the stub servers' threads time to answer between rounds.
			Thread.sleep(20);
		}
	}

	/** Runs what the app has posted, letting 20 ms pass on its clock (delayed posts come due). */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	public <V extends View> V view(int id) {
		// Only current's window is searched, and null comes back when the id is not there; the
		// cast to V is unchecked, so a wrong type fails at the caller.
		return current.findViewById(id);
	}

	public void tap(int id) {
		View v = view(id);
		// performClick runs the listener at once; settle then lets the work and animations it
		// started finish.
		v.performClick();
		settle();
	}

	/** Lets animations (a drawer opening, a dialog) and posted work finish. */
	public void settle() {
		// The screen is drawn frame by frame, as a device would, so that animated views (the
		// drawer sliding open) move on.
		View decor = current.getWindow().getDecorView();
		// The bitmap is at least 1x1, so a decor view not yet laid out, with size 0, still gets a
		// canvas.
		android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()),
				Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
		// 40 rounds of 25 ms move the looper clock on by one second in all, with a frame drawn
		// after each round.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			decor.draw(new android.graphics.Canvas(frame));
		}
	}

	/**
	 * setText replaces the text without key events, and nothing is settled afterwards.
	 */
	public void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** Taps the visible view that shows this text. */
	public void tapText(String text) {
		View v = find(current.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no \"" + text + "\" on " + texts());
		// Climbs from the matched text to the nearest clickable ancestor, but stops below an
		// AdapterView, since list rows take their taps through the list.
		while (!v.isClickable() && v.getParent() instanceof View) {
			View parent = (View) v.getParent();
			if (parent instanceof android.widget.AdapterView) break;
			v = parent;
		}
		// a row with its own click listener takes the tap itself, as on a device
		if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
			// performItemClick calls the list's item listener with the row's position and id.
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
		settle();
	}

	public static View find(View view, String text) {
		// An invisible or gone view hides its whole subtree. The search is depth-first in child
		// order, the first match wins, and the text is compared after trimming.
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	public List<String> texts() {
		List<String> out = new ArrayList<>();
		collect(current.getWindow().getDecorView(), out);
		return out;
	}

	public static void collect(View view, List<String> out) {
		// The same visibility rule as find applies; texts that are empty after trimming are
		// skipped, and the order is depth-first in child order.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			String t = ((TextView) view).getText().toString().trim();
			if (!t.isEmpty()) out.add(t);
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	/** The message of the alert the app shows now, or null. */
	public static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Progress dialogs are skipped, and so are dismissed alerts, so a spinner shown while the
		// app waits reads as no alert.
		if (dialog == null || !dialog.isShowing() || dialog instanceof android.app.ProgressDialog) return null;
		CharSequence message = shadowOf(dialog).getMessage();
		return message == null ? null : message.toString();
	}

	public static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing is returned, and null otherwise.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public static void dismissAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) dialog.dismiss();
		// reset clears the shadow's record of the latest alert, so alertMessage gives null until a
		// new alert is shown.
		ShadowAlertDialog.reset();
	}

	/** Taps a button (DialogInterface.BUTTON_...) of the alert shown now. */
	public void alertButton(int which) {
		// With no alert recorded since the last reset, the lookup gives null and this line throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		settle();
	}

	public static List<String> textsOf(View root) {
		// Works from any root, including an adapter row that is not attached to a window.
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	/** Opens the drawer and taps its row with this text. */
	public void openFromDrawer(String row) {
		tap(hk.com.lanberel.resources.R.id.leftDrawerButton);
		tapRow(hk.com.lanberel.resources.R.id.left_drawer_before_login_list_view, row);
	}

	/** Opens the login from the menu and submits the account and password. */
	public void submitLogin(String account, String password) throws Exception {
		tap(hk.com.lanberel.resources.R.id.leftDrawerButton);
		// The login row is found by its text in the drawer.
		tapText("Login");
		type(hk.com.lanberel.resources.R.id.login_username, account);
		type(hk.com.lanberel.resources.R.id.login_password, password);
		// tap settles but does not follow, so the caller waits for the screen the login opens.
		tap(hk.com.lanberel.resources.R.id.login_button);
	}

	/** Logs in from the pre-login screen shown now, reads the disclaimer and agrees. */
	public void logIn(String account, String password) throws Exception {
		submitLogin(account, password);
		// follow is retried until the next screen is open; agreeToDisclaimer then reads that
		// screen's views.
		await(() -> follow());
		agreeToDisclaimer();
	}

	/** Reads the disclaimer to its end and agrees; returns the page the user read. */
	public String agreeToDisclaimer() throws Exception {
		android.webkit.WebView page = view(hk.com.lanberel.resources.R.id.web_view);
		// the page and its supplement arrive on two calls; the user reads the page that joins both
		java.lang.reflect.Field combined = hk.com.lanberel.ui.activity.DisclaimerActivity.class.getDeclaredField("combinedHtml");
		combined.setAccessible(true);
		String text = await(() -> shadowOf(page).getLastLoadDataWithBaseURL().data.equals(combined.get(current))
				? shadowOf(page).getLastLoadDataWithBaseURL().data : null);
		// Agree is offered once the page is read to its end
		View agree = view(hk.com.lanberel.resources.R.id.agree_button);
		// Agree has to start disabled; if it is already enabled before the scroll, the test fails.
		if (agree.isEnabled()) throw new AssertionError("Agree enabled before the page was read");
		// Scrolls so the bottom of the content meets the bottom of the view: scroll range minus
		// view height, e.g. 2400 - 800 = 1600.
		page.scrollTo(0, ((hk.com.lanberel.ObservableWebView) page).computeVerticalScrollRange() - page.getMeasuredHeight());
		await(agree::isEnabled);
		// Agree does nothing until the app has loaded the account's data, so the user taps again.
		await(() -> {
			tap(hk.com.lanberel.resources.R.id.agree_button);
			return follow();
		});
		return text;
	}

	/** Taps the row of a list that shows this text, scrolling to it as a user would. */
	public void tapRow(int listId, String text) {
		android.widget.ListView list = view(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh by the adapter instead of being taken from the list, so rows
			// outside the visible part are found as well.
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, text) != null) {
				list.setSelection(i);
				settle();
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				settle();
				return;
			}
		}
		// Reached only when no row's visible texts match.
		throw new AssertionError("no row \"" + text + "\"");
	}
}
