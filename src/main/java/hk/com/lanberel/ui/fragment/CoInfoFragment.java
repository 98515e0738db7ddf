/*
 * Hosts the detail screen for one stock: a title with code and name, a search box, three action
 * buttons, and a tab bar of child fragments built in onCreate from one of two tab sets chosen by a
 * MarketInfoManager flag. The current stock code is kept here. setStockCode and onTabSelected push
 * it to the selected child when that child implements StockCodeListener. The code can also change
 * from the search box, after a one-second delay, or from a "CoInfoTabAction" broadcast that
 * selects a tab and a code. The receiver for that broadcast is registered in onViewCreated and
 * removed in onDestroyView.
 */
package hk.com.lanberel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.fragments.BaseTabFragment;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBar;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.cn.news.TabbedNewsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CoInfoFragment extends TabbedNewsFragment implements View.OnClickListener {
    /**
     * The tab order built in onCreate. getCurrentTabItem and setCurrentTabItem translate between
     * these entries and the tab bar's selected index.
     */
    private List<MarketInfoTypes.StockDetailTab> tabItems;
    private ImageView iconImageView;
    private String stockCode;
    private String stockName;
    /**
     * Set to null whenever the code changes, and replaced through setStock. updateTitle does not
     * read it.
     */
    private Stock stock;
    private TextView nameTextView;
    private EditText searchEditText;
    private BroadcastReceiver tabActionReceiver;

    public final TextView getNameTextView() {
        return this.nameTextView;
    }

    public final void setNameTextView(final TextView nameTextView) {
        this.nameTextView = nameTextView;
    }

    public final EditText getSearchEditText() {
        return this.searchEditText;
    }

    public final void setSearchEditText(final EditText searchEditText) {
        this.searchEditText = searchEditText;
    }

    /**
     * Code and name start as empty strings rather than null. updateTitle therefore shows blanks,
     * and setStockCode("") is treated as no change.
     */
    public CoInfoFragment() {
        this.stockCode = "";
        this.stockName = "";
        this.stock = new Stock();
        this.setFragmentLiveCycle(true);
    }

    /**
     * setStockCode can store null, so null is returned to callers as an empty string.
     */
    public final String getStockCode() {
        if (this.stockCode == null) {
            return "";
        }
        return this.stockCode;
    }

    public final void setStockCode(final String value) {
        if (this.stockCode == null || value == null || !this.stockCode.equals(value)) {
            this.stockCode = value;
            // The name is taken from the "stockname" argument only when the new code equals the
            // "stockcode" argument. Any other code clears the name. For example, with the
            // arguments holding 00005 and a name, setting 00700 shows 00700 with an empty name.
            this.stockName = value != null && value.equals(this.getArguments().getString("stockcode"))
                    ? this.getArguments().getString("stockname", "") : "";
            // The held Stock belonged to the old code, so it is dropped before the title is
            // redrawn and the child is told about the new code.
            this.stock = null;
            this.updateTitle();

            BaseTabFragment selectedFragment = getSelectedFragment();
            if (selectedFragment != null) {
                new StringBuilder("setstockcode+ fragment ").append(selectedFragment.getClass());
            }
            // Only the selected child is told here. The others get the code in onTabSelected when
            // they are picked.
            if (selectedFragment != null && selectedFragment instanceof hk.lanberel.ketradepro.marketinfo.fragments.CoInfoFragment.StockCodeListener) {
                ((hk.lanberel.ketradepro.marketinfo.fragments.CoInfoFragment.StockCodeListener) selectedFragment).setStockCode(this.stockCode);
            }
        }
    }

    public final Stock getStock() {
        return this.stock;
    }

    public final void setStock(final Stock stock) {
        // Compares references. Passing the same object does nothing, while any other object, even
        // an equal one, replaces the stock and redraws the title.
        if (this.stock != stock) {
            this.stock = stock;
            this.updateTitle();
        }
    }

    public static CoInfoFragment newInstance() {
        CoInfoFragment fragment = new CoInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // The flag picks one of two fixed tab sets. The array order is the order kept in tabItems.
        if (MarketInfoManager.getInstance().isPhillip_logic()) {
            MarketInfoTypes.StockDetailTab[] phillipTabs = new MarketInfoTypes.StockDetailTab[]{
                    MarketInfoTypes.StockDetailTab.Summary,
                    MarketInfoTypes.StockDetailTab.Earnings,
                    MarketInfoTypes.StockDetailTab.Statistics,
                    MarketInfoTypes.StockDetailTab.FinancialStrength,
                    MarketInfoTypes.StockDetailTab.AnnualStmt,
                    MarketInfoTypes.StockDetailTab.QuarterStmt,
                    MarketInfoTypes.StockDetailTab.PeerComparsion};
            this.tabItems = new ArrayList<MarketInfoTypes.StockDetailTab>(Arrays.asList(phillipTabs));
        } else {
            MarketInfoTypes.StockDetailTab[] defaultTabs = new MarketInfoTypes.StockDetailTab[]{
                    MarketInfoTypes.StockDetailTab.Profile,
                    MarketInfoTypes.StockDetailTab.PL,
                    MarketInfoTypes.StockDetailTab.Balance,
                    MarketInfoTypes.StockDetailTab.Cashflow,
                    MarketInfoTypes.StockDetailTab.Dividend,
                    MarketInfoTypes.StockDetailTab.RelatedWarrants,
                    MarketInfoTypes.StockDetailTab.RelatedCBBCs};
            this.tabItems = new ArrayList<MarketInfoTypes.StockDetailTab>(Arrays.asList(defaultTabs));
        }

        // Each tab becomes a child fragment. Tabs without a case below give null and are left out,
        // so fragments can be shorter than tabItems. Every tab in the default set has a case.
        ArrayList<BaseTabFragment> fragments = new ArrayList<BaseTabFragment>();
        for (MarketInfoTypes.StockDetailTab tab : tabItems) {
            Bundle args = new Bundle();
            BaseTabFragment fragment;
            switch (tab) {
                case Dividend: {
                    fragment = CoInfoDividendsFragment.newInstance();
                    // Only the dividends tab gets the code and name as arguments. They hold
                    // whatever this fragment has when onCreate runs, which is the constructor's
                    // empty strings if nothing has set them.
                    args.putString("stockcode", this.stockCode);
                    args.putString("stockname", this.stockName);
                    fragment.setArguments(args);
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_dividend)));
                    break;
                }
                case RelatedCBBCs: {
                    CoInfoRelatedFragment cbbcsFragment = CoInfoRelatedFragment.newInstance();
                    cbbcsFragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.related_cbbcs)));
                    // In CoInfoRelatedFragment, type 4 selects the CBBC labels and quote field
                    // "205", and type 3 selects the warrant labels and field "204".
                    cbbcsFragment.setRelatedType(4);
                    fragment = cbbcsFragment;
                    break;
                }
                case RelatedWarrants: {
                    CoInfoRelatedFragment warrantsFragment = CoInfoRelatedFragment.newInstance();
                    warrantsFragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.related_warrants)));
                    warrantsFragment.setRelatedType(3);
                    fragment = warrantsFragment;
                    break;
                }
                case Cashflow: {
                    fragment = CashflowFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_cashflow)));
                    break;
                }
                case Balance: {
                    fragment = CoInfoBalanceFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_balance)));
                    break;
                }
                case PL: {
                    fragment = PLFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_pl)));
                    break;
                }
                case Profile: {
                    fragment = ProfileFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_profile)));
                    break;
                }
                default: {
                    fragment = null;
                }
            }
            if (fragment != null) {
                fragments.add(fragment);
            }
        }
        this.setFragments(fragments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coinfo, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new receiver is registered on the global context each time the view is created, and
        // it is unregistered in onDestroyView.
        IntentFilter filter = new IntentFilter("CoInfoTabAction");
        this.tabActionReceiver = new CoInfoFragment.TabActionReceiver();
        (AppUtils.getGlobalContext())
                .registerReceiver(this.tabActionReceiver, filter);
        // A color value of 0 is fully transparent, so the layout behind the tab bar shows through.
        this.getTabBar().setBackgroundColor(0);
        this.nameTextView = view.findViewById(R.id.name_text);
        this.iconImageView = view.findViewById(R.id.icon_image);
        this.searchEditText = view.findViewById(R.id.search_edit);
        this.searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
            }
        });
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
                new StringBuilder("setOnEditorActionListener : setStockCode : ").append(searchEditText.getText().toString());
                // 3 is the search action, 66 the enter key
                if (actionId != 3 && (keyEvent == null || keyEvent.getKeyCode() != 66)) {
                    return false;
                }
                AppUtils.hideKeyboard(searchEditText);
                // The text is read now, before the delay, so typing during that second does not
                // change the code that gets applied.
                final String str = searchEditText.getText().toString();
                // The new code is applied one second later, after the keyboard is hidden.
                // Returning true marks the editor action as handled.
                AppUtils.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        new StringBuilder("setOnEditorActionListener : setStockCode : ").append(str);
                        CoInfoFragment.this.setStockCode(str);
                        CoInfoFragment.this.searchEditText.clearFocus();
                    }
                }, 1000L);
                return true;
            }
        });
        // All three buttons share onClick, which tells them apart by view id.
        view.findViewById(R.id.buy_button).setOnClickListener(this);
        view.findViewById(R.id.sell_button).setOnClickListener(this);
        view.findViewById(R.id.detail_button).setOnClickListener(this);
        this.updateTitle();
    }

    @Override
    public void onDestroyView() {
        // The null check means a second call, or a call without a preceding onViewCreated, does
        // not try to unregister a receiver that is not registered. Android throws when asked to
        // unregister an unknown receiver.
        if (this.tabActionReceiver != null) {
            (AppUtils.getGlobalContext()).unregisterReceiver(this.tabActionReceiver);
            this.tabActionReceiver = null;
        }
        super.onDestroyView();
    }

    public final MarketInfoTypes.StockDetailTab getCurrentTabItem() {
        // An index past the end of tabItems returns None instead of throwing.
        if (getSelectedIndex() < this.tabItems.size()) {
            return this.tabItems.get(getSelectedIndex());
        }
        return MarketInfoTypes.StockDetailTab.None;
    }

    public final void setCurrentTabItem(final MarketInfoTypes.StockDetailTab stockDetailTab) {
        final int index = this.tabItems.indexOf(stockDetailTab);
        // A tab not in tabItems (index -1), including null, is ignored. So is the tab already
        // selected, so selectTab is not called again for the current tab.
        if (index != -1 && index != getSelectedIndex()) {
            this.selectTab(index);
        }
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();

        // Refreshes only when the code already held is valid, then applies the "stockcode"
        // argument, which setStockCode acts on only if it differs from the current code.
        if (StockCodeUtils.isValidStockCode(this.stockCode)) {
            refreshMarketInfo();
        }

        if (this.getArguments().getString("stockcode") != null) {
            this.setStockCode(this.getArguments().getString("stockcode"));
        }
    }

    @Override
    public final void refreshMarketInfo() {
        super.refreshMarketInfo();

        // After the base refresh the title is redrawn through reloadData.
        reloadData();
    }

    @Override
    public final void reloadData() {
        super.reloadData();
        this.updateTitle();
    }

    @Override
    public final void onClick(final View view) {
        final int id = view.getId();
        // Nothing happens while the code is blank. Otherwise the code is passed to the wrapper,
        // with null and -1 in the other parameters.
        if (StockCodeUtils.isBlankStockCode(this.stockCode)) {
            return;
        }
        if (id == R.id.detail_button) {
            WrapperHolder.getWrapperInstance().addToWatchlist(null, this.stockCode, null, null);
        } else if (id == R.id.buy_button) {
            WrapperHolder.getWrapperInstance().showBuyOrder(null, null, this.stockCode, -1);
        } else if (id == R.id.sell_button) {
            WrapperHolder.getWrapperInstance().showSellOrder(null, null, this.stockCode, -1);
        }
    }

    private void updateTitle() {
        // setStockCode and reloadData can run before onViewCreated has found the text view, so the
        // redraw is skipped until then.
        if (this.nameTextView == null) {
            return;
        }
        // Code and name are separated by two spaces. For example, code 00700 with an empty name
        // shows "00700" followed by two spaces.
        this.nameTextView.setText(String.format("%s  %s", this.stockCode, this.stockName));
    }

    @Override
    public final void onTabSelected(final TabBar tabBar, final TabBarItem tabBarItem) {
        super.onTabSelected(tabBar, tabBarItem);
        // Every tab switch sends the current code again, so a child that was not selected when the
        // code changed catches up. CoInfoDividendsFragment and CoInfoRelatedFragment skip the
        // fetch when the code they receive is unchanged.
        final BaseTabFragment selectedFragment = this.getSelectedFragment();
        if (selectedFragment == null) {
            return;
        }
        if (selectedFragment instanceof hk.lanberel.ketradepro.marketinfo.fragments.CoInfoFragment.StockCodeListener) {
            ((hk.lanberel.ketradepro.marketinfo.fragments.CoInfoFragment.StockCodeListener)selectedFragment).setStockCode(this.stockCode);
        }
    }

    /**
     * Handles only "CoInfoTabAction", the single action in the filter it is registered with.
     */
    private final class TabActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            int actionIndex = -1;
            // The hash match is followed by an equals check, so only the exact action string sets
            // index 0. Any other action leaves -1, and nothing happens.
            switch (action.hashCode()) {
                case -1145180175:
                    if (action.equals("CoInfoTabAction")) {
                        actionIndex = 0;
                    }
            }
            switch (actionIndex) {
                case 0:
                    // The tab is selected first and the code applied after it. A missing or
                    // invalid code keeps the current one, so a broadcast can switch tabs on its
                    // own.
                    CoInfoFragment.this.setCurrentTabItem((MarketInfoTypes.StockDetailTab)intent.getSerializableExtra("TabItemKey"));
                    String code = intent.getStringExtra("StockCodeKey");
                    if (StockCodeUtils.isValidStockCode(code)) {
                        CoInfoFragment.this.setStockCode(code);
                    }
            }
        }
    }
}
