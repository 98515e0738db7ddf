/*
 * Shows three-column grid rows of CoInfoGridSheetItem, striping row backgrounds by position and
 * taking each column's text and text colour from the item.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;

import java.util.List;

public final class CoInfoGridAdapter extends BaseListAdapter<CoInfoGridSheetItem> {
    public CoInfoGridAdapter(List<CoInfoGridSheetItem> items) {
        super(items);
    }
    
    @Override
    public View createView(int position, ViewGroup parent) {
        // Every position uses the same row layout, so any recycled row fits any position.
        return inflate(R.layout.coInfoGridRow, parent);
    }
    
    @Override
    public void bindView(int position, ViewHolder holder, CoInfoGridSheetItem item) {
        // Odd positions get colorValue and even ones colorTitle, so rows 0, 1, 2 get title, value,
        // title.
        if (position % 2 == 1) {
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorValue);
        } else {
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorTitle);
        }
        holder.findTextView(R.id.coInfoGridCol0).setText(item.getCol0_Text());
        holder.findTextView(R.id.coInfoGridCol1).setText(item.getCol1_Text());
        holder.findTextView(R.id.coInfoGridCol2).setText(item.getCol2_Text());
        
        // Each column's colour comes from the item's own field, independent of the row background.
        holder.findTextView(R.id.coInfoGridCol0).setTextColor(item.col0_TextColor);
        holder.findTextView(R.id.coInfoGridCol1).setTextColor(item.col1_TextColor);
        holder.findTextView(R.id.coInfoGridCol2).setTextColor(item.col2_TextColor);
    }
}
