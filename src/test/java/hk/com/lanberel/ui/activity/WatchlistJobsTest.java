package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.ui.activity.QuoteScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import hk.com.lanberel.resources.AppResources.ViewIds;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.util.WatchlistManager;
import hk.com.lanberel.xml.model.WatchlistEntryModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The watchlist edit screen of one market: search and add, move to the top, delete. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistJobsTest {

	@Before
	public void setUp() throws Exception {
		login();
	}

	@After
	public void tearDown() {
		stop();
	}

	/** Opens the edit screen as the market watchlist's Edit button does. */
	private CNeditWatchlistActivity openEditScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNeditWatchlistActivity.class);
		intent.putExtra("marketNow", "HKEX");
		intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
		return start(intent);
	}

	private static List<String> stored() {
		List<String> codes = new ArrayList<String>();
		for (WatchlistEntryModel e : WatchlistManager.getInstance().filterByExchange("HKEX").item) {
			codes.add(e.product_code);
		}
		return codes;
	}

	@Test
	public void searchFindsAStockToAddAndAnUnknownCodeFindsNothing() throws Exception {
		CNeditWatchlistActivity edit = openEditScreen();
		tap(edit.findViewById(ViewIds.addButton));
		Dialog search = ShadowDialog.getLatestDialog();
		EditText box = search.findViewById(ViewIds.searchEditText);
		ListView results = search.findViewById(ViewIds.resultListView);

		box.setText("99999");
		await(() -> text(search.findViewById(ViewIds.statusTextView)).equals("Previous Result"));
		assertEquals(0, results.getAdapter().getCount());

		box.setText("700");
		await(() -> results.getAdapter().getCount() > 0);
		View row = results.getAdapter().getView(0, null, results);
		results.performItemClick(row, 0, 0);
		idle();
		assertEquals(List.of("700"), stored());
	}

	@Test
	public void moveToTopAndDeleteChangeTheStoredWatchlist() throws Exception {
		for (String code : new String[] {"700", "5", "388"}) {
			WatchlistManager.getInstance().addProductSilently("HKEX", code);
		}
		CNeditWatchlistActivity edit = openEditScreen();
		ListView list = edit.findViewById(ViewIds.dslistview);
		assertEquals(3, list.getAdapter().getCount());

		// the third row's "top" button
		tap(list.getAdapter().getView(2, null, list).findViewById(ViewIds.moveToTopImage));
		assertEquals(List.of("388", "700", "5"), stored());

		// tick the new second row (700) and delete it
		tap(list.getAdapter().getView(1, null, list).findViewById(ViewIds.selectCheckBox));
		tap(edit.findViewById(ViewIds.remove));
		assertEquals(List.of("388", "5"), stored());
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(WatchlistManager.getInstance().isInWatchlist("HKEX", "700"));
		assertTrue(WatchlistManager.getInstance().isInWatchlist("HKEX", "5"));
	}
}
