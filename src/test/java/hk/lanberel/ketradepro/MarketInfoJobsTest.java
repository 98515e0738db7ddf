/*
 * Opens a fresh ModuleScreen for each test, which is the module's MainActivity served by
 * MarketInfoServer. Each test taps tabs by their titles, waits with await until a list or text is
 * filled, and checks rows against the server's data. A row's text is read by building that row
 * again through the list's adapter.
 */
package hk.lanberel.ketradepro;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import hk.lanberel.ketradepro.marketinfo.activities.NewsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static hk.lanberel.ketradepro.ModuleScreen.await;
import static hk.lanberel.ketradepro.ModuleScreen.rowShade;
import static hk.lanberel.ketradepro.ModuleScreen.rowText;
import static hk.lanberel.ketradepro.ModuleScreen.rowTextColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the module's own host screen, each filled from MarketInfoServer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketInfoJobsTest {
    /**
     * Rebuilt for each test in open and closed in close, so no test sees another test's activity.
     */
    private ModuleScreen screen;

    @Before
    public void open() throws Exception {
        screen = new ModuleScreen();
    }

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void marketIndexesShowTheHongKongIndexes() throws Exception {
        screen.tap("Market");
        // await keeps polling while shownList returns null, that is, until a shown list's rows
        // hold an indexRange view.
        ListView list = await(() -> screen.shownList(R.id.indexRange));
        assertEquals("Hang Seng Index", rowText(list, 0, R.id.indexName));
        assertEquals("18,827.350", rowText(list, 0, R.id.indexLast));
        assertEquals("+218.410", rowText(list, 0, R.id.indexChange));
        // The name is drawn in a colour that differs from its row's shade.
        assertNotEquals(rowTextColour(list, 0, R.id.indexName), rowShade(list, 0));
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void turningTheScreenKeepsOnePage() throws Exception {
        // recreate destroys the activity and builds a new one, as a screen rotation does; the new
        // activity is reached through the controller.
        screen.controller.recreate();
        ModuleScreen.idle();
        // one page, so one Market tab to tap
        int marketTabs = 0;
        // views returns only shown views, so a page left attached but hidden would not be counted.
        for (android.view.View v : ModuleScreen.views(screen.controller.get().getWindow().getDecorView(), android.widget.TextView.class)) {
            if ("Market".contentEquals(((android.widget.TextView) v).getText()) && v.hasOnClickListeners()) marketTabs++;
        }
        assertEquals(1, marketTabs);
    }

    @Test
    public void worldIndicesShowTheRequestedMarkets() throws Exception {
        screen.tap("Market");
        screen.tap("World Indices");
        // The Market list's rows also hold indexName, so the world list is picked by its first row
        // reading "Dow Jones".
        ListView list = await(() -> screen.listStartingWith(R.id.indexName, "Dow Jones"));
        assertEquals(5, list.getAdapter().getCount());
        // The change percent is signed, has three decimals and sits in parentheses.
        assertEquals("(-0.555%)", rowText(list, 0, R.id.indexChangePercent));
        assertEquals("FTSE 100", rowText(list, 4, R.id.indexName));
    }

    @Test
    public void top20StocksAreRankedByChange() throws Exception {
        screen.tap("Market");
        screen.tap("Top 20 Stocks");
        ListView list = await(() -> screen.shownList(R.id.stockCodeText));
        // The rows are ranked by change, so 02318, up 3.733%, comes first.
        assertEquals("02318", rowText(list, 0, R.id.stockCodeText));
        assertEquals("00027", rowText(list, 1, R.id.stockCodeText));
        assertEquals("(+3.733%)", rowText(list, 0, R.id.changePercentText));
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void ahSharesShowThePremiumOfEachPair() throws Exception {
        screen.tap("Market");
        screen.tap("AH Shares");
        ListView list = await(() -> screen.shownList(R.id.ahNameText));
        // Each row names the H-share code, then the A-share code of the pair.
        assertTrue(rowText(list, 0, R.id.ahNameText).startsWith("01398/601398"));
        assertEquals("+44.824%", rowText(list, 0, R.id.rangeText));
        assertEquals("-0.244%", rowText(list, 5, R.id.rangeText));
    }

    @Test
    public void industriesListTheStocksOfTheChosenIndustry() throws Exception {
        screen.tap("Industry");
        ListView list = await(() -> screen.shownList(R.id.stockCodeText));
        assertEquals("02318", rowText(list, 0, R.id.stockCodeText));
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void companyInformationOfATypedCode() throws Exception {
        screen.tap("Co. Info");
        EditText search = screen.activity.findViewById(R.id.search_edit_text);
        // Typing "5" and sending the search action does what the keyboard's search key would; the
        // module pads the code to 00005.
        search.setText("5");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty profile is mapped to null because await accepts any non-null value other than
        // false, and an empty string would end the wait.
        String profile = await(() -> {
            String t = ModuleScreen.text(screen.activity, R.id.coinfo_profile_text);
            return t.isEmpty() ? null : t;
        });
        assertTrue(profile, profile.contains("Chairman:  Chairman of HSBC Holdings"));
        assertTrue(profile, profile.contains("Shares issued:  5,362,500,000"));
        assertTrue(profile, profile.contains("Announcement date:  2024/03/20"));
        assertEquals("00005  滙豐控股", ModuleScreen.text(screen.activity, R.id.name_text_view));
        // a code the server holds no company of leaves no other company's profile
        search.setText("8");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> ModuleScreen.text(screen.activity, R.id.coinfo_profile_text).isEmpty());
    }

    @Test
    public void dividendsListTheLatestAnnouncementsFirst() throws Exception {
        screen.tap("Dividends");
        ListView list = await(() -> screen.shownList(R.id.dividendStockCode));
        assertEquals("00005", rowText(list, 0, R.id.dividendStockCode));
        // Dates are shown as yyyy/MM/dd, and the book close is shown as a from–to range.
        assertEquals("2024/05/10", rowText(list, 0, R.id.dividendExDate));
        assertEquals("2024/05/13 - 2024/05/13", rowText(list, 0, R.id.dividendBookClose));
        assertEquals(11, list.getAdapter().getCount());
    }

    @Test
    public void newsListOpensTheStory() throws Exception {
        screen.tap("News");
        ListView list = await(() -> screen.shownList(R.id.newsTitleText));
        assertEquals("Tencent shares rise after new game approvals", rowText(list, 0, R.id.newsTitleText));
        // Row 1's title colour also differs from its shade.
        assertNotEquals(rowTextColour(list, 1, R.id.newsTitleText), rowShade(list, 1));
        // Clicking row 0 through the list's item click starts the story's activity; the shadow
        // hands back the intent that was started.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        // The detail screen is built from that intent, so it loads the story the row named.
        ActivityController<NewsDetailActivity> detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup();
        String title = await(() -> {
            String t = ModuleScreen.text(detail.get(), R.id.newsDetailTitle);
            return t.isEmpty() ? null : t;
        });
        assertEquals("Tencent shares rise after new game approvals", title);
        // The detail activity is destroyed here, since close only ends the main screen.
        detail.pause().stop().destroy();
    }
}
