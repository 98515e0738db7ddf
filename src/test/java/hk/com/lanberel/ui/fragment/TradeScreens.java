/*
 * Static helpers shared by the screen tests. login starts the trade server and signs a client in
 * over the socket; logout closes the session and stops that server. openPage starts the
 * after-login main screen through ScreenDriver on a chosen drawer page. tap, type and
 * chooseInDialog each idle the main looper afterwards, so the screen's posted work runs before the
 * test looks. waitFor polls a condition between looper slices for up to 30 seconds, since answers
 * come back on socket threads. row, shownRow and shownView read text from views; the last two also
 * assert that the view is really laid out on screen.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.ScreenDriver;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.CONVOYAfterLoginMainActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tradeserver.TradeServer;

/**
 * What the screens' tests share: the trade server's replacement, a logged-in session, the main
 * screen after login opened on one of its pages, and the user's taps and typing.
 */
final class TradeScreens {
	private TradeScreens() {
	}

	/** Starts the trade server and logs in as the given client, as the login screen does. */
	static void login(String account, String password) throws Exception {
		// The server returns the port it bound, and the session is pointed at that port.
		int port = TradeServer.start(0);
		// the HK-SH mapping download that follows a login goes nowhere in these tests
		hk.com.lanberel.ExtendedApplication.hkshUrlTemplate = "http://127.0.0.1:1/hksh?auth=%s";
		hk.com.lanberel.ExtendedApplication.hkszUrlTemplate = "http://127.0.0.1:1/hksz?auth=%s";
		SessionManager.getInstance().setServerAddress("127.0.0.1", port);
		OrderSubmitter.clientAuthByPassword(account, password, 0);
		waitFor(() -> SessionManager.getInstance().isLoggedIn());
	}

	static void logout() {
		try {
			// Any error from closing is ignored, so the server below is still stopped.
			hk.com.lanberel.ui.ScreenDriver.closeSession(() -> SessionManager.getInstance().disconnect());
		} catch (Throwable ignored) {
		}
		TradeServer.stop();
	}

	/** The main screen after login, showing page n of its drawer (CONVOYAfterLoginMainActivity.createFragment). */
	static CONVOYAfterLoginMainActivity openPage(int page) {
		CONVOYAfterLoginMainActivity activity;
		try {
			// started through ScreenDriver, so that ScreenDriver.closeScreens closes it
			activity = (CONVOYAfterLoginMainActivity) ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), CONVOYAfterLoginMainActivity.class));
		} catch (Exception e) {
			// Wrapped unchecked, so openPage needs no throws clause.
			throw new IllegalStateException(e);
		}
		((BeforeLoginMainActivity) activity).selectTab(page);
		idle();
		return activity;
	}

	static Fragment page(Activity activity) {
		// The current page is whatever fragment sits in contentFrame.
		return activity.getFragmentManager().findFragmentById(hk.com.lanberel.resources.R.id.contentFrame);
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Lets the socket answers in: idles the main looper until the condition holds (30 s at most). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Unlike S3Screens.waitFor, this keeps the last exception and gives it as the cause of the
		// timeout. The deadline is checked after each try.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			RuntimeException notYet = null;
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				// the screen is not filled in yet
				notYet = e;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the server's answer", notYet);
			}
			// The short sleep lets socket threads deliver between looper slices.
			Thread.sleep(20);
		}
	}

	static void tap(View view) {
		// Unlike S3Screens.tap, this does not check that the view is enabled.
		view.performClick();
		idle();
	}

	static void type(View view, String text) {
		((EditText) view).setText(text);
		idle();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The newest dialog on screen, e.g. a list to choose from or a message. */
	static AlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog has shown, or when the newest one is not an AlertDialog.
		return d instanceof AlertDialog ? (AlertDialog) d : null;
	}

	/** The message of the newest dialog, or "" when none shows. */
	static String dialogMessage() {
		AlertDialog d = dialog();
		if (d == null || !d.isShowing()) {
			return "";
		}
		TextView message = d.findViewById(android.R.id.message);
		// A null message view also gives an empty string.
		return message == null ? "" : message.getText().toString();
	}

	/** Chooses row n of the list in the newest dialog. */
	static void chooseInDialog(int n) {
		// The newest dialog must be an AlertDialog with a list, otherwise this line throws.
		ListView list = dialog().getListView();
		list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
		idle();
	}

	static void dismissDialog() {
		AlertDialog d = dialog();
		if (d != null && d.isShowing()) {
			// Closing through the positive button runs that button's listener, not just a dismiss.
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		idle();
	}

	/** The text of every TextView in row n of a list. */
	static String row(ListView list, int n) {
		// The row is built fresh from the adapter rather than taken from the screen, so its text
		// is there even for rows scrolled away.
		View row = list.getAdapter().getView(n, null, list);
		StringBuilder sb = new StringBuilder();
		collect(row, sb);
		return sb.toString();
	}

	/** The text of row n as the screen shows it: scrolled to, and laid out with a height inside the list and the window. */
	static String shownRow(ScreenDriver app, ListView list, int n) {
		// Scrolls row n into place; settle then lets layout run.
		list.setSelection(n);
		app.settle();
		// Children count from the first visible position: with rows 2 to 4 showing, row 3 is child
		// 1, and a row off screen gives null.
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		int[] at = new int[2], listAt = new int[2];
		if (row != null) row.getLocationInWindow(at);
		list.getLocationInWindow(listAt);
		// The row must lie wholly between the list's top and bottom, and the list must end inside
		// the root view. A list taller than the window would otherwise pass rows that sit below
		// the screen's edge.
		int bottom = listAt[1] + list.getHeight();
		assertTrue("row " + n + " of a list " + list.getHeight() + " px high",
				row != null && row.getHeight() > 0 && at[1] >= listAt[1] && at[1] + row.getHeight() <= bottom
						&& bottom <= list.getRootView().getHeight());
		StringBuilder sb = new StringBuilder();
		collect(row, sb);
		return sb.toString();
	}

	/** The text of a view as the screen shows it: laid out with a width, inside the window. */
	static String shownView(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The view must be shown, have width, and fit between x 0 and the root's width. A view 400
		// px wide at x 800 in a 1080 px root fails, since 1200 > 1080.
		assertTrue(view + " at x " + at[0] + ", " + view.getWidth() + " px wide", view.isShown() && view.getWidth() > 0
				&& at[0] >= 0 && at[0] + view.getWidth() <= view.getRootView().getWidth());
		return text(view);
	}

	private static void collect(View v, StringBuilder sb) {
		// Unlike S3Screens.collect, hidden views are not skipped here.
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
