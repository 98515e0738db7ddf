/*
 * Shows fund trade orders in the OrderHistoryAdapter list. It overrides getView to stripe rows by
 * position parity after the superclass has built the row. It also overrides the four icon getters
 * with fund drawables and bindHolder to fill the holder's texts from a
 * clientfundtrade_enq_response_item.
 */
package hk.com.lanberel.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.clientfundtrade_enq_response_item;

public final class AlternatingFundCell extends OrderHistoryAdapter {

    public AlternatingFundCell() {
        super();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        // Positions 0, 2, 4 and so on take the even colour. The background is set on every call,
        // so recycled rows lose their previous stripe.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.even_row_background));
        } else {
            convertView.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.odd_row_background));
        }
        return convertView;
    }

    @Override
    protected final Drawable getUpdateIcon() {
        return ExtendedApplication.getAppContext().getResources().getDrawable(R.drawable.fund_update_icon);
    }

    @Override
    protected final Drawable getDeleteIcon() {
        return ExtendedApplication.getAppContext().getResources().getDrawable(R.drawable.fund_delete_icon);
    }

    @Override
    protected final Drawable getPlusIcon() {
        return ExtendedApplication.getAppContext().getResources().getDrawable(R.drawable.fund_plus_icon);
    }

    @Override
    protected final Drawable getMinusIcon() {
        return ExtendedApplication.getAppContext().getResources().getDrawable(R.drawable.fund_minus_icon);
    }

    @Override
    protected final void bindHolder(ViewHolder holder) {
        // holder.order must be a clientfundtrade_enq_response_item, otherwise the cast throws
        // ClassCastException.
        final clientfundtrade_enq_response_item fundTrade = (clientfundtrade_enq_response_item) holder.order;
        new StringBuilder("setupCellForFund codeNameTextView : ").append(holder.codeText);

        // If either field is null, codeText is left unchanged rather than cleared.
        if ((fundTrade.product_code != null) && (fundTrade.fund_name != null)){
            holder.codeText
                    .setText(String.format("%s - %s", fundTrade.product_code,
                            fundTrade.fund_name));
        }

        new StringBuilder("setupCellForFund actionPriceQtyTextView : ").append(holder.qtyPriceText);
        String actionStr;
        // bs_flag must not be null, since equals is called on it. "B" maps to buy, "S" to sell,
        // and anything else to the other-action text.
        if (holder.order.bs_flag.equals("B")) {
            actionStr = LanguageManager.getInstance().getStringById(R.string.fund_buy);
        } else {
            if (holder.order.bs_flag.equals("S")) {
                actionStr = LanguageManager.getInstance().getStringById(R.string.fund_sell);
            } else {
                actionStr = LanguageManager.getInstance().getStringById(R.string.fund_other_action);
            }
        }
        StringBuffer actionPriceQty = new StringBuffer(actionStr);
        // Each part is added only when its field is not exactly the string "0", so "0.0" or null
        // is still appended. For order_amount "0", price "12.5" and qty "100", the text becomes
        // the action followed by the price and quantity parts.
        if (!"0".equals(fundTrade.order_amount)) {
            actionPriceQty.append(String.format("  %s %s", LanguageManager.getInstance().getStringById(R.string.order_amount_label), CommonUtils.formatWithDigits(fundTrade.order_amount, 4)));
        }
        if (!"0".equals(fundTrade.price)) {
            actionPriceQty.append(String.format("  %s %s", LanguageManager.getInstance().getStringById(R.string.order_price_label), CommonUtils.formatWithDigits(fundTrade.price, 4)));
        }
        if (!"0".equals(fundTrade.qty)) {
            actionPriceQty.append(String.format("  %s %s", LanguageManager.getInstance().getStringById(R.string.order_qty_label), CommonUtils.formatWithDigits(fundTrade.qty, 4)));
        }
        holder.qtyPriceText.setText(actionPriceQty);

        new StringBuilder("setupCellForFund orderStatusTextView : ").append(holder.statusText);

        // Maps the status code to display text through TradeUtils.
        holder.statusText.setText(TradeUtils.getInstance().getOrderStatusText(holder.order.order_status, false));

        new StringBuilder("setupCellForFund orderNoTextView : ").append(holder.orderNoText);

        holder.orderNoText.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(R.string.order_no_label), holder.order.order_no));

        new StringBuilder("setupCellForFund updatedTimeTextView : ").append(holder.timeText);

        holder.timeText.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(R.string.updated_time_label), holder.order.updated_time));
    }

}
