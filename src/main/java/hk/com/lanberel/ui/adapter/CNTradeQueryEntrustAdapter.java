/*
 * Binds order records into cnTradeQueryEntrustItem rows of a list, showing product, deal time,
 * entrust and average prices, entrust and deal amounts, two status texts, a display tag and the
 * order number. Views are reused through a holder saved in the view's tag, so findViewById runs
 * only on freshly inflated rows. A tag name of "B" or "S" selects the entrustBuyColor or
 * entrustSellColor theme attribute, resolved against ExtendedApplication.getTopActivity, and other
 * tags use white; that one colour tints the texts and fills the display tag background. Which
 * display status is shown depends on the static ExtendedApplication.isBackgroundPolling flag, read
 * on each bind.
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
import hk.com.lanberel.xml.model.CNTradeQueryEntrustModel;

import java.util.ArrayList;

public final class CNTradeQueryEntrustAdapter extends BaseAdapter {

    /**
     * Null until setDataObject stores the caller's list; getCount then answers 0 and getView
     * returns null.
     */
    private ArrayList<CNTradeQueryEntrustModel> dataObject = null;

    public final void setDataObject(ArrayList<CNTradeQueryEntrustModel> data) {
        this.dataObject = data;
    }

    public final ArrayList<CNTradeQueryEntrustModel> getDataObject() {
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
        // The position itself serves as the item id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (dataObject == null) {
            return null;
        }

        // A position at or beyond the list size returns null instead of letting ArrayList.get
        // throw; with 2 records, position 2 returns null.
        if (position >= dataObject.size())
        {
            return null;
        }
        final CNTradeQueryEntrustModel cnTradeQueryEntrustObject = dataObject.get(position);
        CNTradeQueryEntrustViewHolder holder;

        //1. inflate the resource in case of null (the ViewHolder helps to store the view inside the tag)
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent
                    .getContext());
            convertView = inflater.inflate(
                    R.layout.cnTradeQueryEntrustItem, parent, false);
            holder = new CNTradeQueryEntrustViewHolder();
            // The holder is attached as the tag first and filled in place by the lookups that
            // follow.
            convertView.setTag(holder);

            holder.productName = (TextView) convertView
                    .findViewById(R.id.productName);
            holder.productCode = (TextView) convertView
                    .findViewById(R.id.productCode);
            holder.dealTime = (TextView) convertView
                    .findViewById(R.id.dealTime);
            holder.entrustPrice = (TextView) convertView
                    .findViewById(R.id.entrustPrice);
            holder.avgPrice = (TextView) convertView
                    .findViewById(R.id.avgPrice);
            holder.entrustAmount = (TextView) convertView
                    .findViewById(R.id.entrustAmount);
            holder.dealAmount = (TextView) convertView
                    .findViewById(R.id.dealAmount);
            holder.entrustStatus = (TextView) convertView
                    .findViewById(R.id.entrustStatus);
            // The status and tag views come from the ids entrustDisplayStatus and
            // entrustDisplayTag, not the displayTag id the other adapters in this package use.
            holder.displayStatus = (TextView) convertView
                    .findViewById(R.id.entrustDisplayStatus);
            holder.displayTag = (TextView) convertView
                    .findViewById(R.id.entrustDisplayTag);
            holder.orderNumber = (TextView) convertView
                    .findViewById(R.id.orderNumber);

        } else { // 2. the view is not empty, simply retrieve it
            holder = (CNTradeQueryEntrustViewHolder) convertView.getTag();
        }


        int color;
        // Tag name "S" gives entrustSellColor and "B" gives entrustBuyColor; any other value,
        // including an empty one, gives Color.WHITE.
        if (cnTradeQueryEntrustObject.getTag_name().equals("B")) {
            color = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.entrustBuyColor);
        } else if (cnTradeQueryEntrustObject.getTag_name().equals("S")) {
            color = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.entrustSellColor);
        } else {
            color = Color.WHITE;
        }


        holder.productName.setText(cnTradeQueryEntrustObject.getProduct_name());
        holder.dealTime.setText(cnTradeQueryEntrustObject.getDeal_time());
        holder.entrustPrice.setText(cnTradeQueryEntrustObject.getEntrust_price());
        holder.avgPrice.setText(cnTradeQueryEntrustObject.getAvg_price());
        // Entrust and deal amounts pass through CommonUtils.formatWithDigits with 3 as the digit
        // argument; both prices are shown as received.
        holder.entrustAmount.setText(CommonUtils.formatWithDigits(cnTradeQueryEntrustObject.getEntrust_amount(), 3));
        holder.dealAmount.setText(CommonUtils.formatWithDigits(cnTradeQueryEntrustObject.getDeal_amount(), 3));
        holder.entrustStatus.setText(cnTradeQueryEntrustObject.getEntrust_status_1());
        // The flag is read at bind time, so a row shows the getHSDisplayStatus or getDisplayStatus
        // text according to the flag's value when that row was last bound.
        if (ExtendedApplication.isBackgroundPolling) {
            holder.displayStatus.setText(cnTradeQueryEntrustObject.getHSDisplayStatus());
        } else {
            holder.displayStatus.setText(cnTradeQueryEntrustObject.getDisplayStatus());
        }
        holder.displayTag.setText(cnTradeQueryEntrustObject.getDisplayTag());
        holder.orderNumber.setText(cnTradeQueryEntrustObject.getOrder_number());


        // setting text color
        holder.productName.setTextColor(color);
        holder.dealTime.setTextColor(color);
        holder.entrustPrice.setTextColor(color);
        holder.avgPrice.setTextColor(color);
        holder.entrustAmount.setTextColor(color);
        holder.dealAmount.setTextColor(color);
        holder.entrustStatus.setTextColor(color);
        holder.displayStatus.setTextColor(color);
        // The display tag takes the colour as its background, not its text colour; its text colour
        // is never set here and stays as the layout defines it.
        holder.displayTag.setBackgroundColor(color);
        holder.orderNumber.setTextColor(color);


        // The productCode view may be missing from the layout; then the code is not shown at all
        // and productName still carries the name.
        if (holder.productCode != null) {
            holder.productCode.setText(cnTradeQueryEntrustObject.getProduct_code());
            holder.productCode.setTextColor(color);
        }

        return convertView;
    }

    /**
     * Holds the eleven TextViews found at inflation; productCode is null when the layout lacks
     * that id.
     */
    public static final class CNTradeQueryEntrustViewHolder {

        private TextView productName;
        private TextView productCode;
        private TextView dealTime;
        private TextView entrustPrice;
        private TextView avgPrice;
        private TextView entrustAmount;
        private TextView dealAmount;
        private TextView entrustStatus;
        private TextView displayStatus;
        private TextView displayTag;
        private TextView orderNumber;
    }
}
