/*
 * A company-information screen for one stock code: a header showing the stock's code, name and
 * icon, a search box, buy, sell and watchlist buttons, and a tab bar of child fragments. onCreate
 * picks one of two seven-tab sets based on isPhillip_logic() and builds one child fragment per
 * tab. The current code reaches the selected child through StockCodeListener, both when the code
 * changes and when another tab is selected. A broadcast receiver, live between onViewCreated and
 * onDestroyView, lets other parts of the app switch the tab and the stock code. Calls before the
 * view exists only store the values, because updateStockViews returns until the header views are
 * found.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBar;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CoInfoFragment extends TabBarFragment implements View.OnClickListener {

    /**
     * Starts empty rather than null; getStockCode still maps a later null back to "", and onClick
     * and onWillAppear skip work while the code is empty.
     */
    private String stockCode = "";
    /**
     * The loaded stock; setStockCode resets it to null, so the header stays blank until setStock
     * supplies the stock for the new code.
     */
    private Stock stock = new Stock();

    private TextView nameTextView;
    private ImageView stockLogoView;
    private EditText searchEditText;
    /**
     * Tab order here must match the fragment order given to setFragments, because
     * getCurrentTabItem and setCurrentTabItem turn selected indexes into tab values through this
     * list.
     */
    private List<MarketInfoTypes.StockDetailTab> tabItems;
    private CoInfoTabReceiver coInfoTabReceiver;

    public TextView getNameTextView() {
        return nameTextView;
    }

    public void setNameTextView(TextView nameTextView) {
        this.nameTextView = nameTextView;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public void setSearchEditText(EditText searchEditText) {
        this.searchEditText = searchEditText;
    }

    public String getStockCode() {
        return this.stockCode == null ? "" : this.stockCode;
    }

    /**
     * Setting the same non-null code again does nothing, so repeated broadcasts or searches for
     * one code cause no reload; a null on either side always counts as a change.
     */
    public void setStockCode(String stockCode) {
        if (this.stockCode != null && stockCode != null && this.stockCode.equals(stockCode))
            return;

        this.stockCode = stockCode;
        // Drops the old stock so the header never shows the previous company under the new code;
        // updateStockViews then clears the icon, and also the name unless isPhillip_logic() is
        // true.
        this.stock = null;
        this.updateStockViews();

        // Only the selected child is told here; the others get the code when they are selected,
        // through onTabSelected.
        BaseTabFragment currentFragment = this.getSelectedFragment();
        if (null != currentFragment) {
            if (currentFragment instanceof StockCodeListener) {
                StockCodeListener codeListener = (StockCodeListener) currentFragment;
                codeListener.setStockCode(this.stockCode);
            }
        }
    }

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        if (this.stock != stock) {
            this.stock = stock;
            this.updateStockViews();
        }
    }

    /**
     * @return A new instance of this fragment with empty arguments.
     */
    public static CoInfoFragment newInstance() {
        // The Bundle is empty, so onCreate reads nothing from it and all setup comes from
        // MarketInfoManager.
        CoInfoFragment fragment = new CoInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public CoInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Both branches give seven tabs, so the tab bar always has seven children; only the kinds
        // of tab differ.
        if (MarketInfoManager.getInstance().isPhillip_logic()) {
            MarketInfoTypes.StockDetailTab[] tabItemArray = new MarketInfoTypes.StockDetailTab[]{
                    MarketInfoTypes.StockDetailTab.Summary,
                    MarketInfoTypes.StockDetailTab.Earnings,
                    MarketInfoTypes.StockDetailTab.Statistics,
                    MarketInfoTypes.StockDetailTab.FinancialStrength,
                    MarketInfoTypes.StockDetailTab.AnnualStmt,
                    MarketInfoTypes.StockDetailTab.QuarterStmt,
                    MarketInfoTypes.StockDetailTab.PeerComparsion,
            };
            tabItems = new ArrayList<>(Arrays.asList(tabItemArray));
        } else {
            MarketInfoTypes.StockDetailTab[] tabItemArray = new MarketInfoTypes.StockDetailTab[]{
                    MarketInfoTypes.StockDetailTab.Profile,
                    MarketInfoTypes.StockDetailTab.PL,
                    MarketInfoTypes.StockDetailTab.Balance,
                    MarketInfoTypes.StockDetailTab.Cashflow,
                    MarketInfoTypes.StockDetailTab.Dividend,
                    MarketInfoTypes.StockDetailTab.RelatedWarrants,
                    MarketInfoTypes.StockDetailTab.RelatedCBBCs,
            };
            tabItems = new ArrayList<>(Arrays.asList(tabItemArray));
        }

        // Each listed tab hits a case that creates a fragment, so tmp is never null here and
        // fragment indexes stay equal to tabItems indexes; a tab without a case would be skipped
        // and shift every later index.
        ArrayList<BaseTabFragment> fragments = new ArrayList<>();
        for (MarketInfoTypes.StockDetailTab tabItem : tabItems) {
            BaseTabFragment tmp = null;
            // A new Bundle on each pass, so each table tab keeps its own coInfoIndexKey value and
            // none shares another's arguments.
            Bundle tmpArgs = new Bundle();
            switch (tabItem) {
                case Profile:
                    tmp = new CoInfoProfileFragment();
                    tmp.setArguments(new Bundle());
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_profile)));
                    break;
                case PL:
                    tmp = new CoInfoProfitLossFragment();
                    tmp.setArguments(new Bundle());
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_profit_loss)));
                    break;
                case Balance:
                    tmp = new BalanceSheetFragment();
                    tmp.setArguments(new Bundle());
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_balance)));
                    break;
                case Cashflow:
                    tmp = new CashflowFragment();
                    tmp.setArguments(new Bundle());
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_cashflow)));
                    break;
                case Dividend:
                    tmp = new DividendsFragment();
                    tmp.setArguments(new Bundle());
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_dividend)));
                    break;
                case RelatedWarrants:
                    // The related-list tabs use newInstance for their arguments and differ only in
                    // the number given to setRelatedType: 3 for warrants, 4 for CBBCs.
                    tmp = CoInfoRelatedFragment.newInstance();
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_related_warrants)));
                    ((CoInfoRelatedFragment)tmp).setRelatedType(3);
                    break;
                case RelatedCBBCs:
                    tmp = CoInfoRelatedFragment.newInstance();
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_related_cbbcs)));
                    ((CoInfoRelatedFragment)tmp).setRelatedType(4);
                    break;
                case Summary:
                    tmp = new CoInfoFragment2();
                    tmp.setArguments(new Bundle());
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_summary)));
                    break;
                case Earnings:
                    // All six table tabs use the same fragment class; the coInfoIndex value from
                    // MarketInfoManager stored under coInfoIndexKey is what sets each one apart.
                    tmp = CoInfoTableFragment.newInstance();
                    tmpArgs.putInt(MarketInfoManager.coInfoIndexKey, MarketInfoManager.getInstance().coInfoIndexOne);
                    tmp.setArguments(tmpArgs);
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_earnings)));
                    break;
                case Statistics:
                    tmp = CoInfoTableFragment.newInstance();
                    tmpArgs.putInt(MarketInfoManager.coInfoIndexKey, MarketInfoManager.getInstance().coInfoIndexTwo);
                    tmp.setArguments(tmpArgs);
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_statistics)));
                    break;
                case FinancialStrength:
                    tmp = CoInfoTableFragment.newInstance();
                    tmpArgs.putInt(MarketInfoManager.coInfoIndexKey, MarketInfoManager.getInstance().coInfoIndexThree);
                    tmp.setArguments(tmpArgs);
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_financial_strength)));
                    break;
                case AnnualStmt:
                    tmp = CoInfoTableFragment.newInstance();
                    tmpArgs.putInt(MarketInfoManager.coInfoIndexKey, MarketInfoManager.getInstance().coInfoIndexFour);
                    tmp.setArguments(tmpArgs);
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_annual_stmt)));
                    break;
                case QuarterStmt:
                    tmp = CoInfoTableFragment.newInstance();
                    tmpArgs.putInt(MarketInfoManager.coInfoIndexKey, MarketInfoManager.getInstance().coInfoIndexFive);
                    tmp.setArguments(tmpArgs);
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_quarter_stmt)));
                    break;
                case PeerComparsion:
                    tmp = CoInfoTableFragment.newInstance();
                    tmpArgs.putInt(MarketInfoManager.coInfoIndexKey, MarketInfoManager.getInstance().coInfoIndexSix);
                    tmp.setArguments(tmpArgs);
                    tmp.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.tab_peer_comparison)));
                    break;
            }
            if (null != tmp) {
                fragments.add(tmp);
            }
        }
        // Must run before the tab bar is built in onViewCreated; getCurrentTabItem also depends on
        // tabItems, which is set above.
        this.setFragments(fragments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_co_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getTabBar() is read after super.onViewCreated, so the base class has already set up the
        // tab bar.
        this.getTabBar().setBackgroundColor(Color.TRANSPARENT);

        this.nameTextView = (TextView) view.findViewById(R.id.name_text_view);
        this.stockLogoView = (ImageView) view.findViewById(R.id.stock_logo_view);
        this.searchEditText = (EditText) view.findViewById(R.id.search_edit_text);

        // The focus listener is empty, so focus changes have no effect.
        this.searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action and also a hardware Enter key; for any
                // other action it returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    AppUtils.hideKeyboard(searchEditText);

                    // The text is read now, before the delay, so edits made during the next second
                    // do not change which code is loaded.
                    final String stockCode = searchEditText.getText().toString();
                    // After 1000 ms the code is applied and focus is cleared; entering the current
                    // code again does nothing because setStockCode ignores an unchanged value.
                    AppUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setStockCode(stockCode);
                            searchEditText.clearFocus();
                        }
                    }, 1000);
                    return true;
                }
                return false;
            }
        });

        View buysBtn = view.findViewById(R.id.buy_button);
        buysBtn.setOnClickListener(this);
        View sellBtn = view.findViewById(R.id.sell_button);
        sellBtn.setOnClickListener(this);
        View ketradeBtn = view.findViewById(R.id.ketrade_button);
        ketradeBtn.setOnClickListener(this);

        // Fills the header right away in case a stock or code was set before the view existed.
        this.updateStockViews();

        // Each call to onViewCreated registers a new receiver on the application context, and
        // onDestroyView unregisters it. On Android 13 and later the receiver is not exported,
        // so only broadcasts from within the app arrive.
        IntentFilter filter = new IntentFilter("CoInfoTabAction");
        coInfoTabReceiver = new CoInfoTabReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppUtils.getGlobalContext().registerReceiver(coInfoTabReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppUtils.getGlobalContext().registerReceiver(coInfoTabReceiver, filter);
        }

        // With isPhillip_logic() true, the watchlist button is hidden and only buy and sell
        // remain.
        if (MarketInfoManager.getInstance().isPhillip_logic()) {
            ketradeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The null check and reset keep a second onDestroyView from unregistering a receiver that
        // is already gone, which would throw IllegalArgumentException.
        if (coInfoTabReceiver != null) {
            AppUtils.getGlobalContext().unregisterReceiver(coInfoTabReceiver);
            coInfoTabReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Returns None when the selected index is past the end of the list, for example before any tab
     * has been selected.
     */
    public MarketInfoTypes.StockDetailTab getCurrentTabItem() {
        if (this.getSelectedIndex() < tabItems.size())
            return tabItems.get(this.getSelectedIndex());
        return MarketInfoTypes.StockDetailTab.None;
    }

    public void setCurrentTabItem(MarketInfoTypes.StockDetailTab tabItem) {
        // A tab that is not in the active set, or a null tab, gives -1 and is ignored; selecting
        // the tab that is already selected is skipped as well.
        int newIndex = this.tabItems.indexOf(tabItem);
        if (-1 != newIndex && newIndex != this.getSelectedIndex()) {
            this.selectTab(newIndex);
        }
    }

    @Override
    public void onWillAppear() {
        super.onWillAppear();
        // Nothing is refreshed while no stock code is set.
        if (StockCodeUtils.isNotEmpty(this.stockCode)) {
            this.refreshMarketInfo();
        }
    }

    @Override
    public void refreshMarketInfo() {
        super.refreshMarketInfo();

        this.reloadData();
    }

    @Override
    public void reloadData() {
        super.reloadData();
        this.updateStockViews();
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();

        String stockCode = this.stockCode;
        // Without a stock code, none of the three buttons does anything.
        if (StockCodeUtils.isEmpty(stockCode)) return;
        if (id == R.id.ketrade_button) {
            WrapperHolder.getWrapperInstance().addToWatchlist(null, stockCode, null, null);
        } else if (id == R.id.buy_button) {
            WrapperHolder.getWrapperInstance().showBuyOrder(null, null, stockCode,-1);
        } else if (id == R.id.sell_button) {
            WrapperHolder.getWrapperInstance().showSellOrder(null, null, stockCode,-1);
        }
    }

    private void updateStockViews() {
        // Null until onViewCreated finds the views, so calls made earlier leave the header alone.
        if (nameTextView == null) return;

        // A stock with an empty code counts as no stock. For code "0001" and name "Alpha", the
        // header reads "0001  Alpha", with two spaces from the format string.
        if (this.stock != null && this.stock.getCode().length() != 0) {
            nameTextView.setText(String.format("%s  %s", this.getStock().getCode(), this.getStock().getName()));
            stockLogoView.setImageDrawable(MarketColors.getInstance().getStockIcon(this.getStock()));
            // This app variant uses the alternative stock icon
            if ( AppUtils.getGlobalContext().getPackageName().contains("com.example.clientapp")) {
               stockLogoView.setImageDrawable(MarketColors.getInstance().getStockIconAlt(this.getStock()));
            }
        } else {
            // With isPhillip_logic() true, the old name text stays when no stock is set; the icon
            // is cleared in both cases.
            if(!MarketInfoManager.getInstance().isPhillip_logic())
                nameTextView.setText("");
            stockLogoView.setImageDrawable(null);
        }
    }

    @Override
    public final void onTabSelected(TabBar tabBar, TabBarItem tabItem) {
        super.onTabSelected(tabBar, tabItem);
        BaseTabFragment currentFragment = this.getSelectedFragment();
        if (null != currentFragment) {
            if (currentFragment instanceof StockCodeListener) {
                StockCodeListener codeListener = (StockCodeListener) currentFragment;
                codeListener.setStockCode(this.stockCode);
            }
        }
    }

    /**
     * An inner class, so it acts on the CoInfoFragment instance that registered it.
     */
    private final class CoInfoTabReceiver extends BroadcastReceiver {

        private CoInfoTabReceiver() {
            super();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            String action = intent.getAction();
            int index = -1;
            // The hashCode switch is followed by an equals check, so only the exact
            // "CoInfoTabAction" action sets index 0; any other action leaves it at -1 and nothing
            // happens.
            switch (action.hashCode()) {
                case -1145180175:
                    if (action.equals("CoInfoTabAction")) {
                        index = 0;
                        break;
                    }
                    break;
            }

            switch (index) {
                case (0):
                    // The tab is switched before the code is set, so the setStockCode call below
                    // reaches the child of the newly selected tab.
                    CoInfoFragment.this.setCurrentTabItem((MarketInfoTypes.StockDetailTab) intent.getSerializableExtra("TabItemKey"));
                    String stockCode = intent.getStringExtra("StockCodeKey");
                    // The code extra is optional: a broadcast without it, or with an empty value,
                    // changes only the tab.
                    if (StockCodeUtils.isNotEmpty(stockCode)) {
                        CoInfoFragment.this.setStockCode(stockCode);
                    }

                default:
            }

        }
    }

    /**
     * Implemented by child tabs that need the stock code; CoInfoFragment calls it when the code
     * changes and when a tab is selected.
     */
    public interface StockCodeListener {

        void setStockCode(String stockCode);
    }
}
