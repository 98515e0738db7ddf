/*
 * Builds a tab bar of news lists and lets broadcasts switch between them. The sections shown
 * depend on the market-info manager's streaming flag, its language and its dataLoaded flag.
 * onCreate makes one NewsFragment per section, in the same order as tabTypes, and passes them to
 * the base class, so a section's index in tabTypes is also its tab position. While the view
 * exists, a receiver on the global context handles "NewsTabAction" intents. Each intent selects a
 * section's tab and can ask the selected list to load one company's news.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NewsTabsFragment extends TabBarFragment {
    /**
     * Set only in onCreate. newInstance supplies an empty Bundle, so getString falls back to
     * "test", token is non-null and this becomes true.
     */
    private boolean hasToken = false;
    private String token;
    /**
     * Parallel to the fragment list given to setFragments. getCurrentTabItem and setCurrentTabItem
     * translate between sections and tab indexes through it.
     */
    private List<MarketInfoTypes.CoInfoSection> tabTypes;
    private NewsTabReceiver newsTabReceiver;

    public static NewsTabsFragment newInstance() {
        NewsTabsFragment newsTabsFragment = new NewsTabsFragment();
        newsTabsFragment.setArguments(new Bundle());
        return newsTabsFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.token = getArguments().getString("token", "test");
        }
        if (this.token != null) {
            this.hasToken = true;
        }
        // All six sections appear only when streaming is enabled, the language is CHS or CHT, and
        // data is loaded. For example, streaming on with CHT but dataLoaded false gives just
        // Latest and Company, the same as the first branch.
        if (!MarketInfoManager.getInstance().isStreamingEnabled() || (MarketInfoManager.getInstance().getLanguage() != MarketInfoTypes.Language2.CHS && MarketInfoManager.getInstance().getLanguage() != MarketInfoTypes.Language2.CHT)) {
            this.tabTypes = new ArrayList(Arrays.asList(new MarketInfoTypes.CoInfoSection[]{MarketInfoTypes.CoInfoSection.Latest, MarketInfoTypes.CoInfoSection.Company}));
        } else if (MarketInfoManager.getInstance().dataLoaded) {
            this.tabTypes = new ArrayList(Arrays.asList(new MarketInfoTypes.CoInfoSection[]{MarketInfoTypes.CoInfoSection.HK, MarketInfoTypes.CoInfoSection.GGT, MarketInfoTypes.CoInfoSection.CN, MarketInfoTypes.CoInfoSection.HGT, MarketInfoTypes.CoInfoSection.Latest, MarketInfoTypes.CoInfoSection.Company}));
        } else {
            this.tabTypes = new ArrayList(Arrays.asList(new MarketInfoTypes.CoInfoSection[]{MarketInfoTypes.CoInfoSection.Latest, MarketInfoTypes.CoInfoSection.Company}));
        }
        // Each section in tabTypes hits its own case, so exactly one fragment is added per entry
        // and the order is kept. The default branch and the null check only matter for a section
        // never put in tabTypes.
        List<BaseTabFragment> baseTabFragmentList = new ArrayList<>();
        for (MarketInfoTypes.CoInfoSection coInfotype : this.tabTypes) {
            NewsFragment newsFragment = null;
            switch (coInfotype) {
                case HK:
                    newsFragment = NewsFragment.newInstance();
                    newsFragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_tab_hk)));
                    newsFragment.setListType(coInfotype);
                    break;
                case GGT:
                    newsFragment = NewsFragment.newInstance();
                    newsFragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_tab_ggt)));
                    newsFragment.setListType(coInfotype);
                    break;
                case CN:
                    newsFragment = NewsFragment.newInstance();
                    newsFragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_tab_cn)));
                    newsFragment.setListType(coInfotype);
                    break;
                case HGT:
                    newsFragment = NewsFragment.newInstance();
                    newsFragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_tab_hgt)));
                    newsFragment.setListType(coInfotype);
                    break;
                case Latest:
                    newsFragment = NewsFragment.newInstance();
                    newsFragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_tab_latest)));
                    newsFragment.setListType(coInfotype);
                    break;
                case Company:
                    newsFragment = NewsFragment.newInstance();
                    newsFragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_tab_company)));
                    newsFragment.setListType(coInfotype);
                    break;
                default:
                    break;
            }
            if (newsFragment != null) {
                baseTabFragmentList.add(newsFragment);
            }
        }
        // Called once the list is complete, so the tab bar receives every fragment in tabTypes
        // order.
        setFragments(baseTabFragmentList);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_tabs, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view lifecycle; onDestroyView removes this same receiver
        // instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("NewsTabAction");
        newsTabReceiver = new NewsTabReceiver();
        // The export flag argument to registerReceiver is only available from API 33. Older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered on the global context rather than the activity, and unregistered in
            // onDestroyView.
            AppUtils.getGlobalContext().registerReceiver(newsTabReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppUtils.getGlobalContext().registerReceiver(newsTabReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        // The null check and reset keep a repeated onDestroyView from unregistering twice, which
        // registerReceiver's counterpart rejects with an exception.
        if (newsTabReceiver != null) {
            AppUtils.getGlobalContext().unregisterReceiver(newsTabReceiver);
            newsTabReceiver = null;
        }
        super.onDestroyView();
    }

    public final MarketInfoTypes.CoInfoSection getCurrentTabItem() {
        // Returns None when the selected index is past the end of tabTypes instead of indexing out
        // of range.
        if (getSelectedIndex() < this.tabTypes.size()) {
            return this.tabTypes.get(getSelectedIndex());
        }
        return MarketInfoTypes.CoInfoSection.None;
    }

    public final void setCurrentTabItem(MarketInfoTypes.CoInfoSection tabItem) {
        // indexOf gives -1 for a section not in the current layout, such as HK in the two-tab
        // setup, and then nothing changes. Reselecting the tab that is already shown is also
        // skipped.
        int position = this.tabTypes.indexOf(tabItem);
        if (position != -1 && position != getSelectedIndex()) {
            selectTab(position);
        }
    }

    private final class NewsTabReceiver extends BroadcastReceiver {
        private NewsTabReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // 65535 marks "no match". c becomes 0 only when the action passes both the hash
                // test and the exact string comparison with "NewsTabAction".
                char c = 65535;
                if (action.hashCode() == 1607247992 && action.equals("NewsTabAction")) {
                    c = 0;
                }
                if (c == 0) {
                    // The tab is switched before the stock code is read, so getSelectedFragment
                    // below returns the list for the requested section. If that section is absent,
                    // the query goes to whichever tab was already selected.
                    NewsTabsFragment.this.setCurrentTabItem((MarketInfoTypes.CoInfoSection) intent.getSerializableExtra("TabItemKey"));
                    String stockCode = intent.getStringExtra("StockCodeKey");
                    if (StockCodeUtils.isValid(stockCode)) {
                        ((NewsFragment) NewsTabsFragment.this.getSelectedFragment()).setQueryCompanyNews(stockCode);
                    }
                }
            }
        }
    }
}
