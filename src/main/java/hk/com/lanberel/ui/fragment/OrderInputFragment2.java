/*
 * An order-entry screen built on its base fragment that keeps one order model, sets it to
 * hit-ticks mode, order type "PL" and the default quantity, and redraws every control from that
 * model through refreshFromModel. The tick and quantity buttons and the hit-ticks field write into
 * the model, and the buttons then call refreshFromModel. Quotes arrive through onQuotes, are
 * dropped unless they match the model's exchange, are merged into the model, and cause a redraw.
 * onWillAppear and sendQuoteReload make this fragment the callback of both price sources and
 * register the current product's quote. onWillHidden and changeExchange unregister all prices, and
 * refreshFromModel switches the callbacks on or off depending on whether the product search text
 * is empty.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.TradeUtils.TimeInForceType;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.ListFilter;
import hk.com.lanberel.xml.model.OrderInputOrderModel;

import java.util.HashMap;
import java.util.Locale;

/**
 * Implementing PriceListener lets this fragment be handed to PriceStreamingManager and
 * AlternatePriceApi as their callback, so that quote updates reach onQuotes.
 */
public class OrderInputFragment2 extends OrderInputFragment implements PriceListener {
	
	/**
	 * Read only in refreshFromModel while the search or quantity field has focus: the first such
	 * redraw calls the base reload with false, and every later one with true.
	 */
	private boolean firstLoad = true;
    /**
     * These views are looked up in onCreateView. refreshFromModel uses the tick buttons,
     * hitTicksTextView and both best-price labels without null checks, so the layout must contain
     * them; the quantity buttons and hitTicksEditText are null-checked everywhere.
     */
    Button upTickButton = null;
    Button downTickButton = null;
    Button qtyPlusButton = null;
    Button qtyMinusButton = null;
    TextView hitTicksTextView = null;
    EditText hitTicksEditText = null;
    TextView bestBidTextView = null;
    TextView bestAskTextView = null;

    @Override
    public int getOrderInputMainResourceID() {
        return R.layout.orderInputMain;
    }

    @Override
    public int getOrderInputConditionOrder() {
        return R.layout.orderInputConditionOrder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This runs before super.onCreateView, so the setting is already in place while the base
        // class builds the view.
        AppSettings.getInstance().setConditionTradeSetting(AppSettings.conditionTradeCode20);

        View result = super.onCreateView(inflater, container, savedInstanceState);

        // Opens a chart for the model's exchange and product; any Throwable, such as from a
        // missing model, is swallowed and the tap does nothing.
        ImageButton chartButton = (ImageButton) result.findViewById(R.id.chartButton);
        chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    OrderInputOrderModel savedModel = getOrderInputModel();
                    AppUtils.getInstance().openChartWithProduct(savedModel.exchange_code,savedModel.product_code);
                } catch (Throwable e){
                    // do nothing
                }
            }
        });


        // find the tick UI objects (extra views)
        upTickButton = (Button) result.findViewById(R.id.upTickButton);
        downTickButton = (Button) result.findViewById(R.id.downTickButton);
        qtyPlusButton = (Button) result.findViewById(R.id.qtyPlusButton);
        qtyMinusButton = (Button) result.findViewById(R.id.qtyMinusButton);

        hitTicksTextView = (TextView) result.findViewById(R.id.hitTicksLabel);
        hitTicksEditText = (EditText) result.findViewById(R.id.hitTicksEdit);

        bestBidTextView = (TextView) result.findViewById(R.id.bestBidLabel);
        bestAskTextView = (TextView) result.findViewById(R.id.bestAskLabel);


        // hook them up
        upTickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	try {
            		OrderInputOrderModel curOrder = getOrderInputModel();
            		curOrder.upTick();
            		refreshFromModel();
            	} catch (Throwable e) {
            		// do nothing
            	}
            }
        });
        downTickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	try {
            		OrderInputOrderModel curOrder = getOrderInputModel();
            		curOrder.downTick();
            		refreshFromModel();
            	} catch (Throwable e) {
            		// do nothing
            	}
            }
        });

        // Commas are stripped before parsing, so "1,000" becomes 1000.0, plus one is 1001.0, and
        // Double.toString stores "1001.0". Text that does not parse leaves the model and the
        // screen unchanged.
        if (qtyPlusButton != null) {
            qtyPlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // quantity up
                    Double qty;
                    try {
                        qty = Double.parseDouble(qtyEdit.getText().toString().replace(",", "")) + (double) 1;
                    } catch (NumberFormatException e) {
                        return;
                    }
                    orderInputModel.qty = qty.toString();
                    OrderInputOrderModel curOrder = getOrderInputModel();
                    curOrder.qty = orderInputModel.qty;
                    refreshFromModel();
                }
            });
        }

        // There is no lower bound: "0" becomes "-1.0" and is written to the model and shown.
        if (qtyMinusButton != null) {
            qtyMinusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // quantity down
                    Double qty;
                    try {
                        qty = Double.parseDouble(qtyEdit.getText().toString().replace(",", "")) - (double) 1;
                    } catch (NumberFormatException e) {
                        return;
                    }
                    orderInputModel.qty = qty.toString();
                    OrderInputOrderModel curOrder = getOrderInputModel();
                    curOrder.qty = orderInputModel.qty;
                    refreshFromModel();
                }
            });
        }

        if (hitTicksEditText != null) {
            // refreshFromModel calls setText on this field, which also fires this watcher, so each
            // redraw writes the displayed ticks back into the model's hitTicks.
            hitTicksEditText.addTextChangedListener(new TextWatcher() {
                // guards against re-entering while the model is being updated
                boolean editing = false;
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // The editing flag is set before the model is updated and cleared
                            // after, so only the outermost call does any work.
                            if (!editing) {
                                editing = true;

                                // The entered text is stored as the model's hit ticks and the
                                // cursor is moved to its end.
                                getOrderInputModel().hitTicks = s.toString();
                                // Moving the cursor does not change the text, so it does not start
                                // another round of afterTextChanged work.
                                hitTicksEditText.setSelection(hitTicksEditText.getText().length());

                                editing = false;
                            }
                        }
                    });
        }

        return result;
    }

    /**
     * A quote is used only when its exchange matches the model's. Product is not compared here;
     * updateQuote decides whether the tokens change the model, and only a true result causes a
     * redraw.
     */
    @Override
    public final void onQuotes(HashMap<Integer, String> tokens) {
        String exchange_code = tokens.get(PriceStreamingManager.TAG_EXCHANGE);

        new StringBuilder("messageReceviedForResponse : reloadUIFromModel started ")
                .append(tokens.get(PriceStreamingManager.TAG_EXCHANGE))
                .append(" ").append(tokens.get(PriceStreamingManager.TAG_PRODUCT));

        if (exchange_code == null) {
            return;
        }
        // A null model at this point throws out of onQuotes; the check above only covers a missing
        // exchange tag.
        if (!exchange_code.equals(getOrderInputModel().exchange_code)) {
            return;
        }

        if (ExtendedApplication.isDepositEnabled) {
           String name =  tokens.get(PriceStreamingManager.TAG_NAME);

            // With deposits enabled, quotes whose name contains "FUTURES" or the Chinese word for
            // futures in either script are ignored before they reach the model.
            if (name != null && (name.contains("FUTURES") || name.contains("期貨")  || name.contains("期货"))){
                return;
            }

        }

        if (getOrderInputModel().updateQuote(tokens))
            refreshFromModel();

        // This cast assumes the host activity is an ExtendedActivity; a quote arriving while the
        // fragment is detached makes getActivity null, and the footer update is then skipped.
        ExtendedActivity currentActivity = (ExtendedActivity) getActivity();
        if (currentActivity != null)
            currentActivity.getFooterBarFragment().setLastUpdated(tokens.get(PriceStreamingManager.TAG_UPDATE_TIME));

    }

    /**
     * The fragment takes over both price callbacks, gives focus to the product search field, asks
     * for a fresh quote when both codes are set, and then redraws.
     */
    @Override
    public final void onWillAppear() {
        new StringBuilder("OrderInputFragment2_notifyAllChildWillAppear : OrderInputFragment2_p ")
        .append(this.isAdded()).append(" ")
        .append(this.isHidden()).append(" ")
        .append(this.isVisible()).append(" ");

        Exception exp = new Exception();
        StackTraceElement arr[] = exp.getStackTrace();
        for (int i = 0; i < arr.length; i++) {
            new StringBuilder("OrderInputFragment2_notifyAllChildWillAppear : OrderInputFragment2 ").append(arr[i].toString());
        }

        PriceStreamingManager.getInstance().setCallback(this);
        AlternatePriceApi.getInstance().setCallback(this);
        productSearchEdit.requestFocus();

        OrderInputOrderModel savedModel = this.getOrderInputModel();
        if (savedModel != null) {
            String exchangeCode = savedModel.exchange_code;
            String productCode = savedModel.product_code;
            // Both checks pass only for a non-null, non-empty code; a model with an exchange but
            // no product gets no quote request, though it is still redrawn.
            if ((exchangeCode == null || exchangeCode.equals("")) == false) {
                if ((productCode == null || productCode.equals("")) == false) {
                    sendQuoteReload(exchangeCode, productCode);
                }
            }
        }

        refreshFromModel();

    }

    /**
     * This undoes onWillAppear: both callbacks are cleared and every price registration is
     * dropped, so no quotes arrive while the screen is hidden.
     */
    @Override
    public final void onWillHidden() {
        new StringBuilder("OrderInputFragment2_notifyAllChildWillHidden : OrderInputFragment2_p ")
                .append(this.isAdded()).append(" ")
                .append(this.isHidden()).append(" ")
                .append(this.isVisible()).append(" ");


        Exception exp = new Exception();
        StackTraceElement arr[] = exp.getStackTrace();
        for (int i = 0; i < arr.length; i++) {
            new StringBuilder("OrderInputFragment2_notifyAllChildWillHidden : OrderInputFragment2_p ").append(arr[i].toString());
        }

        PriceStreamingManager.getInstance().setCallback(null);
        AlternatePriceApi.getInstance().setCallback(null);

        OrderSubmitter.getInstance().unregisterAllPrices();
    }

    /**
     * The base reload runs first with a flag chosen by focus. Without focus the flag is false;
     * with focus it is false on the first call and true after that. The fragment's own controls
     * are then written from the model.
     */
    @Override
    public final void refreshFromModel() {

        if ((productSearchEdit.isFocused() || qtyEdit.isFocused() )== false) {
            new StringBuilder("reloadUIFromModel productSelectEditText qtyEditText : ")
                    .append(productSearchEdit.isFocused()).append(" ")
                    .append(qtyEdit.isFocused()).append(" ").append(getOrderInputModel().qty);

            super.reloadUIFromModel(false);
        } else {
            new StringBuilder("reloadUIFromModel productSelectEditText qtyEditText : ")
                    .append(productSearchEdit.isFocused()).append(" ")
                    .append(qtyEdit.isFocused()).append(" ").append(getOrderInputModel().qty);

            if (firstLoad) {
                firstLoad = false;
                super.reloadUIFromModel(false);
            } else {
                super.reloadUIFromModel(true);
            }

        }


        OrderInputOrderModel orderModel = getOrderInputModel();


        //============================================================
        // part 0 : if the product search text is empty, clear the product name and stop listening for quotes
        if (productSearchEdit.getText().toString().matches("")){
            productNameLabel.setText("");
            PriceStreamingManager.getInstance().setCallback(null);
            AlternatePriceApi.getInstance().setCallback(null);
        }else{
            PriceStreamingManager.getInstance().setCallback(this);
            AlternatePriceApi.getInstance().setCallback(this);
        }

        //============================================================
        // part1 : try to enable/disable the tick buttons:
        // if the model tick size is null or "0",
        if (orderModel.tick_size == null || orderModel.tick_size.equals("0")) {
            // DISABLE both button and set ticks to 0
            AppUtils.getInstance().setViewEnabled(upTickButton, false);
            AppUtils.getInstance().setViewEnabled(downTickButton, false);
            // Because this setText also fires the hit-ticks watcher, a product without a tick size
            // leaves the model's hitTicks set to "0".
            hitTicksTextView.setText("0");
            if (hitTicksEditText!=null)
                hitTicksEditText.setText("0");
        } else {
            // else, we can set ticks
            AppUtils.getInstance().setViewEnabled(upTickButton, true);
            AppUtils.getInstance().setViewEnabled(downTickButton, true);
            hitTicksTextView.setText(orderModel.hitTicks);
            if (hitTicksEditText!=null)
                hitTicksEditText.setText(orderModel.hitTicks);
        }


        //============================================================
        // part2 : put the bid/ask volume and prices in for bidask
        String tempBidString = CommonUtils.formatThreeDecimals(orderModel.bestBidPriceString);
        String tempAskString = CommonUtils.formatThreeDecimals(orderModel.bestAskPriceString);

        tempBidString = String.format(
                Locale.ENGLISH,
                "%s(%s)",
                tempBidString,
                orderModel.bestBidVolumeString
                );

        tempAskString = String.format(
                Locale.ENGLISH,
                "%s(%s)",
                tempAskString,
                orderModel.bestAskVolumeString
        );

        if ( orderModel.bestBidVolumeString.equals(""))
            tempBidString = orderModel.bestBidVolumeString;

        if ( orderModel.bestAskVolumeString.equals(""))
            tempAskString = orderModel.bestAskVolumeString;

        bestBidTextView.setText(tempBidString);
        bestAskTextView.setText(tempAskString);


        //============================================================
        // part3 : put the buy and sell button prices in for buysell

        String buyButtonLabel = getString(R.string.buy);
        String sellButtonLabel = getString(R.string.sell);

        String hitBuy = orderModel.getPrettyFormatHitBuy();
        String hitSell = orderModel.getPrettyFormatHitSell();


        if (hitBuy == null || hitBuy.equals("")){
            AppUtils.getInstance().setViewEnabled(buyButton, false);
        } else {
            buyButtonLabel = String.format(
                    Locale.ENGLISH,
                    "%s %s",
                    getString(R.string.hitBuy),
                    hitBuy
                    );
            AppUtils.getInstance().setViewEnabled(buyButton, true);
        }

        if (hitSell == null|| hitSell.equals("")){
            AppUtils.getInstance().setViewEnabled(sellButton, false);
        } else {
            sellButtonLabel = String.format(
                    Locale.ENGLISH,
                    "%s %s",
                    getString(R.string.hitSell),
                    hitSell
                    );
            AppUtils.getInstance().setViewEnabled(sellButton, true);
        }

        // With deposits enabled, both buttons are set to full opacity after their enabled state is
        // applied, whichever state that is.
        if (ExtendedApplication.isDepositEnabled) {
            buyButton.setAlpha(1);
            sellButton.setAlpha(1);
        }
        buyButton.setText(buyButtonLabel);
        sellButton.setText(sellButtonLabel);


        // part4 set the order qty
        qtyEdit.setText(orderModel.qty);

    }

	/**
	 * All earlier price registrations are dropped before this product is registered, so only the
	 * latest product is subscribed; the callbacks are set first so its quotes reach onQuotes.
	 */
	@Override
	public final void sendQuoteReload(String exchangeCode, String productCode) {
		new StringBuilder("reloadProduct ").append(exchangeCode).append(" ").append(productCode);
        PriceStreamingManager.getInstance().setCallback(this);
        AlternatePriceApi.getInstance().setCallback(this);
   	
		OrderSubmitter.getInstance().unregisterAllPrices();
        OrderSubmitter.getInstance().registerProductQuote(exchangeCode, productCode, false);
	}
	
	
	
	  /**
	   * Starts from the base model for the exchange and applies the same four settings as
	   * getDefault; a default quantity of 1 is stored as "1".
	   */
	  @Override
	    public final OrderInputOrderModel createModelForExchange(String exchangeCode) {

	        OrderInputOrderModel result = super.createModelForExchange(exchangeCode);
	        result.t1_session = "N";
	        result.useHitTicksMode = true;
	        result.order_type = "PL";
            result.qty = AppSettings.getInstance().getDefaultOrderQuantity()+"";
	        
	        return result;
	    }

    @Override
    public OrderInputOrderModel getDefault() {
        // Keeps the same four settings as createModelForExchange, so a default model and a model
        // made for a new exchange begin alike.
        OrderInputOrderModel savedModel = super.getDefault();
        savedModel.t1_session = "N";
        savedModel.useHitTicksMode = true;
        savedModel.order_type = "PL";
        savedModel.qty = AppSettings.getInstance().getDefaultOrderQuantity()+"";
        return savedModel;
    }
    
    @Override
    public ListFilter.ListFilterInterface getOrderValidityFilter(){
	    	// The cast assumes every item given to this filter is a TimeInForceType. The filter
	    	// answers true for the codes "GTD" and "GTW" and false for every other code.
	    	return new ListFilter.ListFilterInterface(){
		    	@Override
		    	public boolean shouldFilter(Object toFilter){
		    		TimeInForceType tif = (TimeInForceType) toFilter;
		    		return "GTD".equals(tif.code) || "GTW".equals(tif.code);
		    	}
	    	};
    }

    @Override
    public final void changeExchange(String exchangeCode) {
        // The new model replaces the old one before the redraw. The redraw may set the callbacks
        // again, but the unregister that follows leaves no product registered until
        // sendQuoteReload is called.
        super.changeExchange(exchangeCode);

        setOrderInputModel(createModelForExchange(exchangeCode));
        refreshFromModel();
        OrderSubmitter.getInstance().unregisterAllPrices();
    }

    @Override
    public void onResume() {
        // Apart from the base call, nothing here changes state.
        super.onResume();

        new StringBuilder("OrderInputFragment2_notifyAllChild : OrderInputFragment2_p_onResume ")
                .append(this.isAdded()).append(" ")
                .append(this.isHidden()).append(" ")
                .append(this.isVisible()).append(" ");
    }

    @Override
    public void onPause() {
        // As in onResume, only the base call has any effect.
        super.onPause();

        new StringBuilder("OrderInputFragment2_notifyAllChild : OrderInputFragment2_p_onPause ")
                .append(this.isAdded()).append(" ")
                .append(this.isHidden()).append(" ")
                .append(this.isVisible()).append(" ");
    }

}
