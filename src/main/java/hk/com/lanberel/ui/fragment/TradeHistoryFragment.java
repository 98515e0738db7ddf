/*
 * Lists the client's trades for one market, either from today only or without a start date,
 * depending on the dataKind argument. onActivityCreated reads the market and binds the header
 * labels and the adapter. onWillAppear registers the fragment as the session callback and requests
 * the trades. onResponse filters them by market into row models, refreshes the list and shows the
 * server's last-updated value. onWillHidden clears the callback so later responses are not routed
 * here.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.CNTradeDetailAdapter;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;
import hk.com.lanberel.xml.model.CNTradeDetailModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_trades_enq_response;
import hk.com.lanberel.xml.model.client_trades_enq_response_trade;

import java.util.ArrayList;
import java.util.Date;

public final class TradeHistoryFragment extends ExtendedFragment implements
        ResponseListener {

    protected client_trades_enq_response tradeResponse = null;
    protected ArrayList<client_trades_enq_response_trade> trades = null;
    protected ArrayList<CNTradeDetailModel> tradeDetails = null;
    protected CNTradeDetailAdapter adapter = null;
    protected TextView columnLabel1;
    protected TextView columnLabel2;
    protected TextView columnLabel3;
    protected TextView columnLabel4;
    private String marketCode;
    private TextView updatedText;
    protected ListView tradeListView;

    /**
     * dataKind "today" limits the query to the current date. Any other non-null value fetches
     * without a start date. A null dataKind throws in onWillAppear.
     */
    public static TradeHistoryFragment newInstance(String dataKind, String market) {
        TradeHistoryFragment historyFragment = new TradeHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dataKind", dataKind);
        bundle.putString("currentMarket", market);
        historyFragment.setArguments(bundle);
        return historyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tradehistory, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing market argument becomes an empty string, so the equals checks in onResponse
        // never see null.
        marketCode = getArguments().getString("currentMarket", "");
        this.updatedText = ((TextView) getView().findViewById(
                R.id.todayDateLabel));
        this.tradeListView = ((ListView) getView().findViewById(
                R.id.myListViewFragmentAll));
        this.columnLabel1 = (TextView) getView().findViewById(
                R.id.fixedListColumn_1);
        this.columnLabel2 = (TextView) getView().findViewById(
                R.id.fixedListColumn_2);
        this.columnLabel3 = (TextView) getView().findViewById(
                R.id.fixedListColumn_3);
        this.columnLabel4 = (TextView) getView().findViewById(
                R.id.fixedListColumn_4);

        this.columnLabel1.setText(R.string.trade_history_column_1);
        this.columnLabel2.setText(R.string.trade_history_column_2);
        this.columnLabel3.setText(R.string.trade_history_column_3);
        this.columnLabel4.setText(R.string.trade_history_column_4);

        // The adapter is created once and reused when the view is recreated, then attached to the
        // new list.
        if (adapter == null)
            this.adapter = new CNTradeDetailAdapter();
        this.tradeListView.setAdapter(adapter);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWillAppear() {
        // The callback is set before the request is sent, so the reply reaches onResponse.
        SessionManager.getInstance().setCallback(this);
        if (getArguments().getString("dataKind").equals("today")) {
            // For "today", the current date formatted by CommonUtils.formatDate becomes the start
            // date. Passing null instead requests trades without one.
            String fromDate = CommonUtils.formatDate(new Date());
            OrderSubmitter.getInstance();
            OrderSubmitter.requestClientTrades(fromDate);
        } else {
            OrderSubmitter.getInstance();
            OrderSubmitter.requestClientTrades(null);
        }
        // The disclaimer text view must exist inside the upgrade prompt. Only the learn-more
        // button is optional.
        TextView warningText = (TextView) (getView()
                .findViewById(R.id.upgradePrompt))
                .findViewById(R.id.customSignupText);
        warningText.setText(R.string.disclaimer_high_risk);

        if ((getView().findViewById(R.id.upgradePrompt))
                .findViewById(R.id.learnMoreBtn) != null) {
            Button termLink = (Button) ((getView()
                    .findViewById(R.id.upgradePrompt)))
                    .findViewById(R.id.learnMoreBtn);
            termLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    AppUtils.openWebPage(getActivity(),
                            ExtendedApplication.disclaimerUrlDzhi);
                }
            });
        }
    }

    @Override
    public void onWillHidden() {
        SessionManager.getInstance().setCallback(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResponse(XmlRequest request, XMLApiResponseMessage message,
            int actionId) {
        // Other response types on the shared callback are ignored. A response with no trade list
        // returns early and leaves the previous rows in place.
        if (message != null
                && message instanceof client_trades_enq_response) {
            this.tradeResponse = (client_trades_enq_response) message;
            new StringBuilder("@@@reloadUIFromModel: ")
                    .append(GsonHelper.toJson(this.tradeResponse));
            if (this.tradeResponse == null
                    || this.tradeResponse.trades == null) {
                return;
            }
            this.trades = this.tradeResponse.trades;
            this.tradeDetails = new ArrayList<CNTradeDetailModel>();
            for (int i = 0; i < this.trades.size(); i++) {
                client_trades_enq_response_trade d = this.trades.get(i);
                // A trade is kept when its exchange code equals the market, or when the market is
                // "OTHER" and SessionManager.isOutsideOtherCodes accepts the code. With an empty
                // market, only trades whose exchange code is also empty are kept, and each trade's
                // exchange code must be non-null.
                if (d.exchange_code.equals(marketCode)) {
                    tradeDetails.add(new CNTradeDetailModel(d));
                } else if (marketCode.equals("OTHER")) {
                    SessionManager.getInstance();
                    if (SessionManager
                            .isOutsideOtherCodes(marketCode, d.exchange_code)) {
                        tradeDetails.add(new CNTradeDetailModel(d));
                    }
                }

            }
            // The adapter is set again and notified so the list redraws. If no trade matches, the
            // list shows empty.
            this.adapter.setDataObject(this.tradeDetails);
            tradeListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            LanguageManager.getInstance();
            // The footer line is the localised last-updated label, a space, then the response's
            // timestamp.
            String updated = String.format("%s %s",
                    LanguageManager.getStringById(R.string.last_updated),
                    this.tradeResponse.__lastUpdated);
            updatedText.setText(updated);

        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void applyTheme() {
    }
}
