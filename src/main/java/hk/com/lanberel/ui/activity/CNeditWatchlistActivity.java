/*
 * Lets the user edit the watchlist entries of one market: delete selected rows, drag rows into a
 * new order, and add products through a search dialog. onResume splits the stored watchlist into
 * two parts. The rows shown here are watchEntries, copied into editEntries for the adapter, and
 * everything else goes into otherEntries. onResume also registers the shown products for price
 * updates, which onQuotes uses to refresh names. After a drag, a CNReloadWatchList broadcast
 * reaches the inner receiver, which clears the stored watchlist and re-adds editEntries followed
 * by otherEntries. Price callbacks are set in onResume and cleared in onPause; the receiver is
 * registered from onCreate or onRestart and removed in onStop.
 */
package hk.com.lanberel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.ProductSearchDialogFragment;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.adapter.WatchlistEditAdapter;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.WatchlistManager;
import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own price listener: PriceStreamingManager and AlternatePriceApi deliver quotes to
 * onQuotes while the screen is resumed.
 */
public class CNeditWatchlistActivity extends ExtendedActivity implements
        MarketInfoFragment.OnFragmentViewCreatedListener,
        ProductSearchDialogFragment.ProductSelectListener, PriceListener {

    protected ListView listView = null;
    protected String marketCode;
    /**
     * Set in onResume from exchangeList.indexOf(marketCode), so it is -1 when the market is not in
     * the watchlist; only read by the range check there.
     */
    protected int marketIndex = 0;
    /**
     * Rows handed to the adapter; replaced by onResume and written back to the stored watchlist by
     * ReloadReceiver.
     */
    protected ArrayList<CNEditWatchlistEntryModel> editEntries = null;
    /**
     * Stored entries for marketCode, plus the SZA entries when marketCode is SHA; null when the
     * watchlist has no exchanges.
     */
    protected ArrayList<WatchlistEntryModel> watchEntries = null;
    /**
     * Every stored entry not shown on this screen, kept so that rebuilding the watchlist after a
     * reorder does not drop other markets.
     */
    protected ArrayList<WatchlistEntryModel> otherEntries = null;
    protected ArrayList<WatchlistEntryModel> szEntries = null;
    protected WatchlistEditAdapter adapter = null;
    ProductSearchDialogFragment selectionDialog;

    protected ImageButton backButton;
    protected Button addButton;
    protected CheckBox selectAllCheckBox;
    protected Button deleteButton;
    protected ArrayList<String> exchangeList = null;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_kimeng_edit_watchlist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.dslistview);
        // May be null. onResume and openProductSearch call equals on it, so starting this screen
        // without "marketNow" throws there.
        marketCode = getIntent().getStringExtra("marketNow");
        // If the list is not a DragSortListView the cast throws, the exception is printed and only
        // the drop listener is left unset.
        if (null != listView) {
            try {
                DragSortListView dragSortListView = (DragSortListView) listView;
                dragSortListView.setDropListener(dropListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

            new StringBuilder("onActivityCreated __listView").append(getClass().getSimpleName());
            if (adapter == null) {
                adapter = new WatchlistEditAdapter();
            }
            adapter.setCallback(this);
        }

        backButton = (ImageButton) findViewById(R.id.backImageButton);
        addButton = (Button) findViewById(R.id.addButton);
        selectAllCheckBox = (CheckBox) findViewById(R.id.selectAllCheckBox);
        deleteButton = (Button) findViewById(R.id.remove);

        // Only theme 100 gets the theme-100 drawables; every other theme value uses the theme-200
        // set.
        if (AppSettings.getInstance().getThemeSetting() == AppSettings.themeCode100) {
            selectAllCheckBox.setButtonDrawable(R.drawable.kimeng_theme_100_checkbox_selector);

            backButton.setImageResource(R.drawable.kimeng_theme_100_arrow_back);

        } else {
            selectAllCheckBox.setButtonDrawable(R.drawable.kimeng_theme_200_checkbox_selector);

            backButton.setImageResource(R.drawable.kimeng_theme_200_arrow_back);

        }

        // The adapter is still null here only when listView was null above, so setAdapter and
        // setDataObject below always have an adapter.
        if (adapter == null) {
            adapter = new WatchlistEditAdapter();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("CNReloadWatchList");
        filter.addAction("reloadFromSearch");
        // The receiver is registered on the global context, not on this activity. It is
        // unregistered in onStop and registered again in onRestart.
        AppUtils.getGlobalContext().registerReceiver(reloadReceiver, filter);

        this.listView.setAdapter(adapter);
        // Starts empty; onResume fills the real rows.
        this.editEntries = new ArrayList<CNEditWatchlistEntryModel>();
        adapter.setDataObject(this.editEntries);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    adapter.setSelectAll(true);
                } else {
                    adapter.setSelectAll(false);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selected keys are adapter positions and SparseBooleanArray keeps them ascending,
                // so walking i down from total-1 removes the highest position first and lower keys
                // still point at the same rows. For example, with positions 1 and 3 selected, row
                // 3 goes first and row 1 is unchanged. Keys mapped to false are skipped, and each
                // removal is also applied to WatchlistManager.
                if (adapter.getCount() > 0) {
                    SparseBooleanArray selectedArray = adapter.getSelectedIds();
                    int total = selectedArray.size();
                    for (int i = total - 1; i >= 0; i--) {
                        if (selectedArray.valueAt(i)) {
                            int key = selectedArray.keyAt(i);
                            final CNEditWatchlistEntryModel item = (CNEditWatchlistEntryModel) adapter
                                    .getItem(key);
                            adapter.removeEntry(item);
                            WatchlistManager.getInstance().removeProduct(item.exchange_code, item.product_code);
                        }

                    }
                    // The stored keys refer to positions from before the removals, so the
                    // selection is reset.
                    adapter.clearSelection();

                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProductSearch();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Quotes from both price sources now reach onQuotes; onPause sets both back to null.
        PriceStreamingManager.getInstance().setCallback(this);
        AlternatePriceApi.getInstance().setCallback(this);
        this.exchangeList = WatchlistManager.getInstance().getExchangeInWatchlist();
        this.marketIndex = this.exchangeList.indexOf(marketCode);
        try {
            // An empty exchange list leaves watchEntries null, so no rows or price registrations
            // are produced below.
            if (this.exchangeList.size() == 0) {
                watchEntries = null;
            } else {
                if (this.marketIndex >= this.exchangeList.size()) {
                    watchEntries = null;
                } else {
                    watchEntries = (ArrayList<WatchlistEntryModel>) WatchlistManager.getInstance()
                            .filterByExchange(marketCode).item;
                    szEntries = (ArrayList<WatchlistEntryModel>) WatchlistManager.getInstance()
                            .filterByExchange("SZA").item;
                    otherEntries = (ArrayList<WatchlistEntryModel>) WatchlistManager.getInstance()
                            .getWatchList().item;
                    // otherEntries is the whole watchlist minus this market's rows; removeAll
                    // matches entries by equals.
                    otherEntries.removeAll(watchEntries);

                    // The SHA screen also lists SZA entries. For example, a watchlist of 2 SHA, 1
                    // SZA and 3 other entries gives 3 rows here and 3 in otherEntries.
                    if (marketCode.equals("SHA")) {
                        watchEntries.addAll(szEntries);
                        otherEntries.removeAll(szEntries);
                    }
                }
            }
            if (marketCode.equalsIgnoreCase("other")) {

                // Collects the entries filed under every market code except OTHER itself; the loop
                // below compares them with the rows by product and exchange code, not by object.
                List<String> mfgWatchlist = new LinkedList<String>(Arrays.asList(ExtendedApplication.marketCodes));

                mfgWatchlist.remove("OTHER");

                ArrayList<WatchlistEntryModel> mfgEntries = new ArrayList<WatchlistEntryModel>();

                for (String item : mfgWatchlist) {
                    mfgEntries.addAll(WatchlistManager.getInstance()
                            .filterByExchange(item).item);
                }

                // drop entries that belong to the other listed exchanges
                for (int i = 0; i < mfgEntries.size(); i++) {
                    WatchlistEntryModel mfgEntryModel = mfgEntries.get(i);
                    for (int j = 0; j < watchEntries.size(); j++) {
                        WatchlistEntryModel other = watchEntries.get(j);
                        if (other.getProductCode().equals(
                                mfgEntryModel.getProductCode())
                                && other.getExchangeCode().equals(
                                mfgEntryModel.getExchangeCode())) {
                            watchEntries.remove(j);
                        }
                    }
                }
            }
            // Each row becomes both a CNEditWatchlistEntryModel for the adapter and an
            // ExchangeProduct for price registration, in watchlist order.
            editEntries = new ArrayList<CNEditWatchlistEntryModel>();
            ArrayList<OrderSubmitter.ExchangeProduct> items = new ArrayList<OrderSubmitter.ExchangeProduct>();
            if (watchEntries != null) {
                for (int i = 0; i < watchEntries.size(); i++) {
                    WatchlistEntryModel model = watchEntries.get(i);
                    StringBuilder sb = new StringBuilder();
                    sb.append("reloadDataEdit: ").append(model.product_code);
                    items.add(new OrderSubmitter.ExchangeProduct(model.exchange_code, model.product_code));
                    editEntries.add(new CNEditWatchlistEntryModel(model.product_name,
                            model.product_code, model.exchange_code));
                }
                // With the risk warning flag set, products register through the flagged form;
                // otherwise the plain form is used.
                if (ExtendedApplication.isRiskWarningShown) {
                    OrderSubmitter.getInstance().registerExchangeProductsWithFlags(items, true, true, false);
                } else {
                    OrderSubmitter.getInstance().registerExchangeProducts(items, true);
                }
            }
            this.adapter.setDataObject(this.editEntries);
        } catch (Throwable e) {
            // Any failure above is printed and skips setDataObject, so the adapter keeps the rows
            // it already had.
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        PriceStreamingManager.getInstance().setCallback(null);
        AlternatePriceApi.getInstance().setCallback(null);
        OrderSubmitter.getInstance();
        // Drops the price registrations; onResume registers the rows again when the screen
        // returns.
        OrderSubmitter.unregisterAllPrices();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CNReloadWatchList");
        filter.addAction("reloadFromSearch");
        // Balances the unregister in onStop, since onCreate does not run again when a stopped
        // activity restarts.
        AppUtils.getGlobalContext().registerReceiver(reloadReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that is ignored here.
            AppUtils.getGlobalContext().unregisterReceiver(reloadReceiver);
        } catch (Exception e) {
            // No need to handle
        }
    }

    /**
     * Opens the search dialog for the mapped market, scoped to the logged-in client's account
     * code; a pick comes back through onProductSelected.
     */
    final void openProductSearch() {
        String market = marketCode;
        // SHA, and OTHER with searchOtherMarketAsSz set, search the "SZ" market. OTHER without
        // that flag searches "US". Any other code is passed through unchanged.
        if (marketCode.equals("SHA")
                || (ExtendedApplication.searchOtherMarketAsSz && marketCode
                .equals("OTHER"))) {
            market = "SZ";
        } else if (marketCode.equals("OTHER")) {
            market = "US";
        }
        selectionDialog = ProductSearchDialogFragment.newInstance(market,
                SessionManager.getInstance().getClientAccCode());

        selectionDialog.show(getFragmentManager(), "target");
    }

    @Override
    public final void onProductSelected(product_lite_response_product product) {
        // Hands the pick to CNMarketDetailActivity through the OrderInfo singleton, which is
        // cleared before its product and exchange codes are set, plus a fromSearch extra; the
        // intent is built on the top activity.
        Intent intent = new Intent(ExtendedApplication.getTopActivity(), CNMarketDetailActivity.class);

        intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
        intent.putExtra(ActionBarFragment.portfolioRefreshButtonVisibleExtra, true);
        intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
        OrderInfo.getInstance().clear();

        OrderInfo.getInstance().setProduct_code(product.product_code);
        OrderInfo.getInstance().setExchange_code(product.exchange_code);

        intent.putExtra("fromSearch", true);
        startActivity(intent);
    }

    @Override
    public final void onQuotes(HashMap<Integer, String> valueHashmap) {
        // A row matches a quote by exchange, product and the value under TAG_KEY_20001.
        String exchangeCode = valueHashmap.get(PriceStreamingManager.TAG_EXCHANGE);
        String productCode = valueHashmap.get(PriceStreamingManager.TAG_PRODUCT);
        String company = valueHashmap.get(PriceStreamingManager.TAG_KEY_20001);
        if (watchEntries != null) {
            for (int i = 0; i < watchEntries.size(); i++) {
                WatchlistEntryModel model = watchEntries.get(i);
                if (model.isSameProduct(exchangeCode, productCode, company)) {
                    // With the risk warning flag and an app language other than 1, the name comes
                    // from the msgCode25 quote value, falling back to TAG_NAME when that is null.
                    // With language 1 the old name is kept unless it is null. Without the flag the
                    // name is always TAG_NAME.
                    if (ExtendedApplication.isRiskWarningShown) {
                        int appLang = LanguageManager.getInstance()
                                .getCurrentAppLangauge();
                        if (appLang != 1) {
                            model.product_name = PriceStreamingManager.getInstance()
                                    .getQuoteValue(valueHashmap, PriceQuoteManager.msgCode25);
                        }

                        if (model.product_name == null) {
                            model.product_name = valueHashmap.get(PriceStreamingManager.TAG_NAME);
                        }
                    } else {
                        model.product_name = valueHashmap.get(PriceStreamingManager.TAG_NAME);
                    }

                    model.calcuate();
                    int index = 0;
                    // Finds the first adapter row with the same product code; the exchange code is
                    // not compared, and the matching row is replaced with a model carrying the
                    // fresh name.
                    for (index = 0; index < editEntries.size(); index++) {
                        if (editEntries.get(index).product_code
                                .equals(model.product_code)) {
                            break;
                        }
                    }
                    if (index < editEntries.size()) {
                        // When no row matches, no row is updated.
                        editEntries.set(index, new CNEditWatchlistEntryModel(
                                model.product_name, model.product_code,
                                model.exchange_code));
                    }
                }

            }
            // Refreshes the list once per quote, after all matching rows, and only when
            // watchEntries exists.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean handleEvent(int eventCode, int rejectCode, Object data) {

        // Returns false for every event.
        return false;
    }

    @Override
    public final void setupViews() {
    }

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop onto its own position changes nothing and sends no broadcast.
            if (from != to) {
                CNEditWatchlistEntryModel item = (CNEditWatchlistEntryModel) adapter.getItem(from);
                adapter.removeAt(from);
                adapter.insertEntry(item, to);
                // rebuild the stored watchlist in the new order
                Intent saveIntent = AppUtils.newIntent("CNReloadWatchList");
                AppUtils.getGlobalContext().sendBroadcast(saveIntent);

            }
        }
    };


    /**
     * Handles the two actions registered in onCreate and onRestart independently; a null intent is
     * ignored.
     */
    private final class ReloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                if (intent.getAction().equals("CNReloadWatchList")) {
                    // The order matters: the list is cleared, then this screen's rows are added in
                    // displayed order, then otherEntries. Other markets keep their entries but end
                    // up after these rows.
                    WatchlistManager.getInstance().clearWatchlist();
                    for (int j = 0; j < editEntries.size(); j++) {
                        CNEditWatchlistEntryModel editEntry = editEntries.get(j);

                        StringBuilder sb = new StringBuilder();
                        sb.append("addbackEdit: ").append(editEntry.product_code);


                        WatchlistManager.getInstance().addProductSilently(editEntry.exchange_code,
                                editEntry.product_code);
                    }
                    for (int m = 0; m < otherEntries.size(); m++) {
                        WatchlistEntryModel otherEntry = otherEntries.get(m);

                        WatchlistManager.getInstance().addProductSilently(otherEntry.exchange_code,
                                otherEntry.product_code);
                    }
                    return;
                }
                if (intent.getAction().equals("reloadFromSearch")) {
                    // Reruns onResume directly to rebuild the rows and price registrations.
                    CNeditWatchlistActivity.this.onResume();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Field initializers run before onCreate, so the receiver exists when onCreate registers it.
     */
    private ReloadReceiver reloadReceiver = new ReloadReceiver();
}
