/*
 * Builds the tab fragment for one market top-list type and labels it from string resources. Index,
 * ranking and top-counter tabs each come from their own factory. When the application-wide
 * isRiskWarningShown flag is set, most ranking tabs also get a v2 ranking code. Top-counter tabs
 * get a market index from the MarketInfoManager singleton through their arguments bundle. Any tab
 * that is a MarketTableStockFragment is then given its stock type.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.TopListType;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

public final class MarketFragment extends MarketTabsFragment {

	/**
	 * The fragment must be attached, because every label is read through getActivity(). Any type
	 * without a case, such as Industry, returns null.
	 */
	@Override
	public final BaseTabFragment createTabFragment(TopListType stockType) {
		// One bundle is made per call, and only the three top-counter cases fill it, each under
		// the same index key with a different index value.
		Bundle args = new Bundle();
		BaseTabFragment tab;
		switch (stockType) {
			case Indexes:
				tab = MarketIndexesFragment.newInstance();
				tab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_indexes)));
				break;
			case HShares:
				tab = RankingTableFragment.newInstance();
				tab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_h_shares)));
				if (ExtendedApplication.isRiskWarningShown) {
					((RankingTableFragment) tab).setV2RankingCode("HKEX:HSCE");
				}

				break;
			case Top20Stock:
				tab = RankingTableFragment.newInstance();
				// Here the flag also picks the label: the ranking string when it is set, the plain
				// top-20 string otherwise.
				if (ExtendedApplication.isRiskWarningShown) {
					((RankingTableFragment) tab).setV2RankingCode("HKEX:ALL-GP");
					tab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top20_stock_ranking)));
				} else {
					tab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top20_stock)));
				}
				break;
			case Top20Warrant:
				tab = RankingTableFragment.newInstance();
				tab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top20_warrant)));
				if (ExtendedApplication.isRiskWarningShown) {
					((RankingTableFragment) tab).setV2RankingCode("HKEX:WRCB-GP");
				}
				break;
			// Gets the same ranking code as the warrant tab.
			case Top20CBBC:
				tab = RankingTableFragment.newInstance();
				tab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top20_cbbc)));
				if (ExtendedApplication.isRiskWarningShown) {
					((RankingTableFragment) tab).setV2RankingCode("HKEX:WRCB-GP");
				}
				break;
			case BlueChips:
				tab = RankingTableFragment.newInstance();
				tab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_blue_chips)));
				if (ExtendedApplication.isRiskWarningShown) {
					((RankingTableFragment) tab).setV2RankingCode("HKEX:HSI");
				}
				break;
			case RedChips:
				tab = RankingTableFragment.newInstance();
				tab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_red_chips)));
				if (ExtendedApplication.isRiskWarningShown) {
					((RankingTableFragment) tab).setV2RankingCode("HKEX:HSCC");
				}
				break;
			// No ranking code is set for this type, whatever the flag says.
			case AHShares:
				tab = RankingTableFragment.newInstance();
				tab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_ah_shares)));
				break;
			case TopVolume:
				tab = QuoteTopCounterFragment.newInstance();
				args.putInt(MarketInfoManager.marketIndexKey, MarketInfoManager.getInstance().marketIndexOne);
				tab.setArguments(args);
				tab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top_volume)));
				break;
			case TopGainers:
				tab = QuoteTopCounterFragment.newInstance();
				args.putInt(MarketInfoManager.marketIndexKey, MarketInfoManager.getInstance().marketIndexTwo);
				tab.setArguments(args);
				tab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top_gainers)));
				break;
			case TopLosers:
				tab = QuoteTopCounterFragment.newInstance();
				args.putInt(MarketInfoManager.marketIndexKey, MarketInfoManager.getInstance().marketIndexThree);
				tab.setArguments(args);
				tab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top_losers)));
				break;
			default:
				return null;
		}
		// This runs after the switch so that setStockType can clear the table's industry code and
		// redo its headers for this type; tabs of other classes are returned unchanged.
		if (tab instanceof MarketTableStockFragment) {
			((MarketTableStockFragment) tab).setStockType(stockType);
		}
		return tab;
	}

}
