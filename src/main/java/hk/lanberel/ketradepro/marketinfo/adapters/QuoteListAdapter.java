package hk.lanberel.ketradepro.marketinfo.adapters;

import android.widget.TextView;

import hk.lanberel.ketradepro.ResourceIds;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

import java.util.List;

/**
 * Quote rows for a top list; the load-more row and stock selection are left to BaseStockAdapter.
 */
public final class QuoteListAdapter extends BaseStockAdapter {

    public QuoteListAdapter(MarketInfoTypes.TopListType type, List<Quote> quotes, boolean loadMoreEnabled) {
        super(type, quotes, loadMoreEnabled);
    }

    // ListView
    @Override
    public void bindView(int position, BaseListAdapter.ViewHolder holder, Object item) {
        // The cast assumes every data item is a Quote; the load-more row is caught by the
        // view-type check below.
        Quote quote = (Quote) item;
        super.bindView(position, holder, quote);

        // View type 1 is the load-more row, which has none of the quote fields looked up below.
        if (getItemViewType(position) == 1)
            return;

        holder.findTextView(ResourceIds.ViewIds.stockCodeText).setText(quote.getStock().getCode());

        // Prefers the stock's own name, trimmed and stripped of U+3000 ideographic spaces, and
        // falls back to the quote's name when the stock has none.
        if( quote.getStock().getName() != null )
            holder.findTextView(ResourceIds.ViewIds.stockNameText).setText(quote.getStock().getName().trim().replaceAll("(\\u3000)",""));
        else
            holder.findTextView(ResourceIds.ViewIds.stockNameText).setText(quote.getName());

        // Nominal price colour and change indicator both follow the sign of the change, so they
        // always agree.
        int color = MarketColors.getInstance().getChangeColor(quote.change);
        TextView view = holder.findTextView(ResourceIds.ViewIds.nominalText);
        view.setTextColor(color);
        view.setText(FormatUtils.formatGrouped(quote.nominal, 3));

        holder.findTextView(ResourceIds.ViewIds.lowHighText).setText(String.format("%s-%s", FormatUtils.formatGrouped(quote.low, 3), FormatUtils.formatGrouped(quote.high, 3)));

        holder.findView(ResourceIds.ViewIds.changeIndicator).setBackgroundResource(MarketColors.getInstance().getChangeColorResId(quote.change));
        // %+ forces a sign, so 0.5 prints as "+0.500" and a fall keeps its "-".
        holder.findTextView(ResourceIds.ViewIds.changeText).setText(String.format("%+.3f", quote.change));
        holder.findTextView(ResourceIds.ViewIds.changePercentText).setText(String.format("(%+.3f%%)", quote.changePer));

        // Unparseable turnover or volume strings show as 0 instead of failing the row.
        holder.findTextView(ResourceIds.ViewIds.turnoverText).setText(AppUtils.getGlobalContext().getString(ResourceIds.StringIds.turnover) + "   " + FormatUtils.formatGroupedMax(FormatUtils.parseDoubleOrZero(quote.getTurnover()), 0));
        holder.findTextView(ResourceIds.ViewIds.volumeText).setText(AppUtils.getGlobalContext().getString(ResourceIds.StringIds.volume) + "   " + FormatUtils.formatGroupedMax(FormatUtils.parseDoubleOrZero(quote.getVolume()), 0));
    }

    // BaseStockAdapter
    @Override
    public String getStockCode(int position) {
        return ((Quote) getItem(position)).getStock().getCode();
    }

}
