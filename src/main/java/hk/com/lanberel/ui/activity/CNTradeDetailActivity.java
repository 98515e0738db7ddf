/*
 * Builds a two-level tab screen of trading pages, one outer page per market code. createFragment
 * reads the start tab from the intent and builds an outer TabBarFragment. For each recognised code
 * it also builds an inner TabHostFragment with four tabs: trade input, order list, portfolio and
 * trade query. onResume then joins that outer tab bar to its ViewPager, registers a receiver for
 * three broadcast actions and wires the refresh button, and onPause unregisters the receiver. The
 * receiver shares the pager, the overlay container, the inner tab hosts and initTab with the rest
 * of the activity. createFragment must therefore have run before onResume reads those fields.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.ui.fragment.OrderListFragment;
import hk.com.lanberel.ui.fragment.PortfolioFragment3;
import hk.com.lanberel.ui.fragment.PortfolioSummaryFragment2;
import hk.com.lanberel.ui.fragment.TradeInputFragment;
import hk.com.lanberel.ui.fragment.TradeQueryMenuFragment;
import hk.com.lanberel.ui.tabbar.LockableViewPager;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout2;
import hk.com.lanberel.ui.tabbar.TabBarFragment;
import hk.com.lanberel.ui.tabbar.TabHostFragment;
import hk.com.lanberel.ui.tabbar.TabItem;
import hk.com.lanberel.ui.tabbar.TabPagerAdapter;
import hk.com.lanberel.ui.view.PressedEffectImageButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CNTradeDetailActivity extends BeforeLoginMainActivity {

    // UI variables
    private FrameLayout containerLayout;
    /**
     * Outer pager of markets, set in onResume; the receiver reads its current position to find the
     * visible market.
     */
    private ViewPager viewPager;
    private PressedEffectImageButton refreshButton;
    /**
     * Outer tab bar built in createFragment; onResume takes the pager id and refresh button from
     * it.
     */
    private TabBarFragment tabFragment;
    private Fragment overlayFragment;
    /**
     * One inner tab host per matched market, appended in market order by createFragment and never
     * cleared here.
     */
    private ArrayList<TabHostFragment> tabbarFragments;
    private Fragment placeholderFragment;
    /**
     * A single receiver instance, registered in onResume and unregistered in onPause, so it only
     * gets broadcasts while the activity is resumed.
     */
    private BroadcastReceiver receiver = new ActionReceiver();
    /**
     * Outer page items, replaced by createFragment and handed to a new TabPagerAdapter on every
     * onResume.
     */
    private ArrayList<TabItem> pageItems;

    /**
     * Start position of the outer pager and the extra value given to every TradeInputFragment. It
     * comes from the "initTab" intent extra, and a "changeMarket" broadcast can overwrite it.
     */
    private int initTab;


    /**
     * Both lists start empty, not null, so they can be used before createFragment fills them.
     */
    public CNTradeDetailActivity() {
        pageItems = new ArrayList();
        tabbarFragments = new ArrayList();
    }

    /**
     * Initialize the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.tradeDetailLayout;
    }

    @Override
    protected final void onTabSelected(final int tabBarId) {
        super.onTabSelected(tabBarId);
    }

    @Override
    protected final void onTabPrepared(final int tabBarId) {
        // These calls come after super.onTabPrepared, so the footer text and visibility set here
        // are the last ones applied.
        super.onTabPrepared(tabBarId);

        this.getFooterBarFragment().setText(R.string.footerLabel);
        this.getFooterBarFragment().setVisible(true);
    }

    @Override
    protected final Fragment createFragment(final int pageId) {

        OrderSubmitter.getInstance();
        OrderSubmitter.requestPortfolio();

        // A missing "initTab" extra gives 0, the first outer page.
        initTab = getIntent().getIntExtra("initTab", 0);

        Fragment f = new TabBarFragment();
        // The layout must contain a fragment with id placeholderFragment, because its view is
        // hidden on the next line.
        placeholderFragment = getFragmentManager().findFragmentById(R.id.placeholderFragment);

        // hide the placeholder fragment's view
        placeholderFragment.getView().setVisibility(View.GONE);

        tabFragment = ((TabBarFragment) f);
        tabFragment.setTabbarMode(SlidingTabLayout2.TabbarMode.TEXT);
        tabFragment.setSwipeAble(false);
        tabFragment.setHighlightEnabled(true);
        ArrayList<TabItem> pageItemList = new ArrayList<>();
        ArrayList<TabItem> pages = new ArrayList<>();
        // The order of marketCodes sets the order of the market tabs, and the same index is later
        // used to look up tabbarFragments and marketCodes by the pager position.
        List<String> newModules = Arrays.asList(ExtendedApplication.marketCodes);


        // Each code is tested against all four branches with separate ifs. A code that matches
        // none adds no page and no entry to tabbarFragments. For example, marketCodes {"HKEX",
        // "SHA"} yields a HKEX page at 0 and a SHA page at 1.
        for(int i=0; i<newModules.size(); i++){

            new StringBuilder("initFragment:ogogogoog ").append(newModules.get(i));

            if(newModules.get(i).equals("SHA")){


                TabHostFragment tabFragmentSHA = new TabHostFragment();
                tabFragmentSHA.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);

                // Every market gets the same four inner tabs in the same order; only the market
                // string passed to each fragment differs.
                ArrayList<TabItem> tabItems = new ArrayList<>();
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabTradeInput, TradeInputFragment.newInstance("SHA", initTab), 1));
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabOrderList, OrderListFragment.newInstance("SHA"), 2));
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabPortfolio, PortfolioFragment3.newInstance("SHA"), 3));
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabTradeQuery, TradeQueryMenuFragment
                                .newInstance("SHA"), 4));

                tabFragmentSHA.setPageItems(tabItems);

                tabbarFragments.add(tabFragmentSHA);

                // For a code that appears once, indexOf returns the loop index i, so the page's
                // index matches its position in marketCodes.
                pageItemList.add(TabHostFragment.createTabWithViewPage(
                        R.string.marketSha, R.drawable.tabImage,
                        R.drawable.tabImageSelected, tabFragmentSHA, newModules.indexOf("SHA")));


            }
            if(newModules.get(i).equals("HKEX")){


                TabHostFragment tabFragmentHKEX = new TabHostFragment();
                tabFragmentHKEX.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);

                ArrayList<TabItem> tabItems = new ArrayList<>();
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabTradeInput, TradeInputFragment.newInstance("HKEX", initTab), 1));
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabOrderList, OrderListFragment.newInstance("HKEX"), 2));
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabPortfolio, PortfolioFragment3.newInstance("HKEX"), 3));
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabTradeQuery, TradeQueryMenuFragment
                                .newInstance("HKEX"), 4));

                tabFragmentHKEX.setPageItems(tabItems);

                tabbarFragments.add(tabFragmentHKEX);

                pageItemList.add(TabHostFragment.createTabWithViewPage(
                        R.string.marketHkex, R.drawable.tabImage,
                        R.drawable.tabImageSelected, tabFragmentHKEX, newModules.indexOf("HKEX")));


            }

            if(newModules.get(i).equals("US")){

                TabHostFragment tabFragmentUS = new TabHostFragment();
                tabFragmentUS.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);

                ArrayList<TabItem> tabItems = new ArrayList<>();
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabTradeInput, TradeInputFragment.newInstance("US", initTab), 1));
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabOrderList, OrderListFragment.newInstance("US"), 2));
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabPortfolio, PortfolioFragment3.newInstance("US"), 3));
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabTradeQuery, TradeQueryMenuFragment
                                .newInstance("US"), 4));

                tabFragmentUS.setPageItems(tabItems);

                tabbarFragments.add(tabFragmentUS);

                pageItemList.add(TabHostFragment.createTabWithViewPage(
                        R.string.marketUs, R.drawable.tabImage,
                        R.drawable.tabImageSelected, tabFragmentUS, newModules.indexOf("US")));


            }
            // contains(), not equals(), so any code that includes "OTHER" takes this branch, while
            // the fragments still receive the literal "OTHER".
            if(newModules.get(i).contains("OTHER")){


                TabHostFragment tabFragmentOTHER = new TabHostFragment();
                tabFragmentOTHER.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);

                ArrayList<TabItem> tabItems = new ArrayList<>();
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabTradeInput, TradeInputFragment.newInstance("OTHER", initTab), 1));
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabOrderList, OrderListFragment.newInstance("OTHER"), 2));
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabPortfolio, PortfolioFragment3.newInstance("OTHER"), 3));
                tabItems.add(TabHostFragment.createTextTab(
                        R.string.tabTradeQuery, TradeQueryMenuFragment
                                .newInstance("OTHER"), 4));

                tabFragmentOTHER.setPageItems(tabItems);

                tabbarFragments.add(tabFragmentOTHER);

                pageItemList.add(TabHostFragment.createTabWithViewPage(
                        R.string.marketOther, R.drawable.tabImage,
                        R.drawable.tabImageSelected, tabFragmentOTHER, newModules.indexOf("OTHER")));


            }

        }


        // Kept in the field because onResume builds the pager adapter from it, not from the tab
        // bar.
        pageItems = pageItemList;

        tabFragment.setPageItems(pageItemList);
        tabFragment.setLayoutID(R.layout.tabbarLayout);

        // Stores this activity's name in the static ExtendedApplication.currentUserId field, which
        // is application-wide state.
        ExtendedApplication.currentUserId = "CNTradeDetailActivity";

        // Returns the outer tab bar; the market tab hosts are reached through its page items.
        return f;
    }


    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("gotoQueryDetail");
        filter.addAction("changeMarket");
        filter.addAction("reloadDatainTrade");

        // Registered on the global application context, so onPause must unregister from that same
        // context.
        AppUtils.getGlobalContext().registerReceiver(receiver, filter);

        containerLayout = ((FrameLayout) findViewById(R.id.containerLayout));
        // The pager id comes from the tab bar fragment, so this lookup needs createFragment's
        // tabFragment to be set.
        viewPager = ((LockableViewPager) findViewById(tabFragment
                .getViewPagerID()));

        // A fresh adapter is built from pageItems on every resume.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getFragmentManager(), pageItems, this);
        viewPager.setAdapter(pagerAdapter);
        // ViewPager clamps an out-of-range item to the last page. So initTab 5 with three markets
        // opens the third, and initTab 0 opens the first market in marketCodes.
        viewPager.setCurrentItem(initTab, true);

        refreshButton = tabFragment.getRefreshButton();
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Broadcasts "CNReloadQuote", an action this activity's own receiver does not
                // listen for.
                AppUtils.getGlobalContext().sendBroadcast(
                        AppUtils.newIntent("CNReloadQuote"));
            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();

        // Matches the registration in onResume, keeping exactly one registration per resumed
        // period.
        AppUtils.getGlobalContext().unregisterReceiver(receiver);

    }


    /**
     * Handles "gotoQueryDetail", "changeMarket" and "reloadDatainTrade". Any exception is caught
     * and printed rather than thrown, such as a missing or non-numeric barID or an out-of-range
     * pager index.
     */
    private final class ActionReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("gotoQueryDetail")) {
                    // barID arrives as a string extra and is parsed here; text such as "x" throws
                    // NumberFormatException, which the outer catch prints.
                    int barID = Integer
                            .parseInt(intent.getStringExtra("barID"));

                    // barID 2 or 3 shows the overlay container with a new
                    // PortfolioSummaryFragment2, replacing any earlier overlay; every other value
                    // hides the container.
                    if ((barID == 3) || (barID == 2)) {
                        containerLayout.setVisibility(View.VISIBLE);

                        overlayFragment = new PortfolioSummaryFragment2();
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.containerLayout, overlayFragment);
                        ft.commit();
                    } else {
                        containerLayout.setVisibility(View.GONE);
                    }
                } else if (intent.getAction().equals("changeMarket")) {
                    int barID = Integer
                            .parseInt(intent.getStringExtra("barID"));

                    // Only 0, 1 and 2 change initTab; other values leave it as it was. The new
                    // value does not move the pager now. It takes effect at the next onResume, and
                    // TradeInputFragments already created keep their old value.
                    switch (barID) {
                        case 0:

                            initTab = 0;
                            break;
                        case 1:
                            initTab = 1;
                            break;
                        case 2:
                            initTab = 2;
                            break;
                    }

                    return;
                } else if (intent.getAction().equals("reloadDatainTrade")) {

                    // A missing "currentMarket" extra makes market null, and the equals call below
                    // then throws into the catch.
                    String market = intent.getStringExtra("currentMarket");


                    // This assumes pager position i corresponds to marketCodes[i]. That breaks if an
                    // entry matched no market, or if an "OTHER"-style entry failed to match
                    // exactly, because tabbarFragments would then be shorter or shifted.
                    if (market.equals(ExtendedApplication.marketCodes[viewPager.getCurrentItem()])) {
                        // This local TabHostFragment shadows the TabBarFragment field of the same
                        // name. Example: on outer page 1 with marketCodes[1] "SHA", a broadcast
                        // carrying "SHA" jumps that host's inner pager to tab 0 without animation,
                        // and "US" changes nothing.
                        TabHostFragment tabFragment = tabbarFragments.get(viewPager.getCurrentItem());
                        tabFragment.getmViewPager().setCurrentItem(0, false);
                    }

                }
            } catch (Throwable p) {
                p.printStackTrace();
            }
        }
    }


}
