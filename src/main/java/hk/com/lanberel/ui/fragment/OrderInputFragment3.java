/*
 * Builds an order-entry screen on top of OrderInputFragment, with its own main and condition-order
 * layouts and step buttons for quantity and price. Each button handler reads the shared
 * orderInputModel and changes one field. It then copies the other field from its edit box into the
 * model and calls refreshFromModel. ExtendedApplication.isDepositEnabled picks one of two price
 * modes. In decimal mode the step comes from the model's ps_code or from the digits after the
 * point in the price box; in whole-number mode the price always moves by one. Models built here
 * get t1_session set to "N", and the validity filter matches the GTD and GTW codes.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import hk.lanberel.ketradepro.marketinfo.util.MarketInfoUtils;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.TradeUtils.TimeInForceType;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.ListFilter;
import hk.com.lanberel.xml.model.OrderInputOrderModel;

public class OrderInputFragment3 extends OrderInputFragment {

    /**
     * Step buttons are looked up in onCreateView. Any of them stays null when the inflated layout
     * has no view with that id, and then no listener is set on it.
     */
    Button increaseQtyButton = null;
    Button decreaseQtyButton = null;
    Button increasePriceButton = null;
    Button decreasePriceButton = null;

    /**
     * Holds the price string built by the latest price click, which is then written to the model.
     * One second after the view is created, it is also filled from the price box.
     */
    String formattedPrice="";
    /**
     * Number of decimal places used for the next price step. It is kept between clicks, so when
     * neither ps_code nor a '.' in the price box sets it, the count from an earlier click is used
     * again.
     */
    Integer decimalPlaces = 0;

    @Override
    public int getOrderInputMainResourceID() {
        return R.layout.order_input_main3;
    }

    @Override
    public int getOrderInputConditionOrder() {
        return R.layout.order_input_condition3;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){


        // Stores the application's push token in the app settings before the base class builds the
        // view.
        AppSettings.getInstance().setXingeToken(ExtendedApplication.pushToken);
        // The base class builds the view, and the step buttons are then looked up inside it.
        View ret = super.onCreateView(inflater, container, savedInstanceState);

        increaseQtyButton = (Button)ret.findViewById(R.id.increase_qty_button);
        decreaseQtyButton = (Button)ret.findViewById(R.id.decrease_qty_button);
        increasePriceButton = (Button)ret.findViewById(R.id.increase_price_button);
        decreasePriceButton = (Button)ret.findViewById(R.id.decrease_price_button);

        // Any failure while reading the user setting or finding these views is printed, and the
        // sections keep their visibility as inflated.
        try {
            // When futures condition orders are supported, only the condition-order section is
            // shown. Otherwise that section is hidden and the basic layout, options and header are
            // shown.
            if( SessionManager.getInstance().getUserSetting().FUTURES_CONDITION_ORDER_SUPPORT()){
                ret.findViewById(R.id.condition_order_layout).setVisibility(View.VISIBLE);
                ret.findViewById(R.id.basic_order_layout).setVisibility(View.GONE);
                ret.findViewById(R.id.basic_order_options).setVisibility(View.GONE);
                ret.findViewById(R.id.basic_order_header).setVisibility(View.GONE);
            }else {
                ret.findViewById(R.id.condition_order_layout).setVisibility(View.GONE);
                ret.findViewById(R.id.basic_order_layout).setVisibility(View.VISIBLE);
                ret.findViewById(R.id.basic_order_options).setVisibility(View.VISIBLE);
                ret.findViewById(R.id.basic_order_header).setVisibility(View.VISIBLE);
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }

        // After one second, formattedPrice takes whatever the price box then holds; this runs once
        // each time the view is created.
        MarketInfoUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                formattedPrice = priceEdit.getText().toString();
            }
        }, 1000);

        if(increaseQtyButton!=null) {
            increaseQtyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty quantity counts as zero and commas are dropped before parsing, so
                    // the quantity must otherwise be a plain number. The result is written back
                    // through Double.toString, so "1,000" becomes "1001.0".
                    String qtyStr = orderInputModel.qty.isEmpty() ? "0" : orderInputModel.qty;
                    Double qtyInt = Double.parseDouble(qtyStr.replace(",", ""));

                    qtyInt += 1;
                    orderInputModel.qty = qtyInt.toString();
                    // The price now in the box is copied into the model, so refreshFromModel works
                    // from both current fields and not only the one just changed.
                    orderInputModel.price = priceEdit.getText().toString();

                    refreshFromModel();
                }
            });
        }

        if(decreaseQtyButton!=null) {
            decreaseQtyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String qtyStr = orderInputModel.qty.isEmpty() ? "0" : orderInputModel.qty;
                    Double qtyInt = Double.parseDouble(qtyStr.replace(",", ""));

                    qtyInt -= 1;

                    // The quantity never goes below zero. "0" or "0.5" both step to a negative
                    // value and are stored as "0".
                    if (qtyInt < 0) {
                        orderInputModel.qty = "0";
                    } else {
                        orderInputModel.qty = qtyInt.toString();
                    }
                    orderInputModel.price = priceEdit.getText().toString();

                    refreshFromModel();
                }
            });
        }

        if(increasePriceButton!=null) {
            increasePriceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null price stays null here; only an empty one becomes "0".
                    String priceStr = orderInputModel.price;
                    if (priceStr != null && priceStr.isEmpty()) {
                        priceStr = "0";
                    }

                    // Decimal mode: the step and the number of places come from ps_code when it is
                    // a non-empty number, and otherwise from the text in the price box.
                    if(ExtendedApplication.isDepositEnabled) {
                        double price = CommonUtils.parseDoubleSafe(priceStr);
                        new StringBuilder("ps_code:").append(orderInputModel.ps_code);

                        if (orderInputModel.ps_code != null) {
                            // ps_code acts as the tick size: its digits after the point set the
                            // number of places, and its value is added. For example, a price of
                            // "1.20" with ps_code "0.05" gives 2 places and "1.25"; with ps_code
                            // "5" it gives 0 places and "6".
                            if(!orderInputModel.ps_code.equals("") && AppUtils.isNumeric(orderInputModel.ps_code)) {
                                String[] parts = orderInputModel.ps_code.split("\\.");
                                decimalPlaces = parts.length > 1 ? parts[1].length() : 0;
                                price += Double.parseDouble(orderInputModel.ps_code);

                                // Cases cover zero to five places, and formattedPrice is rewritten
                                // only for a count in that range.
                                switch (decimalPlaces) {
                                    case 0:
                                        formattedPrice = String.format("%.0f", price);
                                        break;
                                    case 1:
                                        formattedPrice = String.format("%.1f", price);
                                        break;
                                    case 2:
                                        formattedPrice = String.format("%.2f", price);
                                        break;
                                    case 3:
                                        formattedPrice = String.format("%.3f", price);
                                        break;
                                    case 4:
                                        formattedPrice = String.format("%.4f", price);
                                        break;
                                    case 5:
                                        formattedPrice = String.format("%.5f", price);
                                        break;

                                }
                            }else{
                                // Without a usable ps_code, the step is one unit in the last
                                // decimal place shown in the price box. "12.34" gives 2 places, a
                                // step of 0.01 and "12.35". The value stepped is the model price;
                                // only the number of places comes from the box.
                                formattedPrice = priceEdit.getText().toString();

                                if (!formattedPrice.isEmpty()) {
                                    if (formattedPrice.contains(".")) {
                                        String[] split = formattedPrice.split("\\.", -1);
                                        // A price ending in '.' keeps an empty second element, so
                                        // it counts as 0 places.
                                        decimalPlaces = split[1].length();
                                    }
                                }

                                switch (decimalPlaces) {
                                    case 0:
                                        price += 1;
                                        formattedPrice = String.format("%.0f", price);
                                        break;
                                    case 1:
                                        price += 0.1;
                                        formattedPrice = String.format("%.1f", price);
                                        break;
                                    case 2:
                                        price += 0.01;
                                        formattedPrice = String.format("%.2f", price);
                                        break;
                                    case 3:
                                        price += 0.001;
                                        formattedPrice = String.format("%.3f", price);
                                        break;
                                    case 4:
                                        price += 0.0001;
                                        formattedPrice = String.format("%.4f", price);
                                        break;
                                    case 5:
                                        price += 0.00001;
                                        formattedPrice = String.format("%.5f", price);
                                        break;
                                }
                            }
                        } else {
                            // With ps_code null, the same rule as above applies. "100" has no '.',
                            // so the earlier count is kept; before any count has been set it is 0,
                            // giving "101".
                            formattedPrice = priceEdit.getText().toString();

                            if (!formattedPrice.isEmpty()) {
                                if (formattedPrice.contains(".")) {
                                    String[] split = formattedPrice.split("\\.", -1);
                                    decimalPlaces = split[1].length();
                                }
                            }

                            switch (decimalPlaces) {
                                case 0:
                                    price += 1;
                                    formattedPrice = String.format("%.0f", price);
                                    break;
                                case 1:
                                    price += 0.1;
                                    formattedPrice = String.format("%.1f", price);
                                    break;
                                case 2:
                                    price += 0.01;
                                    formattedPrice = String.format("%.2f", price);
                                    break;
                                case 3:
                                    price += 0.001;
                                    formattedPrice = String.format("%.3f", price);
                                    break;
                                case 4:
                                    price += 0.0001;
                                    formattedPrice = String.format("%.4f", price);
                                    break;
                                case 5:
                                    price += 0.00001;
                                    formattedPrice = String.format("%.5f", price);
                                    break;
                            }
                        }
                        // A result below zero is stored as "0" instead of a negative price.
                        if (price < 0) {
                            formattedPrice = "0";
                        }

                        orderInputModel.price = formattedPrice;
                    }else{
                        // Integer mode: commas are stripped, so "1,200" becomes "1201". A decimal
                        // price in the model is cut to its whole part here.
                        Integer price = Double.valueOf(CommonUtils.parseDoubleSafe(priceStr == null ? "0" : priceStr.replace(",", ""))).intValue();

                        price += 1;
                        orderInputModel.price = price.toString();
                    }

                    // The quantity box text goes into the model before the refresh, just as the
                    // quantity handlers copy the price.
                    orderInputModel.qty = qtyEdit.getText().toString();
                    refreshFromModel();
                }
            });
        }

        if(decreasePriceButton!=null) {
            decreasePriceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same input rule as the increase handler: an empty price becomes "0" and null
                    // stays null.
                    String priceStr = orderInputModel.price;
                    if (priceStr != null) {
                        if (priceStr.isEmpty()) {
                            priceStr = "0";
                        }
                    }

                    // Works like the increase handler, but each step is subtracted instead of
                    // added.
                    if(ExtendedApplication.isDepositEnabled) {
                        double price = CommonUtils.parseDoubleSafe(priceStr);

                        if (orderInputModel.ps_code != null) {
                            if(!orderInputModel.ps_code.equals("") && AppUtils.isNumeric(orderInputModel.ps_code)) {
                                String[] parts = orderInputModel.ps_code.split("\\.");
                                decimalPlaces = parts.length > 1 ? parts[1].length() : 0;
                                // With ps_code "0.05" and a price of "1.20", this gives 1.15,
                                // formatted as "1.15".
                                price -= Double.parseDouble(orderInputModel.ps_code);

                                switch (decimalPlaces) {
                                    case 0:
                                        formattedPrice = String.format("%.0f", price);
                                        break;
                                    case 1:
                                        formattedPrice = String.format("%.1f", price);
                                        break;
                                    case 2:
                                        formattedPrice = String.format("%.2f", price);
                                        break;
                                    case 3:
                                        formattedPrice = String.format("%.3f", price);
                                        break;
                                    case 4:
                                        formattedPrice = String.format("%.4f", price);
                                        break;
                                    case 5:
                                        formattedPrice = String.format("%.5f", price);
                                        break;

                                }
                            }else{
                                // With no usable ps_code, the step is one unit in the price box's
                                // last decimal place, so "0.10" gives 2 places, a step of 0.01 and
                                // "0.09".
                                formattedPrice = priceEdit.getText().toString();

                                if (!formattedPrice.isEmpty()) {
                                    if (formattedPrice.contains(".")) {
                                        String[] split = formattedPrice.split("\\.", -1);
                                        decimalPlaces = split[1].length();
                                    }
                                }

                                switch (decimalPlaces) {
                                    case 0:
                                        price -= 1;
                                        formattedPrice = String.format("%.0f", price);
                                        break;
                                    case 1:
                                        price -= 0.1;
                                        formattedPrice = String.format("%.1f", price);
                                        break;
                                    case 2:
                                        price -= 0.01;
                                        formattedPrice = String.format("%.2f", price);
                                        break;
                                    case 3:
                                        price -= 0.001;
                                        formattedPrice = String.format("%.3f", price);
                                        break;
                                    case 4:
                                        price -= 0.0001;
                                        formattedPrice = String.format("%.4f", price);
                                        break;
                                    case 5:
                                        price -= 0.00001;
                                        formattedPrice = String.format("%.5f", price);
                                        break;
                                }
                            }
                        } else {
                            formattedPrice = priceEdit.getText().toString();

                            if (!formattedPrice.isEmpty()) {
                                if (formattedPrice.contains(".")) {
                                    String[] split = formattedPrice.split("\\.", -1);
                                    decimalPlaces = split[1].length();
                                }
                            }

                            switch (decimalPlaces) {
                                case 0:
                                    price -= 1;
                                    formattedPrice = String.format("%.0f", price);
                                    break;
                                case 1:
                                    price -= 0.1;
                                    formattedPrice = String.format("%.1f", price);
                                    break;
                                case 2:
                                    price -= 0.01;
                                    formattedPrice = String.format("%.2f", price);
                                    break;
                                case 3:
                                    price -= 0.001;
                                    formattedPrice = String.format("%.3f", price);
                                    break;
                                case 4:
                                    price -= 0.0001;
                                    formattedPrice = String.format("%.4f", price);
                                    break;
                                case 5:
                                    price -= 0.00001;
                                    formattedPrice = String.format("%.5f", price);
                                    break;
                            }
                        }
                        // A step below zero is stored as "0". A price of "0.01" with ps_code
                        // "0.05" gives -0.04 and then "0".
                        if (price < 0) {
                            formattedPrice = "0";
                        }

                        orderInputModel.price = formattedPrice;
                    }else {
                        // Whole-number mode works as in the increase handler: commas are stripped,
                        // any fraction is dropped and one is subtracted, so "1,200.5" becomes
                        // "1199".
                        Integer price = Double.valueOf(CommonUtils.parseDoubleSafe(priceStr == null ? "0" : priceStr.replace(",", ""))).intValue();

                        price -= 1;
                        orderInputModel.price = price.toString();
                    }

                    // Copies the quantity box into the model before redrawing.
                    orderInputModel.qty = qtyEdit.getText().toString();
                    refreshFromModel();
                }
            });
        }


        return ret;
    }

    @Override

    public final OrderInputOrderModel createModelForExchange(String exchangeCode) {
        // The base class builds the model for the exchange code, and t1_session is then always set
        // to "N". The method is final, so a subclass cannot change this rule.
        OrderInputOrderModel ret = super.createModelForExchange(exchangeCode);
        ret.t1_session = "N";
        return ret;
    }

    @Override
    public OrderInputOrderModel getDefault() {
        // Default model from the base class, with t1_session likewise set to "N".
        OrderInputOrderModel ret = super.getDefault();
        ret.t1_session = "N";
        return ret;
    }

    @Override
    public ListFilter.ListFilterInterface getOrderValidityFilter() {
        return new ListFilter.ListFilterInterface() {
            @Override
            public boolean shouldFilter(Object obj) {
                // Returns true only for the GTD and GTW codes. Every object passed in must be a
                // TimeInForceType, or the cast throws.
                return "GTD".equals(((TimeInForceType)obj).code) || "GTW".equals(((TimeInForceType)obj).code);
            }
        };
    }

    @Override
    public TimeInForceType[] getDefaultOrderValidity(){
        // Supplies the default validity choices, which include GTC.
        return TimeInForceType.getDefaultWithGTC();
    }

}
