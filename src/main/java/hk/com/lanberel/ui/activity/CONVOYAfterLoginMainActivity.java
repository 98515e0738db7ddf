/*
 * Main screen after login, built on the tab handling of BeforeLoginMainActivity. It maps tab
 * indices 0 to 14, plus -1 for the landing page, to fragments, footer disclaimers and drawer rows.
 * onCreate logs out at once when the session is not logged in. onTabSelected adjusts the action
 * bar and footer for the chosen tab, and for tabs 2 and 7 it sends delayed broadcasts. An intent
 * whose fromPath extra is fcm opens tab 4 when the session is logged in.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment2;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.CONVOYApplication;
import hk.com.lanberel.convoy.trade1.R;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.adapter.MapRowAdapter;
import hk.com.lanberel.ui.fragment.AfterLoginHomeFragment;
import hk.com.lanberel.ui.fragment.CashInOutFragment;
import hk.com.lanberel.ui.fragment.ExchangeTabFragment;
import hk.com.lanberel.ui.fragment.FundOrderHistoryFragment;
import hk.com.lanberel.ui.fragment.FundQuoteFragment;
import hk.com.lanberel.ui.fragment.LandingFragment;
import hk.com.lanberel.ui.fragment.OrderHistoryFragment;
import hk.com.lanberel.ui.fragment.OrderResponseFragment;
import hk.com.lanberel.ui.fragment.PortfolioProductFragment;
import hk.com.lanberel.ui.fragment.RpqFormWebFragment;
import hk.com.lanberel.ui.fragment.RpqHistoryFragment;
import hk.com.lanberel.ui.fragment.SecIPOAppListFragment;
import hk.com.lanberel.ui.fragment.SettingsFragment;
import hk.com.lanberel.util.LanguageManager;

public class CONVOYAfterLoginMainActivity extends BeforeLoginMainActivity implements MarketInfoFragment.OnFragmentViewCreatedListener {

    /**
     * Set each time createFragment builds tab 1, so it refers to the most recently created
     * watchlist tab fragment.
     */
    ExchangeTabFragment exchangeTabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A session that is not logged in goes to logout right after the base onCreate, with a
        // null argument.
        if (!SessionManager.getInstance().isLoggedIn()) {
            CONVOYApplication.getInstance().logout(null);
        }
    }

    @Override
    protected final void onTabPrepared(int index) {
        super.onTabPrepared(index);
    }

    @Override
    protected final void onTabSelected(int index) {
        super.onTabSelected(index);
        // Hidden for every tab first; only tab 10 turns it back on.
        getActionBarFragment().setPortfolioRefreshButtonVisible(false);
        switch (index) {
            // Index -1 is the landing page from createFragment: no right drawer, footer shown.
            case -1:
                getActionBarFragment().setRightDrawerVisible(false);
                getFooterBarFragment().setVisible(true);

                break;
            case 0: //home
                getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
                getFooterBarFragment().setVisible(true);
                getFooterBarFragment().setDisclaimerURL(CONVOYApplication.getDisclaimerUrl());
                break;
            // Tab 2 shares MarketInfoFragment2 with tab 3 but also sends two delayed broadcasts.
            // At 150 ms CenterTabAction carries the Quote target, and at 300 ms AYQuoteOrderAction
            // carries AYOrderActionEnabled = 12. It then falls through to the footer setup of tabs
            // 1 and 3.
            case 2:
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new StringBuilder("aftergotopage 1 ").append(MarketInfoTypes.NavigationTarget.Quote);
                        AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra(
                                "CenterTabAction", "TabItemKey",
                                MarketInfoTypes.NavigationTarget.Quote));
                        new StringBuilder("aftergotopage 2 ").append(MarketInfoTypes.NavigationTarget.Quote);
                    }
                }, 150);

                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("AYQuoteOrderAction"
                            , "AYOrderActionEnabled", "12"));
                    }
                }, 300);
                // falls through to the quote disclaimer footer
            case 1:
            case 3:
                // Tabs 1 to 3 show the dzhi disclaimer, whose URL ends with the current XML
                // message language key.
                getFooterBarFragment().setText(R.string.disclaimer_providedby_dzhi);
                getFooterBarFragment().setVisible(true);
                getFooterBarFragment().setDisclaimerURL(CONVOYApplication.disclaimerUrlDzhi + LanguageManager.getInstance().getXMLMessageLanguageKey());
                break;
            // These tabs show the lanberel disclaimer, as home does.
            case 4:
            case 5:
            case 6:
            case 11:
                getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
                getFooterBarFragment().setVisible(true);
                getFooterBarFragment().setDisclaimerURL(CONVOYApplication.getDisclaimerUrl());
                break;

            // Tab 7 hides both the right drawer and the footer and sends FundBSDialogAction after
            // 200 ms.
            case 7:
                getActionBarFragment().setRightDrawerVisible(false);
                getFooterBarFragment().setVisible(false);
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra(
                                "FundBSDialogAction", "FundBSDialogAction",
                                "FundBSDialogAction"));
                    }
                },200);
                break;
            // Portfolio is the only tab that shows the refresh button. Tabs 8, 9 and 12 to 14 have
            // no case here, so only the base handling and the hidden refresh button apply to them.
            case 10: //portfolio
                getFooterBarFragment().setVisible(true);
                getActionBarFragment().setPortfolioRefreshButtonVisible(true);

                break;
        }
    }

    //left drawer
    @Override
    public MapRowAdapter getLeftDrawerListViewAdapter() {
        // AfterLogin
        MapRowAdapter adapter = new MapRowAdapter(R.layout.cell_kimeng_left_drawer);

        // Home tab

        adapter.addWithIconResId(this.getString(R.string.leftdrawer_home_title_text),
                R.drawable.leftdrawer_home);
        adapter.addWithIconResId(this.getString(R.string.leftdrawer_watchlist_title_text),
                R.drawable.leftdrawer_watchlist);
        // Order
        adapter.addWithIconResId(this.getString(R.string.leftdrawer_bs_title_text),
                R.drawable.leftdrawer_bs);
        adapter.addWithIconResId(this.getString(R.string.leftdrawer_quote_title_text),
                R.drawable.leftdrawer_market);
        adapter.addWithIconResId(this.getString(R.string.leftdrawer_orderjournal_title_text),
                R.drawable.leftdrawer_orderjournal);
        adapter.addWithIconResId(this.getString(R.string.leftdrawer_pendingorder_title_text),
                R.drawable.leftdrawer_pendingorder);
        adapter.addWithIconResId(this.getString(R.string.leftdrawer_ipoapplist_title_text),
                R.drawable.leftdrawer_ipoapplist);

        adapter.addWithIconResId(this.getString(R.string.leftdrawer_fundorderjournal_bs_title_text),
                R.drawable.leftdrawer_fund_bs);

        // Reuses the leftdrawer_fund_bs icon of the row above.
        adapter.addWithIconResId(this.getString(R.string.leftdrawer_fundquote_title_text),
                R.drawable.leftdrawer_fund_bs);

        adapter.addWithIconResId(this.getString(R.string.leftdrawer_fundorderjournal_title_text),
                R.drawable.leftdrawer_fundorderjournal);

        adapter.addWithIconResId(this.getString(R.string.leftdrawer_accountprofolio_title_text),
                R.drawable.leftdrawer_accountprofolio);

        adapter.addWithIconResId(this.getString(R.string.leftdrawer_cashinout_title_text),
                R.drawable.leftdrawer_cashinout);
        adapter.addWithIconResId(
                this.getString(R.string.leftdrawer_fundorderjournal_rpq_text),
                R.drawable.leftdrawer_rpq);
        adapter.addWithIconResId(
                this.getString(R.string.leftdrawer_fundorderjournal_riskrecord_text),
                R.drawable.leftdrawer_riskrecord);

        // Setting
        adapter.addWithIconResId(this.getString(R.string.leftdrawer_setting_title_text),
                R.drawable.leftdrawer_setting);

        // The 15 rows line up with createFragment's indices 0 to 14; for example, row 4 is the
        // order journal and row 14 is settings.
        return adapter;
    }



    @Override
    protected final Fragment createFragment(int index) {
        // Index -1 and indices 0 to 14 get fragments; any other index returns null.
        switch (index) {
            case -1:
                return new LandingFragment();
            case 0: //home
                return new AfterLoginHomeFragment();
            case 1: //watchlist
                exchangeTabFragment = new ExchangeTabFragment();
                return exchangeTabFragment;
            case 2:
                return MarketInfoFragment2.getInstance();
            // Tabs 2 and 3 both get MarketInfoFragment2.getInstance() and differ only in what
            // onTabSelected does.
            case 3:
                return MarketInfoFragment2.getInstance();
            case 4: //order journal
                OrderResponseFragment responseFragment = new OrderResponseFragment();
                responseFragment.setFilter(OrderHistoryFragment.clientMode);
                responseFragment.setHeaderText(LanguageManager.getInstance().getStringById(R.string.orderhistory_journal_header_text));
                return responseFragment;
            case 5: //order pending
                // Same fragment type as tab 4; the osMode filter and the pending header tell the
                // two lists apart.
                responseFragment = new OrderResponseFragment();
                responseFragment.setFilter(OrderHistoryFragment.osMode);
                responseFragment.setHeaderText(LanguageManager.getInstance().getStringById(R.string.orderhistory_pending_header_text));
                return responseFragment;

            case 6: //ipo app list
                return new SecIPOAppListFragment();
            case 7:
                return new FundQuoteFragment();
            // Same fragment type as tab 7; the FundBSDialogAction broadcast is sent for tab 7
            // only.
            case 8:
                return new FundQuoteFragment();
            case 9: //fund order journal
                FundOrderHistoryFragment fundHistoryFragment = new FundOrderHistoryFragment();
                fundHistoryFragment.setFilter(OrderHistoryFragment.clientMode);
                fundHistoryFragment.setHeaderText(LanguageManager.getInstance().getStringById(R.string.orderhistory_fund_header_text));
                return fundHistoryFragment;

            case 10: //my portfolio
                return new PortfolioProductFragment();
            case 11:
                return new CashInOutFragment();
            case 12:
                return new RpqFormWebFragment();
            case 13:
                return new RpqHistoryFragment();
            case 14:
                return new SettingsFragment();
        }
        return null;
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The fromPath check runs only on a non-null intent, and it selects tab 4, the order
        // journal; super.onNewIntent is not called.
        if (intent != null && intent.getStringExtra("fromPath") != null && intent.getStringExtra("fromPath").equals("fcm")) {
            if (SessionManager.getInstance().isLoggedIn()) {
                selectTab(4);
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_kimeng_after_login_main;
    }
}
