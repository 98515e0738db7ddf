package hk.com.lanberel.net;

import android.os.Looper;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quote screen's job: a stock's price streams from the price server to its PriceListener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExtendedApplication.class)
public class PriceStreamingJobTest {

    /** A clock the test moves: Tuesday 2024-03-05 10:00 in Hong Kong to start with. */
    static final class StepClock extends Clock {
        volatile Instant now = Instant.parse("2024-03-05T02:00:00Z");

        @Override
        public ZoneId getZone() {
            return ZoneOffset.UTC;
        }

        @Override
        public Clock withZone(ZoneId zone) {
            return Clock.fixed(now, zone);
        }

        @Override
        public Instant instant() {
            return now;
        }
    }

    final StepClock clock = new StepClock();
    final List<HashMap<Integer, String>> quotes = new ArrayList<>();
    final PriceListener quoteScreen = quotes::add;

    @Before
    public void login() throws Exception {
        int port = PriceServer.start(0, clock);
        // the price server's address, as the trade server's user settings give it at login
        user_setting_response settings = SessionManager.getInstance().getUserSetting();
        settings.PriceAPIHost = "127.0.0.1";
        settings.PriceAPIPort = String.valueOf(port);
        settings.PriceToken = "price-token";
        settings.Level1PriceSkipIntevalAndroid = "0";
        SessionManager.getInstance().applyStreamingSettings();
        for (int i = 0; i < 100 && !PriceStreamingManager.restoreSoTimeout().isConnected(); i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void stop() {
        PriceServer.stop();
        PriceStreamingManager.restoreSoTimeout().setCallback(null);
        PriceStreamingManager.restoreSoTimeout().disconnect();
    }

    /** Waits until the listener holds more than n quotes, running the main looper meanwhile. */
    void awaitQuotes(int n) throws InterruptedException {
        for (int i = 0; i < 200 && quotes.size() <= n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no quote after " + n, quotes.size() > n);
    }

    @Test
    public void registeredStockStreamsItsPriceToTheQuoteScreen() throws Exception {
        PriceServer.Instrument stock = PriceServer.instrument("HKEX", "700");
        Map<Integer, String> expected = PriceServer.snapshot(stock);

        PriceStreamingManager.restoreSoTimeout().setCallback(quoteScreen);
        OrderSubmitter.registerProductQuote("HKEX", "700", false);
        awaitQuotes(0);

        HashMap<Integer, String> quote = quotes.get(0);
        assertEquals("700", quote.get(PriceStreamingManager.TAG_PRODUCT));
        assertEquals("Harbour Tech Holdings", quote.get(PriceStreamingManager.TAG_NAME));
        assertEquals(expected.get(PriceServer.CODE_NOMINAL), quote.get(PriceStreamingManager.TAG_PLACEHOLDER));
        assertEquals(expected.get(PriceServer.CODE_PREV_CLOSE), quote.get(PriceStreamingManager.TAG_KEY_3));
        assertEquals(expected.get(PriceServer.CODE_VOLUME), quote.get(PriceStreamingManager.TAG_KEY_7));

        // a minute later the price has moved and the server pushes it
        clock.now = clock.now.plusSeconds(60);
        String moved = PriceServer.snapshot(stock).get(PriceServer.CODE_NOMINAL);
        awaitQuotes(quotes.size());
        assertEquals(moved, quotes.get(quotes.size() - 1).get(PriceStreamingManager.TAG_PLACEHOLDER));
    }

    @Test
    public void unregisteringAllStopsTheStream() throws Exception {
        PriceStreamingManager.restoreSoTimeout().setCallback(quoteScreen);
        OrderSubmitter.registerProductQuote("HKEX", "700", false);
        awaitQuotes(0);

        OrderSubmitter.unregisterAllPrices();
        Thread.sleep(300);
        clock.now = clock.now.plusSeconds(60);
        int before = quotes.size();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(before, quotes.size());
    }
}
