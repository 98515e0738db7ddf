/*
 * Shows a full-screen product search dialog that returns the chosen product through
 * ProductSelectionCallback. An inline text watcher sets statusId, redraws the status row and calls
 * scheduleSearch, which restarts a one-shot timer. When the timer fires, it sends the field's text
 * and the exchange, if any, through OrderSubmitter. Registering as the session's second callback
 * routes product replies to onResponse, which stores them in tableData and rebuilds the list
 * through populateList. A row tap passes the matching product to the callback and dismisses, while
 * the close button also clears the session references.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.product_lite_response;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchDialogFragment2 extends DialogFragment implements OnItemClickListener, ResponseListener {

    /**
     * onProductSelected is called with the tapped product from onItemClick.
     */
    public interface ProductSelectionCallback {
        public void onProductSelected(product_lite_response_product product);
        public void onSearchQuery(String queryString);
    }

    /**
     * Products of the last non-empty reply, or null. List positions equal indices here.
     */
    private ArrayList tableData;
    EditText searchField;
    /**
     * Pending one-shot request timer, replaced on each edit and set to null after a product reply.
     */
    private Timer timer = null;
    private long lastInputTime;
    View dialogView;

    /**
     * May be null, in which case a row tap only dismisses.
     */
    private ProductSelectionCallback callback;
    /**
     * Exchange from newInstance, or "" when none was stored. "" is sent as a null exchange.
     */
    String selectedExchange;

    // getter/setter/init
    public void setCallback(ProductSelectionCallback callback) {
        this.callback = callback;
    }

    public ProductSelectionCallback getCallback() {
        return callback;
    }

    public ArrayList getTableDataResult() {
        return this.tableData;
    }

    public void setTableDataResult(ArrayList tableDataResult) {
        this.tableData = tableDataResult;
    }

    /**
     * Stores the exchange in the arguments bundle so it stays with the fragment if the framework
     * recreates it.
     */
    public static SearchDialogFragment2 newInstance(String selectedExchangeString) {
        SearchDialogFragment2 f = new SearchDialogFragment2();

        Bundle args = new Bundle();
        args.putString("selectedExchangeString", selectedExchangeString);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog alertDialog = new Dialog(this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        dialogView = inflater.inflate(R.layout.search_stock_layout, null);

        // Returns "" instead of null when the key is absent, so the equals check in scheduleSearch
        // does not throw.
        selectedExchange = getArguments().getString("selectedExchangeString", "");

        ColorDrawable cd = new ColorDrawable(0xFFFFFF);
        cd.setAlpha(130);
        alertDialog.getWindow().setBackgroundDrawable(cd);
        alertDialog.getWindow().setContentView(dialogView);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;

        // Outside touches do not dismiss the dialog.
        alertDialog.setCanceledOnTouchOutside(false);

        // The watcher looks up the field itself, so it does not depend on populateList having set
        // searchField.
        this.addTextWatcher();

        // Shows whatever tableData holds, which is an empty list unless setTableDataResult was
        // called first.
        this.populateList();

        // Registers as the second session listener so product responses reach onResponse.
        SessionManager.getInstance().setSecondCallback(this);
        // The host activity must be an ExtendedActivity, or this cast throws.
        SessionManager.getInstance().setUIContext((ExtendedActivity) this.getActivity());

        // searchField is assigned in populateList, so this must run after that call.
        searchField.setFocusableInTouchMode(true);

        this.refreshStatus();

        Button button_ar = (Button) dialogView.findViewById(R.id.close_button);
        // close button detaches this dialog from the session callbacks
        OnClickListener button_ar_lis = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both references stops later replies from reaching this dismissed
                // dialog.
                SessionManager.getInstance().setSecondCallback(null);
                SessionManager.getInstance().setUIContext(null);
                dismiss();
            }
        };
        button_ar.setOnClickListener(button_ar_lis);

        return alertDialog;
    }

    /**
     * Attaches a new adapter on every call. Unlike setTableView, it fills rows from tableData
     * without any type check. Each product becomes a MarketRow(code, name, exchange), in list
     * order.
     */
    public void populateList() {
        ArrayList<MarketRow> items = new ArrayList<MarketRow>();
        final MarketItemAdapter adapter = new MarketItemAdapter(this.getActivity(), items);

        searchField = (EditText) dialogView.findViewById(R.id.search_edit_text);

        // Link adapter to view
        ListView listView = (ListView) dialogView.findViewById(R.id.search_list_view);
        listView.setAdapter(adapter);

        // Attach listener to list
        listView.setOnItemClickListener(this);

        int counter = 0;
        while (this.tableData != null && counter < this.tableData.size()) {

            product_lite_response_product product = (product_lite_response_product) this.tableData.get(counter);
            final String productName = product.name;
            final String productCode = product.product_code;
            final String exChange_code = product.exchange_code;
            adapter.add(new MarketRow(productCode, productName, exChange_code));

            counter++;
        }
        adapter.notifyDataSetChanged();
    }

    // 0 = idle, 1 = searching, 2 = results shown
    int statusId;

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    /**
     * Resets to idle with the bar hidden, then shows the bar and searching text for 1, or the done
     * text for 2. Any other value stays idle.
     */
    public void refreshStatus() {
        ProgressBar statusProgressBar = (ProgressBar) dialogView.findViewById(R.id.status_progress_bar);
        TextView statusTextView = (TextView) dialogView.findViewById(R.id.status_text_view);
        statusTextView.setText(R.string.search_status_idle);
        statusProgressBar.setVisibility(View.GONE);
        if (this.statusId == 0) {
            // Do nothing
        } else if (this.statusId == 1) {
            statusProgressBar.setVisibility(View.VISIBLE);
            statusTextView.setText(R.string.search_status_searching);
        } else if (this.statusId == 2) {
            statusTextView.setText(R.string.search_status_done);
        }
    }

    /**
     * Debounces searches by cancelling a pending timer before scheduling a new one. For example,
     * with a 500 ms wait, edits at 0 ms and 300 ms send a single request at about 800 ms. The
     * Handler is created on the calling UI thread, so the request runs there.
     */
    public final void scheduleSearch() {
        final Handler handler = new Handler();
        if (timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
        this.timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    public void run() {
                        try {
                            String exchangeName = null;
                            // An empty exchange is sent as null, and any other value is passed
                            // through as it is.
                            if (!selectedExchange.equals("")) {
                                exchangeName = selectedExchange;
                            }
                            lastInputTime = System.currentTimeMillis();
                            EditText initialTextField = (EditText) dialogView.findViewById(R.id.search_edit_text);
                            // Uses the field's text at firing time. Any exception from this block
                            // is caught and ignored.
                            OrderSubmitter.getInstance().requestProductEnq(initialTextField.getText().toString(), exchangeName);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // Fires once after MarketInfoManager's waiting time.
        timer.schedule(doAsynchronousTask, MarketInfoManager.getInstance().getAutoCompleteWaitingTime());

    }

    /**
     * Indexes tableData with the row position, matching populateList's order. Unlike the close
     * button, this path dismisses without clearing the session references.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (callback != null) {
            product_lite_response_product product = (product_lite_response_product) this.tableData.get(position);
            final String productCode = product.product_code;
            final String exChange_code = product.exchange_code;
            StringBuilder sb = new StringBuilder();
            sb.append("tableDataResult : ").append(productCode).append(" ").append(exChange_code);
            callback.onProductSelected(product);
        }
        this.dismiss();
    }

    /**
     * Status becomes 1 when the edit inserted characters and 0 otherwise. For example, deleting
     * one character gives count 0, which shows idle. Every edit then stamps the time, redraws the
     * status and restarts the search timer.
     */
    public void addTextWatcher() {

        EditText initialTextField = (EditText) dialogView.findViewById(R.id.search_edit_text);
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (count > 0) {
                    statusId = 1;
                } else {
                    statusId = 0;
                }

                lastInputTime = System.currentTimeMillis();

                refreshStatus();
                scheduleSearch();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (callback == null) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        initialTextField.addTextChangedListener(textWatcher);
    }

    /**
     * Handles any product_lite_response, with no type check. A non-empty product list is stored
     * with status 2, and an empty or null one clears tableData with status 0. Both paths redraw
     * the status and repopulate the list.
     */
    @Override
    public final void onResponse(XmlRequest xmlRequest, XMLApiResponseMessage messageReceviedForRequest, int resultCode) {

        StringBuilder testMsg = new StringBuilder();
        testMsg.append("SearchDialogFragment : onClick messageReceviedForRequest : ").append(messageReceviedForRequest);
        if (messageReceviedForRequest != null) {
            StringBuilder testMsg1 = new StringBuilder();
            testMsg1.append("MyResponse").append(messageReceviedForRequest);
            if (messageReceviedForRequest instanceof product_lite_response) {
                product_lite_response response = (product_lite_response) messageReceviedForRequest;
                if (response.products != null && response.products.size() > 0) {
                    StringBuilder testMsg2 = new StringBuilder();
                    testMsg2.append("MyResponse").append(response.products);
                    this.tableData = response.products;
                    this.statusId = 2;
                    this.refreshStatus();
                    this.populateList();
                } else {
                    this.tableData = null;
                    this.statusId = 0;
                    this.refreshStatus();
                    this.populateList();
                }
                // Drops the timer reference, so the next scheduleSearch creates a new Timer
                // without cancelling the old one.
                timer = null;
            }
        }
    }

    /**
     * Errors change nothing, so the status row keeps its last state.
     */
    @Override
    public final void onError() {
    }

}
