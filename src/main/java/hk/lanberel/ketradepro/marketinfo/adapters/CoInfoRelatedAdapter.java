/*
 * Shows rows of related items as three left and three right text cells, striped by position. Every
 * cell is wired to this adapter as its click listener. A tap on a cell with text opens a quote for
 * that text through WrapperHolder.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelatedItem;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

import java.util.List;

public final class CoInfoRelatedAdapter extends BaseListAdapter<CoInfoRelatedItem> implements View.OnClickListener {
    public CoInfoRelatedAdapter(List<CoInfoRelatedItem> items) {
        super(items);
    }

    @Override public View createView(int position, ViewGroup parent) {
        return inflate(R.layout.coInfoRelatedRow, parent);
    }

    @Override public void bindView(int position, ViewHolder holder, CoInfoRelatedItem item) {
        // Even rows get colorValue and odd rows colorTitle, the reverse of CoInfoGridAdapter's
        // striping.
        if (position % 2 == 0) {
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorValue);
        } else {
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorTitle);
        }

        // leftItems and rightItems must each hold at least three entries, or the indexing throws.
        holder.findTextView(R.id.relatedLeft0).setText(FormatUtils.nullToEmpty(item.leftItems[0]));
        holder.findTextView(R.id.relatedLeft1).setText(FormatUtils.nullToEmpty(item.leftItems[1]));
        holder.findTextView(R.id.relatedLeft2).setText(FormatUtils.nullToEmpty(item.leftItems[2]));
        holder.findTextView(R.id.relatedRight0).setText(FormatUtils.nullToEmpty(item.rightItems[0]));
        holder.findTextView(R.id.relatedRight1).setText(FormatUtils.nullToEmpty(item.rightItems[1]));
        holder.findTextView(R.id.relatedRight2).setText(FormatUtils.nullToEmpty(item.rightItems[2]));

        // The adapter itself is the listener for all six cells, so onClick handles a tap using
        // only the tapped cell's text.
        holder.findTextView(R.id.relatedLeft0).setOnClickListener(this);
        holder.findTextView(R.id.relatedLeft1).setOnClickListener(this);
        holder.findTextView(R.id.relatedLeft2).setOnClickListener(this);
        holder.findTextView(R.id.relatedRight0).setOnClickListener(this);
        holder.findTextView(R.id.relatedRight1).setOnClickListener(this);
        holder.findTextView(R.id.relatedRight2).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String code = (String) ((TextView)view).getText();
        // Empty text is ignored; any other text is taken as a stock code and opened as a quote.
        if (code != null && !code.equals("")) {
            WrapperHolder.getWrapperInstance().showQuote(code);
        }
    }
}
