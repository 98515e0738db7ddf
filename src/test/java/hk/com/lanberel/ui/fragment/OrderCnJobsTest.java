package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import hk.com.lanberel.resources.AppResources;
import hk.com.lanberel.ui.activity.CNTradeGreyMarketActivity;
import hk.com.lanberel.ui.activity.CNTradeQueryDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static hk.com.lanberel.ui.fragment.S3Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The CN trade screens' order jobs: the grey market, the CN order input and the trade queries, as C1001. */
@RunWith(RobolectricTestRunner.class)
public class OrderCnJobsTest {

    @Before
    public void setUp() throws Exception {
        login();
    }

    @After
    public void tearDown() {
        stop();
    }

    /** The grey-market screen; its page hands a product to the order form as its script does (MobileJsInterface). */
    private Activity greyMarket(String productJson) throws Exception {
        Activity screen = Robolectric.buildActivity(CNTradeGreyMarketActivity.class).setup().get();
        settle();
        WebView page = screen.findViewById(AppResources.ViewIds.grey_market_web_view);
        Object js = shadowOf(page).getJavascriptInterface("MobileJsInterface");
        js.getClass().getMethod("mobilePlaceOrder", String.class).invoke(js, productJson);
        settle();
        return screen;
    }

    private String buyOnGreyMarket() throws Exception {
        Activity screen = greyMarket("{\"name\":\"NEW LISTING CO\",\"productCode\":\"09999\",\"lotSize\":500,\"bsFlag\":\"B\",\"price\":\"6.10\"}");
        View form = screen.getWindow().getDecorView();
        assertTrue(texts(form), texts(form).contains("09999 NEW LISTING CO"));
        assertTrue("sell is off for a buy-only offer", !form.findViewById(AppResources.OrderInputViewIds.SELLBUTTON).isEnabled());
        // two lots with the quantity's up button
        tap(form.findViewById(AppResources.OrderInputViewIds.QTYUP));
        tap(form.findViewById(AppResources.OrderInputViewIds.QTYUP));
        assertEquals("1,000", ((EditText) form.findViewById(AppResources.OrderInputViewIds.QTYEDIT)).getText().toString());
        tap(form.findViewById(AppResources.OrderInputViewIds.BUYBUTTON));
        // the form sits inside the grey-market screen's fragment, which shows the confirmation
        android.app.FragmentManager fm = screen.getFragmentManager().findFragmentById(AppResources.ViewIds.fragmentContainer).getChildFragmentManager();
        List<String> rows = confirmationRows(fm);
        System.out.println("ROWS " + rows);
        assertTrue(rows.toString(), rows.contains("Quantity 1,000") || rows.contains("Quantity 1000"));
        return confirmForAnswer(fm);
    }

    @Test
    public void greyMarketOfferIsBoughtAtItsPrice() throws Exception {
        String answer = buyOnGreyMarket();
        System.out.println("NOTICE " + answer);
        assertTrue(answer, answer.contains("9999") && answer.contains("Filled"));
    }

    @Test
    public void todaysTradesAreListed() throws Exception {
        buyOnGreyMarket();
        Intent query = new Intent(RuntimeEnvironment.getApplication(), CNTradeQueryDetailActivity.class)
                .putExtra("content", "Deal").putExtra("kind", "today").putExtra("market", "HKEX")
                .putExtra("title", AppResources.StringIds.today_deal_title);
        Activity screen = Robolectric.buildActivity(CNTradeQueryDetailActivity.class, query).setup().get();
        ListView list = screen.findViewById(AppResources.ViewIds.myListViewFragmentAll);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        String row = texts(list.getAdapter().getView(0, null, list));
        System.out.println("ROW " + row);
        assertTrue(row, row.contains("9999") && row.contains("1,000"));
    }
}
