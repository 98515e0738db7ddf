/*
 * Drives PriceStreamingManager against a local price server whose prices follow a clock the test
 * controls. The @Before step writes the server's host, port and token into the session's user
 * settings and applies them, which connects the manager. Tests then register stocks through
 * OrderSubmitter and watch quote maps reach the listener. Moving StepClock forward makes the
 * server push new prices, so expected values come from PriceServer.snapshot at the same clock
 * time, not hard-coded numbers.
 */
package hk.com.lanberel.net;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.xml.model.user_setting_response;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import priceserver.PriceServer;

import static org.junit.Assert.assertEquals;

/** The quote screen's job: a stock's price streams from the price server to its PriceListener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExtendedApplication.class)
public class PriceStreamingJobTest {

    /** A clock the test moves: Tuesday 2024-03-05 10:00 in Hong Kong to start with. */
    static final class StepClock extends Clock {
        /**
         * volatile, so a move made on the test thread is seen by whatever thread the server reads
         * time on.
         */
        volatile Instant now = Instant.parse("2024-03-05T02:00:00Z");

        @Override
        public ZoneId getZone() {
            // Always UTC, whatever zone is asked about.
            return ZoneOffset.UTC;
        }

        @Override
        public Clock withZone(ZoneId zone) {
            // A re-zoned copy is frozen at the current instant and does not follow later moves of
            // now.
            return Clock.fixed(now, zone);
        }

        @Override
        public Instant instant() {
            return now;
        }
    }

    final StepClock clock = new StepClock();
    final List<HashMap<Integer, String>> quotes = new ArrayList<>();
    /**
     * Each quote map the manager delivers is appended to quotes.
     */
    final PriceListener quoteScreen = quotes::add;

    @Before
    public void login() throws Exception {
        // start returns the port the server actually listens on, and that port then goes into the
        // settings.
        int port = PriceServer.start(0, clock);
        // the price server's address, as the trade server's user settings give it at login
        user_setting_response settings = SessionManager.getInstance().getUserSetting();
        settings.PriceAPIHost = "127.0.0.1";
        settings.PriceAPIPort = String.valueOf(port);
        settings.PriceToken = "price-token";
        settings.Level1PriceSkipIntevalAndroid = "0";
        SessionManager.getInstance().applyStreamingSettings();
        TradeSession.until(() -> PriceStreamingManager.getInstance().isConnected(), "not connected to the price server");
    }

    @After
    public void stop() {
        // The manager is one shared instance and is left disconnected with no callback. Otherwise
        // the next test's wait for a connection could pass on the old one.
        PriceServer.stop();
        PriceStreamingManager.getInstance().setCallback(null);
        PriceStreamingManager.getInstance().disconnect();
    }

    /** Waits until the listener holds more than n quotes, running the main looper meanwhile. */
    void awaitQuotes(int n) throws InterruptedException {
        // The check is size > n, so awaitQuotes(0) waits for the first quote.
        TradeSession.until(() -> quotes.size() > n, "no quote after " + n);
    }

    /** A field of the newest quote the listener holds. */
    String last(int tag) {
        // Throws on an empty list; callers use it only after at least one quote has arrived.
        return quotes.get(quotes.size() - 1).get(tag);
    }

    @Test
    public void registeredStockStreamsItsPriceToTheQuoteScreen() throws Exception {
        PriceServer.Instrument stock = PriceServer.instrument("HKEX", "700");
        // Read from the server at the same clock time as the stream, so the fields match without
        // fixed numbers.
        Map<Integer, String> expected = PriceServer.snapshot(stock);

        PriceStreamingManager.getInstance().setCallback(quoteScreen);
        OrderSubmitter.registerProductQuote("HKEX", "700", false);
        awaitQuotes(0);

        HashMap<Integer, String> quote = quotes.get(0);
        assertEquals("700", quote.get(PriceStreamingManager.TAG_PRODUCT));
        assertEquals("Harbour Tech Holdings", quote.get(PriceStreamingManager.TAG_NAME));
        assertEquals(expected.get(PriceServer.CODE_NOMINAL), quote.get(PriceStreamingManager.TAG_NOMINAL));
        assertEquals(expected.get(PriceServer.CODE_PREV_CLOSE), quote.get(PriceStreamingManager.TAG_KEY_3));
        assertEquals(expected.get(PriceServer.CODE_VOLUME), quote.get(PriceStreamingManager.TAG_KEY_7));

        // a minute later the price has moved and the server pushes it
        clock.now = clock.now.plusSeconds(60);
        String moved = PriceServer.snapshot(stock).get(PriceServer.CODE_NOMINAL);
        TradeSession.until(() -> moved.equals(last(PriceStreamingManager.TAG_NOMINAL)), "no quote at " + moved);
    }

    @Test
    public void unregisteringAllStopsTheStream() throws Exception {
        PriceStreamingManager.getInstance().setCallback(quoteScreen);
        OrderSubmitter.registerProductQuote("HKEX", "700", false);
        awaitQuotes(0);

        OrderSubmitter.unregisterAllPrices();
        // the server takes the commands in turn: a stock registered after them streams once they are done
        OrderSubmitter.registerProductQuote("HKEX", "5", false);
        // Because the server handles commands in order, seeing 5 means the earlier unregister has
        // been handled.
        TradeSession.until(() -> "5".equals(last(PriceStreamingManager.TAG_PRODUCT)), "no quote of 5");
        // Quotes after this point come only from the clock move.
        int before = quotes.size();
        clock.now = clock.now.plusSeconds(60);
        // the moved prices are pushed: 5's comes, 700's no longer
        TradeSession.until(() -> quotes.size() > before, "no quote of 5 at its moved price");
        // Every quote after the move must be for 5; any quote for 700 would mean it still streams.
        for (HashMap<Integer, String> quote : quotes.subList(before, quotes.size())) {
            assertEquals("5", quote.get(PriceStreamingManager.TAG_PRODUCT));
        }
    }
}
