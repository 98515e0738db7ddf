/*
 * Opens the CN market detail screen for one product, after logging in through QuoteScreens; the
 * product is written into the shared OrderInfo before each test, and the stubs are stopped after
 * it. The tests tap the screen's buttons and wait on its texts. They compare the streamed last
 * price with the price server's snapshot, and the More panel's 52-week high, one-month low and P/E
 * with the market-info server's JSON. They also cover the company tab's profile and a code search
 * there, and the news tab's list and the story screen it opens.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.ui.activity.QuoteScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.ui.cn.activity.CNNewsDetailActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import marketinfo.MarketInfoServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import priceserver.PriceServer;

/** The CN market detail screen of a stock, opened as the market watchlist opens it for a row. */
@RunWith(RobolectricTestRunner.class)
public class MarketDetailJobsTest {

	private CNMarketDetailActivity detail;

	@Before
	public void openDetail() throws Exception {
		// as on a device, a spinner reports its first selection when it is laid out, not when set
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		login();
		// The shared order info is cleared and refilled, so the screen reads this product and not
		// one left over from an earlier test.
		OrderInfo.getInstance().clear();
		OrderInfo.getInstance().setProduct_code("700");
		OrderInfo.getInstance().setExchange_code("HKEX");
		OrderInfo.getInstance().setProduct_name("Harbour Tech Holdings");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNMarketDetailActivity.class);
		intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
		intent.putExtra("fromSearch", true);
		detail = start(intent);
	}

	@After
	public void tearDown() {
		stop();
	}

	private static ListView filledList(View view) {
		// Matches only a news list that is shown and already has rows, so the wait below ends once
		// the visible page's list has filled; hidden pages with the same id are passed over.
		if (view instanceof ListView && view.getId() == R.id.newsList && view.isShown()
				&& ((ListView) view).getAdapter() != null && ((ListView) view).getAdapter().getCount() > 0) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView found = filledList(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void showsTheStreamedPriceAndTheFundamentalsUnderMore() throws Exception {
		String nominal = PriceServer.snapshot(PriceServer.instrument("HKEX", "700")).get(PriceServer.CODE_NOMINAL);
		await(() -> !text(detail.findViewById(R.id.lastPriceText)).isEmpty());
		// The screen's last price must match the snapshot's nominal price text exactly.
		assertEquals(nominal, text(detail.findViewById(R.id.lastPriceText)));

		// the stock's summary as the market-info server gives it
		JSONObject fd;
		// The same summary the app fetches is fetched here directly, to get the expected values.
		try (InputStream in = new URL(MarketInfoServer.baseUrl() + "mts.web/shk/fd.aspx?pc=700").openStream()) {
			fd = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// the panel is filled as it opens: close and open it again until the summary is in
		String high = await(() -> {
			// Each round opens the panel and reads the high. If it is still empty, a second tap
			// closes the panel, so the next round opens it again.
			tap(detail.findViewById(R.id.moreButton));
			String t = text(detail.findViewById(R.id.quote_high_52_week));
			if (t.isEmpty()) tap(detail.findViewById(R.id.moreButton));
			return t.isEmpty() ? null : t;
		});
		// High and low are compared as doubles, so formatting such as trailing zeros does not
		// matter; P/E is compared with String.valueOf of the double.
		assertEquals(fd.getDouble("yh"), Double.parseDouble(high), 1e-9);
		assertEquals(fd.getDouble("ml"), Double.parseDouble(text(detail.findViewById(R.id.quote_low_1_month))), 1e-9);
		assertEquals(String.valueOf(fd.getDouble("pe")), text(detail.findViewById(R.id.quote_value)));
	}

	@Test
	public void companyTabShowsTheProfile() throws Exception {
		tap(detail.findViewById(R.id.klineButton));
		String profile = await(() -> {
			String t = text(detail.findViewById(R.id.profile_text));
			return t.isEmpty() ? null : t;
		});
		assertTrue(profile, profile.contains("Chairman of Tencent"));
	}

	@Test
	public void companyTabSearchTitlesTheNewCodeWithoutTheOldName() throws Exception {
		tap(detail.findViewById(R.id.klineButton));
		await(() -> text(detail.findViewById(R.id.name_text)).contains("Harbour Tech Holdings"));
		EditText search = detail.findViewById(R.id.search_edit);
		// "5" searched with the keyboard action starts the change of product code from 700.
		search.setText("5");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// the code is taken a second later; the name shown with it is not 700's
		String title = await(() -> {
			String t = text(detail.findViewById(R.id.name_text));
			return t.startsWith("5 ") ? t : null;
		});
		// The new title must carry neither the old product's name nor a literal "null" in place of
		// a name.
		assertFalse(title, title.contains("Harbour Tech Holdings") || title.contains("null"));
	}

	@Test
	public void newsTabListsTheCompanyNewsAndOpensAStory() throws Exception {
		tap(detail.findViewById(R.id.infoButton));
		// the shown page's list: the company's news
		ListView news = await(() -> filledList(detail.getWindow().getDecorView()));
		// Row 0 is built by the adapter, and its first visible text is the headline.
		String first = texts(news.getAdapter().getView(0, null, news)).get(0);
		assertEquals("Tencent shares rise after new game approvals", first);
		View row = news.getAdapter().getView(0, null, news);
		// The click is sent with position 0 and id 0; idle runs the start it posts, and
		// nextStarted reads the intent that start produced.
		news.performItemClick(row, 0, 0);
		idle();
		Intent story = nextStarted(detail);
		assertEquals(CNNewsDetailActivity.class.getName(), story.getComponent().getClassName());
	}
}
