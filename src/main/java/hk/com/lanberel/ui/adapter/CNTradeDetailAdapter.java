/*
 * Feeds a list widget with one row per trade-detail record, binding each record's tag, product,
 * time, price, quantity, turnover and order number into an inflated cnTradeDetailItem layout. The
 * list is handed in through setDataObject and read directly by getCount, getItem and getView. Row
 * views are reused: the first bind of a view looks up its TextViews once and keeps them in a
 * holder stored as the view's tag, and later binds read them back from there. A tag name of "B" or
 * "S" picks a theme colour that tints the texts and fills the tag background.
 */
package hk.com.lanberel.ui.adapter;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.CNTradeDetailModel;

import java.util.ArrayList;

public final class CNTradeDetailAdapter extends BaseAdapter {
    /**
     * Null until setDataObject is called; while it is null, getCount reports 0 rows and getView
     * returns null.
     */
    private ArrayList<CNTradeDetailModel> dataObject = null;

    public final void setDataObject(ArrayList<CNTradeDetailModel> data)
    {
        // Keeps the caller's list itself, not a copy, so getCount and getView read whatever that
        // list holds when they run.
        this.dataObject = data;
    }

    public final ArrayList<CNTradeDetailModel> getDataObject()
    {
        return dataObject;
    }

    @Override
    public final int getCount() {
        if(dataObject == null){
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
        // The row position doubles as the item id, so ids follow positions rather than records.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if(dataObject == null)
        {
            return null;
        }

        // A position at or past the end yields null instead of an exception; with 3 records,
        // position 3 returns null.
        if (position >= dataObject.size())
        {
            return null;
        }
        final CNTradeDetailModel cnTradeDetailObject = dataObject.get(position);

        CNTradeDetailViewHolder holder;

        //1. inflate the resource in case of null (the ViewHolder helps to store the view inside the tag)
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent
                    .getContext());
            convertView = inflater.inflate(
                    R.layout.cnTradeDetailItem, parent, false);
            holder = new CNTradeDetailViewHolder();
            // The holder is attached as the tag and then filled in place below; a reused
            // convertView hands the same holder back through getTag.
            convertView.setTag(holder);

            holder.displayTag = (TextView) convertView
                    .findViewById(R.id.displayTag);
            holder.productName = (TextView) convertView
                    .findViewById(R.id.productName);
            holder.productCode = (TextView) convertView
                    .findViewById(R.id.productCode);
            holder.createTime = (TextView) convertView
                    .findViewById(R.id.createTime);
            holder.price = (TextView) convertView
                    .findViewById(R.id.price);
            holder.qty = (TextView) convertView
                    .findViewById(R.id.qty);
            holder.turnover = (TextView) convertView
                    .findViewById(R.id.turnover);
            holder.orderNumber = (TextView) convertView
                    .findViewById(R.id.orderNumber);

        } else { // 2. the view is not empty, simply retrieve it
            holder = (CNTradeDetailViewHolder) convertView.getTag();
        }

        int color;
        // Tag name "B" takes the detailBuyColor theme attribute and "S" takes detailSellColor,
        // both resolved against the activity ExtendedApplication.getActivityOf returns for a null
        // fragment; any other tag uses the defaultTextColor resource.
        if (cnTradeDetailObject.getTag_name().equals("B")) {
            color = AppUtils.getThemeColor(ExtendedApplication.getActivityOf((Fragment) null), R.attr.detailBuyColor);
            holder.displayTag.setVisibility(View.VISIBLE);
        } else if (cnTradeDetailObject.getTag_name().equals("S")) {
            color = AppUtils.getThemeColor(ExtendedApplication.getActivityOf((Fragment) null), R.attr.detailSellColor);
            holder.displayTag.setVisibility(View.VISIBLE);
        } else {
            color = (ExtendedApplication.getActivityOf((Fragment) null)
                    .getResources().getColor(R.color.defaultTextColor));
        }

        holder.displayTag.setText(cnTradeDetailObject.getDisplaytag());
        holder.createTime.setText(cnTradeDetailObject.getCreate_time());
        holder.price.setText(cnTradeDetailObject.getPrice());
        // Quantity and turnover pass through CommonUtils.formatWithDigits with 3 as the digit
        // argument; price, time and order number are shown as received.
        holder.qty.setText(CommonUtils.formatWithDigits(cnTradeDetailObject.getQty(), 3));
        holder.turnover.setText(CommonUtils.formatWithDigits(cnTradeDetailObject.getTurnover(), 3));
        holder.orderNumber.setText(cnTradeDetailObject.getOrderNumber());


        // setting text color
        holder.displayTag.setBackgroundColor(color);
        // The same colour fills the tag background and colours the other texts; productName is
        // coloured here even though its text is set further down.
        holder.productName.setTextColor(color);
        holder.createTime.setTextColor(color);
        holder.price.setTextColor(color);
        holder.qty.setTextColor(color);
        holder.turnover.setTextColor(color);
        holder.orderNumber.setTextColor(color);


        // When the layout has a productCode view, it shows the code and productName shows the
        // name; without one, productName shows the code instead.
        if (holder.productCode != null) {
            holder.productCode.setText(cnTradeDetailObject.getProduct_code());
            holder.productCode.setTextColor(color);
            holder.productName.setText(cnTradeDetailObject.getProduct_name());
        } else {
            holder.productName.setText(cnTradeDetailObject.getProduct_code());
        }

        return convertView;
    }

    /**
     * Caches the row's TextViews so a reused row skips findViewById; the adapter reads and writes
     * its private fields directly, which Java allows for a nested class.
     */
    public static final class CNTradeDetailViewHolder {
        private TextView orderNumber;
        private TextView qty;
        private TextView productName;
        private TextView productCode;
        private TextView price;
        private TextView turnover;
        private TextView createTime;
        private TextView displayTag;
    }
}
