/*
 * Binds stock movement records into cnTradeQueryStockItem rows, showing product name and code,
 * deal time, deal amount, a translated deal status and a display tag. Row views are recycled
 * through a holder kept in the view's tag, so child lookups happen only on inflation. All texts
 * take the queryTextColor theme colour, and the display tag background follows the record's
 * operation: "Deposit" and "Withdraw" map to their own theme colours and other values leave it
 * white. Theme colours are resolved against ExtendedApplication.getTopActivity on each bind.
 */
package hk.com.lanberel.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.CNTradeQueryStockModel;

import java.util.ArrayList;

public final class CNTradeQueryStockAdapter extends BaseAdapter {

    /**
     * Null until setDataObject stores the caller's list; getCount answers 0 and getView returns
     * null while it is null.
     */
    private ArrayList<CNTradeQueryStockModel> dataObject = null;

    public final void setDataObject(ArrayList<CNTradeQueryStockModel> data) {
        this.dataObject = data;
    }

    public final ArrayList<CNTradeQueryStockModel> getDataObject() {
        return dataObject;
    }

    @Override
    public final int getCount() {
        if (dataObject == null) {
            return 0;
        }
        return dataObject.size();
    }

    @Override
    public final Object getItem(int position) {
        return dataObject.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (dataObject == null) {
            return null;
        }

        // A position equal to or beyond the size, for example 2 in a two-record list, returns
        // null.
        if (position >= dataObject.size()) {
            return null;
        }

        final CNTradeQueryStockModel cnTradeQueryStockObject = dataObject.get(position);

        CNTradeQueryStockViewHolder holder;

        //1. inflate the resource in case of null (the ViewHolder helps to store the view inside the tag)
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent
                    .getContext());

            convertView = inflater.inflate(
                    R.layout.cnTradeQueryStockItem, parent, false);

            holder = new CNTradeQueryStockViewHolder();
            // The holder travels with the view as its tag; the lookups below fill it in place.
            convertView.setTag(holder);

            holder.productName = (TextView) convertView
                    .findViewById(R.id.productName);
            holder.productCode = (TextView) convertView
                    .findViewById(R.id.productCode);
            holder.dealTime = (TextView) convertView
                    .findViewById(R.id.dealTime);
            holder.dealAmount = (TextView) convertView
                    .findViewById(R.id.dealAmount);
            // The holder field translatedDealStatus is bound to the view with id dealStatus.
            holder.translatedDealStatus = (TextView) convertView
                    .findViewById(R.id.dealStatus);
            holder.displayTag = (TextView) convertView
                    .findViewById(R.id.displayTag);

        } else { // 2. the view is not empty, simply retrieve it
            holder = (CNTradeQueryStockViewHolder) convertView.getTag();
        }

        int textColor = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.queryTextColor);
        // White is used when the action is neither deposit nor withdraw.
        int bgColor = Color.WHITE;

        // Exact, case-sensitive comparison: "Deposit" gives depositColor, "Withdraw" gives
        // withdrawColor, and any other value such as "Transfer" keeps white.
        if (cnTradeQueryStockObject.getOperation_act().equals("Deposit")) {
            bgColor = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.depositColor);

        } else if (cnTradeQueryStockObject.getOperation_act().equals("Withdraw")) {
            bgColor = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.withdrawColor);

        }

        holder.productName.setText(cnTradeQueryStockObject.getProduct_name());
        // productCode is written without a null check, so the cnTradeQueryStockItem layout needs a
        // productCode view for binding to succeed.
        holder.productCode.setText(cnTradeQueryStockObject.getProduct_code());
        holder.dealTime.setText(cnTradeQueryStockObject.getDeal_time());
        // The deal amount passes through CommonUtils.formatWithDigits with 3 as the digit
        // argument; the other texts are shown as received.
        holder.dealAmount.setText(CommonUtils.formatWithDigits(cnTradeQueryStockObject.getDeal_amount(), 3));
        holder.translatedDealStatus.setText(cnTradeQueryStockObject.getTranslatedDeal_Status());
        holder.displayTag.setText(cnTradeQueryStockObject.getDisplayTag());

        //3. color
        holder.displayTag.setBackgroundColor(bgColor);
        holder.displayTag.setTextColor(textColor);
        holder.productName.setTextColor(textColor);
        holder.productCode.setTextColor(textColor);
        holder.dealTime.setTextColor(textColor);
        holder.dealAmount.setTextColor(textColor);
        holder.translatedDealStatus.setTextColor(textColor);

        return convertView;
    }

    /**
     * Holds the six TextViews found at inflation so reused rows skip findViewById.
     */
    public static final class CNTradeQueryStockViewHolder {
        private TextView productName;
        private TextView productCode;
        private TextView dealTime;
        private TextView dealAmount;
        private TextView translatedDealStatus;
        private TextView displayTag;
    }
}
