/*
 * Builds a set of news-list tabs. Which tabs appear depends on streaming, language, loaded market
 * data and the app's package name. The chosen sections are kept in tabItems in the same order as
 * the page fragments, so an index maps to a section both ways. While its view exists it listens
 * for NewsTabAction broadcasts on the global context; these switch to a named tab and can point
 * the selected list at a stock code. In the market detail activity it hides the tab bar and opens
 * on the Company tab.
 */
package hk.com.lanberel.ui.cn.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.fragments.BaseTabFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.NewsFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.cn.OrderInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MarketTabsFragment extends TabbedNewsFragment {

    /**
     * Sections in tab order. Each has exactly one fragment at the same index, because every case
     * in onCreate's switch creates one, and getCurrentTabItem and setCurrentTabItem rely on that.
     */
    private List<MarketInfoTypes.CoInfoSection> tabItems;

    private NewsTabReceiver newsTabReceiver;

    public MarketTabsFragment() {
        setFragmentLiveCycle(true);
    }

    /**
     * Any non-null arguments bundle, as this factory always sets, makes the Company and
     * CompanyWebPage tabs list news for OrderInfo's current product code.
     */
    public static MarketTabsFragment newInstance(String productcode) {
        MarketTabsFragment fragment = new MarketTabsFragment();
        Bundle args = new Bundle();
        args.putString("productcode", productcode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Six tabs need streaming on, a CHS or CHT language and loaded market data. Otherwise only
        // Latest and Company show, plus CompanyWebPage for one exact package name. Example:
        // streaming on, CHT, data not loaded and another package give [Latest, Company].
        if (MarketInfoManager.getInstance().isStreamingEnabled()
                && (MarketInfoManager.getInstance().getLanguage() == MarketInfoTypes.Language2.CHS
                || MarketInfoManager.getInstance().getLanguage() == MarketInfoTypes.Language2.CHT)) {
            if (MarketInfoManager.getInstance().dataLoaded) {
                this.tabItems = new ArrayList<>(Arrays.asList(
                        MarketInfoTypes.CoInfoSection.HK,
                        MarketInfoTypes.CoInfoSection.GGT,
                        MarketInfoTypes.CoInfoSection.CN,
                        MarketInfoTypes.CoInfoSection.HGT,
                        MarketInfoTypes.CoInfoSection.Latest,
                        MarketInfoTypes.CoInfoSection.Company
                ));
            } else {
                if (getContext().getPackageName().equals("hk.com.lanberel.rsl.trade")) {
                    this.tabItems = new ArrayList<>(Arrays.asList(
                            MarketInfoTypes.CoInfoSection.Latest,
                            MarketInfoTypes.CoInfoSection.Company,
                            MarketInfoTypes.CoInfoSection.CompanyWebPage
                    ));
                } else {
                    this.tabItems = new ArrayList<>(Arrays.asList(
                            MarketInfoTypes.CoInfoSection.Latest,
                            MarketInfoTypes.CoInfoSection.Company
                    ));

                }
            }
        } else {
            if (getContext().getPackageName().equals("hk.com.lanberel.rsl.trade")) {
                this.tabItems = new ArrayList<>(Arrays.asList(
                        MarketInfoTypes.CoInfoSection.Latest,
                        MarketInfoTypes.CoInfoSection.Company,
                        MarketInfoTypes.CoInfoSection.CompanyWebPage
                ));
            } else {
                this.tabItems = new ArrayList<>(Arrays.asList(
                        MarketInfoTypes.CoInfoSection.Latest,
                        MarketInfoTypes.CoInfoSection.Company
                ));
            }
        }

        // One NewsListFragment per section, added in tabItems order.
        ArrayList<BaseTabFragment> fragments = new ArrayList<>();
        for (MarketInfoTypes.CoInfoSection tabItem : tabItems) {
            NewsFragment fragment = null;
            switch (tabItem) {
                case HK:
                    fragment = NewsListFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_title_hk)));
                    fragment.setListType(tabItem);
                    break;
                case GGT:
                    fragment = NewsListFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_title_ggt)));
                    fragment.setListType(tabItem);
                    break;
                case CN:
                    fragment = NewsListFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_title_cn)));
                    fragment.setListType(tabItem);
                    break;
                case HGT:
                    fragment = NewsListFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_title_hgt)));
                    fragment.setListType(tabItem);
                    break;
                case Latest:
                    fragment = NewsListFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_tab_tab_latest)));
                    fragment.setListType(tabItem);
                    break;
                case Company:
                    fragment = NewsListFragment.newInstance();
                    // Without arguments the plain list made above stays. With them it is replaced
                    // by a list bound to the current product code.
                    if (getArguments() != null) {
                        fragment = NewsListFragment.newInstanceForProduct(OrderInfo.getInstance().getProduct_code());
                    }
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_tab_tab_company)));
                    fragment.setListType(tabItem);
                    break;

                // Same product-bound list as Company, differing only in its tab title and list
                // type.
                case CompanyWebPage:
                    fragment = NewsListFragment.newInstance();
                    if (getArguments() != null) {
                        fragment = NewsListFragment.newInstanceForProduct(OrderInfo.getInstance().getProduct_code());
                    }
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_tab_tab_companyWeb)));
                    fragment.setListType(tabItem);

                    break;
            }

            if (fragment != null) {
                fragments.add(fragment);
            }
        }

        setFragments(fragments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter newsTabIntentFilter = new IntentFilter("NewsTabAction");
        // A new receiver is registered on the global context each time the view is created, and
        // it is unregistered when the view is destroyed.
        newsTabReceiver = new NewsTabReceiver();
        AppUtils.getGlobalContext().registerReceiver(newsTabReceiver, newsTabIntentFilter);

        TextView marketTabTitleTextView = (TextView) view.findViewById(R.id.market_tab_title);
        // The layout's title view is always hidden here.
        marketTabTitleTextView.setVisibility(View.GONE);

        // In the detail activity the tab bar is hidden and the Company tab is selected.
        if (getActivity().getClass().toString().contains("CNMarketDetailActivity")) {
            getTabBar().setVisibility(View.GONE);
            setCurrentTabItem(MarketInfoTypes.CoInfoSection.Company);
        }
    }

    @Override
    public void onDestroyView() {
        if (newsTabReceiver != null) {
            // The null check and reset stop a second onDestroyView from unregistering the same
            // receiver twice, which would throw.
            AppUtils.getGlobalContext().unregisterReceiver(newsTabReceiver);
            newsTabReceiver = null;
        }
        super.onDestroyView();
    }

    // region - Public Methods
    public MarketInfoTypes.CoInfoSection getCurrentTabItem() {
        // A selected index past the section list gives None instead of throwing, for example 2
        // when only Latest and Company exist.
        if (getSelectedIndex() < tabItems.size()) {
            return tabItems.get(getSelectedIndex());
        }
        return MarketInfoTypes.CoInfoSection.None;
    }

    public void setCurrentTabItem(MarketInfoTypes.CoInfoSection tabItem) {
        // A section absent from this layout gives -1 and is ignored, for example HK in the two-tab
        // set. The tab already selected is not selected again.
        int index = tabItems.indexOf(tabItem);
        if (index != -1) {
            if (index != getSelectedIndex()) {
                selectTab(index);
            }
        }
    }

    public void setCurrentTabItembyIndex(int index) {
        // -1 is ignored and the current index is not selected again; other values go to selectTab
        // as given.
        if (index != -1) {
            if (index != getSelectedIndex()) {
                selectTab(index);
            }
        }
    }

    private final class NewsTabReceiver extends BroadcastReceiver {
        private NewsTabReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is dropped.
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // Only NewsTabAction arrives here, the one action in the registered filter.
            switch (action) {
                case "NewsTabAction":
                    // The tab switches first. Then a valid stock code is applied to whatever
                    // getSelectedFragment returns, cast to NewsFragment.
                    MarketTabsFragment.this.setCurrentTabItem((MarketInfoTypes.CoInfoSection) intent.getSerializableExtra("TabItemKey"));
                    String stockCode = intent.getStringExtra("StockCodeKey");
                    if (StockCodeUtils.isValidStockCode(stockCode)) {
                        ((NewsFragment) MarketTabsFragment.this.getSelectedFragment()).setQueryCompanyNews(stockCode);
                    }
                    break;
            }
        }

    }

}
