/*
 * Binds cancel-order rows for a ListView. getView takes the CNTradeCancelOrderModel at each
 * position from dataObject and, when orderObject is set, the order_response_order at the same
 * index. It fills a newly inflated or recycled row through a CancelOrderViewHolder kept as the
 * view's tag. The two lists come in through separate setters and are read as parallel lists by
 * position. Rows whose deal status is not one of four listed values get a visible action button
 * and a row click listener, both reporting to the shared EventHandler callback; the other rows
 * have both listeners removed.
 */
package hk.com.lanberel.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.EventHandler;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.CNTradeCancelOrderModel;
import hk.com.lanberel.xml.model.order_response_order;

import java.util.ArrayList;

public final class CancelOrderListAdapter extends BaseAdapter
{
    /**
     * Row models; while this is null getCount reports 0 and getView returns null.
     */
    private ArrayList<CNTradeCancelOrderModel> dataObject;
    /**
     * Orders indexed in step with dataObject; when set, it needs an entry at every position that
     * shows the action button, or get throws IndexOutOfBoundsException.
     */
    private ArrayList<order_response_order> orderObject;
    /**
     * Receives button and row clicks; clicks are dropped while it is null.
     */
    private EventHandler callback;

    /*Set callback*/
    public void setCallback(EventHandler callback)
    {
        this.callback = callback;
    }

    public void setDataObject(ArrayList<CNTradeCancelOrderModel> entries)
    {
        this.dataObject = entries;
    }

    public void setOrderObject(ArrayList<order_response_order> entries)
    {
        this.orderObject = entries;
    }

    public ArrayList<CNTradeCancelOrderModel> getDataObject()
    {
        return dataObject;
    }

    public int getCount()
    {
        return dataObject == null ? 0 : dataObject.size();
    }

    public Object getItem(int position)
    {
        return dataObject.get(position);
    }

    public long getItemId(int position)
    {
        // The position itself serves as the id, so ids do not stay with an entry when the list
        // changes.
        return position;
    }


    /**
     * Feed your Adapter's View with newContent (Object to be loaded into list item)
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Returns null rather than a view when there is no data or the position is past the end,
        // e.g. position 5 in a list of 5.
        if (dataObject == null) return null;
        if (position >= dataObject.size()) return null;
        CNTradeCancelOrderModel model = dataObject.get(position);

        CancelOrderViewHolder holder;
        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancelOrderRow, parent, false);

            holder = new CancelOrderViewHolder();
            convertView.setTag(holder);

            holder.displayTagText = (TextView) convertView.findViewById(R.id.displayTag);
            holder.dealTimeText = (TextView) convertView.findViewById(R.id.dealTime);
            holder.productNameText = (TextView) convertView.findViewById(R.id.productName);
            holder.productCodeText = (TextView) convertView.findViewById(R.id.productCode);
            holder.operationAmountText = (TextView) convertView.findViewById(R.id.operationAmount);
            holder.operationPriceText = (TextView) convertView.findViewById(R.id.operationPrice);
            holder.dealAmountText = (TextView) convertView.findViewById(R.id.dealAmount);
            holder.statusText = (TextView) convertView.findViewById(R.id.dealStatus);
            holder.actionButton = (ImageView) convertView.findViewById(R.id.actionButton);
        }
        else
        {
            holder = (CancelOrderViewHolder) convertView.getTag();
        }

        // The tag background defaults to white; operations "B" and "S" switch it to the theme's
        // buyColor or sellColor attribute.
        int color = Color.WHITE;
        if (model.getOperation_act().equals("B"))
        {
            color = AppUtils.getThemeColor(ExtendedApplication.getActivityOf(null),R.attr.buyColor);
        }
        else if (model.getOperation_act().equals("S"))
        {
            color = AppUtils.getThemeColor(ExtendedApplication.getActivityOf(null),R.attr.sellColor);
        }

        holder.displayTagText.setText(model.getDisplaytag());
        holder.dealTimeText.setText(model.getDeal_time());
        holder.productNameText.setText(model.getProduct_name());
        holder.productCodeText.setText(model.getProduct_code());

        holder.operationAmountText.setText(CommonUtils.formatWithDigits(model
                .getOperation_amount(), 3));
        holder.operationPriceText.setText(model.getOperation_price());
        holder.dealAmountText.setText(CommonUtils.formatWithDigits(model.getDeal_amount(), 3));

        // The status text comes from getHSDisplayStatus while
        // ExtendedApplication.isBackgroundPolling is set, and from getDisplayStatus otherwise.
        if (ExtendedApplication.isBackgroundPolling)
        {
            holder.statusText.setText(model.getHSDisplayStatus());
        }
        else holder.statusText.setText(model.getDisplayStatus());

        // Any deal status outside these four shows the action button and wires both clicks; the
        // four listed ones take the else branch and hide it.
        if (!model.getDeal_status().equals("FEX") && !model.getDeal_status().equals("CAN") && !model.getDeal_status().equals("6") && !model.getDeal_status().equals("8"))
        {
            holder.actionButton.setVisibility(View.VISIBLE);

            // With orderObject null, holder.order keeps whatever an earlier bind of this view
            // stored, or null for a new holder.
            if (orderObject != null)
                holder.order = orderObject.get(position);

            // The order and position go into the button's tags on every bind, so a recycled button
            // reports the row it currently shows, not the one it was created for.
            holder.actionButton.setTag(R.id.itemDataTag, holder.order);
            holder.actionButton.setTag(R.id.itemPositionTag, position);

            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int rowPosition = (Integer) v.getTag(R.id.itemPositionTag);
                    final order_response_order order = (order_response_order) v.getTag(R.id.itemDataTag);
                    // The button sends event 6 with the row position and order.
                    if (callback != null)
                        callback.handleEvent(6, rowPosition, order);
                }
            });

            final CancelOrderViewHolder boundHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is read from the holder at tap time, so it reflects the latest
                    // bind of this view; a row tap sends event 7.
                    final order_response_order order = boundHolder.order;
                    if (callback != null)
                        callback.handleEvent(7, position, order);
                }
            });
        }
        else
        {
            // GONE removes the button from the layout, and clearing both listeners stops a
            // recycled row from firing events from an earlier bind. setClickable(false) undoes the
            // clickable state that setOnClickListener turned on.
            holder.actionButton.setVisibility(View.GONE);
            holder.actionButton.setOnClickListener(null);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        // Applied after the branch, so every row gets the colour chosen above.
        holder.displayTagText.setBackgroundColor(color);

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is inflated, and carries the
     * order last bound to the row.
     */
    public static final class CancelOrderViewHolder
    {
        private TextView displayTagText;
        private TextView dealTimeText;
        private TextView productNameText;
        private TextView productCodeText;
        private TextView operationAmountText;
        private TextView operationPriceText;
        private TextView dealAmountText;
        private TextView statusText;
        private ImageView actionButton;

        private order_response_order order;
    }
}
