/*
 * Shows a logged-in market screen built from nested tab hosts. createFragment returns a top-level
 * TabHostFragment with three text tabs, and each tab holds a nested TabHostFragment of five
 * MarketWatchlistFragment pages. Each tab selection resets the footer and hides the action bar. A
 * broadcast receiver, registered only between onResume and onPause, rewrites the action bar title
 * and drawer visibility from a bar id. onCreate calls logout straight away when the session
 * manager reports no login.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.adapter.MapRowAdapter;
import hk.com.lanberel.ui.fragment.MarketWatchlistFragment;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;
import hk.com.lanberel.ui.tabbar.TabHostFragment;
import hk.com.lanberel.ui.tabbar.TabItem;
import hk.com.lanberel.util.AppSettings;

import java.util.ArrayList;

public class CNTradeActivity extends BeforeLoginMainActivity implements MarketInfoFragment.OnFragmentViewCreatedListener  {
    /**
     * Holds the tab host most recently built by createFragment; each call replaces it.
     */
    private TabHostFragment tabBar;

    /**
     * A single receiver instance, so the object unregistered in onPause is the same one registered
     * in onResume.
     */
    private BroadcastReceiver titleReceiver = new TitleChangeReceiver();

    @Override
    public int getLayoutResourceId() {
        return R.layout.cnTradeActivity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs after super.onCreate, so the base setup has already run when logout is
        // called with null.
        if (!SessionManager.getInstance().isLoggedIn())
            ExtendedApplication.getInstance().logout(null);

    }

    @Override
    protected final void onTabSelected(int position) {
        super.onTabSelected(position);
        getFooterBarFragment().setText(R.string.footerText);
        getFooterBarFragment().setVisible(true);
        getFooterBarFragment().setDisclaimerURL(ExtendedApplication.getDisclaimerUrl());
        // The action bar is hidden, but the right drawer flag is still set on it.
        getActionBarFragment().setVisible(false);
        getActionBarFragment().setRightDrawerVisible(true);
    }

    @Override
    protected final void onTabPrepared(int position) {
        super.onTabPrepared(position);

    }

    @Override
    public MapRowAdapter getLeftDrawerListViewAdapter() {
        MapRowAdapter adapter = new MapRowAdapter(R.layout.leftDrawerRow);
        adapter.addWithSubtitle(getString(R.string.drawerLanguage),"英語",">")
                .addWithSubtitle(getString(R.string.drawerItemWithoutArrow),"","")
                .addWithSubtitle(getString(R.string.drawerTheme),
                        AppSettings.getInstance().getThemeSetting() == AppSettings.themeCode100?
                                getResources().getString(R.string.themeName100):
                                AppSettings.getInstance().getThemeSetting() == AppSettings.themeCode101?
                                        getResources().getString(R.string.themeName101):"", ">")
                .addWithSubtitle(getString(R.string.drawerPriceColor), "紅漲綠跌", ">")
                .addWithSubtitle(getString(R.string.drawerStartup),"重設啟動",">")
                .addWithSubtitle(getString(R.string.drawerItemWithArrow),"",">")
                .addWithSubtitle( getString( R.string.drawerSecondItemWithoutArrow ),"","" )
                .addWithSubtitle(getString(R.string.drawerSecondItemWithArrow), "", ">");
        return adapter;
    }

    @Override
    protected final Fragment createFragment(int index) {

        TabHostFragment fragment = new TabHostFragment();
        tabBar = fragment;

        // The top bar shows text tabs only, cannot be swiped between pages and draws no highlight.
        // The nested bars only set text mode and keep their other defaults.
        tabBar.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
        tabBar.setSwipeAble(false);
        tabBar.setHighlightEnabled(false);
        ArrayList<hk.com.lanberel.ui.tabbar.TabItem> itemList = new ArrayList<hk.com.lanberel.ui.tabbar.TabItem>();
        ArrayList<hk.com.lanberel.ui.tabbar.TabItem> tempList = new ArrayList<hk.com.lanberel.ui.tabbar.TabItem>();
        //////////////////////////////////////////////////////////////////////////////////////
        TabHostFragment subTab1 = new TabHostFragment();
        subTab1.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
        ArrayList<hk.com.lanberel.ui.tabbar.TabItem> subItems1 = new ArrayList<hk.com.lanberel.ui.tabbar.TabItem>();
        // Each nested bar has five pages. The last three share the subTabOther title, so they look
        // the same in the tab strip even though they are separate fragment instances.
        subItems1.add(TabHostFragment.createTab(R.string.subTabFirst,R.drawable.tabIcon,R.drawable.tabIconSelected,new MarketWatchlistFragment()));
        subItems1.add(TabHostFragment.createTab(R.string.subTabSecond,R.drawable.tabIcon,R.drawable.tabIconSelected,new MarketWatchlistFragment()));
        subItems1.add(TabHostFragment.createTab(R.string.subTabOther, R.drawable.tabIcon, R.drawable.tabIconSelected, new MarketWatchlistFragment()));
        subItems1.add(TabHostFragment.createTab(R.string.subTabOther, R.drawable.tabIcon, R.drawable.tabIconSelected, new MarketWatchlistFragment()));
        subItems1.add(TabHostFragment.createTab(R.string.subTabOther, R.drawable.tabIcon, R.drawable.tabIconSelected, new MarketWatchlistFragment()));
        subTab1.setPageItems(subItems1);
        // All three top-level tabs use barTitle3 as their title.
        itemList.add(TabHostFragment.createTab( R.string.barTitle3, R.drawable.tabIcon, R.drawable.tabIconSelected, subTab1));
        //////////////////////////////////////////////////////////////////////////////////////
        TabHostFragment subTab2 = new TabHostFragment();
        subTab2.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
        ArrayList<hk.com.lanberel.ui.tabbar.TabItem> subItems2 = new ArrayList<hk.com.lanberel.ui.tabbar.TabItem>();
        subItems2.add(TabHostFragment.createTab(R.string.subTabFirst,R.drawable.tabIcon,R.drawable.tabIconSelected,new MarketWatchlistFragment()));
        subItems2.add(TabHostFragment.createTab(R.string.subTabSecond,R.drawable.tabIcon,R.drawable.tabIconSelected,new MarketWatchlistFragment()));
        subItems2.add(TabHostFragment.createTab( R.string.subTabOther, R.drawable.tabIcon, R.drawable.tabIconSelected, new MarketWatchlistFragment()));
        subItems2.add(TabHostFragment.createTab(R.string.subTabOther, R.drawable.tabIcon, R.drawable.tabIconSelected, new MarketWatchlistFragment()));
        subItems2.add(TabHostFragment.createTab(R.string.subTabOther, R.drawable.tabIcon, R.drawable.tabIconSelected, new MarketWatchlistFragment()));
        subTab2.setPageItems(subItems2);
        itemList.add(TabHostFragment.createTab( R.string.barTitle3, R.drawable.tabIcon, R.drawable.tabIconSelected, subTab2));

        //////////////////////////////////////////////////////////////////////////////////////
        TabHostFragment subTab3 = new TabHostFragment();
        subTab3.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
        ArrayList<hk.com.lanberel.ui.tabbar.TabItem> subItems3 = new ArrayList<hk.com.lanberel.ui.tabbar.TabItem>();
        subItems3.add(TabHostFragment.createTab(R.string.subTabFirst,R.drawable.tabIcon,R.drawable.tabIconSelected,new MarketWatchlistFragment()));
        subItems3.add(TabHostFragment.createTab(R.string.subTabSecond,R.drawable.tabIcon,R.drawable.tabIconSelected,new MarketWatchlistFragment()));
        subItems3.add(TabHostFragment.createTab(R.string.subTabOther, R.drawable.tabIcon, R.drawable.tabIconSelected, new MarketWatchlistFragment()));
        subItems3.add(TabHostFragment.createTab(R.string.subTabOther, R.drawable.tabIcon, R.drawable.tabIconSelected, new MarketWatchlistFragment()));
        subItems3.add(TabHostFragment.createTab(R.string.subTabOther, R.drawable.tabIcon, R.drawable.tabIconSelected, new MarketWatchlistFragment()));
        subTab3.setPageItems(subItems3);
        itemList.add(TabHostFragment.createTab(R.string.barTitle3, R.drawable.tabIcon, R.drawable.tabIconSelected, subTab3));



        // The items are handed over only after every nested host has been filled. The layout id is
        // then set before the fragment is returned to the base class.
        tabBar.setPageItems(itemList);
        tabBar.setLayoutID(R.layout.tabBarFragment);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on the global application context rather than on this
        // activity, so onPause must unregister it on that same context.
        IntentFilter filter = new IntentFilter();
        filter.addAction("changeActionBarTitleText");
        AppUtils.getGlobalContext().registerReceiver(titleReceiver, filter);
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops title broadcasts as the activity leaves the
        // foreground. Pairing with onResume keeps each unregister matched to one register;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        AppUtils.getGlobalContext().unregisterReceiver(titleReceiver);
        super.onPause();
    }

    private final class TitleChangeReceiver extends BroadcastReceiver {
        private TitleChangeReceiver() { }
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The bar id arrives as a string extra and is parsed. A missing or non-numeric extra
            // throws NumberFormatException, which is caught below and leaves the action bar
            // unchanged. For example, "5" sets barTitle5 and hides both drawers, while "3" sets
            // barTitle3 and shows both drawers.
            int barId=-1;
            try {
                if (intent.getAction().equals("changeActionBarTitleText")) {
                    barId = Integer.parseInt(intent.getStringExtra("barID"));
                    // Change Title Bar here
                    if (barId == 1) {
                        getActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.barTitle1));
                        getActionBarFragment().setRightDrawerVisible(true);
                        getActionBarFragment().setLeftDrawerVisible(true);
                    } else if (barId == 2) {
                        getActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.barTitle2));
                        getActionBarFragment().setRightDrawerVisible(true);
                        getActionBarFragment().setLeftDrawerVisible(true);
                    } else if (barId == 3) {
                        getActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.barTitle3));
                        getActionBarFragment().setRightDrawerVisible(true);
                        getActionBarFragment().setLeftDrawerVisible(true);
                    } else if (barId == 4) {
                        getActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.barTitle4));
                        getActionBarFragment().setRightDrawerVisible(true);
                        getActionBarFragment().setLeftDrawerVisible(true);
                    } else if (barId == 5) {
                        getActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.barTitle5));
                        getActionBarFragment().setRightDrawerVisible(false);
                        getActionBarFragment().setLeftDrawerVisible(false);
                    } else {
                        // Any other number, such as 0 or 6, clears the title but leaves both
                        // drawers as they were.
                        getActionBarFragment().setheaderLogoTextViewStr("");
                    }
                }
            } catch (Throwable e) {
                // Any failure in the handler, including a null action, is printed and not
                // rethrown.
                e.printStackTrace();
            }
        }
    }
}
