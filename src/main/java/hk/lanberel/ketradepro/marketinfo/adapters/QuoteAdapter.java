/*
 * Lists index quotes for one IndexRegion, striping rows by position and resolving each display
 * name from a string resource built from the stock code. The market decides whether the day range
 * appears: onViewCreated hides it on new rows for Global, and bindView sets its visibility on
 * every bind. setMarketAndQuotes replaces the market and the list together.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.IndexRegion;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

import java.util.List;

public final class QuoteAdapter extends BaseListAdapter<Quote> {
    /**
     * This class never reads it back; rows come from the base class's list.
     */
    private List<Quote> quotes;
    private IndexRegion market;
    
    public QuoteAdapter(IndexRegion market, List<Quote> quotes) {
        super(quotes);
        this.market = market;
        this.quotes = quotes;
    }
    
    /**
     * The market is set before setItems because setItems notifies the list, and the redraw reads
     * market in bindView.
     */
    public void setMarketAndQuotes(IndexRegion market, List<Quote> quotes) {
        this.market = market;
        this.quotes = quotes;
        setItems(quotes);
    }
    
    @Override public View createView(int position, ViewGroup parent) {
        return inflate(R.layout.quoteRow, parent);
    }
    
    @Override public void onViewCreated(int position, View view, ViewHolder holder) {
        super.onViewCreated(position, view, holder);
        // Initial range visibility only; bindView sets it again for every bound row.
        if (market == IndexRegion.Global) {
            holder.findView(R.id.indexRange).setVisibility(View.GONE);
        }
    }
    
    @Override public void bindView(int position, ViewHolder holder, Quote quote) {
        if (position % 2 == 0) {
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorValue);
        } else {
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorTitle);
        }
        
        // Builds a resource name from the code, so ^HSI becomes index_up_hsi and AB-C becomes
        // index_ab_c. The raw code is passed to the lookup as well.
        String type = "index_" + quote.getStock().getCode().replace("^", "up_").replace("-", "_").toLowerCase();
        holder.findTextView(R.id.indexName).setText(AppUtils.getStringByName(type, quote.getStock().getCode()));
        
        // One change colour tints the last price, and the same change picks the side bar resource
        // below.
        int color = MarketColors.getInstance().getChangeColor(quote.change);
        TextView txtChg = holder.findTextView(R.id.indexLast);
        txtChg.setTextColor(color);
        txtChg.setText(FormatUtils.formatGrouped(quote.nominal, 3));
        
        // Range - do not show on global page
        holder.findView(R.id.indexRange).setVisibility(market == IndexRegion.Global ? View.GONE : View.VISIBLE);
        if (market != IndexRegion.Global) {
            String range = String.format("%s-%s", 
                    FormatUtils.formatGrouped(quote.low, 0),
                    FormatUtils.formatGrouped(quote.high, 0));
            holder.findTextView(R.id.indexRange).setText(range);
        }
        
        // Percent & Side line
        holder.findView(R.id.indexChangeBar).setBackgroundResource(
                MarketColors.getInstance().getChangeColorResId(quote.change));
        holder.findTextView(R.id.indexChange).setText(String.format("%+.3f", quote.change));
        // changePer comes precomputed on the quote, so -0.25 prints as (-0.250%).
        holder.findTextView(R.id.indexChangePercent).setText(String.format("(%+.3f%%)", quote.changePer));
    }
}
