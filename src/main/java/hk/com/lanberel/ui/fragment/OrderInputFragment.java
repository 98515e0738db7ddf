/*
 * Quote screens drive one ticket through the static methods, which all act on sharedInstance.
 * attach creates the ticket inside the caller's container, onCreateView registers it, and
 * onDestroy or closeSharedTicket clear it. Each update follows the same order: keepTyped copies
 * the typed price and quantity into the model, the update changes the model, and refreshFromModel
 * redraws every view from it. The model is created on first use with HKEX defaults. The ticket's
 * own controls change the model in the same way, and buy or sell copy the fields, check the
 * validity and pass the model to the confirmation dialog.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.androidtreeviewdemo.treeview.TreeViewItemClickListener;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.util.MarketInfoUtils;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.TradeUtils.ConditionalOrderType;
import hk.com.lanberel.TradeUtils.TimeInForceType;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.ListFilter;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.exchange_master_response_exchange_order_type;
import hk.com.lanberel.xml.model.quote_enq_response_trade_info;

import java.util.ArrayList;

/**
 * Order ticket of the quote screens: product, price, quantity, order type, validity and an
 * optional condition, kept in an OrderInputOrderModel; buy and sell open the confirmation dialog.
 * Subclasses give the two layouts. The ticket a quote screen opens is shared through the statics.
 */
public abstract class OrderInputFragment extends ExtendedFragment {

    /**
     * Set in onCreateView and attach, and cleared by onDestroy (only while it is still this
     * ticket) and by closeSharedTicket. The static updates do nothing while it is null.
     */
    private static OrderInputFragment sharedInstance = null;

    /**
     * Code should read it through getOrderInputModel, which fills it with getDefault on first use.
     */
    protected OrderInputOrderModel orderInputModel = null;

    protected EditText productSearchEdit;
    protected TextView productNameLabel;
    protected EditText priceEdit;
    protected EditText qtyEdit;
    protected Button buyButton;
    protected Button sellButton;
    protected Button orderTypeButton;
    protected Button validityButton;
    protected Button expiryDateButton;
    protected Button conditionButton;
    protected View conditionPanel;
    protected Button conditionTypeButton;
    protected Button conditionSaveButton;
    protected EditText triggerPriceEdit;
    protected EditText stopPriceEdit;

    /**
     * Layout inflated as the ticket's main part. It must contain every id looked up in
     * onCreateView, except the optional tree button.
     */
    public abstract int getOrderInputMainResourceID();

    /**
     * Layout inflated as the condition panel. It must contain the condition type button, the save
     * button and the trigger and stop fields.
     */
    public abstract int getOrderInputConditionOrder();

    public static OrderInputFragment getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Opens the ticket in the container of the quote screen for the quoted product; actionEnabled
     * is "10" (buy), "11" (sell) or "12" (both).
     */
    public static void showWithQuote(Fragment ctrl, int containerId, String exchange, Quote quote, String actionEnabled) {
        // attach either reuses the ticket already in this container or builds a new one.
        OrderInputFragment fragment = attach(ctrl, containerId);
        OrderInputOrderModel model = fragment.getOrderInputModel();
        // A null exchange keeps the ticket's current exchange. The exchange is switched before the
        // product fields are written.
        if (exchange != null && !exchange.equals(model.exchange_code)) {
            fragment.changeExchange(exchange);
            model = fragment.getOrderInputModel();
        }
        // The price is cleared only when the product changes, so a price typed for the same
        // product stays. The nominal below then refills it if it is positive.
        if (quote.getCode() != null && !quote.getCode().equals(model.product_code)) {
            model.price = "";
        }
        model.product_code = quote.getCode();
        model.product_name = quote.getName();
        // Zero or negative lot and nominal values leave the model's values as they are, so missing
        // quote fields overwrite nothing.
        if (quote.lot > 0) {
            model.lot_size = quote.lot;
        }
        if (quote.nominal > 0) {
            model.price = CommonUtils.format3(quote.nominal);
        }
        setAction(model, actionEnabled);
        fragment.refreshFromModel();
    }

    /**
     * Works like showWithQuote, but without lot size or price, because no quote is passed.
     */
    public static void showWithProduct(Fragment ctrl, int containerId, String exchange, String productCode, String productName, String actionEnabled) {
        OrderInputFragment fragment = attach(ctrl, containerId);
        OrderInputOrderModel model = fragment.getOrderInputModel();
        if (exchange != null && !exchange.equals(model.exchange_code)) {
            fragment.changeExchange(exchange);
            model = fragment.getOrderInputModel();
        }
        if (productCode != null && !productCode.equals(model.product_code)) {
            model.price = "";
        }
        model.product_code = productCode;
        model.product_name = productName;
        setAction(model, actionEnabled);
        fragment.refreshFromModel();
    }

    private static OrderInputFragment attach(Fragment ctrl, int containerId) {
        // A new ticket is built when there is none, when it is no longer added, or when it belongs
        // to a different parent; otherwise the existing ticket and its model are reused.
        if (sharedInstance == null || !sharedInstance.isAdded() || sharedInstance.getParentFragment() != ctrl) {
            sharedInstance = new OrderInputFragment3();
            // commitAllowingStateLoss lets this run even after the parent's state was saved.
            // executePendingTransactions performs the replace now instead of later, so the
            // caller's refreshFromModel can reach the new ticket's views.
            ctrl.getChildFragmentManager().beginTransaction().replace(containerId, sharedInstance).commitAllowingStateLoss();
            ctrl.getChildFragmentManager().executePendingTransactions();
        }
        return sharedInstance;
    }

    /**
     * A null actionEnabled keeps the previously enabled actions, but the side is still reset. "11"
     * gives sell; "10", "12" and null all give buy.
     */
    private static void setAction(OrderInputOrderModel model, String actionEnabled) {
        if (actionEnabled != null) {
            model.enabled_order_action = actionEnabled;
        }
        if (OrderInputOrderModel.NEW_ORDER_SELL_ENABLED.equals(actionEnabled)) {
            model.bs_flag = OrderInputOrderModel.BS_FLAG_SELL;
        } else {
            model.bs_flag = OrderInputOrderModel.BS_FLAG_BUY;
        }
    }

    /**
     * Closes the shared ticket.
     */
    public static void closeSharedTicket() {
        // The static is cleared before removal, so static calls made during removal find no
        // ticket.
        OrderInputFragment fragment = sharedInstance;
        sharedInstance = null;
        if (fragment != null && fragment.isAdded()) {
            fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * A price picked on the quote screen (a bid or ask level) becomes the order price.
     */
    public static void updatePriceFromQuote(String price) {
        // keepTyped runs first so a typed quantity survives; the price is then replaced even if
        // the user typed one.
        if (sharedInstance != null && price != null) {
            keepTyped(sharedInstance);
            sharedInstance.getOrderInputModel().price = price;
            sharedInstance.refreshFromModel();
        }
    }

    /**
     * keepTyped accepts null. Because the typed text is copied first, a typed price counts as not
     * blank and is kept.
     */
    public static void setDefaultPrice(String price) {
        keepTyped(sharedInstance);
        if (sharedInstance != null && sharedInstance.setPriceIfBlank(price)) {
            sharedInstance.refreshFromModel();
        }
    }

    /**
     * The quantity is replaced, while a typed price is kept by keepTyped.
     */
    public static void setQtyFromQuote(String qty) {
        if (sharedInstance != null && qty != null) {
            keepTyped(sharedInstance);
            sharedInstance.getOrderInputModel().qty = qty;
            sharedInstance.refreshFromModel();
        }
    }

    /**
     * Takes lot size, best bid and ask, and a price while none is typed, from the quote of the
     * ticket's product.
     */
    public static void onQuoteUpdate(String exchange, Quote quote, Quote previous, boolean force) {
        OrderInputFragment fragment = sharedInstance;
        if (fragment == null || quote == null) {
            return;
        }
        OrderInputOrderModel model = fragment.getOrderInputModel();
        // Without force, quotes for other products are ignored. With force they are applied even
        // when the code differs, but product_code itself is never changed here.
        if (quote.getCode() == null || (!force && !quote.getCode().equals(model.product_code))) {
            return;
        }
        // The typed price must reach the model before setPriceIfBlank checks it, or a typed price
        // would look blank and be overwritten.
        keepTyped(fragment);
        if (quote.lot > 0) {
            model.lot_size = quote.lot;
        }
        // The name is filled only when blank, for example after onProductEntered has cleared it.
        if (model.product_name == null || model.product_name.isEmpty()) {
            model.product_name = quote.getName();
        }
        // Only the first depth level is used. A zero or negative price keeps the previous best
        // values, and a null volume is shown as empty text.
        if (quote.bidPrices[0] > 0) {
            model.bestBidPriceString = CommonUtils.format3(quote.bidPrices[0]);
            model.bestBidVolumeString = quote.bidVolumes[0] == null ? "" : quote.bidVolumes[0];
        }
        if (quote.askPrices[0] > 0) {
            model.bestAskPriceString = CommonUtils.format3(quote.askPrices[0]);
            model.bestAskVolumeString = quote.askVolumes[0] == null ? "" : quote.askVolumes[0];
        }
        if (quote.nominal > 0) {
            fragment.setPriceIfBlank(CommonUtils.format3(quote.nominal));
        }
        fragment.refreshFromModel();
    }

    /**
     * The price and quantity the user has typed go into the model before a quote changes it, so
     * that showing the model again keeps them.
     */
    private static void keepTyped(OrderInputFragment fragment) {
        // A null priceEdit means no view has been created yet, so there is no typed text to copy.
        if (fragment != null && fragment.priceEdit != null) {
            fragment.copyFieldsToModel();
        }
    }

    public static void onTradeInfoUpdated(quote_enq_response_trade_info tradeInfo) {
        if (sharedInstance != null && tradeInfo != null) {
            keepTyped(sharedInstance);
            OrderInputOrderModel model = sharedInstance.getOrderInputModel();
            // counter_id is taken as given, even null. The lot size changes only when it parses to
            // a new positive value.
            model.counter_id = tradeInfo.counter_id;
            sharedInstance.setLotSizeFromString(tradeInfo.lot_size);
            sharedInstance.refreshFromModel();
        }
    }

    public static void setCounterId(String counterId) {
        if (sharedInstance != null) {
            sharedInstance.getOrderInputModel().counter_id = counterId;
        }
    }

    /**
     * Built lazily, so static updates work even before the view exists; refreshFromModel shows
     * their result later.
     */
    public OrderInputOrderModel getOrderInputModel() {
        if (orderInputModel == null) {
            orderInputModel = getDefault();
        }
        return orderInputModel;
    }

    public void setOrderInputModel(OrderInputOrderModel model) {
        orderInputModel = model;
    }

    /**
     * Builds a fresh buy-side model for the given exchange and runs its initOrder, the same way as
     * getDefault.
     */
    public OrderInputOrderModel createModelForExchange(String exchangeCode) {
        OrderInputOrderModel model = new OrderInputOrderModel();
        model.exchange_code = exchangeCode;
        model.bs_flag = OrderInputOrderModel.BS_FLAG_BUY;
        model.initOrder();
        return model;
    }

    public OrderInputOrderModel getDefault() {
        OrderInputOrderModel model = new OrderInputOrderModel();
        model.exchange_code = "HKEX";
        model.bs_flag = OrderInputOrderModel.BS_FLAG_BUY;
        model.initOrder();
        return model;
    }

    /**
     * Changes the existing model object rather than replacing it, then lets the model reset its
     * exchange-dependent settings.
     */
    public void changeExchange(String exchangeCode) {
        OrderInputOrderModel model = getOrderInputModel();
        model.exchange_code = exchangeCode;
        model.resetExchange();
    }

    /**
     * chooseValidity filters the validity list through this filter, so a subclass can override it
     * to offer fewer choices.
     */
    public ListFilter.ListFilterInterface getOrderValidityFilter() {
        return ListFilter.getDefault();
    }

    public TimeInForceType[] getDefaultOrderValidity() {
        return TimeInForceType.getDefault();
    }

    /**
     * Returns true only when the price was written. A null or empty price, or a model that already
     * has a non-empty price, gives false, and callers redraw only on true.
     */
    public boolean setPriceIfBlank(String price) {
        OrderInputOrderModel model = getOrderInputModel();
        if (price == null || price.isEmpty() || (model.price != null && !model.price.isEmpty())) {
            return false;
        }
        model.price = price;
        return true;
    }

    public boolean setLotSizeFromString(String lotSize) {
        // The parsed value is truncated, so "100.7" becomes 100. A value of zero or below, or one
        // equal to the current lot size, changes nothing and returns false.
        int lot = (int) CommonUtils.parseDoubleSafe(lotSize);
        OrderInputOrderModel model = getOrderInputModel();
        if (lot <= 0 || lot == model.lot_size) {
            return false;
        }
        model.lot_size = lot;
        return true;
    }

    /**
     * Plain model setters: each stores its value in the model for the order, and nothing on screen
     * is redrawn.
     */
    public void setT1EnableCheckBoxFromQuotePrice(String t1Session) {
        getOrderInputModel().t1_session = t1Session;
    }

    public void setContractSizeFromQuotePrice(String contractSize) {
        getOrderInputModel().contract_size = contractSize;
    }

    public void setPsCodeFromQuotePrice(String psCode) {
        getOrderInputModel().ps_code = psCode;
    }

    /**
     * Asks the quote screen to load the product; its quote comes back through onQuoteUpdate.
     */
    public void sendQuoteReload(String exchangeCode, String productCode) {
        MarketInfoUtils.getGlobalContext().sendBroadcast(MarketInfoUtils.buildIntentWith2Extras("AYQuoteReload",
                "AYStockCode", productCode, "AYExchangeCode", exchangeCode));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is a vertical LinearLayout built in code. It holds the main layout and below it
        // the condition panel, which stays hidden until the condition button is pressed.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        View main = inflater.inflate(getOrderInputMainResourceID(), root, false);
        conditionPanel = inflater.inflate(getOrderInputConditionOrder(), root, false);
        root.addView(main);
        root.addView(conditionPanel);
        conditionPanel.setVisibility(View.GONE);

        productSearchEdit = (EditText) main.findViewById(R.id.product_search_edit);
        productNameLabel = (TextView) main.findViewById(R.id.product_name_label);
        priceEdit = (EditText) main.findViewById(R.id.price_edit);
        qtyEdit = (EditText) main.findViewById(R.id.qty_edit);
        buyButton = (Button) main.findViewById(R.id.buy_button);
        sellButton = (Button) main.findViewById(R.id.sell_button);
        orderTypeButton = (Button) main.findViewById(R.id.order_type_button);
        validityButton = (Button) main.findViewById(R.id.validity_button);
        expiryDateButton = (Button) main.findViewById(R.id.expiry_date_button);
        conditionButton = (Button) main.findViewById(R.id.condition_button);
        conditionTypeButton = (Button) conditionPanel.findViewById(R.id.condition_type_button);
        conditionSaveButton = (Button) conditionPanel.findViewById(R.id.condition_save_button);
        triggerPriceEdit = (EditText) conditionPanel.findViewById(R.id.trigger_edit);
        stopPriceEdit = (EditText) conditionPanel.findViewById(R.id.stop_edit);

        productSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, search, or a hardware Enter key each submit the code; returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The code is trimmed, and empty input is ignored by onProductEntered.
                    onProductEntered(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOrder(OrderInputOrderModel.BS_FLAG_BUY);
            }
        });
        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOrder(OrderInputOrderModel.BS_FLAG_SELL);
            }
        });
        orderTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseOrderType();
            }
        });
        validityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseValidity();
            }
        });
        expiryDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseExpiryDate();
            }
        });
        conditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed fields are saved and the model's backup call runs before the panel
                // opens.
                copyFieldsToModel();
                getOrderInputModel().backupConditionOrderSetting();
                conditionPanel.setVisibility(View.VISIBLE);
            }
        });
        conditionTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCondition();
            }
        });
        // The tree button is optional; layouts without it return null here and get no listener.
        View treeButton = main.findViewById(R.id.tree_button);
        if (treeButton != null) {
            treeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickFromTree();
                }
            });
        }
        conditionSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderInputOrderModel model = getOrderInputModel();
                // Saves the model's current condition code together with the raw text of both
                // price fields, then hides the panel and redraws.
                model.saveConditionOrderSetting(model.condition_code, triggerPriceEdit.getText().toString(), stopPriceEdit.getText().toString());
                conditionPanel.setVisibility(View.GONE);
                refreshFromModel();
            }
        });

        // The ticket whose view was built most recently becomes the shared one, so static updates
        // go to it.
        sharedInstance = this;
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is the first draw after the views exist, showing anything written to the model
        // before then.
        refreshFromModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static is cleared only if it still points here, so a newer ticket stays registered.
        if (sharedInstance == this) {
            sharedInstance = null;
        }
    }

    @Override
    public void onWillAppear() {
        super.onWillAppear();
        // Session messages shown after this point use this ticket's activity.
        SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
    }

    @Override
    public void applyTheme() {
    }

    private void onProductEntered(String code) {
        if (code.isEmpty()) {
            return;
        }
        OrderInputOrderModel model = getOrderInputModel();
        // The fields are copied first, so a typed price is in the model when the comparison below
        // decides whether to clear it.
        copyFieldsToModel();
        // a new product takes its own price; a price typed for the same product stays
        if (!TradeUtils.padCodeForExchange(code, model.exchange_code).equals(model.product_code)) {
            model.price = "";
        }
        model.product_code = TradeUtils.padCodeForExchange(code, model.exchange_code);
        // The name is cleared so that onQuoteUpdate fills it from the reloaded quote.
        model.product_name = "";
        refreshFromModel();
        sendQuoteReload(model.exchange_code, model.product_code);
    }

    /**
     * Opens the derivative tree (QuickOrderTreeFragment) over the screen; the product picked there
     * becomes the ticket's product.
     */
    private void pickFromTree() {
        QuickOrderTreeFragment tree = new QuickOrderTreeFragment();
        tree.setCallback(new TreeViewItemClickListener.Callback() {
            @Override
            public void onSymbolSelected(String exchangeCode, String productCode, String name) {
                // The tree is popped off the back stack first, so the ticket is visible when it
                // redraws.
                getActivity().getFragmentManager().popBackStack();
                changeExchange(exchangeCode);
                getOrderInputModel().product_code = productCode;
                // The name must contain " - ", and the text after it becomes the product name; for
                // example, "X - Y" gives "Y".
                getOrderInputModel().product_name = name.substring(name.indexOf(" - ") + 3);
                refreshFromModel();
            }
        });
        // Added over android.R.id.content and put on the back stack, so the Back key closes the
        // tree.
        getActivity().getFragmentManager().beginTransaction().add(android.R.id.content, tree).addToBackStack(null).commit();
    }

    /**
     * Needs the views; callers on the static path check priceEdit first through keepTyped.
     */
    private void copyFieldsToModel() {
        OrderInputOrderModel model = getOrderInputModel();
        model.price = priceEdit.getText().toString();
        model.qty = qtyEdit.getText().toString();
    }

    /**
     * GTD and GTW orders need an expiry date; then the confirmation dialog opens for the side.
     */
    private void confirmOrder(String bsFlag) {
        OrderInputOrderModel model = getOrderInputModel();
        copyFieldsToModel();
        // The pressed side replaces the side chosen by setAction.
        model.bs_flag = bsFlag;
        model.validInput();
        // The message names GTD for a GTD order and GTW for any other good-till order.
        if (TradeUtils.isGoodTillOrder(model.order_validity)
                && (model.order_expiry_date == null || model.order_expiry_date.isEmpty())) {
            AppUtils.getInstance().showMessageRes(getActivity(), "GTD".equals(model.order_validity)
                    ? R.string.gtd_expiry_required : R.string.gtw_expiry_required);
            return;
        }
        SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
        // This is the dialog class with the same simple name from the dialog package, fully
        // qualified because the names clash. It receives the model with the add action.
        hk.com.lanberel.ui.fragment.dialog.OrderInputFragment.newInstance(model, OrderInputOrderModel.ORDER_ACTION_ADD)
                .show(getFragmentManager(), "");
    }

    private void chooseOrderType() {
        copyFieldsToModel();
        ArrayList<exchange_master_response_exchange_order_type> types;
        // Without an exchange master, or for an unknown exchange, the list is empty and the dialog
        // shows no choices.
        try {
            types = SessionManager.getInstance().getExchangeMaster().getExchangeOrderType(getOrderInputModel().exchange_code);
        } catch (Throwable e) {
            types = new ArrayList<exchange_master_response_exchange_order_type>();
        }
        final String[] codes = new String[types.size()];
        String[] titles = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            codes[i] = types.get(i).ordertype;
            titles[i] = TradeUtils.getOrderTypeTitle(codes[i]);
        }
        AppUtils.showListDialog(getActivity(), titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes codes in the same order as titles, so the chosen title maps to its
                // code.
                getOrderInputModel().order_type = codes[which];
                refreshFromModel();
            }
        });
    }

    private void chooseValidity() {
        copyFieldsToModel();
        // Starts from getDefaultOrderValidity and keeps the entries that getOrderValidityFilter
        // allows.
        ArrayList<TimeInForceType> validities = ListFilter.filterArray(getDefaultOrderValidity(), getOrderValidityFilter());
        final String[] codes = new String[validities.size()];
        String[] titles = new String[validities.size()];
        for (int i = 0; i < validities.size(); i++) {
            codes[i] = validities.get(i).code;
            titles[i] = validities.get(i).title;
        }
        AppUtils.showListDialog(getActivity(), titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getOrderInputModel().order_validity = codes[which];
                refreshFromModel();
            }
        });
    }

    private void chooseExpiryDate() {
        copyFieldsToModel();
        // 30 days is used when the user setting cannot be read.
        int days = 30;
        try {
            days = SessionManager.getInstance().getUserSetting().OrderExpiryDateOffset();
        } catch (Throwable e) {
        }
        AppUtils.showDatePicker(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months count from zero, hence the +1; month 0 is written as "01",
                // with day and month padded to two digits.
                getOrderInputModel().order_expiry_date = String.format("%04d-%02d-%02d", year, month + 1, day);
                refreshFromModel();
            }
        }, 0, days);
    }

    private void chooseCondition() {
        ArrayList<ConditionalOrderType> types = new ArrayList<ConditionalOrderType>();
        for (ConditionalOrderType type : ConditionalOrderType.getDefault()) {
            // Entries with an empty code are left out of the choices.
            if (!type.code.equals("")) {
                types.add(type);
            }
        }
        final String[] codes = new String[types.size()];
        String[] titles = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            codes[i] = types.get(i).code;
            titles[i] = types.get(i).title;
        }
        AppUtils.showListDialog(getActivity(), titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OrderInputOrderModel model = getOrderInputModel();
                // Picking a different type clears the trigger and stop prices; picking the same
                // type keeps them.
                if (!codes[which].equals(model.condition_code)) {
                    model.condition_code = codes[which];
                    model.trigger_price = "";
                    model.stop_price = "";
                }
                conditionTypeButton.setText(ConditionalOrderType.getTitleForCode(model.condition_code));
                // The stop price field is enabled only for OCO condition types.
                AppUtils.setViewEnabled(stopPriceEdit, TradeUtils.isOcoOrder(model.condition_code));
            }
        });
    }

    /**
     * Overwrites the price and quantity fields from the model, which is why every update runs
     * keepTyped first.
     */
    public void refreshFromModel() {
        reloadUIFromModel(false);
    }

    /**
     * Shows the model; while the user is typing (keepTyped) the price and quantity fields keep
     * their text.
     */
    public void reloadUIFromModel(boolean keepTyped) {
        // With no views yet there is nothing to draw; the model keeps the changes, and
        // onActivityCreated shows them.
        if (productSearchEdit == null) {
            return;
        }
        OrderInputOrderModel model = getOrderInputModel();
        // A focused product field is not overwritten, so text the user is typing is not replaced.
        if (!productSearchEdit.isFocused()) {
            productSearchEdit.setText(model.product_code);
        }
        productNameLabel.setText(model.product_name);
        if (!keepTyped) {
            priceEdit.setText(model.price);
            qtyEdit.setText(model.qty);
        }
        // The price field is disabled for market order types.
        AppUtils.setViewEnabled(priceEdit, TradeUtils.isNotMarketOrder(model.order_type));
        orderTypeButton.setText(TradeUtils.getOrderTypeTitle(model.order_type));
        validityButton.setText(TimeInForceType.getTitleForCode(model.order_validity));
        expiryDateButton.setText(model.order_expiry_date);
        AppUtils.setViewEnabled(expiryDateButton, TradeUtils.isGoodTillOrder(model.order_validity));
        conditionButton.setText(model.isConditionEnabled()
                ? ConditionalOrderType.getTitleForCode(model.condition_code)
                : getString(R.string.condition_button_input_mode));
        conditionTypeButton.setText(ConditionalOrderType.getTitleForCode(model.condition_code));
        triggerPriceEdit.setText(model.trigger_price);
        stopPriceEdit.setText(model.stop_price);

        // With no product, both buttons are disabled. "10" disables sell, "11" disables buy, and
        // any other value, such as "12", enables both.
        boolean hasProduct = model.product_code != null && !model.product_code.isEmpty();
        boolean buyOnly = OrderInputOrderModel.NEW_ORDER_BUY_ENABLED.equals(model.enabled_order_action);
        boolean sellOnly = OrderInputOrderModel.NEW_ORDER_SELL_ENABLED.equals(model.enabled_order_action);
        AppUtils.setViewEnabled(buyButton, hasProduct && !sellOnly);
        AppUtils.setViewEnabled(sellButton, hasProduct && !buyOnly);
    }
}
