/*
 * Binds Quote objects to stock rows of a top list, building on BaseStockAdapter, which receives
 * the list type, the quotes and the load-more flag. bindView lets the base class bind first, stops
 * for the footer view type, then fills the code, name, price, range, change and turnover/volume
 * texts. getStockCode exposes each row's code.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.widget.TextView;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

import java.util.List;

public final class QuoteListAdapter extends BaseStockAdapter {

    public QuoteListAdapter(MarketInfoTypes.TopListType type, List<Quote> quotes, boolean loadMoreEnabled) {
        super(type, quotes, loadMoreEnabled);
    }

    // ListView
    @Override
    public void bindView(int position, BaseListAdapter.ViewHolder holder, Object item) {
        Quote quote = (Quote) item;
        // The base bind runs before the footer check, so it also sees the footer row.
        super.bindView(position, holder, quote);

        if (getItemViewType(position) == 1)
            return;

        holder.findTextView(R.id.stockCodeText).setText(quote.getStock().getCode());

        // The stock name is trimmed and its ideographic spaces (U+3000) are removed. When the
        // stock has no name, the quote's own name is used.
        if( quote.getStock().getName() != null )
            holder.findTextView(R.id.stockNameText).setText(quote.getStock().getName().trim().replaceAll("(\\u3000)",""));
        else
            holder.findTextView(R.id.stockNameText).setText(quote.getName());

        // Both the nominal text and the change indicator take their color from quote.change
        // through MarketColors.
        int color = MarketColors.getInstance().getChangeColor(quote.change);
        TextView view = holder.findTextView(R.id.nominalText);
        view.setTextColor(color);
        view.setText(FormatUtils.formatGrouped(quote.nominal, 3));

        holder.findTextView(R.id.lowHighText).setText(String.format("%s-%s", FormatUtils.formatGrouped(quote.low, 3), FormatUtils.formatGrouped(quote.high, 3)));

        holder.findView(R.id.changeIndicator).setBackgroundResource(MarketColors.getInstance().getChangeColorResId(quote.change));
        // Always signed with three decimals: a change of 0.5 shows "+0.500" and a change percent
        // of -1.2 shows "(-1.200%)".
        holder.findTextView(R.id.changeText).setText(String.format("%+.3f", quote.change));
        holder.findTextView(R.id.changePercentText).setText(String.format("(%+.3f%%)", quote.changePer));

        // Turnover and volume strings are parsed with parseDoubleOrZero and shown grouped with no
        // decimals after the localized label.
        holder.findTextView(R.id.turnoverText).setText(AppUtils.getGlobalContext().getString(R.string.turnover) + "   " + FormatUtils.formatGroupedMax(FormatUtils.parseDoubleOrZero(quote.getTurnover()), 0));
        holder.findTextView(R.id.volumeText).setText(AppUtils.getGlobalContext().getString(R.string.volume) + "   " + FormatUtils.formatGroupedMax(FormatUtils.parseDoubleOrZero(quote.getVolume()), 0));
    }

    // BaseStockAdapter
    @Override
    public String getStockCode(int position) {
        return ((Quote) getItem(position)).getStock().getCode();
    }

}
