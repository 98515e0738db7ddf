/*
 * Shows stock quotes, or the AH share list, for one top-list type or industry code, and fetches
 * them through the spice manager. The stock type and industry code choose the adapter, the header
 * texts and the request that refreshMarketInfo sends. Each successful response replaces the held
 * data, stamps lastUpdated and calls reloadData, which sets the license notice and feeds the
 * current adapter. The isRequesting flag is shared with StockQuotePageListener, which appends
 * later industry pages, and it keeps one request in flight at a time. Requests are sent only while
 * the wrapper reports no login.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.TopListType;
import hk.lanberel.ketradepro.marketinfo.adapters.AhSharesAdapter;
import hk.lanberel.ketradepro.marketinfo.adapters.QuoteListAdapter;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.models.AHShares;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.lanberel.ketradepro.marketinfo.network.AHSharesRequest;
import hk.lanberel.ketradepro.marketinfo.network.StocksQuoteRequest;

/**
 * Market table showing a list of quotes or the AH share list.
 */
public class MarketTableStockFragment extends BaseTabFragment {
    /**
     * Lets other code set or clear the in-flight flag directly. While it is true,
     * refreshMarketInfo and the more-row tap send nothing.
     */
    public void setIsRequestignData(boolean isRequesting) {
        this.isRequesting = isRequesting;
    }

    // View
    private TextView licenseMessageView;

    // Data
    String lastUpdated = "";

    // For Quotes Table
    boolean isRequesting;
    /**
     * True when the last industry page came back full; for example, 20 quotes for a page size of
     * 20. It is handed to the quote adapter together with the data.
     */
    boolean hasMorePages;
    /**
     * The last industry page loaded, counted from 1. A fresh industry refresh resets it to 1, and
     * StockQuotePageListener sets it from the page it requested.
     */
    int pageNumber = 1;
    /**
     * The number of rows asked for per industry page; it is also the threshold that hasMorePages
     * is judged against.
     */
    private int pageSize = 20;

    private View headerRow;
    private TopListType stockType;
    private String industryCode;
    /**
     * Set by MarketFragment for ranking tabs; within this class it is only stored and returned.
     */
    private String v2RankingCode;

    /** AH Share additions */
    private AHShares ahShares = new AHShares();

    public String getIndustryCode() { return industryCode; }

    public String getV2RankingCode() { return v2RankingCode; }

    public void setV2RankingCode(String v2RankingCode) { this.v2RankingCode = v2RankingCode; }

    /**
     * Switches the table to Industry mode. The adapter is rebound only once the view exists. A
     * refresh runs when the new code is not the same object as the stored one. The headers are
     * then redone, which does nothing before the view is created.
     */
    public void setIndustryCode(String industryCode) {
        stockType = TopListType.Industry;
        if (listView != null) {
            updateAdapter();
        }
        if (this.industryCode != industryCode) {
            this.industryCode = industryCode;
            refreshMarketInfo();
        }
        updateHeaders();
    }

    /**
     * Quote rows for every non-AH type. The same list is given to QuoteListAdapter when that
     * adapter is built, and the refresh callbacks clear and refill it in place.
     */
    StocksQuote quotes = new StocksQuote();

    private ListView listView;

    /**
     * Both adapters are created lazily, and each is kept once made, so switching type back and
     * forth reuses them.
     */
    private QuoteListAdapter stocksAdapter;
    private AhSharesAdapter ahSharesAdapter;

    /**
     * The kind of list this table shows.
     */
    public TopListType getStockType() {
        return stockType;
    }


    /**
     * Acts only on a real change. It clears the industry code so the next refresh fetches by type,
     * and it redoes the headers. The adapter is rebound only once onViewCreated has set listView.
     */
    public void setStockType(TopListType stockType) {
        if (this.stockType != stockType) {
            this.stockType = stockType;
            industryCode = null;
            updateHeaders();
            if (listView != null) {
                updateHeaders();
                updateAdapter();
            }
        }
    }

    /**
     * Needs listView to be set. Each adapter is built at most once; the quote adapter takes the
     * type, list and paging flag of that moment, and later changes reach it through
     * updateAdapterData.
     */
    private void updateAdapter() {
        if (stockType == TopListType.AHShares) {
            if (ahSharesAdapter == null) {
                ahSharesAdapter = new AhSharesAdapter(ahShares);
            }
            listView.setAdapter(ahSharesAdapter);
        } else {
            if (stocksAdapter == null) {
                stocksAdapter = new QuoteListAdapter(stockType, quotes, hasMorePages);
            }
            listView.setAdapter(stocksAdapter);
        }
    }

    /**
     * Attaches an empty arguments bundle; the type is given afterwards through setStockType.
     */
    public static MarketTableStockFragment newInstance() {
        MarketTableStockFragment tab = new MarketTableStockFragment();

        Bundle args = new Bundle();
        tab.setArguments(args);

        return tab;
    }

    public MarketTableStockFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.market_table_stock, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        licenseMessageView = (TextView) view.findViewById(R.id.license_message);

        listView = (ListView) view.findViewById(R.id.stock_list);
        // Must run before any reloadData, because updateAdapterData calls into the adapter for the
        // current type.
        updateAdapter();
        // Tapping the "more" row (view type 1) loads the next page of the industry list
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (stockType == TopListType.AHShares) {
                    if (ahSharesAdapter.getItemViewType(position) == 1) {
                        if (stockType != TopListType.AHShares && !isRequesting && industryCode != null) {
                            if (!WrapperHolder.getWrapperInstance().isLoggedIn())
                            {
                                isRequesting = true;
                                StocksQuoteRequest request = new StocksQuoteRequest();
                                request.setRequest(industryCode, MarketInfoManager.getInstance().getLicenseType());
                                request.setRequest(pageNumber + 1, pageSize);
                                getSpiceManager().execute(request, new StockQuotePageListener(MarketTableStockFragment.this, request));
                            }
                        }
                    }
                } else {                
                    if (stocksAdapter.getItemViewType(position) == 1) {
                        // Page pageNumber + 1 is requested only for an industry list, with no
                        // request in flight and no login. For example, after page 1 of 20 rows,
                        // the request asks for page 2 with size 20, and StockQuotePageListener
                        // appends the result.
                        if (stockType != TopListType.AHShares && !isRequesting && industryCode != null) {
                            if (!WrapperHolder.getWrapperInstance().isLoggedIn())
                            {
                                // Set before execute, so a second tap while the page is loading
                                // sends nothing.
                                isRequesting = true;
                                StocksQuoteRequest request = new StocksQuoteRequest();
                                request.setRequest(industryCode, MarketInfoManager.getInstance().getLicenseType());
                                request.setRequest(pageNumber + 1, pageSize);
                                getSpiceManager().execute(request, new StockQuotePageListener(MarketTableStockFragment.this, request));
                            }
                        }
                    }
                }
            }
        });

        // Runs here because updateHeaders needs getView(), which returns null until the view
        // exists.
        updateHeaders();
    }

    /**
     * Resets every header column to the default texts, colour and visibility, then overrides them
     * for AHShares and Industry. It returns early while there is no view, so the setters can call
     * it at any time.
     */
    private void updateHeaders() {

        View rootView = this.getView();
        if (rootView == null) {
            return;
        }

        headerRow = rootView.findViewById(R.id.header_row);

        TextView header1 = (TextView) rootView.findViewById(R.id.header_col1);
        TextView header2 = (TextView) rootView.findViewById(R.id.header_col2);
        TextView header3 = (TextView) rootView.findViewById(R.id.header_col3);
        TextView header4 = (TextView) rootView.findViewById(R.id.header_col4);
        TextView header5 = (TextView) rootView.findViewById(R.id.header_col5);
        TextView header6 = (TextView) rootView.findViewById(R.id.header_col6);
        TextView header7 = (TextView) rootView.findViewById(R.id.header_col7);
        View noHeaderColumn = rootView.findViewById(R.id.no_header_column);
        noHeaderColumn.setBackground(null);
        MarketColors.getInstance();
        int color = MarketColors.getInstance().colorHighlight;
        header1.setTextColor(color);
        header2.setTextColor(color);
        header3.setTextColor(color);
        header4.setTextColor(color);
        header5.setTextColor(color);
        header6.setTextColor(color);
        header7.setTextColor(color);
        header1.setText(R.string.table_header_first);
        header2.setText(R.string.table_header_second);
        header3.setText(R.string.table_header_third);
        header4.setText(R.string.table_header_fourth);
        header5.setText(R.string.table_header_fifth);
        header6.setText(R.string.table_header_sixth);
        View spreadView = rootView.findViewById(R.id.spread_column);
        spreadView.setVisibility(View.GONE);
        // Restores the columns that the AH and Industry branches hide, since the same views are
        // reused when the type changes.
        header2.setVisibility(View.VISIBLE);
        noHeaderColumn.setVisibility(View.VISIBLE);
        header7.setVisibility(View.VISIBLE);
        header7.setText(R.string.table_header_seventh);

        if (stockType == TopListType.AHShares) {
            header1.setText(R.string.table_header_second);
            header2.setVisibility(View.GONE);
            header3.setText(R.string.ah_table_header_third);
            header4.setText(R.string.ah_table_header_fourth);
            View noHeaderColumnLast = rootView.findViewById(R.id.no_header_column);
            noHeaderColumnLast.setVisibility(View.GONE);
        }
        else if (stockType == TopListType.Industry) {
            header2.setVisibility(View.GONE);
            header1.setText(R.string.industry_table_header_first);
            header3.setText(R.string.industry_table_header_third);
        }
    }

    @Override
    public void onWillAppear() {
        super.onWillAppear();
        // License type 2 skips the automatic refresh. An industry list that already has rows is
        // kept as it is; every other case fetches again.
        if (MarketInfoManager.getInstance().getLicenseType()==2) {
            return;
        }
        if (industryCode != null && quotes.size() !=0) {
            return;
        }
        refreshMarketInfo();
    }

    @Override
    public void refreshMarketInfo() {
        // A call made while any request is in flight is dropped, not queued.
        if (isRequesting) return;

        // Trace message is built but not written anywhere
        new StringBuilder("aytable refreshMarketInfo ").append(stockType)
                .append(WrapperHolder.getWrapperInstance().isLoggedIn());
        if (stockType == TopListType.AHShares) {            
            if (!WrapperHolder.getWrapperInstance().isLoggedIn())
            {
                // The AH list is fetched in one request keyed only by license type, with no
                // paging.
                AHSharesRequest request = new AHSharesRequest(MarketInfoManager.getInstance().getLicenseType());
                isRequesting = true;
                getSpiceManager().execute(request, new RequestListener<AHShares>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        isRequesting = false;
                    }
    
                    @Override
                    public void onRequestSuccess(AHShares indices) {
                        // A null body leaves the old data in place. The flag is cleared either
                        // way, so the next refresh can run.
                        if (indices != null) {
                            ahShares = indices;
                            // Trace messages are built but not written anywhere
                            if (ahShares.size() > 0) {
                                new StringBuilder("registerRealtimeSreamingQuote onRequestSuccess AHShares : ").append(ahShares.get(0).getaCode());
                                new StringBuilder("registerRealtimeSreamingQuote onRequestSuccess AHShares : ").append(ahShares.get(0).gethCode());
                                new StringBuilder("registerRealtimeSreamingQuote onRequestSuccess AHShares : ").append(ahShares.get(0).hNominal);
                                new StringBuilder("registerRealtimeSreamingQuote onRequestSuccess AHShares : ").append(ahShares.get(0).aNominal);
                            }
                            lastUpdated = AppUtils.getDefaultYYYYMMDDHHMMSSTimeString();
                            reloadData();
                        }
                        isRequesting = false;
                    }
                });
            }
        } else if (industryCode != null) {
            // An empty industry code fetches nothing: the list is emptied, hasMorePages is cleared
            // and the table is redrawn.
            if (industryCode.length() == 0) {
                hasMorePages = false;
                quotes.clear();
                reloadData();
                return;
            }
            if (!WrapperHolder.getWrapperInstance().isLoggedIn())
            {            
                StocksQuoteRequest request = new StocksQuoteRequest();
                isRequesting = true;
                // A refresh always restarts at page 1, and on success it replaces every row that
                // earlier pages added.
                pageNumber = 1;
    
                request.setRequest(industryCode, MarketInfoManager.getInstance().getLicenseType());
                request.setRequest(pageNumber, pageSize);
                getSpiceManager().execute(request, new RequestListener<StocksQuote>() {
    
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        isRequesting = false;
                    }
    
                    @Override
                    public void onRequestSuccess(StocksQuote quotes) {
                        if (quotes != null) {
                            // For example, 20 rows for a page size of 20 sets hasMorePages, while
                            // 12 rows clears it.
                            hasMorePages = quotes.size() >= request.getPageSize();
                            // The list is filled in place, which keeps the same list object that
                            // the quote adapter was built with.
                            MarketTableStockFragment.this.quotes.clear();
                            MarketTableStockFragment.this.quotes.addAll(quotes);

                            lastUpdated = AppUtils.getDefaultYYYYMMDDHHMMSSTimeString();
    
                            reloadData();
                        }
                        isRequesting = false;
                    }
                });
            }
        } else {
            if (!WrapperHolder.getWrapperInstance().isLoggedIn())
            {
                { // Quotes
                    StocksQuoteRequest request = new StocksQuoteRequest();
                    // Non-industry types are fetched by type in a single request with no paging,
                    // so hasMorePages keeps whatever value it last had.
                    request.setRequest(stockType, MarketInfoManager.getInstance().getLicenseType());
    
                    isRequesting = true;
                    getSpiceManager().execute(request, new RequestListener<StocksQuote>() {
    
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            isRequesting = false;
                        }
    
                        @Override
                        public void onRequestSuccess(StocksQuote quotes) {
                            if (quotes != null) {
                                MarketTableStockFragment.this.quotes.clear();
                                MarketTableStockFragment.this.quotes.addAll(quotes);
                                lastUpdated = AppUtils.getDefaultYYYYMMDDHHMMSSTimeString();
                                reloadData();
                            }
                            isRequesting = false;
                        }
                    });
                }
    
            }
            
        }
    }

    /**
     * Picks the notice by license type. Type 1 shows the realtime notice alone, and type 0 shows
     * the delayed notice. Type 2 shows the delayed notice when the first row's response code is
     * not OK; otherwise it shows the realtime notice followed by lastUpdated. Any other value
     * leaves the view as it was. The held data is then pushed into the adapter. Needs the view,
     * since licenseMessageView is set in onViewCreated.
     */
    @Override
    public void reloadData() {
        // Trace message is built but not written anywhere
        new StringBuilder("LicenseTypeRealtimeSnapshot Market Table ")
                .append(MarketInfoManager.getInstance().getLicenseType());
        if (MarketInfoManager.getInstance().getLicenseType() == 1) {
            licenseMessageView.setText(String.format("%s", getString(R.string.realtime_quote_notice)));
            licenseMessageView.setVisibility(View.VISIBLE);
        } else if (MarketInfoManager.getInstance().getLicenseType() == 2) {
            if (isResponseQuoteFromRealtimeSnapshotToDelay()) {
                licenseMessageView.setText(getString(R.string.delayed_quote_notice));
                licenseMessageView.setVisibility(View.VISIBLE);
            } else {
                licenseMessageView.setText(String.format("%s %s", getString(R.string.realtime_quote_notice), lastUpdated));
                licenseMessageView.setVisibility(View.VISIBLE);
            }
        } else if (MarketInfoManager.getInstance().getLicenseType() == 0) {
            licenseMessageView.setText(getString(R.string.delayed_quote_notice));
            licenseMessageView.setVisibility(View.VISIBLE);
        }
        updateAdapterData();
    }

    /**
     * The adapter for the current type must already exist; updateAdapter, called from
     * onViewCreated and the setters, makes it.
     */
    protected final void updateAdapterData() {
        // update adapater data
        if (stockType == TopListType.AHShares) {
            ahSharesAdapter.setItems(ahShares);
        } else {
            stocksAdapter.updateData(stockType, quotes, hasMorePages);
        }
    }

    protected final StocksQuote getQuotes() {
        return quotes;
    }

    protected final void setQuotes(StocksQuote quotes) {
        this.quotes = quotes;
    }

    protected final AHShares getAhShares() {
        return ahShares;
    }

    /**
     * Looks only at the first row of the current list. An empty list, or any exception during the
     * lookup, gives false.
     */
    public boolean isResponseQuoteFromRealtimeSnapshotToDelay() {
        boolean isShowDelayResponse = false;
        try{
            if (stockType == TopListType.AHShares) {
                String nonOkResponse = ahShares.get(0).response;
                isShowDelayResponse = isNonOkResponse(nonOkResponse);
            } else {
                String nonOkResponse = quotes.get(0).response;
                isShowDelayResponse = isNonOkResponse(nonOkResponse);
            }
        }catch(Throwable t){

        }

        return isShowDelayResponse;
    }

    /**
     * True only for a non-empty code other than "OK" and "OK1". For example, "OK1" gives false and
     * any other text gives true, while null or an empty string gives false.
     */
    private static boolean isNonOkResponse(String response){
        if(response == null ) {
            return false;
        } else if(response.equals("")) {
            return false;
        } else if(!response.equals("OK") && !response.equals("OK1")) {
            return true;
        }
        else {
            return false;
        }        
    }
}
