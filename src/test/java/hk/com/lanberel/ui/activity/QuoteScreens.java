/*
 * Starts local replacements for the trade, price, quote, chart and market-info servers, points the
 * app's settings and singletons at them, and logs in, so that each screen test begins against
 * known data at a fixed market time. login, or startAppServers, must run before stop or
 * stopAppServers, because the stop methods use the charts field that startPriceServers sets. The
 * other helpers drive Robolectric's main looper. start and tap run posted work before returning,
 * await advances the looper in 50 ms steps while the servers answer on their own threads, and
 * texts collects what a screen shows for assertions and timeout messages.
 */
package hk.com.lanberel.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.net.config.NetConfig;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import chartserver.ChartServer;
import marketinfo.MarketInfoHosting;
import marketinfo.MarketInfoServer;
import priceserver.PriceServer;
import quoteserver.QuoteServer;
import tradeserver.TradeServer;

/**
 * What the quote, chart, watchlist and news screens' tests share: the servers' replacements on
 * 127.0.0.1, a logged-in session, the screens started as the app starts them, and the user's taps.
 */
public final class QuoteScreens {
	/**
	 * Holds only static helpers and state and is never instantiated.
	 */
	private QuoteScreens() {
	}

	/** Tuesday 2024-03-05 10:00 in Hong Kong, half an hour into the session. */
	public static final Clock TEN_AM = Clock.fixed(Instant.parse("2024-03-05T02:00:00Z"), ZoneOffset.UTC);

	/**
	 * Set once the market-info server is up, so later calls to login skip starting it again.
	 */
	private static boolean marketInfoStarted;

	/** The SL charting screen's server (its address comes with the login's settings). */
	static ChartServer charts;

	static void login() throws Exception {
		// The plain login keeps the app off the V2 feed, because ForceUseV2Format is set to N.
		login(false);
	}

	/**
	 * Starts the servers, points the app at them (through the login's user settings where the app
	 * reads its addresses from them) and logs in as the trade server's first client. quoteSdk: the
	 * settings switch the app to the quote SDK's data (the intraday and K-line charts).
	 */
	static void login(boolean quoteSdk) throws Exception {
		// one market-info server for all tests: the module keeps its service once bound
		if (!marketInfoStarted) {
			// Port 0 lets the server take any free port, and baseUrl then gives the address it
			// got.
			MarketInfoServer.start(0);
			marketInfoStarted = true;
		}
		String marketInfo = MarketInfoServer.baseUrl();
		// the company-information and fundamentals addresses come with the login's settings
		TradeServer.setUserSetting("SHKDataServerDomain", marketInfo.substring(0, marketInfo.length() - 1));
		startPriceServers(TEN_AM, quoteSdk);
		// By this point startPriceServers has stored the price and chart settings, so the login
		// below receives them from this trade server.
		int tradePort = TradeServer.start(0);
		SessionManager.getInstance().setServerAddress("127.0.0.1", tradePort);
		MarketInfoHosting.bindSpiceService(RuntimeEnvironment.getApplication());
		// the A/H code pairs the app loads after login
		ExtendedApplication.hkshUrlTemplate = marketInfo + "mts.web/shk/ahmapping.aspx?ex=SHA&k=%s";
		ExtendedApplication.hkszUrlTemplate = marketInfo + "mts.web/shk/ahmapping.aspx?ex=SZA&k=%s";
		// the market detail's chart picture: a plain picture of the asked size
		ExtendedApplication.chartUrlTemplate = MarketInfoServer.hosted(ExtendedApplication.chartUrlTemplate);
		// the last test's login is still set: clear it, so that the wait below waits for this one
		SessionManager.getInstance().onDisconnect();
		OrderSubmitter.clientAuthByPassword("C1001", "pass1234", 0);
		// Polls until isLoggedIn returns true. After 30 s the wait fails and reports the screen's
		// texts.
		await(() -> SessionManager.getInstance().isLoggedIn());
		MarketInfoHosting.pointModuleAt(marketInfo);
	}

	/**
	 * The servers of the trading app's start (as the launcher has them) for tests that go from the
	 * launcher through the drawer: ScreenDriver's, the price server with the V2 settings, the quote
	 * SDK's and the chart server. The prices move on from TEN_AM.
	 */
	static void startAppServers() throws Exception {
		// A clock that reads TEN_AM now and then runs on with real time, since the offset is
		// TEN_AM minus the current instant. For example, 5 s into the test it reads 10:00:05 Hong
		// Kong time.
		startPriceServers(Clock.offset(Clock.systemUTC(), Duration.between(Instant.now(), TEN_AM.instant())), true);
		hk.com.lanberel.ui.ScreenDriver.startServers();
		MarketInfoHosting.bindSpiceService(RuntimeEnvironment.getApplication());
		// the quote page's chart picture, as the start sets it: a plain picture of the asked size
		ExtendedApplication.chartUrlTemplate = MarketInfoServer.hosted(ExtendedApplication.chartUrlTemplate);
	}

	/**
	 * The price server on this clock (v2: the login's settings switch the app to its V2 feed and
	 * the quote SDK), the quote SDK's server and the chart server, named in the login's settings.
	 */
	private static void startPriceServers(Clock prices, boolean v2) throws Exception {
		// The one price port goes both to the trade server's price address and to the V2 settings,
		// so either feed the login selects reaches this server.
		int pricePort = PriceServer.start(0, prices);
		TradeServer.setPriceServer("127.0.0.1", pricePort);
		TradeServer.setUserSetting("ForceUseV2Format", v2 ? "Y" : "N");
		TradeServer.setUserSetting("PriceAPIHostV2", "127.0.0.1");
		TradeServer.setUserSetting("PriceAPIPortV2", String.valueOf(pricePort));
		TradeServer.setUserSetting("PriceTokenV2", "price-token");
		// The quote SDK's server always runs on the fixed TEN_AM clock, whatever clock the prices
		// use.
		int quotePort = QuoteServer.start(0, TEN_AM);
		// Clearing first leaves the local quote server as the only address the network config
		// holds.
		NetConfig.getInstance().getNetworkAddrs().clear();
		NetConfig.getInstance().getNetworkAddrs().add("127.0.0.1:" + quotePort);
		// charts is replaced on each call, so the stop methods stop only the latest chart server.
		charts = new ChartServer().start(0);
		TradeServer.setUserSetting("NVChartURLMapping", charts.mapping());
	}

	/**
	 * Counterpart of startAppServers: it stops ScreenDriver's servers, then the price, quote and
	 * chart servers.
	 */
	static void stopAppServers() {
		hk.com.lanberel.ui.ScreenDriver.stopServers();
		PriceServer.stop();
		QuoteServer.stop();
		charts.stop();
	}

	static void stop() {
		// the screens close first, as when the app's task ends, so that none asks the session for more
		hk.com.lanberel.ui.ScreenDriver.closeScreens();
		// Any failure while closing the session is dropped, so that the servers below are still
		// stopped.
		try {
			hk.com.lanberel.ui.ScreenDriver.closeSession(() -> SessionManager.getInstance().disconnect());
		} catch (Throwable ignored) {
		}
		TradeServer.stop();
		PriceServer.stop();
		QuoteServer.stop();
		charts.stop();
	}

	/**
	 * Returns the screen as whatever Activity type the caller assigns it to. The cast is
	 * unchecked, so a wrong type fails at the caller's assignment, and idle has already run what
	 * the screen posted while starting.
	 */
	static <A extends Activity> A start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		A activity = (A) hk.com.lanberel.ui.ScreenDriver.start(intent);
		idle();
		return activity;
	}

	/** The screen the given one asked to open last. */
	static Intent nextStarted(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Falls back to the application's record when the activity itself started nothing, which
		// covers screens opened through the application instead of the activity.
		return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void idle() {
		// Runs every task already due on the main looper without moving its clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the servers' answers in until the condition holds (30 s at most). */
	static <T> T await(Callable<T> condition) throws Exception {
		// The limit is measured in real time, not looper time. Each round moves the looper 50 ms
		// and also sleeps 20 ms so the server threads can answer.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			T value = null;
			try {
				// Only a RuntimeException counts as not yet, for example a view not found. A
				// checked exception ends the wait at once.
				value = condition.call();
			} catch (RuntimeException e) {
				// not there yet
			}
			// Any non-null value other than Boolean.FALSE ends the wait, so a condition may return
			// the thing awaited (a view, a list) or null.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				Activity top = ExtendedApplication.getTopActivity();
				// The message lists the top screen's visible texts, or nothing when no screen is
				// on top.
				throw new AssertionError("timed out; the screen shows " + (top == null ? "" : texts(top.getWindow().getDecorView())));
			}
			Thread.sleep(20);
		}
	}

	static void tap(View view) {
		// Idles after the click, so the work the click posts has run before the caller asserts.
		view.performClick();
		idle();
	}

	static String text(View view) {
		// The view must be a TextView, and any other view throws ClassCastException.
		return ((TextView) view).getText().toString();
	}

	/** The texts shown in a view and its children. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// An invisible or gone view is skipped together with all its children, so texts returns
		// only what could be seen.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			String t = ((TextView) view).getText().toString().trim();
			// Texts are trimmed and blank ones are left out. The order is depth-first, with a
			// parent before its children.
			if (!t.isEmpty()) out.add(t);
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
