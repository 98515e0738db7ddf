/*
 * Runs the trading app from its launcher with the stub servers up, logging in before each test and
 * closing the screens and stopping the servers after it. The tests open the Quote or Buy / Sell
 * page from the drawer, type a code and press the keyboard action. They then compare the page's
 * texts with values the price and market-info stubs compute themselves: the snapshot, the streamed
 * price, the chart picture, the last trades and broker queues, the ticket's model and confirmation
 * rows, and the charting screen's bar closes.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.ui.activity.QuoteScreens.startAppServers;
import static hk.com.lanberel.ui.activity.QuoteScreens.stopAppServers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartador.stocktrader.ui.isl.spine.info.SLChartingViewController;
import com.talverex.teechart.TChart;
import com.talverex.teechart.styles.Series;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ScreenDriver;
import launcher.Launch;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.xml.model.OrderInputOrderModel;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import marketinfo.MarketInfoServer;
import priceserver.PriceServer;

/** The drawer's Quote and Buy / Sell pages from the trading app's start: a typed code's quote, its broker plate, its ticket, its chart. */
@RunWith(Launch.Runner.class)
public class QuoteJobsTest {
	private final ScreenDriver app = new ScreenDriver();

	@Before
	public void start() throws Exception {
		startAppServers();
		app.launch();
		app.logIn("C1001", "pass1234");
	}

	@After
	public void stop() {
		// The screens are closed before the servers stop, freeing the app's shared pages for the
		// next test.
		ScreenDriver.closeScreens();
		stopAppServers();
	}

	private String shown(int id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	private static double number(String text) {
		// Everything but digits, the point and signs is dropped, e.g. "HK$ 12.34" gives 12.34; a
		// text that holds two numbers gives a string that will not parse.
		return Double.parseDouble(text.replaceAll("[^0-9.+-]", ""));
	}

	/** Types a code into the quote page's code field and presses the keyboard's search key. */
	private void search(String code, String name) throws Exception {
		// The quote page's code field has the id quantity_edit, and it is awaited because the page
		// may not be shown yet.
		EditText field = app.await(() -> app.view(R.id.quantity_edit));
		field.requestFocus();
		field.setText(code);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The wait needs the label to end with the expected name, so it cannot pass on the
		// previous code's name.
		app.await(() -> shown(R.id.stock_name_text).endsWith(name));
	}

	@Test
	public void typedCodeShowsItsQuoteAndFollowsTheStream() throws Exception {
		app.openFromDrawer("Quote");
		search("388", "Victoria Exchange Group");
		Map<Integer, String> day = PriceServer.snapshot(PriceServer.instrument("HKEX", "388"));
		assertEquals("00388  Victoria Exchange Group", shown(R.id.stock_name_text));
		List<String> texts = app.texts();
		// The value comes right after the "Prev/Open" label in the page's text order, as previous
		// close and open joined by a slash.
		assertEquals(day.get(PriceServer.CODE_PREV_CLOSE) + "/" + day.get(PriceServer.CODE_OPEN), texts.get(texts.indexOf("Prev/Open") + 1));
		String first = shown(R.id.nominal_price_text);
		assertChangeAndBidAskOfTheLastPrice(Double.parseDouble(day.get(PriceServer.CODE_PREV_CLOSE)));

		// the server's next price replaces it
		app.await(() -> !shown(R.id.nominal_price_text).equals(first));
		assertChangeAndBidAskOfTheLastPrice(Double.parseDouble(day.get(PriceServer.CODE_PREV_CLOSE)));

		// the chart view shows the picture served at the size it asked for (a view 201 to 400 wide asks for half its size)
		ImageView chart = app.view(R.id.chart_view);
		Bitmap picture = app.await(() -> ((BitmapDrawable) chart.getDrawable()).getBitmap());
		// The expected size is half the view's, e.g. a 300x200 view gets a 150x100 picture.
		assertEquals(chart.getWidth() / 2 + "x" + chart.getHeight() / 2, picture.getWidth() + "x" + picture.getHeight());
		// The centre pixel must be the server's chart colour at full alpha, which shows the
		// picture came from the server.
		assertEquals(0xFF000000 | MarketInfoServer.CHART_COLOUR, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));

		// the broker plate opens the summary: the last trades and the broker queues
		View summary = app.view(R.id.quoteSummaryContainer);
		ViewGroup trades = summary.findViewById(R.id.rowContainer);
		assertFalse(trades.isShown());
		app.await(() -> app.view(R.id.broker_plate_button).isShown());
		app.tap(R.id.broker_plate_button);
		assertTrue(trades.isShown());
		// the latest trade: one of the day's last minutes, at the price of its first second, with its volume
		List<String> trade = ScreenDriver.textsOf(trades.getChildAt(0));
		PriceServer.Instrument stock = PriceServer.instrument("HKEX", "388");
		// Seconds are counted from 09:30, which is 34200, so 10:02:00 gives 1920. The trade must
		// fall on a whole minute, before the server's current trading second and no more than 120
		// seconds earlier.
		int second = LocalTime.parse(trade.get(0)).toSecondOfDay() - (9 * 3600 + 1800), now = PriceServer.tradingSecond();
		assertTrue(trade + " at " + now, second % 60 == 0 && second < now && second >= now - 120);
		// priceAt divided by 1000 must equal the shown trade price, and volumeAt must equal its
		// volume text.
		assertEquals(PriceServer.priceAt(stock, PriceServer.dayNumber(), second) / 1000.0, Double.parseDouble(trade.get(1)), 1e-6);
		assertEquals(String.valueOf(PriceServer.volumeAt(stock, PriceServer.dayNumber(), second)), trade.get(2));
		// broker numbers on both sides, bids on the left stepping down, asks on the right stepping up
		ViewGroup sides = (ViewGroup) summary.findViewById(R.id.bidGrid).getParent();
		List<String> bids = ScreenDriver.textsOf(sides.getChildAt(0)), asks = ScreenDriver.textsOf(sides.getChildAt(1));
		// Each side starts with a four-digit broker number; "-1s" on the bid side and "+1s" on the
		// ask side must both appear.
		assertTrue(bids.toString(), bids.get(0).matches("\\d{4}") && bids.contains("-1s"));
		assertTrue(asks.toString(), asks.get(0).matches("\\d{4}") && asks.contains("+1s"));
		// its close button hides it again
		summary.findViewById(R.id.closeButton).performClick();
		app.settle();
		assertFalse(trades.isShown());
	}

	/** The price server quotes bid and ask a tick (0.010) around the last price. */
	private void assertChangeAndBidAskOfTheLastPrice(double prevClose) {
		double last = number(shown(R.id.nominal_price_text));
		assertEquals(last - prevClose, number(shown(R.id.change_text)), 1e-6);
		// Bid and ask must sit exactly 0.01 below and above the last price, within 1e-6.
		assertEquals(last - 0.01, number(shown(R.id.bid_price_text)), 1e-6);
		assertEquals(last + 0.01, number(shown(R.id.ask_price_text)), 1e-6);
	}

	@Test
	public void buySellTicketFillsInTheTypedProduct() throws Exception {
		// a quote looked up first; the Buy / Sell page then shows the same page with its ticket
		app.openFromDrawer("Quote");
		search("5", "Lion Rock Bank");
		app.openFromDrawer("Buy / Sell");
		EditText product = app.await(() -> app.view(R.id.product_search_edit));
		product.requestFocus();
		product.setText("388");
		product.onEditorAction(EditorInfo.IME_ACTION_DONE);

		app.await(() -> shown(R.id.product_name_label).equals("Victoria Exchange Group"));
		// The ticket's model is read from the shared OrderInputFragment, so the lot size and best
		// prices are checked in the model and not only on the labels.
		OrderInputOrderModel ticket = OrderInputFragment.getSharedInstance().getOrderInputModel();
		assertEquals(PriceServer.instrument("HKEX", "388").lotSize, ticket.lot_size);
		assertEquals(number(shown(R.id.bid_price_text)), Double.parseDouble(ticket.bestBidPriceString), 1e-6);
		assertEquals(number(shown(R.id.ask_price_text)), Double.parseDouble(ticket.bestAskPriceString), 1e-6);
		// the price is 388's (within the day's low and high the page shows), not 5's
		List<String> texts = app.texts();
		String[] lowHigh = texts.get(texts.indexOf("Low/High") + 1).split("/");
		double price = number(shown(R.id.price_edit));
		// The price field has to lie within the shown day's low and high, both included.
		assertTrue(price + " " + texts, Double.parseDouble(lowHigh[0]) <= price && price <= Double.parseDouble(lowHigh[1]));

		// the best bid tapped on the board becomes the order's price; 388 entered again keeps it
		double bid = number(shown(R.id.bid_price_text));
		// aN is the view tapped as the board's best bid; its price must carry over into the price
		// field.
		app.view(R.id.aN).performClick();
		product.setText("388");
		product.onEditorAction(EditorInfo.IME_ACTION_DONE);
		app.await(() -> shown(R.id.product_name_label).equals("Victoria Exchange Group"));
		assertEquals(bid, number(shown(R.id.price_edit)), 1e-6);
		app.type(R.id.qty_edit, "400");
		app.tapText("Buy");
		// The confirmation is the dialog fragment with an empty tag, awaited until it exists.
		DialogFragment confirmation = app.await(() -> (DialogFragment) OrderInputFragment.getSharedInstance().getFragmentManager().findFragmentByTag(""));
		ListView rows = confirmation.getDialog().findViewById(R.id.list_view);
		List<List<String>> shownRows = new ArrayList<List<String>>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each row is built by the adapter and reduced to its visible texts in order, so rows
			// compare as label and value pairs.
			shownRows.add(ScreenDriver.textsOf(rows.getAdapter().getView(i, null, rows)));
		}
		assertTrue(shownRows.toString(), shownRows.contains(List.of("Product name", "Victoria Exchange Group")));
		assertTrue(shownRows.toString(), shownRows.contains(List.of("Quantity", "400")));
	}

	@Test
	public void chartTapShowsTheDaysBarsInTheChartingScreen() throws Exception {
		app.openFromDrawer("Quote");
		Activity quote = app.current;
		chartShowsTheDaysBars("388", "Victoria Exchange Group");
		// Opens the chart type picker and picks the first type; the second chart later shows this
		// choice as "Line".
		app.tap(com.slchart.ui.R.id.chartTypeToggle);
		app.tap(com.slchart.ui.R.id.chartType1);

		// back on the quote page, another code's chart opens with its own bars, in the chart type chosen before
		app.tap(com.slchart.ui.R.id.backButton);
		// backTo requires the charting screen to have finished after its back button was tapped;
		// it resumes the quote page before destroying the chart screen.
		app.backTo(quote);
		chartShowsTheDaysBars("5", "Lion Rock Bank");
		assertEquals("Line", shown(com.slchart.ui.R.id.selectedcharttype));
	}

	/** Types the code, taps the chart picture: the charting screen shows the day's bars. */
	private void chartShowsTheDaysBars(String code, String name) throws Exception {
		search(code, name);
		app.tap(R.id.chart_view);
		// The quote screen is paused and stopped, as when the chart screen covers it, before the
		// chart screen is opened.
		ScreenDriver.controllerOf(app.current).pause().stop();
		app.await(() -> app.follow());
		assertTrue(app.current instanceof SLChartingViewController);
		// The price chart layout's first child is the TChart.
		TChart price = (TChart) ((ViewGroup) app.view(com.slchart.ui.R.id.priceChartLayout)).getChildAt(0);
		// Series 1 holds the closes, awaited until it has points.
		Series closes = app.await(() -> price.getSeries(1).getCount() > 0 ? price.getSeries(1) : null);
		// the day's 5-minute bars from 09:30 (the prices are at 10:00 and on): each closes at the price of its last minute
		assertTrue(closes.getCount() >= 6);
		PriceServer.Instrument stock = PriceServer.instrument("HKEX", code);
		for (int bar = 0; bar < 6; bar++) {
			// Bar n closes at second n*300+240 from 09:30, the start of its last minute: bar 0
			// covers seconds 0 to 299 and closes at 240. Closes are compared within 1e-3.
			assertEquals(PriceServer.priceAt(stock, PriceServer.dayNumber(), bar * 300 + 240) / 1000.0, closes.getYValues().value[bar], 1e-3);
		}
	}
}
