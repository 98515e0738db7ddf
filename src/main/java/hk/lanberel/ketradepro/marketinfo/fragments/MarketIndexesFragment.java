/*
 * Hosts one tab per index region listed by MarketInfoManager, each an IndexesQuoteFragment for HK,
 * China or Global. The tabs are built once in onCreate and handed to the TabBarFragment base.
 * While its view exists, the fragment listens for a MarketIndexesTabAction broadcast that carries
 * an IndexRegion, and switches to that region's tab. Tab positions are mapped to regions through
 * indexTypes, so that list and the tab order must match.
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

import java.util.ArrayList;
import java.util.List;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.IndexRegion;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;

public final class MarketIndexesFragment extends TabBarFragment {
    /**
     * Regions in the manager's table order; tab position i is read as indexTypes.get(i).
     */
    private List<IndexRegion> indexTypes;
    private IndexesTabReceiver indexesTabReceiver;

    public static MarketIndexesFragment newInstance() {
        MarketIndexesFragment fragment = new MarketIndexesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // MARK: - Override

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Regions other than HK, China and Global add no tab but remain in indexTypes. Tab
        // positions therefore line up with indexTypes only when the table holds just these three
        // regions, or holds other ones only at its end. Each child gets its region through
        // setIndexType before its view is created.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        useAltLayout = true;
        indexTypes = MarketInfoManager.getInstance().getIndexesTable();

        // tabBar items
        ArrayList<BaseTabFragment> fragments = new ArrayList<>();
        for (IndexRegion indexType : indexTypes) {
            IndexesQuoteFragment fragment = null;
            switch (indexType) {
                case HK:
                    fragment = IndexesQuoteFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.MarketIndex2List_HK)));
                    fragment.setIndexType(indexType);
                    break;
                case China:
                    fragment = IndexesQuoteFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.MarketIndex2List_China)));
                    fragment.setIndexType(indexType);
                    break;
                case Global:
                    fragment = IndexesQuoteFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.MarketIndex2List_World)));
                    fragment.setIndexType(indexType);
                    break;
            }

            if (fragment != null) {
                fragments.add(fragment);
            }
        }

        // setFragments receives the tabs in the same order as the regions they came from.
        setFragments(fragments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_marketindexes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("MarketIndexesTabAction");
        indexesTabReceiver = new IndexesTabReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Receives the delayed MarketIndexesTabAction broadcast from the index bar close
            // action; one receiver is added per view creation and removed in onDestroyView.
            AppUtils.getGlobalContext().registerReceiver(indexesTabReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppUtils.getGlobalContext().registerReceiver(indexesTabReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        // Nulling the field after unregistering keeps a repeated onDestroyView from unregistering
        // the same receiver twice, which the platform rejects with an exception.
        if (indexesTabReceiver != null) {
            AppUtils.getGlobalContext().unregisterReceiver(indexesTabReceiver);
            indexesTabReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * The filter registered in onViewCreated admits only the MarketIndexesTabAction action.
     */
    private final class IndexesTabReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            switch (action) {
                case "MarketIndexesTabAction":
                    // A missing extra arrives as null and is ignored, as long as indexTypes holds
                    // no null entry.
                    setCurrentTabItem((MarketInfoTypes.IndexRegion)intent.getSerializableExtra("TabItemKey"));
                    break;
            }
        }
    }

    /**
     * Returns None when the selected index is past the end of indexTypes, for example index 0 with
     * an empty region table.
     */
    public IndexRegion getCurrentTabItem() {
        if (getSelectedIndex() < indexTypes.size()) {
            return indexTypes.get(getSelectedIndex());
        } else {
            return IndexRegion.None;
        }
    }

    /**
     * Nothing happens when the region is absent or already selected, so a repeated broadcast does
     * not reselect the same tab.
     */
    public void setCurrentTabItem(IndexRegion indexType) {
        int index = indexTypes.indexOf(indexType);
        if (index == -1) { // not found
            return;
        }

        if (index != getSelectedIndex()) { // do change index
            selectTab(index);
        }
    }
}
