/*
 * Drives the trading app against local stub servers and checks that its Quote page shows indexes
 * and news through the market-info service. Every address, index list and quote-meter credential
 * is set as a trade-server user setting before launch, since the app receives them at login.
 * Navigation follows from there, and a tapped story is followed into its detail screen until its
 * web page has loaded.
 */
package hk.lanberel.ketradepro;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import hk.com.lanberel.ui.ScreenDriver;
import launcher.Launch;
import hk.com.lanberel.ui.activity.AYNewsDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import marketinfo.MarketInfoHosting;
import marketinfo.MarketInfoServer;
import priceserver.PriceServer;
import tradeserver.TradeServer;

import static hk.lanberel.ketradepro.ModuleScreen.await;
import static hk.lanberel.ketradepro.ModuleScreen.rowShade;
import static hk.lanberel.ketradepro.ModuleScreen.rowText;
import static hk.lanberel.ketradepro.ModuleScreen.rowTextColour;
import static hk.lanberel.ketradepro.ModuleScreen.shownList;
import static hk.lanberel.ketradepro.ModuleScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The module in the trading app: from the launcher, log in, then the drawer's Quote page
 * (MarketInfoFragment2) reaches MarketInfoServer only through the addresses, index codes and
 * quote-meter key of the login's user settings.
 */
@RunWith(Launch.Runner.class)
public class TradingAppMarketInfoJobTest {
    private final ScreenDriver app = new ScreenDriver();

    @After
    public void close() {
        // This runs even after a failed assertion, so no server is left holding a port; the test
        // body starts the price server itself, so it is stopped here as well.
        ScreenDriver.stopServers();
        PriceServer.stop();
    }

    @Test
    public void marketIndexesAndANewsStoryFromTheQuotePage() throws Exception {
        ScreenDriver.startServers();
        String base = MarketInfoServer.baseUrl();
        // the broker's settings for the market-info service, handed to the app at login
        TradeServer.setUserSetting("DZHIQuoteMeterBaseURL", base + "dzhi_qm/");
        TradeServer.setUserSetting("indexes_table", "HK,China,Global");
        // This gives four HK codes, matching the 4 rows the Indexes list is expected to hold
        // further down.
        TradeServer.setUserSetting("hk_indexes_code", "HSI,HSCEI,HSCCI,HSTECH");
        // the index quotes are answered only with a sid sealed with the broker's quote-meter key
        MarketInfoServer.requireQuoteMeterAuth("LANBEREL", "qm-key-5e1f0a7c");
        TradeServer.setUserSetting("QuoteMeterSiteCode", "LANBEREL");
        TradeServer.setUserSetting("QuoteMeterSecretKey", "qm-key-5e1f0a7c");
        // the news API's base (WebAPIDataServerDomain) is the price server, which passes news on;
        // the V2 settings switch the app to that news API
        int pricePort = PriceServer.start(0);
        TradeServer.setPriceServer("127.0.0.1", pricePort);
        TradeServer.setUserSetting("ForceUseV2Format", "Y");
        TradeServer.setUserSetting("PriceAPIHostV2", "127.0.0.1");
        TradeServer.setUserSetting("PriceAPIPortV2", String.valueOf(pricePort));
        TradeServer.setUserSetting("PriceTokenV2", "price-token");
        MarketInfoHosting.bindSpiceService(RuntimeEnvironment.getApplication());

        app.launch();
        app.logIn("C1001", "pass1234");
        app.tap(hk.com.lanberel.resources.R.id.leftDrawerButton);
        app.tapText("Quote");
        Activity main = app.current;

        tap(main, "Market");
        tap(main, "Indexes");
        ListView indexes = await(() -> shownList(main, R.id.indexRange));
        assertEquals("Hang Seng Index", rowText(indexes, 0, R.id.indexName));
        // This checks the app's number formatting: a thousands comma, three decimals and an
        // explicit plus sign on a rise.
        assertEquals("18,827.350", rowText(indexes, 0, R.id.indexLast));
        assertEquals("+218.410", rowText(indexes, 0, R.id.indexChange));
        assertNotEquals(rowTextColour(indexes, 0, R.id.indexName), rowShade(indexes, 0));
        assertEquals(4, indexes.getAdapter().getCount());

        tap(main, "News");
        ListView news = await(() -> shownList(main, R.id.newsTitleText));
        assertEquals("Tencent shares rise after new game approvals", rowText(news, 0, R.id.newsTitleText));
        assertNotEquals(rowTextColour(news, 1, R.id.newsTitleText), rowShade(news, 1));
        // A row view is built from the adapter for position 0 and handed over with id 0, so the
        // list's item-click listener runs as a tap would run it.
        news.performItemClick(news.getAdapter().getView(0, null, news), 0, 0);
        // Robolectric records a started activity instead of running it, so the detail screen is
        // built by hand below from this same intent, extras included.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AYNewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity story = Robolectric.buildActivity(AYNewsDetailActivity.class, opened).setup().get();
        WebView page = story.findViewById(R.id.newsDetailWebView);
        // This yields null until the web view has been given data, so await keeps trying until the
        // story's HTML is in.
        String body = await(() -> shadowOf(page).getLastLoadDataWithBaseURL() == null ? null : shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(body, body.contains("Tencent gained in Hong Kong trading after regulators approved a new batch of online games."));
        // The detail title must be the same headline that was tapped in the list.
        assertEquals("Tencent shares rise after new game approvals", ModuleScreen.text(story, R.id.newsDetailTitle));
    }
}
