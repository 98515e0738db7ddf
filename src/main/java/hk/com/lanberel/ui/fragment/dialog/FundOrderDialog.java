/*
 * Confirms fund buy, sell and switch orders. One of three factories records the order type and
 * model in static fields and fills the dialog's key/value entries from that model. The labels,
 * header colour, confirm, cancel and submitOrder handlers all branch on the static type, so the
 * most recent factory call decides the behaviour of every instance. When chat is enabled, buy and
 * sell confirm or cancel broadcast an intent instead of submitting. Otherwise confirm sends the
 * order through OrderSubmitter with commas stripped from amounts.
 */
package hk.com.lanberel.ui.fragment.dialog;

import android.content.Intent;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.buy_fund_model;
import hk.com.lanberel.xml.model.sell_fund_model;
import hk.com.lanberel.xml.model.switch_fund_model;

import java.util.HashMap;

public final class FundOrderDialog extends BaseConfirmDialog {
    /**
     * Static, so it is shared by all instances and overwritten by each factory call; 0 is buy, 1
     * is sell, 2 is switch.
     */
    private static int orderType; // 0: buy, 1: sell, 2:switch
    private String orderRef;

    /**
     * Each factory sets only the model for its own type. The other two keep whatever an earlier
     * call left, or null, so code must read the model that matches orderType.
     */
    private static buy_fund_model buyModel = null;
    private static sell_fund_model sellModel = null;
    private static switch_fund_model switchModel = null;

    private static String buyOrderAmount = null;
    private static String dividend = null;
    private static String fundCurrency = null;


    public static FundOrderDialog newBuyInstance(buy_fund_model model, String orderRef, String orderAmount, String dividend, String subscriptionCurrency, String settlementCurrency, String schemeCode) {
        orderType = 0;
        // Stores the order amount in buyOrderAmount. onConfirmed later passes it as the buyAmount
        // argument after removing commas.
        buyOrderAmount = orderAmount;
        FundOrderDialog.dividend = dividend;
        fundCurrency = subscriptionCurrency;

        FundOrderDialog dialog = new FundOrderDialog();
        dialog.setStyle(android.app.DialogFragment.STYLE_NO_TITLE, 0);
        dialog.setEntries(model.toKeyValueList(orderRef, orderAmount, dividend, subscriptionCurrency, settlementCurrency, schemeCode));
        dialog.orderRef = orderRef;

        buyModel = model;
        return dialog;
    }

    public static FundOrderDialog newSellInstance(sell_fund_model model, String orderRef, String orderAmount) {
        orderType = 1;

        FundOrderDialog dialog = new FundOrderDialog();
        dialog.setStyle(android.app.DialogFragment.STYLE_NO_TITLE, 0);
        dialog.setEntries(model.toKeyValueList(orderRef, orderAmount));
        dialog.orderRef = orderRef;

        sellModel = model;
        return dialog;
    }

    public static FundOrderDialog newSwitchInstance(switch_fund_model model, String orderRef, String orderAmount, String dividend, String subscriptionCurrency, String settlementCurrency, String schemeCode) {
        orderType = 2;
        // Like the buy factory, this overwrites the shared static dividend.
        FundOrderDialog.dividend = dividend;

        FundOrderDialog dialog = new FundOrderDialog();
        dialog.setStyle(android.app.DialogFragment.STYLE_NO_TITLE, 0);
        dialog.setEntries(model.toKeyValueList(orderRef, orderAmount, settlementCurrency, subscriptionCurrency, dividend, schemeCode));
        dialog.orderRef = orderRef;

        switchModel = model;
        return dialog;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fundOrderDialog;
    }

    /**
     * Static, so setHeaderTitle on any instance changes the title returned by getTitle for every
     * instance.
     */
    private static String headerTitle;
    public void setHeaderTitle(String s) {
        headerTitle = s;
    }

    @Override
    protected final String getTitle() {
        return headerTitle;
    }

    @Override
    protected final int getOkLabel() {
        // In chat mode, buy and sell use the edit variant when their model's BOCI_edit_amount is
        // true. Switch, and any non-chat case, falls through to the plain confirm label.
        if (ExtendedApplication.isChatEnabled) {
            if (FundOrderDialog.orderType == 0) {
                if (!buyModel.BOCI_edit_amount) {
                    return R.string.chatConfirm;
                }
                return R.string.chatEditConfirm;
            } else if (FundOrderDialog.orderType == 1) {
                if (!sellModel.BOCI_edit_amount) {
                    return R.string.chatConfirm;
                }
                return R.string.chatEditConfirm;
            }
        }

        return R.string.confirm;
    }

    @Override
    protected final int getCancelLabel() {
        // Mirrors getOkLabel: the chat labels apply only to buy and sell, and the edit variant
        // depends on BOCI_edit_amount.
        if (ExtendedApplication.isChatEnabled) {
            if (FundOrderDialog.orderType == 0) {
                if (!buyModel.BOCI_edit_amount) {
                    return R.string.chatCancel;
                }
                return R.string.chatEditCancel;
            } else if (FundOrderDialog.orderType == 1) {
                if (!sellModel.BOCI_edit_amount) {
                    return R.string.chatCancel;
                }
                return R.string.chatEditCancel;
            }
        }
        return R.string.cancel;
    }

    @Override
    protected final int getHeaderColor() {
        // Buy and sell get their own header colours. Switch and any other value use the default
        // colour.
        if (FundOrderDialog.orderType == 0) {
            return ExtendedApplication.getAppContext().getResources().getColor(R.color.buyHeader);
        } else if (FundOrderDialog.orderType == 1) {
            return ExtendedApplication.getAppContext().getResources().getColor(R.color.sellHeader);
        } else if (FundOrderDialog.orderType == 2) {
            return ExtendedApplication.getAppContext().getResources().getColor(R.color.defaultHeader);
        }

        return ExtendedApplication.getAppContext().getResources().getColor(R.color.defaultHeader);

    }

    @Override
    protected final void onConfirmed() {
        String dividendClass = null;
        String fundCodeOnBuy = null;
        String fundCodeOnSell = null;
        String buyAmount = null;
        String orderCurrency = null;
        String type = null;
        String orderAmount = null;

        // For a non-chat buy with selectedFundCode "X", this gives fundCodeOnBuy "FUND:X" and type
        // "B". buyAmount comes from the factory's orderAmount, so "1,000.00" becomes "1000.00"
        // below. A sell fills only the sell leg and orderAmount, while a switch fills both legs
        // with type "W".
        if (FundOrderDialog.orderType == 0) {
            if (ExtendedApplication.isChatEnabled) {
                Intent intent = new Intent();
                intent.setAction("BOCI_fundBuyConfirm_yes");
                getActivity().sendBroadcast(intent);
            }else {
                fundCodeOnBuy = "FUND:" + buyModel.selectedFundCode;
                dividendClass = buyModel.selectedDividend;
                orderCurrency = buyModel.getSelectedFundCurrency();
                buyAmount = buyOrderAmount;
                type = "B";
            }
        }else if (FundOrderDialog.orderType == 1) {
            if (ExtendedApplication.isChatEnabled) {
                Intent intent = new Intent();
                intent.setAction("BOCI_fundSellConfirm_yes");
                getActivity().sendBroadcast(intent);
            }else {
                fundCodeOnSell = "FUND:" + sellModel.selectedFundCode;
                // The empty-string concatenation converts inputtedQty to its string form for the
                // submitter.
                orderAmount = sellModel.inputtedQty + "";
                type = "S";
            }
        }else if (FundOrderDialog.orderType == 2) {
            fundCodeOnBuy = "FUND:" + switchModel.selectedFundCodeOnBuy;
            fundCodeOnSell = "FUND:" + switchModel.selectedFundCodeOnSell;
            dividendClass = switchModel.selectedDividend;
            orderCurrency = switchModel.getSelectedFundCurrency();
            orderAmount = switchModel.inputtedQty + "";
            type = "W";
        }
        if (buyAmount != null) {
            buyAmount = buyAmount.replace(",", "");
        }
        if (orderAmount != null) {
            orderAmount = orderAmount.replace(",", "");
        }

        // In chat mode nothing is submitted. A switch in chat mode therefore neither submits nor
        // broadcasts on confirm.
        if(!ExtendedApplication.isChatEnabled) {
            OrderSubmitter.getInstance().fundOrderAdd(type,fundCodeOnBuy,fundCodeOnSell, dividendClass, orderCurrency, buyAmount, orderAmount);
        }
    }

    @Override
    protected final void onCancelled() {
        if (ExtendedApplication.isChatEnabled) {
            Intent intent = new Intent();
            if (FundOrderDialog.orderType == 0) {
                 intent.setAction("BOCI_fundBuyConfirm_no");
            }else if (FundOrderDialog.orderType == 1) {
                intent.setAction("BOCI_fundSellConfirm_no");
            }
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    protected final void submitOrder() {
        // Hands the dialog's current entries to OrderInputOrderModel. It then copies the edited
        // amount back into the active model: "order_amount" for buy, "qty" for sell, and nothing
        // for switch.
        HashMap<String, String> keyValueDataAsHashMap = getKeyValueDataAsHashMap();
        OrderInputOrderModel.handleOrderRetrun(keyValueDataAsHashMap);
        if (FundOrderDialog.orderType == 0) {
            buyModel.BOCI_edit_amount_temp = keyValueDataAsHashMap.get("order_amount");
        }else if(FundOrderDialog.orderType == 1){
            sellModel.BOCI_edit_amount_temp = keyValueDataAsHashMap.get("qty");
        }
    }

}
