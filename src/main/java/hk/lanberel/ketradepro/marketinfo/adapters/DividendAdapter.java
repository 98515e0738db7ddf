/*
 * Lists Dividend rows with an optional trailing footer row. getCount adds one position for the
 * footer, and getItemViewType marks it as type 1. createView, bindView and getItem all branch on
 * that type, so the footer gets its own layout, no binding and no item. setItemsWithFooter changes
 * the footer flag before setItems, so the redraw sees the new count. Rows show ten text fields and
 * a detail panel that showDetail shows or hides.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.models.Dividend;

import java.util.List;

public final class DividendAdapter extends BaseListAdapter<Dividend> {
    /**
     * When true, one extra position after the last dividend shows the footer layout.
     */
    private boolean hasFooter;
    private boolean highlightAlternate;
    private boolean showDetail; 

    public void setItemsWithFooter(List<Dividend> items, boolean hasFooter) {
        this.hasFooter = hasFooter;
        setItems(items);
    }

    public DividendAdapter(List<Dividend> items, boolean hasFooter, boolean showDetail) {
        super(items);
        this.hasFooter = hasFooter;
        this.showDetail = showDetail;
        highlightAlternate = true;
    }

    /**
     * Two view types let the list recycle footer rows only as footers, so getView never binds a
     * dividend into a footer holder.
     */
    @Override public int getViewTypeCount() {
        return 2;
    }

    @Override public int getItemViewType(int position) {
        // getCount already includes the footer, so with 5 dividends the footer is position 5.
        if (hasFooter && position == getCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override public int getCount() {
        int c = super.getCount();
        return c + (hasFooter ? 1 : 0);
    }

    @Override public View createView(int position, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            return inflate(R.layout.listFooter, parent);
        }
        return inflate(R.layout.dividendRow, parent);
    }

    @Override public void bindView(int position, ViewHolder holder, Dividend dividend) {
        if (getItemViewType(position) == 1) {
            return;
        }
        // With alternation on, odd rows get colorValue and even rows colorScroll. The detail panel
        // uses the opposite colour for the same row.
        if (!highlightAlternate || position % 2 == 1) {
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorValue);
        } else {
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorScroll);
        }

        if(showDetail) {
            holder.findView(R.id.dividendDetail).setVisibility(View.VISIBLE);
            if (position % 2 == 1) {
                holder.findView(R.id.dividendDetail).setBackgroundColor(MarketColors.getInstance().colorScroll);
            } else {
                holder.findView(R.id.dividendDetail).setBackgroundColor(MarketColors.getInstance().colorValue);
            }
        } else {
            holder.findView(R.id.dividendDetail).setVisibility(View.GONE);
        }

        holder.findTextView(R.id.dividendStockCode).setText(dividend.getStockCode());
        holder.findTextView(R.id.dividendStockName).setText(dividend.getStockName());
        holder.findTextView(R.id.dividendAnnounce).setText(dividend.getAnnounce());
        holder.findTextView(R.id.dividendYearEnded).setText(dividend.getYearEnded());
        holder.findTextView(R.id.dividendEvent).setText(dividend.getEvent());
        holder.findTextView(R.id.dividendType).setText(dividend.getType());
        holder.findTextView(R.id.dividendParticular).setText(dividend.getParticular());
        holder.findTextView(R.id.dividendBookClose).setText(dividend.getBookClose());
        holder.findTextView(R.id.dividendExDate).setText(dividend.getEXDate());
        holder.findTextView(R.id.dividendPayable).setText(dividend.getPayable());
    }

    @Override public Dividend getItem(int position) {
        // The footer has no backing dividend, so null is returned, and bindView returns before
        // reading it.
        if (getItemViewType(position) == 1) {
        	return null;
        }
        return super.getItem(position);
    }

}
