/*
 * Hosts the market-info tab screen, builds one fragment per navigation target, and keeps a shared
 * counter ID in step as the user switches tabs. When a tab is tapped, onTabSelected records the
 * old tab on a history stack, reads the counter from the old tab and pushes it into the new one,
 * then broadcasts a disclaimer text after a short delay. handleBackPressed pops that stack to
 * return to earlier tabs. Lifecycle callbacks pass appear and hide events on to the selected
 * fragment only while the Quote tab is current.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.NavigationTarget;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBar;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.listener.BackPressListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;

import java.util.ArrayList;

/**
 * Shared through getInstance, so tab history and counter state persist for as long as that one
 * object lives.
 */
public final class MarketInfoFragment2 extends MarketInfoFragment implements BackPressListener {
    /**
     * Stack of tab indices visited before the current one; the last element is the tab that Back
     * returns to.
     */
    private ArrayList<Integer> tabHistory = new ArrayList<>();
    /**
     * Index of the currently selected tab as last recorded by onTabSelected or handleBackPressed,
     * or -1 when no tab has been recorded yet.
     */
    private int previousTabIndex = -1;
    /**
     * Counter ID carried from tab to tab; stays null until a tab that implements
     * CounterSelectListener reports one.
     */
    private String counterId = null;
    private static MarketInfoFragment2 instance;

    public MarketInfoFragment2() {
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Any failure while applying the user's index-bar setting is printed and ignored, so
            // the screen still opens.
            this.getIndexQuoteFragment().setIndexBarDisabled(SessionManager.getInstance().getUserSetting().shouldIndexBarDisabled());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    protected final BaseTabFragment createTabFragment(final NavigationTarget item) {
        // Each case builds a fragment and gives it a title and icon for the tab bar; an unhandled
        // target returns null.
        new StringBuilder("AYMarketInfo : fragmentForTabItem ").append(item);
        BaseTabFragment fragment;
        PositionFragment positionFragment;
        TabBarItem tabBarItem;
        switch (item) {
            case Quote:
                // The application-wide flag decides which Quote fragment class is used; both get
                // an empty arguments bundle.
                if (ExtendedApplication.phillipLogicEnabled) {
                    QuoteFragment3 quoteFragment3 = new QuoteFragment3();
                    fragment = quoteFragment3;
                    quoteFragment3.setArguments(new Bundle());
                } else {
                    QuoteFragment2 quoteFragment2 = new QuoteFragment2();
                    fragment = quoteFragment2;
                    quoteFragment2.setArguments(new Bundle());
                }

                fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.quoteTabTitle), R.drawable.quoteTabIcon));
                break;
            case News:
                fragment = NewsTabsFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.newsTabTitle), R.drawable.newsTabIcon));
                break;
            case Market:
                MarketFragment marketFragment = new MarketFragment();
                fragment = marketFragment;
                marketFragment.setArguments(new Bundle());
                fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.marketTabTitle), R.drawable.marketTabIcon));
                break;
            case Dividend:
                fragment = DividendFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.dividendTabTitle), R.drawable.dividendTabIcon));
                break;
            case Industry:
                fragment = IndustryFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.industryTabTitle), R.drawable.industryTabIcon));
                break;
            case CoInfo:
                fragment = CoInfoFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.coInfoTabTitle), R.drawable.coInfoTabIcon));
                break;
            case CoInfoPhillip:
                fragment = CoInfoSearchHeaderFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.coInfoTabTitle), R.drawable.coInfoTabIcon));
                break;
            case Index:
                WorldIndicesFragment worldIndicesFragment = new WorldIndicesFragment();
                fragment = worldIndicesFragment;
                worldIndicesFragment.setArguments(new Bundle());
                fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.indexTabTitle), R.drawable.industryTabIcon));
                break;
            case LinkToOrderJournal:
                // Order-journal and outstanding-order tabs are placeholders whose position is
                // handed to the activity on tap, so they never show content inside this fragment.
                positionFragment = new PositionFragment();
                fragment = positionFragment;
                // The position value is handed to selectTab when this tab is tapped, so it
                // must match a page that the activity accepts.
                positionFragment.position = 5;
                tabBarItem = new TabBarItem(this.getActivity().getString(R.string.orderJournalTitle), R.drawable.orderJournalIcon);
                // Called for both link tabs before their item is attached to the fragment.
                TabBarItem.disableTransition();
                fragment.setTabBarItem(tabBarItem);
                break;
            case LinkToOutstandingOrder:
                positionFragment = new PositionFragment();
                fragment = positionFragment;
                positionFragment.position = 6;
                tabBarItem = new TabBarItem(this.getActivity().getString(R.string.outstandingOrderTitle), R.drawable.outstandingOrderIcon);
                TabBarItem.disableTransition();
                fragment.setTabBarItem(tabBarItem);
                break;
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();

        try {
            // Only the Quote tab is handled here, and only while visible: it first receives the
            // current counter, then its own appear event.
            if (this.getCurrentTabItem() == NavigationTarget.Quote && this.isVisible()) {
                this.syncCounterId(this.getSelectedIndex());
                this.getSelectedFragment().onWillAppear();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    private void loadCounterId(int tabPosition) {
        try {
            new StringBuilder("PHILLIP_counter 1 : ").append(this.counterId);
            // Reads the counter from the tab at tabPosition; if that fragment is not a
            // CounterSelectListener or the index is out of range, the exception is caught and
            // counterId keeps its old value.
            this.counterId = ((CounterSelectListener) this.getFragments().get(tabPosition)).getCounterID();
            new StringBuilder("PHILLIP_counter 2 : ").append(this.counterId);
        } catch (Throwable throwable) {
            new StringBuilder("PHILLIP_counter 2 : ").append(throwable.getMessage());
            throwable.printStackTrace();
        }

    }

    private void syncCounterId(int tabPosition) {
        try {
            Fragment fragment = (Fragment) this.getFragments().get(tabPosition);
            new StringBuilder("PHILLIP_counter 3 : ").append(this.counterId);
            ((CounterSelectListener) fragment).onCounterSelected(this.counterId);
            new StringBuilder("PHILLIP_counter 4 : ").append(this.counterId);
        } catch (Throwable throwable) {
            new StringBuilder("PHILLIP_counter 3 : ").append(throwable.getMessage());
            throwable.printStackTrace();
        }

    }

    @Override
    public final void onWillHidden() {
        super.onWillHidden();

        try {
            // Mirrors onWillAppear: the Quote tab is told it is hidden, but no visibility check is
            // needed here.
            if (this.getCurrentTabItem() == NavigationTarget.Quote) {
                this.getSelectedFragment().onWillHidden();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        try {
            // Same steps as onWillAppear, so the Quote tab is refreshed with the shared counter
            // when the host resumes.
            if (this.getCurrentTabItem() == NavigationTarget.Quote && this.isVisible()) {
                this.syncCounterId(this.getSelectedIndex());
                this.getSelectedFragment().onWillAppear();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public final void onPause() {
        super.onPause();

        try {
            // Same as onWillHidden, so the Quote tab stops its work when the host pauses.
            if (this.getCurrentTabItem() == NavigationTarget.Quote) {
                this.getSelectedFragment().onWillHidden();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Synchronized lazy singleton: the first call creates the fragment with an empty arguments
     * bundle, and later calls return that same object.
     */
    public static synchronized MarketInfoFragment2 getInstance() {
        if (instance == null) {
            instance = new MarketInfoFragment2();
            Bundle bundle = new Bundle();
            instance.setArguments(bundle);
        }

        return instance;
    }

    @Override
    public final boolean handleBackPressed() {
        try {
            // With no history, false tells the caller the back press was not consumed, and the
            // sentinel is reset.
            if (this.tabHistory.size() <= 0) {
                new StringBuilder("onBackButtonPressed : ").append(this.tabHistory.size());
                this.previousTabIndex = -1;
                return false;
            }

            new StringBuilder("onTabBarItemSelected onBackButtonPressed : ").append(this.tabHistory.size()).append(" ")
                    .append(this.tabHistory.get(this.tabHistory.size() - 1));
            // Detach the listener so going back does not record a new history entry
            this.getTabBar().setTabBarListener(null);
            // Pops the last recorded index and selects it, giving a stack walk. Example: history
            // [0, 2] while on tab 3; Back selects 2 and leaves [0], so previousTabIndex becomes
            // the selected index; Back again selects 0, history empties and previousTabIndex
            // returns to -1.
            this.selectTab(this.tabHistory.remove(this.tabHistory.size() - 1).intValue());
            this.getTabBar().setTabBarListener(this);
            if (this.tabHistory.size() == 0) {
                this.previousTabIndex = -1;
            } else {
                this.previousTabIndex = this.getSelectedIndex();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // True is returned even when the pop or selection throws, so the back press still counts
        // as handled.
        return true;
    }

    @Override
    public final void onTabSelected(TabBar tabBar, TabBarItem item) {
        // The tapped item's position in the bar is also its index into getFragments; both lists
        // must stay in the same order.
        final int tabIndex = tabBar.getItems().indexOf(item);
        Fragment tappedFragment = (Fragment) super.getFragments().get(tabIndex);
        // Order tabs hand over to the main activity instead of switching tab
        if (tappedFragment instanceof PositionFragment) {
            ((BeforeLoginMainActivity) this.getActivity()).selectTab(((PositionFragment) tappedFragment).position);
        } else {
            super.onTabSelected(tabBar, item);
            new StringBuilder("onTabBarItemSelected : ").append(tabBar.getItems().indexOf(item)).append(" ").append(this.previousTabIndex);
            try {
                // Dividend and CoInfo tabs get the company-info disclaimer. Every other tab except
                // News gets the market disclaimer, and only while the risk warning has not been
                // shown. CoInfoPhillip takes the market branch.
                if (this.getCurrentTabItem() != NavigationTarget.Dividend && this.getCurrentTabItem() != NavigationTarget.CoInfo) {
                    if (this.getCurrentTabItem() != NavigationTarget.News && !ExtendedApplication.isRiskWarningShown) {
                        // The broadcast is posted 100 ms later and uses the global context, so it
                        // goes out after the tab switch has run.
                        AppUtils.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                Context context = AppUtils.getGlobalContext();
                                context.sendBroadcast(AppUtils.buildIntentWithExtra("AYUpdateDisclaimerAction", "AYUpdateDisclaimerActionKey", MarketInfoFragment2.this.getString(R.string.marketDisclaimer)));
                            }
                        }, (long) 100);
                    }
                } else {
                    AppUtils.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            Context context = AppUtils.getGlobalContext();
                            context.sendBroadcast(AppUtils.buildIntentWithExtra("AYUpdateDisclaimerAction", "AYUpdateDisclaimerActionKey", MarketInfoFragment2.this.getString(R.string.coInfoDisclaimer)));
                        }
                    }, (long) 100);
                }
            } catch (Throwable ignored) {
            }

            try {
                // With no recorded tab, index 0 is pushed and used as the source of the counter.
                // Example: first tap on tab 2 pushes 0, reads the counter from tab 0 into tab 2,
                // and sets previousTabIndex to 2; then tapping tab 3 pushes 2 and reads from tab
                // 2.
                if (this.previousTabIndex == -1) {
                    this.tabHistory.add(0);
                } else {
                    this.tabHistory.add(this.previousTabIndex);
                }

                if (this.previousTabIndex == -1) {
                    this.loadCounterId(0);
                } else {
                    this.loadCounterId(this.previousTabIndex);
                }

                // This must run after loadCounterId so the new tab receives the counter that was
                // just read from the tab being left.
                this.syncCounterId(tabBar.getItems().indexOf(item));
                this.previousTabIndex = tabBar.getItems().indexOf(item);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }

}
