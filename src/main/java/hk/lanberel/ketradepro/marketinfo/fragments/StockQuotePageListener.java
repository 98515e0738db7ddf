/*
 * Handles the result of a next-page industry request for a MarketTableStockFragment and writes
 * straight into its package-visible paging fields. On success it records the page number and
 * whether the page was full. It then drops incoming quotes whose stock code is already listed,
 * appends the rest and has the fragment redraw. Failure and success both clear the fragment's
 * isRequesting flag.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.lanberel.ketradepro.marketinfo.network.StocksQuoteRequest;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;

import java.util.Iterator;

final class StockQuotePageListener implements RequestListener<StocksQuote> {
    /**
     * Kept so the page number and size that were actually requested can be read back.
     */
    final StocksQuoteRequest request;
    final MarketTableStockFragment fragment;
    
    StockQuotePageListener(MarketTableStockFragment fragment, StocksQuoteRequest request) {
        this.fragment = fragment;
        this.request = request;          
    }
    
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        fragment.isRequesting = false;
    }
    
    @Override
    public void onRequestSuccess(StocksQuote quotes) {
        if (quotes != null) {
            fragment.pageNumber = request.getPageNumber();
            fragment.hasMorePages = quotes.size() >= request.getPageSize();
            
            // Drop quotes already shown before appending the new page
            Iterator<Quote> iterator = quotes.iterator();
             while(iterator.hasNext()){
                 Quote quote = iterator.next();
                 for(Quote tempQuote : fragment.quotes)
                 {
                     if(quote.getStock().getCode().equals(tempQuote.getStock().getCode())){
                         iterator.remove();
                         break;
                     }
                 }
             }
            
            fragment.quotes.addAll(quotes);
            fragment.lastUpdated = AppUtils.getDefaultYYYYMMDDHHMMSSTimeString();
            fragment.reloadData();
        }
        fragment.isRequesting = false;
    }
}
