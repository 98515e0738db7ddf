/*
 * Lists index rows from IndexPhillip items whose numbers arrive as strings and are parsed here
 * with Double.parseDouble. Each row shows the name, the last value tinted by the change, the day
 * range and a change bar. It also shows the change with a percent derived from last and change.
 * Footer handling follows the same type-1 pattern, driven by hasFooter.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.models.IndexPhillip;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

import java.util.List;

public final class IndexPhillipAdapter extends BaseListAdapter<IndexPhillip> {
    /**
     * Only its initializer sets it, so here getCount equals the list size and no footer row
     * appears.
     */
    private boolean hasFooter = false;

    public IndexPhillipAdapter(List<IndexPhillip> items) {
        super(items);
    }

    /**
     * -- override from BaseListAdapter, override item count
     */
    @Override public int getViewTypeCount() {
        return 2;
    }

    @Override public int getItemViewType(int position) {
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
        if (getItemViewType(position) == 1) { return inflate(R.layout.listFooter, parent); }
        return inflate(R.layout.indexPhillipRow, parent);
    }

    @Override public void bindView(int position, ViewHolder holder, IndexPhillip item) {
        if (getItemViewType(position) == 1) { return; }
        // Alternating row background colour
        if (position % 2 == 1) {
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorTitle);
        } else {
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorValue);
        }
        AppUtils.getGlobalContext().getResources();

        // Colour decided by the change value
        final double l_change = Double.parseDouble(item.getL_change());
        int changeColor = MarketColors.getInstance().getChangeColor(l_change);

        holder.findTextView(R.id.indexName).setText(item.getS_longname());
        holder.findTextView(R.id.indexLast).setText(FormatUtils.formatGrouped(Double.parseDouble(item.getL_last()), 3));
        holder.findTextView(R.id.indexLast).setTextColor(changeColor);
        // The range needs both bounds; otherwise "--" is shown.
        if (item.getL_day_high() != null && item.getL_day_low() != null) {
            holder.findTextView(R.id.indexRange).setText(
                    FormatUtils.formatGrouped(Double.parseDouble(item.getL_day_low()), 3) + "-" + 
                            FormatUtils.formatGrouped(Double.parseDouble(item.getL_day_high()), 3)
            );
        } else {
            holder.findTextView(R.id.indexRange).setText("--");
        }

        holder.findView(R.id.indexChangeBar).setBackgroundResource(
                MarketColors.getInstance().getChangeColorResId(l_change)
        );
        // Shown signed with three decimals, so 5 becomes +5.000.
        holder.findTextView(R.id.indexChange).setText(String.format("%+.3f", l_change));
        // The percent text is the change relative to the previous close (last minus change).
        final double l_prev = Double.parseDouble(item.getL_last()) - l_change;
        // For example, last 105 and change 5 give a previous value of 100 and 5%, shown as
        // (+5.000%). A previous value of 0 shows 0 instead of dividing by zero.
        final double l_changePercent = l_prev != 0 ? l_change / l_prev * 100 : 0;
        holder.findTextView(R.id.indexChangePercent).setText(String.format("(%+.3f%%)", l_changePercent));
    }

    @Override public IndexPhillip getItem(int position) {
        // This mirrors getItemViewType, so the footer position never indexes the list.
        if (getItemViewType(position) == 1) return null;
        return super.getItem(position);
    }
}
