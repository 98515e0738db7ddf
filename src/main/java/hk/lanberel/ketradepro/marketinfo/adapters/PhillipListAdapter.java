/*
 * Shows a list of MarketPhillip quotes, one row each with name, last price, day range and change.
 * Each number is parsed from its string field with Double.parseDouble at bind time. The buy, sell
 * and detail buttons carry the row position as a tag, and onClick looks up that row's symbol to
 * open an order or quote screen. When hasMoreRow is true, one extra footer row is added after the
 * items.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.models.MarketPhillip;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

import java.util.List;

public final class PhillipListAdapter extends BaseListAdapter implements View.OnClickListener {
    /**
     * When true, getCount adds one row, and the last position becomes type 1 with a null item.
     */
    private boolean hasMoreRow = false;

    public PhillipListAdapter(List items) {
        super(items);
    }

    // view type 1 is the extra "more" row appended at the end
    @Override
    public final int getItemViewType(int position) {
        if (this.hasMoreRow && position == getCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public final int getCount() {
        return super.getCount() + (this.hasMoreRow ? 1 : 0);
    }

    /**
     * Returns null for the extra row and otherwise casts the base item; onClick calls getSymbol on
     * the result directly.
     */
    private MarketPhillip getPhillip(int position) {
        if (getItemViewType(position) == 1) {
            return null;
        }
        return (MarketPhillip) super.getItem(position);
    }

    @Override
    public final Object getItem(int position) {
        return getPhillip(position);
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final View createView(int position, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            return inflate(R.layout.footerLayout, parent);
        }
        return inflate(R.layout.rowLayout, parent);
    }

    @Override
    public final void bindView(int position, ViewHolder viewHolder, Object data) {
        MarketPhillip item = (MarketPhillip) data;
        // The extra row gets no binding at all, so it keeps the footer layout's own background.
        if (getItemViewType(position) != 1) {
            // Odd rows use colorTitle and even rows use colorValue, the same pattern as
            // BaseStockAdapter.
            if (position % 2 == 1) {
                viewHolder.getRootView()
                        .setBackgroundColor(MarketColors.getInstance().colorTitle);
            } else {
                viewHolder.getRootView()
                        .setBackgroundColor(MarketColors.getInstance().colorValue);
            }
            AppUtils.getGlobalContext()
                    .getResources();
            // Change, last and, when present, the day bounds must hold numeric strings;
            // Double.parseDouble throws on null or non-numeric text.
            int quoteTextColor = MarketColors.getInstance()
                    .getChangeColor(Double.parseDouble(item.getL_change()));
            viewHolder.findTextView(R.id.nameText).setText(item.getS_longname());
            // The last price is grouped with three decimals and coloured by the sign-based change
            // colour.
            viewHolder.findTextView(R.id.priceText).setText(
                    FormatUtils.formatGrouped(Double.parseDouble(item.getL_last()),
                            3));
            viewHolder.findTextView(R.id.priceText).setTextColor(
                    quoteTextColor);
            // If either day bound is missing, "--" is shown; otherwise the range is shown as
            // "low-high".
            if (item.getL_day_high() == null || item.getL_day_low() == null) {
                viewHolder.findTextView(R.id.rangeText).setText(
                        "--");
            } else {
                viewHolder.findTextView(R.id.rangeText).setText(FormatUtils.formatGrouped(Double.parseDouble(item.getL_day_low()), 3) + "-" + FormatUtils.formatGrouped(Double.parseDouble(item.getL_day_high()), 3));
            }
            viewHolder.findView(R.id.changeIndicator).setBackgroundResource(MarketColors.getInstance().getChangeColorResId(Double.parseDouble(item.getL_change())));
            // The absolute change is signed with three decimals, so -0.25 is shown as "-0.250".
            viewHolder.findTextView(R.id.changeText).setText(
                    String.format("%+.3f", Double.parseDouble(item.getL_change())));
            // This percent text is the change relative to the previous price (last minus change),
            // so for a change of 0.5 on a last of 10.5 it reads "(+5.000%)".
            double change = Double.parseDouble(item.getL_change());
            double previous = Double.parseDouble(item.getL_last()) - change;
            viewHolder.findTextView(R.id.changePercentText).setText(String.format("(%+.3f%%)", change * 100 / previous));
            // Position tags let onClick find which row's symbol to use.
            viewHolder.findView(R.id.buyButton).setTag(position);
            viewHolder.findView(R.id.sellButton).setTag(position);
            viewHolder.findView(R.id.detailButton).setTag(position);
        }
    }

    @Override
    public final void onViewCreated(int position, View view, ViewHolder viewHolder) {
        super.onViewCreated(position, view, viewHolder);
        viewHolder.findView(R.id.buyButton).setOnClickListener(this);
        viewHolder.findView(R.id.sellButton).setOnClickListener(this);
        viewHolder.findView(R.id.detailButton).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Buy and sell pass only the symbol, with the other arguments left null and -1; detail
        // opens the quote for the same symbol.
        if (id == R.id.buyButton) {
            String stockCode = getPhillip(((Integer) v.getTag()).intValue()).getS_symbol();
            WrapperHolder.getWrapperInstance().showBuyOrder(null, null, stockCode, -1);
        } else if (id == R.id.sellButton) {
            String stockCode = getPhillip(((Integer) v.getTag()).intValue()).getS_symbol();
            WrapperHolder.getWrapperInstance().showSellOrder(null, null, stockCode, -1);
        } else if (id == R.id.detailButton) {
            WrapperHolder.getWrapperInstance().showQuote(getPhillip(((Integer) v.getTag()).intValue()).getS_symbol());
        }
    }
}
