/*
 * Binds AHStock rows onto the shared stock-row layout of BaseStockAdapter. The base class handles
 * the background, the expand panel and the position tags, and this adapter then fills the name, a
 * combined two-part price and the premium. Buy, sell, detail and tab actions reach the H code
 * through getStockCode. The base class calls getStockCode with the row position it stored as a
 * tag.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.text.SpannableStringBuilder;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.TopListType;
import hk.lanberel.ketradepro.marketinfo.models.AHStock;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

import java.util.List;

public final class AhSharesAdapter extends BaseStockAdapter {
    @Override
    public final String getStockCode(int position) {
        return ((AHStock) getItem(position)).gethCode();
    }

    public AhSharesAdapter(List items) {
        // The adapter is built without a footer row, so at construction every position is an
        // AHStock data row.
        super(TopListType.AHShares, items, false);
    }

    @Override
    public final void bindView(int position, ViewHolder viewHolder, Object data) {
        AHStock item = (AHStock) data;
        // The base binding runs first, for footer rows as well; the AH-specific text below is
        // written only for data rows.
        super.bindView(position, viewHolder, item);
        if (getItemViewType(position) != 1) {
            viewHolder.findTextView(R.id.ahNameText).setText(item.getFormatedNameString());
            SpannableStringBuilder span = new SpannableStringBuilder();
            // The price span reads H price, slash, A price; each side is coloured by its own
            // change percentage and the slash by the secondary colour.
            FormatUtils.appendColored(span, FormatUtils.formatThreeDecimalsOrEmpty(item.hNominal), MarketColors.getInstance().getChangeColor(item.hChangePer));
            FormatUtils.appendColored(span, "/", MarketColors.getInstance().colorSecondary);
            // An A price of exactly zero is shown as "--", and the premium below then returns
            // early as "--" too.
            if (item.aNominal == 0.0d) {
                FormatUtils.appendColored(span, "--", MarketColors.getInstance().getChangeColor(item.aChangePer));
            } else {
                FormatUtils.appendColored(span, FormatUtils.formatThreeDecimalsOrEmpty(item.aNominal), MarketColors.getInstance().getChangeColor(item.aChangePer));
            }
            viewHolder.findTextView(R.id.priceText).setText(span);
            if (item.aNominal == 0.0d) {
                viewHolder.findTextView(R.id.rangeText).setText("--");
                return;
            }
            // The premium is signed with three decimals, so 12.5 is shown as "+12.500%".
            viewHolder.findTextView(R.id.rangeText).setText(String.format("%+.3f%%", Double.valueOf(item.premium)));
        }
    }
}
