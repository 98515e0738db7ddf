/*
 * Backs a list of cash movement records, binding each record's display tag, deal time, deal amount
 * and deal status into a cnTradeQueryCashItem row. Rows are recycled through a holder kept in the
 * view's tag, so the TextView lookups run only when a fresh view is inflated. Text colour comes
 * from the queryTextColor theme attribute, while the tag background depends on the record's
 * operation: "Deposit" and "Withdraw" get their own theme colours and anything else stays white.
 */
package hk.com.lanberel.ui.adapter;

import android.app.Fragment;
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
import hk.com.lanberel.xml.model.CNTradeQueryCashModel;

import java.util.ArrayList;

public final class CNTradeQueryCashAdapter extends BaseAdapter {

    /**
     * Null until setDataObject stores the caller's list, which is kept as is; getCount reports 0
     * rows while it is null.
     */
    private ArrayList<CNTradeQueryCashModel> dataObject = null;

    public final void setDataObject(ArrayList<CNTradeQueryCashModel> data) {
        this.dataObject = data;
    }

    public final ArrayList<CNTradeQueryCashModel> getDataObject() {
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

        // With 5 records, positions 0 to 4 bind rows and 5 or above returns null rather than
        // throwing.
        if (position >= dataObject.size())
        {
            return null;
        }

        final CNTradeQueryCashModel cnTradeQueryCashObject = dataObject.get(position);

        CNTradeQueryCashViewHolder holder;
        //1. inflate the resource in case of null (the ViewHolder helps to store the view inside the tag)
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent
                    .getContext());

            convertView = inflater.inflate(
                    R.layout.cnTradeQueryCashItem, parent, false);
            holder = new CNTradeQueryCashViewHolder();
            // The holder rides on the view as its tag and is filled in place by the lookups below.
            convertView.setTag(holder);

            holder.displayTag = (TextView) convertView
                    .findViewById(R.id.displayTag);
            holder.dealTime = (TextView) convertView
                    .findViewById(R.id.dealTime);
            holder.dealAmount = (TextView) convertView
                    .findViewById(R.id.dealAmount);
            holder.dealStatus = (TextView) convertView
                    .findViewById(R.id.dealStatus);

        } else { // 2. the view is not empty, simply retrieve it
            holder = (CNTradeQueryCashViewHolder) convertView.getTag();
        }

        // Theme colours here are resolved against the activity that
        // ExtendedApplication.getActivityOf returns for a null fragment.
        int textColor = AppUtils.getThemeColor(ExtendedApplication.getActivityOf((Fragment) null), R.attr.queryTextColor);
        // White stays the background for actions other than "Deposit" or "Withdraw".
        int bgColor = Color.WHITE;

        // Matching is exact and case-sensitive: "deposit" or "WITHDRAW" falls through to the white
        // background.
        if (cnTradeQueryCashObject.getOperation_act().equals("Deposit")) {
            bgColor = AppUtils.getThemeColor(ExtendedApplication.getActivityOf((Fragment) null), R.attr.depositColor);

        } else if (cnTradeQueryCashObject.getOperation_act().equals("Withdraw")) {
            bgColor = AppUtils.getThemeColor(ExtendedApplication.getActivityOf((Fragment) null), R.attr.withdrawColor);

        }

        //2. values
        holder.displayTag.setText(cnTradeQueryCashObject.getDisplayTag());
        holder.dealTime.setText(cnTradeQueryCashObject.getDeal_time());
        // The deal amount passes through CommonUtils.formatWithDigits with 3 as the digit
        // argument; time and status are shown as received.
        holder.dealAmount.setText(CommonUtils.formatWithDigits(cnTradeQueryCashObject.getDeal_amount(), 3));
        holder.dealStatus.setText(cnTradeQueryCashObject.getDeal_status());

        //3. color
        holder.displayTag.setBackgroundColor(bgColor);
        holder.displayTag.setTextColor(textColor);
        holder.dealTime.setTextColor(textColor);
        holder.dealAmount.setTextColor(textColor);
        holder.dealStatus.setTextColor(textColor);

        // The tag is made visible on every bind, whatever the operation.
        holder.displayTag.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Holds the four TextViews found when the row was inflated, so reused rows are bound without
     * new lookups.
     */
    public static final class CNTradeQueryCashViewHolder {
        private TextView displayTag;
        private TextView dealTime;
        private TextView dealAmount;
        private TextView dealStatus;
    }
}
