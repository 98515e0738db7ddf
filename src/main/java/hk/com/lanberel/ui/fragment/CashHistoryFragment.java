/*
 * Shows a list of cash movements covering a number of days back. newInstance stores the day count
 * in the arguments, and onActivityCreated reads it back (30 when there are no arguments) and binds
 * the header labels and the list adapter. onWillAppear registers the fragment as the session
 * callback before it requests the cash records. onResponse then turns each returned cash entry
 * into a row model, hands the rows to the adapter and shows the server's last-updated value.
 * onWillHidden clears the callback again, so responses that arrive while the fragment is hidden
 * are not routed here.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.CNTradeQueryCashAdapter;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.CNTradeQueryCashModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.cash_io_enq_response_cash;

import java.util.ArrayList;

public final class CashHistoryFragment extends ExtendedFragment implements
        ResponseListener {

    protected ArrayList<CNTradeQueryCashModel> cashModels = null;
    protected cash_io_enq_response cashResponse = null;
    protected ArrayList<cash_io_enq_response_cash> cashItems = null;
    protected CNTradeQueryCashAdapter adapter = null;
    protected TextView columnLabel1;
    protected TextView columnLabel2;
    protected TextView columnLabel3;
    protected TextView columnLabel4;
    protected int cashDays;
    protected ListView cashListView;
    private TextView updatedText;

    /**
     * The day count is stored under the key "cashdays", which onActivityCreated reads back. A
     * fragment created without this factory has no arguments and falls back to 30 days.
     */
    public static CashHistoryFragment newInstance(int cashDays) {
        CashHistoryFragment f = new CashHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cashdays", cashDays);

        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cashhistory, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            cashDays = getArguments().getInt("cashdays");
        } else {
            cashDays = 30;
        }
        this.updatedText = ((TextView) getView().findViewById(
                R.id.todayDateLabel));
        this.cashListView = ((ListView) getView().findViewById(
                R.id.myListViewFragmentAll));
        this.columnLabel1 = (TextView) getView().findViewById(
                R.id.fixedListColumn_1);
        this.columnLabel2 = (TextView) getView().findViewById(
                R.id.fixedListColumn_2);
        this.columnLabel3 = (TextView) getView().findViewById(
                R.id.fixedListColumn_3);
        this.columnLabel4 = (TextView) getView().findViewById(
                R.id.fixedListColumn_4);

        this.columnLabel1.setText(R.string.fund_transfer_header1);
        this.columnLabel2.setText(R.string.fund_transfer_header2);
        this.columnLabel3.setText(R.string.fund_transfer_header3);
        this.columnLabel4.setText(R.string.fund_transfer_header4);

        // The adapter outlives a recreated view, so it is only created on the first pass. Later
        // passes attach the same instance to the new list view.
        if (adapter == null)
            this.adapter = new CNTradeQueryCashAdapter();
        this.cashListView.setAdapter(adapter);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWillAppear() {
        // The callback is set before the request is sent, so the reply to it is delivered to
        // onResponse.
        SessionManager.getInstance().setCallback(this);
        OrderSubmitter.getInstance();
        OrderSubmitter.requestCashIo(this.cashDays);
        // The disclaimer text view is looked up inside the upgrade prompt container and must exist
        // there. Only the button below is null-checked.
        TextView warningText = (TextView) (getView()
                .findViewById(R.id.upgradePrompt))
                .findViewById(R.id.customSignupText);
        warningText.setText(R.string.disclaimer_high_risk);

        // The learn-more button may be absent from the layout, in which case no link is wired.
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
        // Other response types that reach the shared session callback are ignored. A cash response
        // without a cash list is also ignored, which leaves the previous rows on screen.
        if (message != null && message instanceof cash_io_enq_response) {
            this.cashResponse = (cash_io_enq_response) message;
            if (this.cashResponse == null || this.cashResponse.cash == null) {
                return;
            }

            // The cast requires the response's cash field to be an ArrayList.
            this.cashItems = (ArrayList<cash_io_enq_response_cash>) this.cashResponse.cash;
            this.cashModels = new ArrayList<CNTradeQueryCashModel>();
            // Each entry maps, in order, to one row made of its transaction type, creation time,
            // the same fixed text for every row, amount and status.
            for (int i = 0; i < cashItems.size(); i++) {
                cash_io_enq_response_cash c = cashItems.get(i);
                cashModels.add(new CNTradeQueryCashModel(c.tran_type,
                        c.create_time, "支票", c.amount, c.status));

            }

            adapter.setDataObject(this.cashModels);

            // Attaching the adapter again and notifying it makes the list redraw with the new
            // rows.
            cashListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            LanguageManager.getInstance();
            // Joins the localised last-updated label and the server's timestamp with a space. For
            // example, label "Updated" and value "T" give "Updated T".
            String updated = String.format("%s %s",
                    LanguageManager.getStringById(R.string.last_updated),
                    cashResponse.__lastUpdated);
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
