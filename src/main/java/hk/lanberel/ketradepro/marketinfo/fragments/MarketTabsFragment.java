/*
 * Builds the market tab bar. onCreate picks one of three fixed lists of TopListType, chosen by
 * MarketInfoManager's phillip_logic flag and by whether the index table is empty. It makes one
 * fragment per type through createTabFragment and hands them to the TabBarFragment base. The
 * position of a type in tabItems is treated as its tab index when the current tab is read or
 * changed. Between onViewCreated and onDestroyView, a receiver listens for "MarketTabAction"
 * broadcasts. A TopListType sent as the "TabItemKey" extra switches to that type's tab.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.IndexRegion;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.TopListType;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MarketTabsFragment extends TabBarFragment {
    /**
     * The tab types in tab order. getCurrentTabItem and setCurrentTabItem use positions in this
     * list as tab indexes.
     */
    private List<TopListType> tabItems;
    private TabActionReceiver tabActionReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

        // Used only to decide whether an Indexes tab comes first.
        ArrayList<IndexRegion> indexes = MarketInfoManager.getInstance().getIndexesTable();
        // The phillip_logic flag is checked before the index table, so when it is set there are
        // exactly three tabs and never an Indexes tab.
        if (MarketInfoManager.getInstance().isPhillip_logic()) {
            TopListType[] topListTypes = {
                TopListType.TopVolume,
                TopListType.TopGainers,
                TopListType.TopLosers
            };

            tabItems = new ArrayList<>(Arrays.asList(topListTypes));
        } else if (indexes.size() == 0) {
            TopListType[] topListTypes = {
                TopListType.Top20Stock,
                TopListType.Top20Warrant,
                TopListType.Top20CBBC,
                TopListType.BlueChips,
                TopListType.RedChips,
                TopListType.HShares,
                TopListType.AHShares,
            };

            tabItems = new ArrayList<>(Arrays.asList(topListTypes));
        } else {
            TopListType[] topListTypes = {
                TopListType.Indexes,
                TopListType.Top20Stock,
                TopListType.Top20Warrant,
                TopListType.Top20CBBC,
                TopListType.BlueChips,
                TopListType.RedChips,
                TopListType.HShares,
                TopListType.AHShares,
            };
            tabItems = new ArrayList<>(Arrays.asList(topListTypes));
        }

        // Fragments that come back null are skipped. Every type in the three lists above has a
        // case in createTabFragment, so the fragment count equals tabItems.size() and the
        // positions line up.
        final ArrayList<BaseTabFragment> tabFragments = new ArrayList<>();
        for (TopListType topListItem : tabItems) {
            BaseTabFragment fragment = createTabFragment(topListItem);
            if (fragment != null) {
                tabFragments.add(fragment);
            }
        }
        setFragments(tabFragments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The receiver is registered on the global context on every onViewCreated and unregistered
        // in onDestroyView.
        tabActionReceiver = new TabActionReceiver();
        IntentFilter intentFilter = new IntentFilter("MarketTabAction");
        // Broadcasts are matched only by the "MarketTabAction" action set in the filter.
        AppUtils.getGlobalContext().registerReceiver(tabActionReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // The null check and the reset ensure each registration is unregistered once.
        // Unregistering a receiver that is not registered makes Android throw
        // IllegalArgumentException.
        if (tabActionReceiver != null) {
            AppUtils.getGlobalContext().unregisterReceiver(tabActionReceiver);
            tabActionReceiver = null;
        }
        super.onDestroyView();
    }

    public TopListType getCurrentTabItem() {
        // A selected index past the end of tabItems gives None rather than an out-of-range read.
        if (getSelectedIndex() < tabItems.size()) {
            return tabItems.get(getSelectedIndex());
        } else {
            return TopListType.None;
        }
    }

    public void setCurrentTabItem(TopListType item) {
        // indexOf gives -1 for a null type or for one missing from this tab set, such as Indexes
        // when the index table was empty, so such requests do nothing. Asking for the tab that is
        // already selected does nothing too.
        int index = tabItems.indexOf(item);
        if (index == -1 || index == getSelectedIndex()) {
            return;
        }
        selectTab(index);
    }

    /**
     * Maps each tab type to a fragment and a localised title. Indexes gets a
     * MarketIndexesFragment, and every other handled type gets a MarketTableStockFragment that
     * differs only by title and stock type. Types with no case, such as None, return null.
     */
    public BaseTabFragment createTabFragment(TopListType topListType) {
        BaseTabFragment fragment;

        switch (topListType) {
            case Indexes:
                fragment = MarketIndexesFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_indexes)));
                break;

            case Top20Stock:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top20_stock)));
                break;

            case Top20Warrant:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top20_warrant)));
                break;

            case Top20CBBC:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top20_cbbc)));
                break;

            case BlueChips:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_blue_chips)));
                break;

            case RedChips:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_red_chips)));
                break;

            case HShares:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_h_shares)));
                break;

            case AHShares:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_ah_shares)));
                break;

            case TopVolume:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top_volume)));
                break;

            case TopGainers:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top_gainers)));
                break;

            case TopLosers:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top_losers)));
                break;
            default:
                return null;
        }

        // Each table fragment is given the TopListType it was created for, so tabs built from the
        // same class can tell their lists apart.
        if (fragment instanceof MarketTableStockFragment)
            ((MarketTableStockFragment) fragment).setStockType(topListType);

        return fragment;
    }

    private final class TabActionReceiver extends BroadcastReceiver {
        private TabActionReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            switch (action) {
                case "MarketTabAction":
                    // If the extra is missing, the cast value is null, and setCurrentTabItem
                    // ignores it because its index is -1.
                    TopListType tabItem = (TopListType) intent.getSerializableExtra("TabItemKey");
                    MarketTabsFragment.this.setCurrentTabItem(tabItem);
                    break;
            }
        }
    }
}
