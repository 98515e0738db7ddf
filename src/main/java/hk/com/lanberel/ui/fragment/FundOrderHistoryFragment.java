/*
 * Lists the client's fund orders and opens a detail dialog for a chosen order. reloadOrders asks
 * OrderSubmitter for the client's fund trades. onResponse then turns the
 * clientfundtrade_enq_response into the inherited orders list, applies the superclass sorting and
 * filtering, and updates the footer timestamp. A row event of 5, 6 or 7 records lastRequestType
 * and requests trade details for that order. When the fundtradedetails_enq_response arrives, that
 * recorded event picks the mode string passed to FundOrderFragment. A successful fund_order_action
 * response triggers a fresh reload.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.adapter.AlternatingFundCell;
import hk.com.lanberel.ui.adapter.OrderHistoryAdapter;
import hk.com.lanberel.ui.fragment.dialog.FundOrderFragment;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.clientfundtrade_enq_response;
import hk.com.lanberel.xml.model.clientfundtrade_enq_response_item;
import hk.com.lanberel.xml.model.fundtradedetails_enq_response;
import hk.com.lanberel.xml.model.order_history;
import hk.com.lanberel.xml.model.order_history.OrderFilterType;
import hk.com.lanberel.xml.model.response;

public final class FundOrderHistoryFragment extends OrderHistoryFragment {
    /**
     * Holds the event type from the most recent handleEvent call. Only one value is kept, so if a
     * second row event arrives before the first details reply, the first reply opens in the later
     * event's mode.
     */
    private int lastRequestType = 0;
    public fundtradedetails_enq_response fundTradeDetails = null;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_fund_order_history, viewGroup, false);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Simulates a tap on the inherited time-sort button, so the list starts sorted by time
        // through the same click handling a user tap uses.
        this.timeSortButton.performClick();
    }

    @Override
    public final void applyTheme() {
    }

    @Override
    protected final OrderHistoryAdapter createAdapter() {
        // Rows use the cell_fund_order_history layout. setCallback(this) sends row events back to
        // handleEvent here.
        AlternatingFundCell alternatingFundCell = new AlternatingFundCell();
        alternatingFundCell.setCellLayoutResourceId(R.layout.cell_fund_order_history);
        alternatingFundCell.setCallback(this);
        return alternatingFundCell;
    }

    @Override
    public final boolean handleEvent(int eventType, int index, Object data) {
        // data is cast without a check, so any other type throws a ClassCastException.
        final clientfundtrade_enq_response_item item = (clientfundtrade_enq_response_item) data;
        new OrderInputOrderModel().copyFrom(item);
        // The event is recorded for every type, including those other than 5 to 7. After such an
        // event, a later details reply opens no dialog.
        this.lastRequestType = eventType;
        // Events 5, 6 and 7 all request details in the same way. They differ only when the reply
        // arrives, where 5 maps to "3", 6 to "1" and 7 to "2". Any other event does nothing, but
        // true is still returned, so the event counts as handled.
        if (eventType == 5) {
            ((ExtendedActivity) getActivity()).closeDrawer();
            OrderSubmitter.getInstance().requestFundTradeDetails(item.order_no);
        } else if (eventType == 6) {
            ((ExtendedActivity) getActivity()).closeDrawer();
            OrderSubmitter.getInstance().requestFundTradeDetails(item.order_no);
        } else if (eventType == 7) {
            ((ExtendedActivity) getActivity()).closeDrawer();
            OrderSubmitter.getInstance().requestFundTradeDetails(item.order_no);
        }
        return true;
    }

    @Override
    public final void reloadOrders() {
        // The result arrives later in onResponse as a clientfundtrade_enq_response.
        OrderSubmitter.getInstance().requestClientFundTrade();
    }

    @Override
    public final void onResponse(XmlRequest xmlRequest, XMLApiResponseMessage message, int i) {
        StringBuilder startLog = new StringBuilder("------------------------ FundOrderHistoryFragment messageReceviedForRequest started messageReceviedForRequest : ");
        startLog.append(message);
        if (message == null) {
            return;
        }
        if (message instanceof response) {
            // Only a response whose type begins with fund_order_action and whose status is "0"
            // re-fetches the list.
            if (message.type != null && message.type.startsWith("fund_order_action") && message.status.equals("0")) {
                StringBuilder responseLog = new StringBuilder("response not nil1");
                responseLog.append(message);
                reloadOrders();
            }
        } else if (message instanceof clientfundtrade_enq_response) {
            clientfundtrade_enq_response enqResponse = (clientfundtrade_enq_response) message;
            if (enqResponse.item != null) {
                StringBuilder sizeLog = new StringBuilder("XMLApiResponseMessage clientfundtrade_enq_response : ");
                sizeLog.append(enqResponse.item.size());
            }
            // Replaces the whole order list and then re-applies the current sort and filter, so
            // the user's choices survive a reload.
            this.orders = order_history.orderHistoryFromclientfundtrade_enq_response_item(enqResponse.item);
            applySortingAndFiltering();
            // The footer timestamp changes only when the message carries one.
            if (message.getLastUpdated() != null) {
                ((ExtendedActivity) getActivity()).getFooterBarFragment().setLastUpdated(message.getLastUpdated());
            }
        } else if (message instanceof fundtradedetails_enq_response) {
            int requestType = this.lastRequestType;
            fundtradedetails_enq_response details = (fundtradedetails_enq_response) message;
            // Uses the event type recorded in handleEvent. For example, a click with event 6
            // followed by this reply shows FundOrderFragment in mode "1".
            if (requestType == 5) {
                FundOrderFragment.newInstance(details, "3").show(getFragmentManager(), "");
            } else if (requestType == 6) {
                FundOrderFragment.newInstance(details, "1").show(getFragmentManager(), "");
            } else if (requestType == 7) {
                FundOrderFragment.newInstance(details, "2").show(getFragmentManager(), "");
            }
        }
    }

    @Override
    public final void updateHeader() {
    }

    @Override
    protected final FilterOptions getStatusFilterOptions() {
        FilterOptions filterOptions = new FilterOptions();
        // Filter options appear in the order they are added, with ALL first and then the
        // individual statuses. Each label is read from the application context's strings.
        filterOptions.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.order_filter_all), OrderFilterType.ALL));
        filterOptions.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.order_filter_new), OrderFilterType.NEW));
        filterOptions.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.order_filter_ack), OrderFilterType.ACK));
        filterOptions.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.order_filter_wa), OrderFilterType.WA));
        filterOptions.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.order_filter_pro), OrderFilterType.PRO));
        filterOptions.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.order_filter_fex), OrderFilterType.FEX));
        filterOptions.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.order_filter_can), OrderFilterType.CAN));
        filterOptions.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.order_filter_rej), OrderFilterType.REJ));
        return filterOptions;
    }
}
