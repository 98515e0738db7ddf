/*
 * Lists the client's orders for one market and keeps the list current. The market code comes from
 * the fragment arguments. onWillAppear requests the portfolio and the client orders, and
 * onResponse routes each reply: a portfolio reply stores the last-updated time, an order reply
 * rebuilds the whole list through reloadOrders, and a trade notification patches the list through
 * handleNotification. openOrders and activeOrderItems are kept index-aligned, so a position found
 * in one is used for the other. The shown list is built as open orders followed by cancelled ones.
 * A countdown timer shows the time left until the next portfolio request.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.CancelOrderListAdapter;
import hk.com.lanberel.ui.adapter.CancelOrderRecyclerAdapter;
import hk.com.lanberel.ui.fragment.dialog.OrderInputFragment;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.CNTradeCancelOrderModel;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_response_order;
import hk.com.lanberel.xml.model.order_trade_notification_response;
import hk.com.lanberel.xml.model.portfolio_response;

import java.util.ArrayList;
import java.util.Arrays;

public final class OrderListFragment extends ExtendedFragment implements ResponseListener {
    protected TextView marketNameView;
    protected TextView orderCountView;
    protected TextView totalView;
    protected TextView timeView;
    protected TextView statusView;
    protected TextView updatedView;
    protected TextView refreshView;
    protected RecyclerView orderList;
    /**
     * Wrapped open orders, kept at the same indices as activeOrderItems.
     */
    protected ArrayList<CNTradeCancelOrderModel> openOrders;
    /**
     * Wrapped cancelled or rejected orders, listed after the open ones.
     */
    protected ArrayList<CNTradeCancelOrderModel> cancelledOrders;
    protected order_response orderResponse;
    protected ArrayList<order_response_order> orderItems;
    /**
     * Raw items of the open orders. Stays null until the first order reply, and handleNotification
     * checks for that.
     */
    protected ArrayList<order_response_order> activeOrderItems;
    protected String currentMarket;
    /**
     * Time text taken from the last portfolio reply and shown after the "last updated" label.
     */
    protected String lastUpdated;
    /**
     * Rebuilt from openOrders then cancelledOrders after every change.
     */
    protected ArrayList<CNTradeCancelOrderModel> displayedOrders = null;
    protected CancelOrderListAdapter listener = null;
    protected CancelOrderRecyclerAdapter adapter = null;
    /**
     * At most one timer runs at a time, because reloadOrders cancels the old timer before it
     * starts a new one.
     */
    private CountDownTimer refreshTimer;
    private LinearLayoutManager layoutManager;

    public static OrderListFragment newInstance(String market) {
        OrderListFragment fragment = new OrderListFragment();

        Bundle args = new Bundle();
        // onActivityCreated reads this key back and uses "" if it is missing.
        args.putString("currentMarket", market);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.currentMarket = getArguments().getString("currentMarket", "");

        this.marketNameView = (TextView)getView().findViewById(R.id.order_header_market);
        this.orderCountView = (TextView)getView().findViewById(R.id.order_header_count);
        this.totalView = (TextView)getView().findViewById(R.id.order_header_total);
        this.timeView = (TextView)getView().findViewById(R.id.order_header_time);
        this.statusView = (TextView)getView().findViewById(R.id.order_header_status);

        this.updatedView = (TextView)getView().findViewById(R.id.order_updated_time);
        this.refreshView = (TextView)getView().findViewById(R.id.order_refresh);
        this.orderList = (RecyclerView)getView().findViewById(R.id.order_list);

        this.marketNameView.setText(R.string.header_market);
        this.orderCountView.setText(R.string.header_count);
        this.totalView.setText(R.string.header_total);
        this.timeView.setText(R.string.header_time);
        this.statusView.setText(R.string.header_status);
        this.statusView.setVisibility(View.VISIBLE);

        // The adapter is created only once, so a recreated view reuses it along with its data and
        // its callback.
        if (this.adapter == null) {
            this.adapter = new CancelOrderRecyclerAdapter();
            this.adapter.setCallback(this);
        }

        getActivity();
        this.layoutManager = new LinearLayoutManager(getActivity());
        this.orderList.setLayoutManager(this.layoutManager);
        this.orderList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWillAppear() {
        // Registers this fragment so that onResponse receives the replies to the two requests
        // below.
        SessionManager.getInstance().setCallback(this);
        OrderSubmitter.getInstance();
        OrderSubmitter.requestPortfolio();
        OrderSubmitter.getInstance();
        OrderSubmitter.requestClientOrder();
    }

    @Override
    public void onWillHidden() {
        // Cancelling the timer stops the countdown text and the timed portfolio request while the
        // fragment is hidden.
        SessionManager.getInstance().setLogoutCallback(null);
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void applyTheme() {
    }

    private void reloadOrders(String market) {
        // With no order reply or no order list, the lists are left as they are, but the time label
        // and timer below are still refreshed.
        if (!(this.orderResponse == null || this.orderResponse.order == null)) {
            this.orderItems = this.orderResponse.order;
            this.activeOrderItems = new ArrayList<>();
            this.openOrders = new ArrayList<>();
            this.cancelledOrders = new ArrayList<>();
            this.displayedOrders = new ArrayList<>();

            for (int i = 0; i < this.orderItems.size(); i++) {
                order_response_order item = this.orderItems.get(i);
                Boolean accept = Boolean.valueOf(false);
                // "SHA" also accepts "SZA" items. "OTHER" defers to SessionManager. Any other code
                // must match exchange_code exactly, so market "HKEX" accepts only items whose
                // exchange_code is "HKEX".
                if (market.equals("SHA")) {
                    if (item.exchange_code.equals("SHA") || item.exchange_code.equals("SZA")) {
                        accept = Boolean.valueOf(true);
                    }
                } else if (market.equals("OTHER")) {
                    SessionManager.getInstance();
                    if (SessionManager.isOutsideOtherCodes(market, item.exchange_code)) {
                        accept = Boolean.valueOf(true);
                    }
                } else if (item.exchange_code.equals(market)) {
                    accept = Boolean.valueOf(true);
                }
                if (accept.booleanValue()) {
                    // Background polling uses numeric status codes, otherwise three-letter codes.
                    // Statuses "6" and "9" (or "CAN" and "REJ") count as cancelled. "8" (or "FEX")
                    // falls in neither list, so such an order is not shown.
                    if (ExtendedApplication.isBackgroundPolling) {
                        if (!item.order_status.equals("6") && !item.order_status.equals("8") && !item.order_status.equals("9")) {
                            this.openOrders.add(new CNTradeCancelOrderModel(item));
                            // Added together with the wrapper above so that both lists keep the
                            // same index for the same order.
                            this.activeOrderItems.add(item);
                        } else if (item.order_status.equals("6") || item.order_status.equals("9")) {
                            this.cancelledOrders.add(new CNTradeCancelOrderModel(item));
                        }
                    } else if (!item.order_status.equals("CAN") && !item.order_status.equals("FEX") && !item.order_status.equals("REJ")) {
                        this.openOrders.add(new CNTradeCancelOrderModel(item));
                        this.activeOrderItems.add(item);
                    } else if (item.order_status.equals("CAN") || item.order_status.equals("REJ")) {
                        this.cancelledOrders.add(new CNTradeCancelOrderModel(item));
                    }
                }
            }

            this.displayedOrders.addAll(this.openOrders);
            this.displayedOrders.addAll(this.cancelledOrders);

            this.adapter.setDataObject(this.displayedOrders);
            // The adapter gets the raw open items along with the display list, and handleEvent
            // later receives one of these items.
            this.adapter.setOrderObject(this.activeOrderItems);
            this.orderList.setAdapter(this.adapter);
        }

        LanguageManager.getInstance();
        final String refreshTime = String.format("%s %s", LanguageManager.getStringById(R.string.last_updated), this.lastUpdated);

        if (this.updatedView != null) {

            this.updatedView.setText(refreshTime);

            if (this.refreshTimer != null) {
                this.refreshTimer.cancel();
            }

            // The current label text becomes the fixed prefix to which the countdown or refreshing
            // text is appended.
            final String timerText = this.updatedView.getText().toString();

            if (SessionManager.getInstance().getUserSetting().getPortfolioAutoRefreshTimeInterval() > 0) {

                // The interval is passed as milliseconds, plus 100. For an interval of 30000, the
                // timer runs 30100 ms and ticks every second, showing 30, 29 and so on down.
                this.refreshTimer = new CountDownTimer(
                        SessionManager.getInstance().getUserSetting().getPortfolioAutoRefreshTimeInterval() + 100,
                        1000L) {

                    @Override
                    public void onFinish() {

                        // The label changes only if the screen is on, but the portfolio request is
                        // sent either way. A portfolio reply only updates lastUpdated, so the
                        // label and a new timer appear only after the next order reply reaches
                        // reloadOrders.
                        if (ExtendedApplication.getInstance().isScreenOn) {
                            if (OrderListFragment.this.getActivity() != null) {
                                OrderListFragment.this.updatedView.setText(timerText + OrderListFragment.this
                                        .getActivity().getResources().getString(R.string.refreshing));
                            }
                        }
                        OrderSubmitter.getInstance();
                        OrderSubmitter.requestPortfolio();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The countdown is shown only when real-time data is enabled and the
                        // screen is on. Otherwise the label falls back to the plain last-updated
                        // text.
                        if (MarketInfoManager.getInstance().realTimeEnabled) {

                            if (!ExtendedApplication.getInstance().isScreenOn) {
                                OrderListFragment.this.updatedView.setText(timerText);
                                return;
                            }
                            if (OrderListFragment.this.getActivity() != null) {
                                OrderListFragment.this.updatedView.setText(timerText +
                                        OrderListFragment.this.getActivity().getResources().getString(R.string.refresh_countdown) +
                                        " " + (millisUntilFinished / 1000));
                                return;
                            }
                        } else {
                            OrderListFragment.this.updatedView.setText(timerText);
                        }
                    }
                };
                this.refreshTimer.start();
            }
        }
    }

    private void handleNotification(order_trade_notification_response notification) {
        // Notifications that arrive before the first order reply are ignored.
        if (this.activeOrderItems == null) {
            return;
        }
        // The array follows activeOrderItems, so an index found here also addresses openOrders.
        String[] orderNumbers = new String[this.activeOrderItems.size()];
        for (int i = 0; i < this.activeOrderItems.size(); i++) {
            orderNumbers[i] = this.activeOrderItems.get(i).order_no;
        }
        if (Arrays.asList(orderNumbers).contains(notification.order_no)) {
            // indexOf returns the first match, so with duplicate order numbers only the earliest
            // entry changes.
            int order_index = Arrays.asList(orderNumbers).indexOf(notification.order_no);
            // For a known order, status "6" or "8" (or "CAN" or "FEX") moves it to the cancelled
            // list, and any other status updates it in place.
            if (ExtendedApplication.isBackgroundPolling) {
                if (notification.order_status.equals("6") || notification.order_status.equals("8")) {
                    cancelOrderAt(order_index, notification);
                    return;
                } else {
                    updateOrderAt(order_index, notification);
                    return;
                }
            } else if (notification.order_status.equals("CAN") || notification.order_status.equals("FEX")) {
                cancelOrderAt(order_index, notification);
                return;
            } else {
                updateOrderAt(order_index, notification);
                return;
            }
        } else if (ExtendedApplication.isBackgroundPolling) {
            if (!notification.order_status.equals("6") && !notification.order_status.equals("8")) {
                addOrder(notification);
                return;
            }
            this.cancelledOrders.add(new CNTradeCancelOrderModel(notification));
            this.displayedOrders = new ArrayList<>();
            this.displayedOrders.addAll(this.openOrders);
            this.displayedOrders.addAll(this.cancelledOrders);
            this.adapter.setDataObject(this.displayedOrders);
            this.orderList.setAdapter(this.adapter);
        } else if (notification.order_status.equals("CAN") && !notification.order_status.equals("FEX")) {
            this.cancelledOrders.add(new CNTradeCancelOrderModel(notification));
            this.displayedOrders = new ArrayList<>();
            this.displayedOrders.addAll(this.openOrders);
            this.displayedOrders.addAll(this.cancelledOrders);
            this.adapter.setDataObject(this.displayedOrders);
            this.orderList.setAdapter(this.adapter);
        } else {
            addOrder(notification);
        }
    }

    @Override
    public void onResponse(XmlRequest request, XMLApiResponseMessage result, int index) {
        // A portfolio reply sets only the time text. Nothing is redrawn until an order reply or a
        // notification arrives.
        if (result != null && result instanceof portfolio_response) {
            this.lastUpdated = result.__lastUpdated;
        }
        // An order reply replaces the whole list, while a trade notification changes a single
        // entry.
        if (result != null && result instanceof order_response) {
            this.orderResponse = (order_response)result;
            reloadOrders(this.currentMarket);
        } else if (result != null && (result instanceof order_trade_notification_response)) {
            handleNotification((order_trade_notification_response)result);
        }
    }

    private void cancelOrderAt(int order_index, order_trade_notification_response data) {
        // The same index is removed from both lists to keep them aligned. The cancelled entry is
        // built from the notification, not from the removed order.
        this.openOrders.remove(order_index);
        this.activeOrderItems.remove(order_index);
        this.cancelledOrders.add(new CNTradeCancelOrderModel(data));
        this.displayedOrders = new ArrayList<>();
        this.displayedOrders.addAll(this.openOrders);
        this.displayedOrders.addAll(this.cancelledOrders);
        this.adapter.setDataObject(this.displayedOrders);
        this.adapter.setOrderObject(this.activeOrderItems);
        this.orderList.setAdapter(this.adapter);
    }

    private void updateOrderAt(int order_index, order_trade_notification_response data) {
        // The wrapper and the raw item are both updated, so the row and the order later passed to
        // handleEvent agree.
        this.openOrders.get(order_index).updateData(data);
        this.activeOrderItems.get(order_index).merge(data);
        this.displayedOrders = new ArrayList<>();
        this.displayedOrders.addAll(this.openOrders);
        this.displayedOrders.addAll(this.cancelledOrders);
        this.adapter.setDataObject(this.displayedOrders);
        this.adapter.setOrderObject(this.activeOrderItems);
        this.orderList.setAdapter(this.adapter);
    }

    private void addOrder(order_trade_notification_response new_order_data) {
        // The new raw item is filled from the notification and appended at the same index as its
        // wrapper in openOrders.
        order_response_order new_order = new order_response_order();
        this.openOrders.add(new CNTradeCancelOrderModel(new_order_data));
        new_order.addNew(new_order_data);
        this.activeOrderItems.add(new_order);
        this.displayedOrders = new ArrayList<>();
        this.displayedOrders.addAll(this.openOrders);
        this.displayedOrders.addAll(this.cancelledOrders);
        this.adapter.setDataObject(this.displayedOrders);
        this.adapter.setOrderObject(this.activeOrderItems);
        this.orderList.setAdapter(this.adapter);
    }

    @Override
    public void onError() {
    }

    @Override
    public boolean handleEvent(int eventType, int index, Object object) {
        // The event object is expected to be a raw open item supplied through setOrderObject. It
        // is copied into an input model before a dialog opens.
        order_response_order order_data = (order_response_order)object;
        OrderInputOrderModel modelObject = new OrderInputOrderModel();
        modelObject.copyFrom(order_data);
        // Event 6 opens the order input dialog with mode "1" and event 7 with mode "2". Other
        // events open nothing.
        if (eventType == 6) {
            OrderInputFragment.newInstance(modelObject, "1").show(getFragmentManager(), "");
        } else if (eventType == 7) {
            OrderInputFragment.newInstance(modelObject, "2").show(getFragmentManager(), "");
        }
        // Returns true for every event type, including those that open no dialog.
        return true;
    }
}
