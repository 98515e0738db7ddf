/*
 * Binds the same cancel-order rows for a RecyclerView. onCreateViewHolder inflates the row layout
 * into a CancelOrderRecyclerViewHolder, whose constructor looks up each view once.
 * onBindViewHolder fills it from the CNTradeCancelOrderModel at that position in dataObject and
 * the order_response_order at the same index in orderObject. Both lists and the EventHandler are
 * set from outside and read at bind time. Binding also places section headers: the first row and
 * the row at index orderObject.size() show a header, splitting dataObject into two sections.
 */
package hk.com.lanberel.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.EventHandler;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.CNTradeCancelOrderModel;
import hk.com.lanberel.xml.model.order_response_order;

import java.util.ArrayList;

public final class CancelOrderRecyclerAdapter extends RecyclerView.Adapter
{
    /**
     * Row models; getItemCount reports 0 while this is null.
     */
    private ArrayList<CNTradeCancelOrderModel> dataObject = null;
    /**
     * Orders indexed in step with dataObject; its size also marks where the second section header
     * goes, so it must be non-null when any row after the first is bound.
     */
    private ArrayList<order_response_order> orderObject = null;
    /**
     * Receives events 6 and 7 from clicks; while null, clicks do nothing.
     */
    EventHandler callback;


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CancelOrderRecyclerViewHolder
        // instances.
        final CancelOrderRecyclerViewHolder viewHolder = (CancelOrderRecyclerViewHolder) holder;
        final CNTradeCancelOrderModel model = dataObject.get(position);
        // Stays white unless the operation is "B" or "S", which take the theme's buyColor or
        // sellColor as resolved against the top activity.
        int color = Color.WHITE;


        //Set color
        if (model.getOperation_act().equals("B"))
        {
            color = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(),R.attr.buyColor);
        }
        else if (model.getOperation_act().equals("S"))
        {
            color = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(),R.attr.sellColor);
        }
        viewHolder.displayTagText.setText(model.getDisplaytag());
        viewHolder.dealTimeText.setText(model.getDeal_time());
        viewHolder.productNameText.setText(model.getProduct_name());
        viewHolder.productCodeText.setText(model.getProduct_code());

        viewHolder.operationAmountText.setText(CommonUtils.formatWithDigits(model
                .getOperation_amount(), 3));
        viewHolder.operationPriceText.setText(model.getOperation_price());
        viewHolder.dealAmountText.setText(CommonUtils.formatWithDigits(model.getDeal_amount(), 3));

        // Background polling switches the status text to getHSDisplayStatus.
        if (ExtendedApplication.isBackgroundPolling)
        {
            viewHolder.statusText.setText(model.getHSDisplayStatus());
        }
        else viewHolder.statusText.setText(model.getDisplayStatus());

        // These statuses hide the action button and clear any row click listener from an
        // earlier bind while recycled.
        if (model.getDeal_status().equals("REJ") || model.getDeal_status().equals("CAN") || model.getDeal_status().equals("9") || model.getDeal_status().equals("6"))
        {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            viewHolder.actionButton.setVisibility(View.INVISIBLE);
            viewHolder.itemView.setOnClickListener(null);
        }
        else
        {
            viewHolder.actionButton.setVisibility(View.VISIBLE);

            // When orderObject is null, the holder keeps the order from its previous bind.
            if (orderObject != null)
                viewHolder.order = orderObject.get(position);

            // These tags are refreshed on every bind; the click listeners below read
            // viewHolder.order instead.
            viewHolder.actionButton.setTag(R.id.itemDataTag, viewHolder.order);
            viewHolder.actionButton.setTag(R.id.itemPositionTag, position);

            // The button sends event 6 and the row sends event 7, each with the position as of
            // this bind and the holder's order at click time.
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final order_response_order order = viewHolder.order;
                    if (callback != null)
                        callback.handleEvent(6, position, order);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final order_response_order order = viewHolder.order;
                    if (callback != null)
                        callback.handleEvent(7, position, order);
                }
            });
        }

        // Set after the status branch, so every bound row gets the colour chosen at the start.
        viewHolder.displayTagText.setBackgroundColor(color);

        // Example: with 3 orders, row 0 shows the first section title, row 3 shows the second, and
        // rows 1, 2 and 4 onward hide the header. With no orders, row 0 takes the first title
        // because this check comes first.
        if ((position == 0))
        {
            viewHolder.headerText.setVisibility(View.VISIBLE);
            viewHolder.headerText.setText(R.string.firstSectionTitle);
            StringBuilder builder=new StringBuilder();
            builder.append("reloadUIFromModel:gogogo3 ").append(dataObject.size());
        }
        else if (position == orderObject.size()) {
            viewHolder.headerText.setVisibility(View.VISIBLE);
            viewHolder.headerText.setText(R.string.secondSectionTitle);
            StringBuilder builder=new StringBuilder();
            builder.append("reloadUIFromModel:gogogo4 ").append(orderObject.size());
        }
        else {
            // GONE is needed because a recycled holder may still show a header from an earlier
            // position.
            viewHolder.headerText.setVisibility(View.GONE);
        }
    }

    public void setCallback(EventHandler callback) {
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

    public ArrayList<order_response_order> getOrderObject()
    {
        return orderObject;
    }

    @Override
    public int getItemCount() {
        return dataObject == null ? 0 : dataObject.size();
    }

    public EventHandler getCallback() {
        return this.callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each call inflates a fresh row; viewType is not used, as there is a single row type.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancelOrderRow, parent, false);
        return new CancelOrderRecyclerViewHolder(view);
    }

    /**
     * Looks up every row view once when created, including the section header, and carries the
     * most recently bound order so click listeners read it at click time.
     */
    public final class CancelOrderRecyclerViewHolder extends RecyclerView.ViewHolder
    {
        public TextView displayTagText;
        public TextView dealTimeText;
        public TextView productNameText;
        public TextView productCodeText;
        public TextView operationAmountText;
        public TextView operationPriceText;
        public TextView dealAmountText;
        public TextView statusText;
        public ImageView actionButton;
        public TextView headerText;

        public order_response_order order;

        public CancelOrderRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            displayTagText = itemView.findViewById(R.id.displayTag);
            dealTimeText = itemView.findViewById(R.id.dealTime);
            productNameText = itemView.findViewById(R.id.productName);
            productCodeText = itemView.findViewById(R.id.productCode);
            operationAmountText = itemView.findViewById(R.id.operationAmount);
            operationPriceText = itemView.findViewById(R.id.operationPrice);
            dealAmountText = itemView.findViewById(R.id.dealAmount);
            statusText = itemView.findViewById(R.id.dealStatus);
            actionButton = itemView.findViewById(R.id.actionButton);
            headerText = itemView.findViewById(R.id.sectionHeader);
        }
    }
}
