/*
 * Builds the main market-info screen: a tab bar whose targets depend on manager flags and the
 * app's package name, plus an IndexBarFragment placed in a fixed container. onCreate fixes
 * tabItems and the matching child fragments. Position i in tabItems names fragment i, which
 * getCurrentTabItem and setCurrentTabItem rely on. Closing the index bar sends a timed chain of
 * broadcasts, and this class handles the first one through CenterTabReceiver, which is registered
 * while its view exists. The hosting activity must implement OnFragmentViewCreatedListener.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import java.util.Arrays;
import java.util.List;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.IndexRegion;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.NavigationTarget;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.TopListType;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;

public class MarketInfoFragment extends TabBarFragment {
  /**
   * Runs parallel to the fragment list given to setFragments. Entries that get no fragment are
   * removed in onCreate.
   */
  private List<MarketInfoTypes.NavigationTarget> tabItems;
  // Inner Data
  protected View rootView = null;
  // Fragments
  private IndexBarFragment indexQuoteFragment = null;
  private MarketInfoFragment.OnFragmentViewCreatedListener activityListener;
  private CenterTabReceiver centerTabReceiver;

  public IndexBarFragment getIndexQuoteFragment() {
    return this.indexQuoteFragment;
  }

  public static MarketInfoFragment newInstance() {
    MarketInfoFragment quoteFragment = new MarketInfoFragment();
    Bundle args = new Bundle();
    quoteFragment.setArguments(args);
    return quoteFragment;
  }

  /**
   * With extended market info, one package gets Quote only, industry-hidden mode gets five targets
   * without Industry, and any other setup gets all six. Otherwise, one package gets Quote only,
   * another gets Quote plus two link targets, a flagged mode gets Quote, Index, Market and
   * CoInfoPhillip, and the rest get Quote, News and Market. Pruning then leaves the flagged mode
   * with Quote and Market, and the link case with Quote alone.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    indexQuoteFragment = new IndexBarFragment();

    if (MarketInfoManager.getInstance().isExtendedMarketInfo()) {
      if (getActivity().getPackageName().toString().equals("hk.com.lanberel.posang.trade")) {
        tabItems =
            new ArrayList<NavigationTarget>(Arrays.asList(NavigationTarget.Quote));
      } else if (MarketInfoManager.getInstance().isIndustryHidden()) {
        tabItems = new ArrayList<NavigationTarget>(Arrays.asList(
          NavigationTarget.Quote,
          NavigationTarget.News,
          NavigationTarget.Market,
          NavigationTarget.Dividend,
          NavigationTarget.CoInfo
        ));
      } else {
        tabItems = new ArrayList<NavigationTarget>(Arrays.asList(
          NavigationTarget.Quote,
          NavigationTarget.News,
          NavigationTarget.Market,
          NavigationTarget.Dividend,
          NavigationTarget.Industry,
          NavigationTarget.CoInfo
        ));
      }
    } else {
      if (getActivity().getPackageName().toString().equals("hk.com.lanberel.run.trade")) {
        tabItems = new ArrayList<NavigationTarget>(Arrays.asList(NavigationTarget.Quote));
      } else if (getActivity().getPackageName().toString().equals("hk.com.lanberel.cnsoil.trade")) {
          // LinkToOrderJournal and LinkToOutstandingOrder have no case in createTabFragment and
          // yield no fragment, so they are dropped from tabItems below.
          tabItems = new ArrayList<NavigationTarget>(Arrays.asList(NavigationTarget.Quote, NavigationTarget.LinkToOrderJournal, NavigationTarget.LinkToOutstandingOrder));
      } else if (MarketInfoManager.getInstance().isPhillip_logic()) {
          tabItems = new ArrayList<NavigationTarget>(Arrays.asList(
                  NavigationTarget.Quote, NavigationTarget.Index, NavigationTarget.Market, NavigationTarget.CoInfoPhillip
          ));
      } else {
          tabItems = new ArrayList<NavigationTarget>(Arrays.asList(
                  NavigationTarget.Quote, NavigationTarget.News, NavigationTarget.Market
          ));
      }
    }

    ArrayList<BaseTabFragment> fragments = new ArrayList<BaseTabFragment>();
    // Targets with no fragment are skipped and removed from tabItems so both lists stay aligned.
    for (NavigationTarget tabItem : new ArrayList<NavigationTarget>(tabItems)) {
      BaseTabFragment fragment = createTabFragment(tabItem);
      if (fragment != null) {
        fragments.add(fragment);
      } else {
        // Removing from tabItems is allowed here because the loop walks a copy. Removal by value
        // drops the first equal entry, and no list above repeats a target.
        tabItems.remove(tabItem);
      }
    }
    setFragments(fragments);
  }


  /**
   * Returns None when the selected index is beyond tabItems, for example when no tab exists.
   */
  public NavigationTarget getCurrentTabItem() {
    if (getSelectedIndex() < tabItems.size()) {
      return tabItems.get(getSelectedIndex());
    } else {
      return NavigationTarget.None;
    }
  }

  /**
   * A target that was pruned or never listed, including a null extra, is ignored. The tab changes
   * only when the target differs from the current one.
   */
  public void setCurrentTabItem(NavigationTarget tabItem) {
    int index = tabItems.indexOf(tabItem);
    if (index == -1) { // not found
      return;
    }

    if (index != getSelectedIndex()) { // do change index
      selectTab(index);
    }
  }

  /**
   * Only Quote, News, Market, Dividend, Industry and CoInfo produce a fragment, each with its tab
   * title and icon; every other target returns null. Quote and Market are created directly with an
   * empty arguments Bundle, the rest through their newInstance factories.
   */
  protected BaseTabFragment createTabFragment(NavigationTarget itemType) {
    BaseTabFragment fragment = null;
    switch (itemType) {
      case Quote:
        fragment = new QuoteFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.title_quote), R.drawable.myquote_sel));
        break;
      case News:
        fragment = NewsTabsFragment.newInstance();
        fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.title_news), R.drawable.news));
        break;
      case Market:
        fragment = new MarketTabsFragment();
        args = new Bundle();
        fragment.setArguments(args);
        fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.title_market), R.drawable.market));
        break;
      case Dividend:
        fragment = DividendFragment.newInstance();
        fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.title_dividend), R.drawable.calendar));
        break;
      case Industry:
        fragment = IndustryFragment.newInstance();
        fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.title_industry), R.drawable.industry));
        break;
      case CoInfo:
        fragment = CoInfoFragment.newInstance();
        fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.title_coinfo), R.drawable.briefcase));
        break;
    }
    return fragment;
  }

  // MARK: - Override

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // inflate base view
    View view = null;
    view = inflater.inflate(R.layout.fragment_market_info, container, false);
    return view;
  }

  /**
   * indexQuoteFragment is created once in onCreate. Each time the view is rebuilt, replace puts
   * the same instance back into IndexQuoteContainer.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (indexQuoteFragment != null) {
      FragmentManager fm = getFragmentManager();
      FragmentTransaction fragmentTran = fm.beginTransaction();
      fragmentTran.replace(R.id.IndexQuoteContainer, indexQuoteFragment);
      fragmentTran.commit();

      indexQuoteFragment.setActionListener(new IndexBarFragment.IndexBarListener() {
        @Override
        public void onClose() {
          // The chain runs at 0, 100 and 200 ms. First this screen moves to Market, then
          // MarketTabAction asks for the Indexes list. Last, MarketIndexesTabAction asks
          // MarketIndexesFragment for the HK tab, and that fragment's receiver exists only while
          // its view does.
          AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", NavigationTarget.Market));
          AppUtils.postDelayed(new Runnable() {
            public void run() {
              AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("MarketTabAction", "TabItemKey", TopListType.Indexes));
            }
          }, 100);
          AppUtils.postDelayed(new Runnable() {
            public void run() {
              AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("MarketIndexesTabAction", "TabItemKey", IndexRegion.HK));
            }
          }, 200);
        }

        @Override
        public void onRefresh() {
          // A refresh from the index bar is routed to this fragment's refreshMarketInfo.
          refreshMarketInfo();
        }
      });
    }

    // = = = = = Register Broadcast Listener = = = = =
    IntentFilter filter = new IntentFilter();
    filter.addAction("CenterTabAction");
    centerTabReceiver = new CenterTabReceiver();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // A new receiver is registered on the global context every time the view is created, and
      // unregistered in onDestroyView.
      AppUtils.getGlobalContext().registerReceiver(centerTabReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      AppUtils.getGlobalContext().registerReceiver(centerTabReceiver, filter);
    }

      // Visibility is set in order: hidden for one package and shown otherwise, then hidden in
      // every case when quote streaming is enabled, so streaming always wins.
      View minMaxBtnView = view.findViewById(R.id.StaticHeader).findViewById(R.id.MinMaxView);

      if (getActivity().getPackageName().toString().equals("hk.com.lanberel.run.trade"))
        minMaxBtnView.setVisibility(View.GONE);
      else
        minMaxBtnView.setVisibility(View.VISIBLE);

      if (MarketInfoManager.getInstance().quoteStreamingEnabled)
        minMaxBtnView.setVisibility(View.GONE);
  }

  @Override
  public void onDestroyView() {
    // Unregistering before super and nulling the field means a second call does not unregister the
    // receiver again, which would throw.
    if (centerTabReceiver != null) {
      AppUtils.getGlobalContext().unregisterReceiver(centerTabReceiver);
      centerTabReceiver = null;
    }
    super.onDestroyView();
  }

  /**
   * Casts the TabItemKey extra to NavigationTarget. The filter registered in onViewCreated admits
   * only CenterTabAction.
   */
  private final class CenterTabReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null)
        return;

      String action = intent.getAction();
      switch (action) {
        case "CenterTabAction": {
          new StringBuilder("MarketInfoFragment_start ").append(intent.getSerializableExtra("TabItemKey"));
          setCurrentTabItem((MarketInfoTypes.NavigationTarget) intent.getSerializableExtra("TabItemKey"));
          new StringBuilder("MarketInfoFragment_end ").append(intent.getSerializableExtra("TabItemKey"));
          break;
        }
      }
    }
  }

  /**
   * Fails the attach with a RuntimeException unless the activity implements
   * OnFragmentViewCreatedListener, and keeps the activity as activityListener.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (!(activity instanceof OnFragmentViewCreatedListener)) {
      throw new RuntimeException(activity.toString() + "must implement OnFragmentViewCreatedListener");
    }
    activityListener = (OnFragmentViewCreatedListener) activity;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  /**
   * Declares no methods; implementing it only meets the check in onAttach.
   */
  public static interface OnFragmentViewCreatedListener {
  }
}
