/*
 * Drives the trading app from its launcher to the Watchlist page against the local servers. It
 * adds two stocks through the Quote page, drags the second above the first and deletes one, each
 * time checking the rows after the page is reopened from the drawer. start brings the servers up
 * before launch and login, and stop closes the screens before the servers go. rows, lastPrice and
 * drag work on the ListView's drawn children, so they see only the rows currently laid out.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.ui.activity.QuoteScreens.startAppServers;
import static hk.com.lanberel.ui.activity.QuoteScreens.stopAppServers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ScreenDriver;
import launcher.Launch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The drawer's Watchlist page from the trading app's start: add from the Quote page, move to the top, delete. */
@RunWith(Launch.Runner.class)
@Config(qualifiers = "h800dp")
public class WatchlistJobsTest {
	/**
	 * One driver per test. Its current field is the screen on top, which drag reads.
	 */
	private final ScreenDriver app = new ScreenDriver();

	@Before
	public void start() throws Exception {
		startAppServers();
		app.launch();
		app.logIn("C1001", "pass1234");
	}

	@After
	public void stop() {
		ScreenDriver.closeScreens();
		stopAppServers();
	}

	/** The rows' codes as the page shows them. */
	private List<String> rows() {
		// getChildCount counts the rows the list has drawn, not the adapter's entries.
		ListView list = app.view(R.id.watchlistListView);
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			codes.add(((TextView) list.getChildAt(i).findViewById(R.id.watchlist_name_text)).getText().toString());
		}
		return codes;
	}

	/** The last price the first row shows. */
	private String lastPrice() {
		ListView list = app.view(R.id.watchlistListView);
		// Needs at least one drawn row, since getChildAt gives null on an empty list.
		return ((TextView) list.getChildAt(0).findViewById(R.id.watchlist_nominal_text)).getText().toString();
	}

	/** Add opens the Quote page: the code typed there is added with the page's watchlist icon. */
	private void add(String code, String name) throws Exception {
		app.tapText("Add");
		// The Quote page opens after the tap, so its code field is awaited.
		EditText field = app.await(() -> app.view(R.id.quantity_edit));
		field.requestFocus();
		field.setText(code);
		// The search action loads the typed code, and the stock name is awaited before the icon is
		// tapped.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.await(() -> ((TextView) app.view(R.id.stock_name_text)).getText().toString().endsWith(name));
		// Cleared so that alertMessage reports the dialog this tap opens, not one left over from
		// before.
		ShadowAlertDialog.reset();
		app.tap(R.id.pmp_image);
		// The code is shown zero-padded to five digits: 388 gives 00388, and 5 gives 00005.
		assertEquals(String.format("%05d has been added to the watchlist.", Integer.parseInt(code)), app.await(ScreenDriver::alertMessage));
		ScreenDriver.dismissAlert();
		app.openFromDrawer("Watchlist");
	}

	@Test
	public void addTwoCodesMoveOneToTheTopAndDeleteOne() throws Exception {
		app.openFromDrawer("Watchlist");
		add("388", "Victoria Exchange Group");
		// back from the Quote page, the Watchlist follows the stream: the row's last price moves on
		String last = app.await(() -> lastPrice().isEmpty() ? null : lastPrice());
		app.await(() -> !lastPrice().equals(last));
		add("5", "Lion Rock Bank");
		// The rows keep the order in which the codes were added.
		app.await(() -> rows().equals(List.of("HKEX 00388", "HKEX 00005")));

		// Edit shows the rows' drag handles; the second row is dragged to the top and Done keeps it there
		app.tapText("Edit");
		ListView list = app.view(R.id.watchlistListView);
		assertTrue(app.texts().contains("Done"));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.watchlist_drag_icon).getVisibility());
		// Drags row 1 onto row 0's place.
		drag(list, 1, 0);
		app.tapText("Done");
		// Going Home and back makes the page load the list again, so the check sees the kept order
		// and not just the drawn one.
		app.openFromDrawer("Home");
		app.openFromDrawer("Watchlist");
		app.await(() -> rows().equals(List.of("HKEX 00005", "HKEX 00388")));

		// out of edit mode each row has its delete button
		ShadowAlertDialog.reset();
		((ListView) app.view(R.id.watchlistListView)).getChildAt(1).findViewById(R.id.watchlist_delete_button).performClick();
		// After the move row 1 is 00388, so its delete button removes that code.
		assertEquals("00388 has been removed from the watchlist.", app.await(ScreenDriver::alertMessage));
		ScreenDriver.dismissAlert();
		app.openFromDrawer("Home");
		app.openFromDrawer("Watchlist");
		app.await(() -> rows().equals(List.of("HKEX 00005")));
	}

	/** Drags a row by its handle onto another row's place, as a finger does. */
	private void drag(ListView list, int from, int to) {
		View handle = list.getChildAt(from).findViewById(R.id.watchlist_drag_icon);
		int[] at = new int[2];
		handle.getLocationOnScreen(at);
		// Presses at the centre of the handle, in screen coordinates.
		float x = at[0] + handle.getWidth() / 2f;
		float y = at[1] + handle.getHeight() / 2f;
		list.getChildAt(to).getLocationOnScreen(at);
		// Drops 2 px below the target row's top edge, inside that row.
		float toY = at[1] + 2;
		View screen = app.current.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 20 ms apart, each a tenth of the way: with y at 100 and toY at 40, move 5 is
		// at 70. The looper idles before each move so the list can follow.
		for (int i = 1; i <= 10; i++) {
			app.idle();
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10, 0));
		}
		// The up comes 20 ms after the last move, at t+220.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, toY, 0));
		// the drop is animated frame by frame, each frame posting the next: the frames pass one by one
		for (int i = 0; i < 100; i++) {
			// 100 frames of 16 ms give the drop animation 1.6 s of clock time.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
