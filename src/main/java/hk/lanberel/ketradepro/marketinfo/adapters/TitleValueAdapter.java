/*
 * Lists title/value pairs grouped into sections whose start positions come as a JSON array string
 * in the constructor. bindView uses those starts to alternate section background colours and to
 * remove the title cell background on section-start rows. The type constant selects special cases
 * for that removal. Items without a value render as bold headings.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.TitleValuePhillip;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class TitleValueAdapter extends BaseListAdapter<TitleValuePhillip> {
    /**
     * Compared against MarketInfoManager constants to choose how title cell backgrounds are
     * cleared.
     */
    private int type = 0;

    /**
     * Section start positions as strings, beginning with 0. It is null when no split was given or
     * the JSONArray constructor threw.
     */
    private String[] ranges;
    private boolean hasFooter = false;

    public TitleValueAdapter(List<TitleValuePhillip> items, String split, int type) {
        super(items);
        this.type = type;


        if (split != null) {
            // parse the section start positions; the first section starts at 0
            try {
                // For split "[3,7]", ranges becomes {"0","3","7"}. Entries must print as plain
                // integers because bindView parses them with Integer.parseInt.
                JSONArray jArray = new JSONArray(split);
                ranges = new String[jArray.length() + 1];
                ranges[0] = "0";
                for (int i = 0; i < jArray.length(); i++) {
                    ranges[i + 1] = jArray.get(i).toString();
                }
            } catch (JSONException e) {
                new StringBuilder().append("JSONException = ").append(e.toString());
            }
        }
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
        if (getItemViewType(position) == 1) return inflate(R.layout.listFooter, parent);
        return inflate(R.layout.titleValueRow, parent);
    }

    @Override public void bindView(int position, ViewHolder holder, TitleValuePhillip item) {
        if (getItemViewType(position) == 1) { return; }
        Resources r = AppUtils.getGlobalContext().getResources();
        // Each bind starts from the cell drawable, so a recycled row does not keep a cleared
        // background.
        holder.findTextView(R.id.titleText).setBackground(r.getDrawable(R.drawable.titleCellBackground));
        if (ranges != null) {
            if (type != MarketInfoManager.coInfoIndexSix) {
                // Rows that start a section lose the title cell background, except when type is
                // coInfoIndexSix.
                for (int i = 0; i < ranges.length; i++) {
                    if (position == Integer.parseInt(ranges[i])) {
                        holder.findTextView(R.id.titleText).setBackground(null);
                    }
                }
            }
        } else if ((type == MarketInfoManager.coInfoIndexTwo) || (type == MarketInfoManager.coInfoIndexThree)) {
            if (position == 0) {
                holder.findTextView(R.id.titleText).setBackground(null);
            }
        }

        if (ranges != null) {
            // Each pair of consecutive starts forms a section, and sections alternate colorTitle
            // and colorValue. With {"0","3","7"}, rows 0-2 get colorTitle and rows 3-6 colorValue.
            // Row 7 onward matches no pair, so this bind sets no background for it.
            for (int i = 0; i < ranges.length - 1; i++) {
                if (i % 2 == 0) {
                    if ((position >= Integer.parseInt(ranges[i])) && (position < Integer.parseInt(ranges[i + 1]))) {
                        // even case
                        holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorTitle);
                    }
                } else {
                    // odd case
                    if ((position >= Integer.parseInt(ranges[i])) && (position < Integer.parseInt(ranges[i + 1]))) {
                        holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorValue);
                    }
                }
            }
        } else {
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorTitle);
        }

        // A missing value, or the literal text null, marks a heading row: a bold title and an
        // empty value cell.
        if ((item.getValue() == null) || (item.getValue().equals("null"))) {
            holder.findTextView(R.id.titleText).setTypeface(null, Typeface.BOLD);
            holder.findTextView(R.id.titleText).setText(item.getTitle());
            holder.findTextView(R.id.valueText).setText("");
        } else {


            holder.findTextView(R.id.titleText).setTypeface(null, Typeface.NORMAL);
            holder.findTextView(R.id.titleText).setText(item.getTitle());
            holder.findTextView(R.id.valueText).setText(item.getValue());
        }
    }

    @Override public TitleValuePhillip getItem(int position) {
        if (getItemViewType(position) == 1) return null;
        return super.getItem(position);
    }
}
