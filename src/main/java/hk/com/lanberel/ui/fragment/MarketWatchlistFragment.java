/*
 * Shows the watchlist of one market as a list of quote rows and keeps them current.
 * onActivityCreated wires the list, the edit button and a "reloadFromSearch" broadcast receiver,
 * which is removed again in onDestroyView. onWillAppear reads the market code from the
 * "selectMarket" argument and registers this fragment as callback of both price sources. It then
 * calls reloadData, which rebuilds watchlistEntries and the row list displayEntries index by
 * index, fills rows from cached quotes and may subscribe to prices. Live quotes arrive in
 * onQuotes, which updates the matching entries, replaces their rows and sets the quote source
 * label. onWillHidden detaches the callbacks.
 */
package hk.com.lanberel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.OrderSubmitter.ExchangeProduct;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.CNeditWatchlistActivity;
import hk.com.lanberel.ui.adapter.WatchlistAdapter2;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.DzhiSessionManager;
import hk.com.lanberel.util.WatchlistManager;
import hk.com.lanberel.xml.model.CNWatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistEntryModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Watchlist fragment showing the entries of the selected market.
 */
public final class MarketWatchlistFragment extends ExtendedFragment implements PriceListener {

    /**
     * Index of the selected market in the watchlist exchanges, and the
     * selected market code.
     */
    protected int marketIndex = 0;
    /**
     * Empty rather than null so that the equals checks in onWillAppear and the search receiver
     * never dereference null before getArguments has supplied a code. If the "selectMarket"
     * argument is missing, getString returns null and this guarantee is lost.
     */
    protected String market = "";

    /**
     * The watchlist entries of the selected market
     */
    protected ArrayList<WatchlistEntryModel> watchlistEntries = null;

    /**
     * An arraylist of all shenzhen stock
     */
    protected ArrayList<WatchlistEntryModel> shenzhenEntries = null;

    /**
     * Neither p_indexList nor exchangeCodes is guarded here. exchangeCodes is only assigned in
     * onWillAppear when arguments exist, and reloadData reads its size, so reloadData throws
     * until it is set (the throw is swallowed).
     */
    protected ArrayList<Integer> p_indexList = null;
    protected ArrayList<String> exchangeCodes = null;
    /**
     * The ListView showing the watchlist entries.
     */
    protected ListView listView = null;

    /**
     * Rows handed to the adapter. reloadData replaces this list on each run and keeps row i
     * matched to watchlistEntries entry i; onQuotes replaces single rows in place.
     */
    protected ArrayList<CNWatchlistEntryModel> displayEntries = null;

    /**
     * Created only once in onActivityCreated and kept across view recreations; reloadData gives it
     * a new row list each time.
     */
    protected WatchlistAdapter2 adapter = null;

    /**
     * Instantiates a new watchlist fragment.
     */
    public MarketWatchlistFragment() {
        super();

    }

    protected Button editButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.watchlistFragment, container,
                false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(
                R.id.watchlistListView);
        // The adapter survives view recreation, so the rows it already holds are shown again at
        // once when the new ListView is created.
        if (this.adapter == null) {
            this.adapter = new WatchlistAdapter2();
        }
        listView.setAdapter(adapter);


        editButton = (Button) getView().findViewById(R.id.editWatchlistButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editWatchlistActivity = new Intent(getActivity(),
                        CNeditWatchlistActivity.class);
                // Passes the market code current at click time, which onWillAppear last set.
                editWatchlistActivity.putExtra("marketNow", market);
                editWatchlistActivity.putExtra(ActionBarFragment.backButtonVisibleExtra, false);
                editWatchlistActivity.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                editWatchlistActivity.putExtra(ActionBarFragment.rightDrawerButtonVisibleExtra, true);
                startActivity(editWatchlistActivity);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cast relies on reloadData supplying the adapter with CNWatchlistEntryModel
                // rows.
                CNWatchlistEntryModel entryObj = (CNWatchlistEntryModel) parent
                        .getItemAtPosition(position);

                Intent detailActivity = new Intent(ExtendedApplication
                        .getTopActivity(), CNMarketDetailActivity.class);
                detailActivity.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                detailActivity.putExtra(ActionBarFragment.portfolioRefreshButtonVisibleExtra, true);
                detailActivity.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                // The shared OrderInfo instance is cleared first so nothing from an earlier
                // selection stays, then product code, exchange code and name are set before the
                // detail screen starts.
                OrderInfo.getInstance().clear();
                OrderInfo.getInstance().setProduct_code(
                        entryObj.product_code);

                OrderInfo.getInstance().setExchange_code(
                        entryObj.exchange_code);
                OrderInfo.getInstance().setProduct_name(entryObj.product_name);
                detailActivity.putExtra("fromSearch", true);
                startActivity(detailActivity);

            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reloadFromSearch");
        // Registered on the global context on every onActivityCreated and unregistered in
        // onDestroyView.
        AppUtils.getGlobalContext().registerReceiver(searchReceiver, intentFilter);

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated. Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay balanced.
        AppUtils.getGlobalContext().unregisterReceiver(searchReceiver);
        super.onDestroyView();
    }

    /**
     * One receiver instance per fragment, so the object that is registered is the same one that is
     * unregistered.
     */
    private BroadcastReceiver searchReceiver = new ReloadFromSearchReceiver();

    private final class ReloadFromSearchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context contxt, Intent intent) {

            if (intent == null)
                return;

            try {
                // A broadcast with a null action throws here, and the catch below swallows it.
                if (intent.getAction().equals("reloadFromSearch")) {

                    // Unlike onWillAppear, this path ignores FP mode: HKEX with a snapshot
                    // entitlement reloads without subscribing, and every other market reloads and
                    // subscribes.
                    if (market.equals("HKEX")
                            && SessionManager.getInstance().hasSnapshotEntitlement("HKEX")) {
                        new StringBuilder("marketNow_isRealTimeSnapshotForExchange 1 : ").append(market);
                        reloadData(false);
                    } else {
                        new StringBuilder("marketNow_isRealTimeSnapshotForExchange 2 : ").append(market);
                        reloadData(true);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onWillAppear() {
        // The refresh button belongs to the activity's action bar, so this fragment takes it over
        // each time it appears.
        getMActivity().getCNActionBarFragment()
                .getPortfolioRefreshButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View thisButton) {
                // The refresh clears the rows first so the list is empty while onWillAppear
                // reruns. Rebinding the click listener on each run just replaces the previous one.
                displayEntries.clear();
                adapter.notifyDataSetChanged();
                onWillAppear();
            }
        });
        // Both price sources now deliver their quotes to onQuotes until onWillHidden clears them.
        PriceStreamingManager.getInstance().setCallback(this);
        AlternatePriceApi.getInstance().setCallback(this);
        TextView labelTv = (TextView) getView().findViewById(R.id.quoteSourceTextView);
        // The quote source label stays blank until the first quote is handled in onQuotes.
        labelTv.setText("");

        // Without arguments, market, exchangeCodes and marketIndex keep their earlier values. A
        // market code that is not in the watchlist exchanges gives marketIndex -1.
        if (getArguments() != null) {
            market = getArguments().getString("selectMarket");
            exchangeCodes = WatchlistManager.getInstance().getExchangeInWatchlist();
            marketIndex = exchangeCodes.indexOf(market);
        }


        new StringBuilder("willAppear:becalleed ").append(market).append(" ").append(marketIndex);
        // Only one case skips subscribing: HKEX with a snapshot entitlement outside FP mode
        // reloads with false. In FP mode, and for every other market, it reloads with true.
        if (market.equals("HKEX")
                && SessionManager.getInstance().hasSnapshotEntitlement("HKEX")) {
            if (ExtendedApplication.isFPMode) {
                new StringBuilder("marketNow_isRealTimeSnapshotForExchange 1 : ").append(market);
                reloadData(true);
            } else {
                reloadData(false);
            }
        } else {
            new StringBuilder("marketNow_isRealTimeSnapshotForExchange 2 : ").append(market);
            reloadData(true);
        }
    }

    /**
     * Opposite of onWillAppear: detaches this fragment from both price sources before asking for
     * all subscriptions again, so later quotes no longer update this list.
     */
    @Override
    public void onWillHidden() {
        PriceStreamingManager.getInstance().setCallback(null);
        AlternatePriceApi.getInstance().setCallback(null);
        OrderSubmitter.getInstance().unregisterAllPrices();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void applyTheme() {
        getActivity();
    }

    /**
     * Searches linearly and returns the first row whose product and exchange codes both match. It
     * returns 0 when none matches, so the caller then overwrites the first row.
     */
    private int indexOfEntry(String productCode, String exchangeCode) {
        for (int i = 0; i < this.displayEntries.size(); i++) {
            CNWatchlistEntryModel entry = this.displayEntries.get(i);
            String entry_product_code = entry.product_code;
            String entry_exchange_code = entry.exchange_code;
            if (entry_product_code.equals(productCode)
                    && entry_exchange_code.equals(exchangeCode)) {
                return i;
            }
        }
        return 0;
    }


    @Override
    public void onQuotes(HashMap<Integer, String> quote) {

        // Quote fields are keyed by integer tags from PriceStreamingManager. Both codes must match
        // an entry exactly for that entry to be updated.
        String exchangeCode =
                quote.get(PriceStreamingManager.TAG_EXCHANGE);
        String productCode = quote.get(PriceStreamingManager.TAG_PRODUCT);
        // Every matching entry is updated, not only the first one. When watchlistEntries is null,
        // the rows are left alone, but the label below is still set.
        if (this.watchlistEntries != null) {
            for (int i = 0; i < this.watchlistEntries.size(); i++) {
                WatchlistEntryModel entry = this.watchlistEntries.get(i);
                if (entry.exchange_code.equals(exchangeCode)
                        && entry.product_code.equals(productCode)) {
                    if (ExtendedApplication.isFPMode) {
                        // In FP mode the name comes from the msgCode25 value unless the app
                        // language is 1, and it falls back to the TAG_NAME field when the result
                        // is null. Outside FP mode TAG_NAME is always used.
                        if (LanguageManager.getInstance().getCurrentAppLangauge() != 1) {
                            entry.product_name = PriceStreamingManager.getInstance().getQuoteValue(quote,
                                    PriceQuoteManager.msgCode25);
                        }

                        if (entry.product_name == null) {
                            entry.product_name = quote.get(PriceStreamingManager.TAG_NAME);
                        }

                    } else {
                        entry.product_name = quote.get(PriceStreamingManager.TAG_NAME);
                    }

                    entry.nominal = quote.get(PriceStreamingManager.TAG_NOMINAL);
                    entry.prev_close =quote.get(PriceStreamingManager.TAG_KEY_3);
                    entry.volume =quote.get(PriceStreamingManager.TAG_KEY_7);
                    entry.turnover = quote.get(PriceStreamingManager.TAG_KEY_8);
                    new StringBuilder("messageReceviedForResponse:hahah 1 ").append(entry.volume);
                    new StringBuilder("messageReceviedForResponse:hahah 2 ").append(entry.turnover);
                    // Called after the four quote fields are set and before the change strings are
                    // read into the new row.
                    entry.calcuate();

                    int index = indexOfEntry(entry.product_code,
                            entry.exchange_code);

                    // The row is replaced with a new object, so the adapter sees the updated
                    // values after the notify below.
                    this.displayEntries.set(index, new CNWatchlistEntryModel(
                            entry.exchange_code, entry.product_name, entry.product_code,
                            entry.nominal,
                            entry.changesInPercentStr,
                            entry.changesInValueStr,
                            entry.volume, entry.turnover));
                }
            }
            // One notify per quote, after all matching entries are handled.
            this.adapter.notifyDataSetChanged();

        }

        // The label section runs for every quote, and any exception in it is swallowed.
        try {
            String marketCodeWithoutDot = this.market;
            if (marketCodeWithoutDot == null) {
                return;
            }

            TextView labelTv = (TextView) getView().findViewById(R.id.quoteSourceTextView);
            if (labelTv == null) {
                return;
            }

            // While the DzhiSessionManager session is logging in, the HKEX label stays blank. The
            // same happens when the user setting asks for a price filter after search for this
            // market.
            if (DzhiSessionManager.getInstance().isLoggingIn() && marketCodeWithoutDot.equals("HKEX")) {
                labelTv.setText("");
                return;
            }

            if (SessionManager.getInstance().getUserSetting().
                    shouldApplyPriceFilterAfterSearch(marketCodeWithoutDot)) {
                labelTv.setText("");
                return;
            }


            // With a realtime entitlement the label shows the realtime text alone. Otherwise it
            // shows the delayed text for a delayed-source quote, or the realtime text followed by
            // the quote's update time.
            if (SessionManager.getInstance().hasRealtimeEntitlement(marketCodeWithoutDot)) {
                labelTv.setText(getString(R.string.realtimeQuoteText));
            } else {

                if (quote != null) {
                    if (quote.get(PriceStreamingManager.TAG_SOURCE).equals(
                            PriceStreamingManager.QUOTE_DELAYED_SOURCE)) {
                        labelTv.setText(getString(R.string.delayedQuoteText));
                    } else {
                        labelTv.setText(String.format("%s %s", getString(R.string.realtimeQuoteText), quote.get(PriceStreamingManager.TAG_UPDATE_TIME)));
                    }
                } else {
                    labelTv.setText("");
                }
            }
        } catch (Throwable e) {
        }

    }

    private void reloadData(boolean requestQuotesApi) {
        new StringBuilder("marketNow_isRealTimeSnapshotForExchange 3 : ").append(market)
                .append(" ").append(requestQuotesApi);
        try {
            // The first branch empties the list. Example: with exchangeCodes ["HKEX", "SHA"],
            // marketIndex 2 and market "HKEX" lands here, while marketIndex 1 with market "SHA"
            // loads entries.
            if (marketIndex >= this.exchangeCodes.size() && !market.equalsIgnoreCase("other")) {
                this.watchlistEntries = null;
                this.displayEntries = new ArrayList<CNWatchlistEntryModel>();
                this.adapter.setDataObject(displayEntries);
                this.adapter.notifyDataSetChanged();
            } else {
                // The result is cast to ArrayList, so filterByExchange(...).item must actually be
                // an ArrayList.
                this.watchlistEntries = (ArrayList<WatchlistEntryModel>) WatchlistManager
                        .getInstance().filterByExchange(market).item;

                this.shenzhenEntries = (ArrayList<WatchlistEntryModel>) WatchlistManager
                        .getInstance().filterByExchange("SZA").item;

                // The SHA market also lists the SZA entries after its own.
                if (this.market.equals("SHA")) {
                    this.watchlistEntries.addAll(shenzhenEntries);
                }
            }

            // Rebuilt from empty in both branches. After the first branch watchlistEntries is
            // null, so reading its size below throws, and the catch skips the adapter update.
            this.displayEntries = new ArrayList<CNWatchlistEntryModel>();

            ArrayList<ExchangeProduct> subscribeEntries = new ArrayList<ExchangeProduct>();
            // For "other", every entry that is also filed under one of the listed market codes is
            // removed from watchlistEntries.
            if (market.equalsIgnoreCase("other")) {
                new StringBuilder("reloadData:jsfjksjk1 ").append(watchlistEntries.size()).append(" ").append(this.market);


                // The list is copied into a LinkedList because the fixed-size list from
                // Arrays.asList throws UnsupportedOperationException on remove. "OTHER" is then
                // dropped, so entries are not compared against their own market.
                List<String> mixedExchanges = new LinkedList<String>(Arrays.asList(ExtendedApplication.marketCodes));

                List<WatchlistEntryModel> allModels = new ArrayList<>();

                mixedExchanges.remove("OTHER");
                for (String one : mixedExchanges) {
                    List<WatchlistEntryModel> specificWatchEntry = WatchlistManager
                            .getInstance().filterByExchange(one).item;
                    allModels.addAll(specificWatchEntry);

                }

                for (int i = 0; i < allModels.size(); i++) {

                    WatchlistEntryModel entry = allModels.get(i);

                    new StringBuilder("reloadData:happen:2 ").append(GsonHelper.toJson(entry));

                    for (int j = 0; j < watchlistEntries.size(); j++) {
                        WatchlistEntryModel listedEntry = watchlistEntries.get(j);
                        if (listedEntry.getProductCode().equals(entry.getProductCode())
                                && listedEntry.getExchangeCode().equals(entry.getExchangeCode())) {
                            watchlistEntries.remove(j);
                        }
                    }
                }
            }
            new StringBuilder("reloadData:jsfjksjk2 ").append(watchlistEntries.size()).append(" ").append(this.market);

            // An empty watchlist adds no rows and subscribes to nothing, and the adapter still
            // gets the empty list below.
            if (watchlistEntries.size() != 0) {
                for (int i = 0; i < this.watchlistEntries.size(); i++) {

                    WatchlistEntryModel entry = this.watchlistEntries.get(i);
                    subscribeEntries.add(new ExchangeProduct(
                            entry.exchange_code, entry.product_code));

                    // A placeholder row built from the stored entry fields; it is shown as it is
                    // when no cached quote exists.
                    CNWatchlistEntryModel entry_holder = new CNWatchlistEntryModel(
                            entry.product_name, entry.product_code,
                            String.valueOf(entry.changesInPercent),
                            entry.exchange_code);

                    this.displayEntries.add(entry_holder);

                    // A cached quote fills the row at once, without waiting for a stream update.
                    // displayEntries.get(i) returns the holder just added, because the rows are
                    // added in step with i.
                    HashMap<Integer, String> quote = PriceStreamingManager
                            .getInstance().getCachedQuote(entry.exchange_code,
                                    entry.product_code);

                    if (quote != null) {
                        entry.nominal = quote.get(PriceStreamingManager.TAG_NOMINAL);
                        entry.prev_close = quote.get(PriceStreamingManager.TAG_KEY_3);
                        entry.volume = quote.get(PriceStreamingManager.TAG_KEY_7);
                        entry.turnover = quote.get(PriceStreamingManager.TAG_KEY_8);
                        entry.calcuate();

                        entry_holder = this.displayEntries.get(i);
                        entry_holder.set(entry.exchange_code,
                                entry.product_name, entry.product_code,
                                entry.nominal,
                                entry.changesInPercentStr,
                                entry.changesInValueStr,
                                entry.volume,
                                entry.turnover);
                    }

                }
                // Subscriptions cover the whole list in one call and are made only when
                // requestQuotesApi is true. FP mode uses the variant that takes extra flags.
                if (requestQuotesApi) {
                    if (ExtendedApplication.isFPMode) {
                        OrderSubmitter.getInstance().registerExchangeProductsWithFlags(subscribeEntries, true, false, true);
                    } else {
                        OrderSubmitter.getInstance().registerExchangeProducts(subscribeEntries, true);
                    }
                }
            }

            // The adapter is given the new row list, so rows built before this point are no longer
            // displayed.
            this.adapter.setDataObject(displayEntries);
            this.adapter.notifyDataSetChanged();
        } catch (Throwable e) {
            // On any failure the stack trace is printed and the adapter keeps its previous rows.
            e.printStackTrace();
        }
    }
}
