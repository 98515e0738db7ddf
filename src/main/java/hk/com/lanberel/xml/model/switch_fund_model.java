/*
 * Holds the state of a fund switch screen: the held funds that can be sold, the funds and fund
 * houses that can be bought, and the user's current picks, quantity and dividend option. The
 * setFund...FromWeb methods copy enquiry results into three lists, turning nulls into empty
 * strings. The picker methods then filter those lists by fund house and map spinner positions back
 * to fund codes. Lookups report a miss as "" or "Error", which isErrorData and isValideData test.
 * toKeyValueList turns the picks into confirmation rows; initUIData must run before any list
 * method, since the lists start null.
 */
package hk.com.lanberel.xml.model;

import android.content.Context;
import android.text.TextUtils;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;

import java.util.ArrayList;
import java.util.List;

public class switch_fund_model {
    /**
     * Used to read every label and text resource in the confirmation rows and the dividend option
     * names.
     */
    Context context;
    public ArrayList<fund_house> fundHouseList;
    public ArrayList<fund_model> fundList;// for sell, from client fund holding enquiry
    public ArrayList<fund_model> fundModelList;//for buy

    /**
     * The four list-building methods filter by house only when this is true and
     * selectedFundHouseID is non-empty.
     */
    public boolean isSelectByHouse;
    /**
     * These start null; initUIData or reset must set them before any method that calls equals on
     * them.
     */
    public String selectedFundHouseID, selectedFundCodeOnSell, selectedFundCodeOnBuy, selectedDividend, dividendType, selectedDividendName;
    /**
     * -1 is shown as zero on the confirmation rows, and isValideData rejects any value at or below
     * zero.
     */
    public double inputtedQty;
    /**
     * Codes are plain strings, so compare them with equals rather than ==.
     */
    public static final String ORDER_ACTION_ADD = "0";
    public static final String ORDER_ACTION_UPDATE = "1";
    public static final String ORDER_ACTION_CANCEL = "2";
    public static final String NEW_ORDER_BUY_ENABLED = "10";
    public static final String NEW_ORDER_SELL_ENABLED = "11";
    public static final String NEW_ORDERBUYSELL_ENABLED = "12";

    /**
     * One-letter buy and sell flags, kept as strings like the order action codes.
     */
    public static final String BS_FLAG_BUY = "B";
    public static final String BS_FLAG_SELL = "S";

    /**
     * Only the context is stored; the lists and selections remain null until initUIData is called.
     */
    public switch_fund_model(Context context) {
        this.context = context;
    }

    /**
     * Builds the rows for the switch confirmation list. The layout is chosen by
     * ExtendedApplication.usePchkFundLayout. After it, an optional remark row and then two
     * hidden spacer rows are always appended, so the spacers are always the last two rows.
     */
    public ArrayList<KeyValueInputListEntryModel> toKeyValueList(String orderAction, String orderNo, String minForRebuyAcount, String minForRedemption, String minForRebuyQty, String minForRedemptionQty) {
        ArrayList<KeyValueInputListEntryModel> location = new ArrayList<>();
        if (ExtendedApplication.usePchkFundLayout) {
            // The PCHK layout adds an order type row and currency rows, and leaves out the risk
            // level and minimum subscription rows.
            location = toKeyValueListPCHK(orderAction, orderNo, minForRebuyAcount, minForRedemption, minForRebuyQty, minForRedemptionQty);
        } else {
            location = toKeyValueListDefault(orderAction, orderNo, minForRebuyAcount, minForRedemption, minForRebuyQty, minForRedemptionQty);
        }
        // The remark row is added only when the label resource is non-blank after trimming. Its
        // key "dummy buy" is the same key the buy header row uses.
        if (!context.getResources().getString(R.string.switchRemarkLabel).trim().equals("")) {
            location.add(KeyValueInputListEntryModel.newInstance("dummy buy", "text",
                    context.getResources().getString(R.string.switchRemarkText),
                    context.getResources().getString(R.string.switchRemarkLabel),
                    context.getResources().getString(R.string.switchRemarkText)));
        }
        // Both spacers are added after the remark row, so a consumer can drop the last two rows
        // without checking their keys.
        location.add(KeyValueInputListEntryModel.newInstance("spacer0", "hidden", "value", "spacer0", "value"));
        location.add(KeyValueInputListEntryModel.newInstance("spacer1", "hidden", "value", "spacer1", "value"));
        return location;
    }

    /**
     * Rows come out as a sell section, then a buy section. The keys fund_house, fund_code and
     * fund_name each appear twice, so the list cannot be indexed by key.
     */
    public ArrayList<KeyValueInputListEntryModel> toKeyValueListDefault(String orderAction, String orderNo, String minForRebuyAcount, String minForRedemption, String minForRebuyQty, String minForRedemptionQty) {

        ArrayList<KeyValueInputListEntryModel> location = new ArrayList<>();

        location.add(KeyValueInputListEntryModel.newInstance("dummy sell", "text",
                "",
                context.getResources().getString(R.string.sellFundHeader),
                ""));

        // The sell house name goes through the session fund list and fund house list, not through
        // selectedFundHouseID, so it can differ from the buy house row.
        location.add(KeyValueInputListEntryModel.newInstance("fund_house", "text",
                getSelectedFundHouseName(),
                context.getResources().getString(R.string.fundHouseLabel),
                getSelectedFundHouseName()
        ));

        location.add(KeyValueInputListEntryModel.newInstance("fund_code", "text",
                selectedFundCodeOnSell,
                context.getResources().getString(R.string.fundCodeLabel),
                selectedFundCodeOnSell));
        location.add(KeyValueInputListEntryModel.newInstance("fund_name", "text",
                getSelectedFundNameFromCodeForSell(),
                context.getResources().getString(R.string.fundNameLabel),
                getSelectedFundNameFromCodeForSell()));
        // For inputtedQty 12.5 the shown text comes from formatThreeDecimals("12.5"). The other
        // value is String.valueOf of a double, so -1 becomes "0.0", not "0", because the ternary
        // widens 0 to a double.
        String sellQty = String.valueOf(inputtedQty != -1 ? CommonUtils.formatThreeDecimals("" + inputtedQty) : "0");
        location.add(KeyValueInputListEntryModel.newInstance("qty", "text",
                sellQty,
                context.getResources().getString(R.string.quantityLabel),
                String.valueOf(inputtedQty == -1 ? 0 : inputtedQty)));
        // A fee row is added only for a non-null, non-empty string, so an absent fee leaves no
        // blank row.
        if (minForRebuyAcount != null && !minForRebuyAcount.equals("")) {
            location.add(KeyValueInputListEntryModel.newInstance("redempetion_free", "text",
                    minForRebuyAcount,
                    context.getResources().getString(R.string.redemptionFeeLabel),
                    minForRebuyAcount));
        }


        //------------------------------------------------------------for buy-------------------------------
        location.add(KeyValueInputListEntryModel.newInstance("dummy buy", "text",
                "",
                context.getResources().getString(R.string.buyFundHeader),
                ""));
        // The buy house is resolved from selectedFundHouseID, which updateSelectedFundHouseID
        // keeps in step with the buy fund code.
        location.add(KeyValueInputListEntryModel.newInstance("fund_house", "text",
                getSelectedFundHouseNameFromHouseID(),
                context.getResources().getString(R.string.fundHouseLabel),
                getSelectedFundHouseNameFromHouseID()));
        // Added only when ExtendedApplication.isMultiCurrency is set; see
        // getSelectedFundriskLevelFromHouseID for the clamping.
        if (ExtendedApplication.isMultiCurrency) {
            location.add(KeyValueInputListEntryModel.newInstance("fund_risk_lv", "text",
                    getSelectedFundriskLevelFromHouseID(),
                    context.getResources().getString(R.string.fundRiskLevelLabel),
                    getSelectedFundriskLevelFromHouseID()));
        }
        location.add(KeyValueInputListEntryModel.newInstance("fund_code", "text",
                selectedFundCodeOnBuy,
                context.getResources().getString(R.string.fundCodeLabel),
                selectedFundCodeOnBuy));
        location.add(KeyValueInputListEntryModel.newInstance("fund_name", "text",
                getSelectedFundNameFromCodeForBuy(),
                context.getResources().getString(R.string.fundNameLabel),
                getSelectedFundNameFromCodeForBuy()));
        // The displayed value is a fixed dash string, while the other value joins the buy currency
        // and orderNo with a space. For example, currency "HKD" and orderNo "5000" give "HKD
        // 5000".
        location.add(KeyValueInputListEntryModel.newInstance("order_amount", "text",
                "-----",
                context.getResources().getString(R.string.orderAmountLabel),
                getSelectedFundCurrency() + " " +
                        orderNo));

        if (ExtendedApplication.isTransferEnabled) {
            // Only the displayed text is truncated to two decimals; the last argument carries the
            // untruncated amount with the currency prefix.
            String minSubAmt = CommonUtils.truncateDecimals(getMinSubAmountFromCode(), 2);
            String minSubInitAmt = CommonUtils.truncateDecimals(getMinSubInitAmountFromCode(), 2);
            location.add(KeyValueInputListEntryModel.newInstance("min_sub_amt", "text",
                    getSelectedFundCurrency() + " " +
                            minSubAmt,
                    context.getResources().getString(R.string.minSubAmountLabel),
                    getSelectedFundCurrency() + " " +
                            getMinSubAmountFromCode()));
            location.add(KeyValueInputListEntryModel.newInstance("min_initial_sub_amt", "text",
                    getSelectedFundCurrency() + " " +
                            minSubInitAmt,
                    context.getResources().getString(R.string.minInitialSubAmountLabel),
                    getSelectedFundCurrency() + " " +
                            getMinSubInitAmountFromCode()));
        }
        // Unlike the PCHK layout, this row is always added, even when minForRebuyQty is null or
        // empty.
        location.add(KeyValueInputListEntryModel.newInstance("dividend_class", "text",
                minForRebuyQty,
                context.getResources().getString(R.string.dividendClassLabel),
                minForRebuyQty));
        // This row and the next both use the key subscription_free and differ only by label, so
        // either, both or neither may appear.
        if (minForRedemption != null && !minForRedemption.equals("")) {
            location.add(KeyValueInputListEntryModel.newInstance("subscription_free", "text",
                    minForRedemption,
                    context.getResources().getString(R.string.subscriptionFeeLabel),
                    minForRedemption));
        }
        if (minForRedemptionQty != null && !minForRedemptionQty.equals("")) {
            location.add(KeyValueInputListEntryModel.newInstance("subscription_free", "text",
                    minForRedemptionQty,
                    context.getResources().getString(R.string.extraFeeLabel),
                    minForRedemptionQty));
        }
        return location;
    }


    /**
     * Same sell-then-buy order as the default layout, but it starts with an order type row and
     * shows each side's currency, taken from that side's fund_model.
     */
    public ArrayList<KeyValueInputListEntryModel> toKeyValueListPCHK(String orderAction, String orderNo, String minForRebuyAcount, String minForRedemption, String minForRebuyQty, String minForRedemptionQty) {

        ArrayList<KeyValueInputListEntryModel> location = new ArrayList<>();

        location.add(KeyValueInputListEntryModel.newInstance("order_type", "text",
                context.getString(R.string.switchOrderTypeText),
                context.getString(R.string.orderTypeLabel),
                context.getString(R.string.switchOrderTypeText)));

        // getSelectedFundModel searches fundModelList. A miss returns null, which is replaced by a
        // fresh fund_model so reading fundCurrency below cannot throw.
        fund_model fund = getSelectedFundModel(selectedFundCodeOnSell);
        if (fund == null) {
            fund = new fund_model();
        }

        location.add(KeyValueInputListEntryModel.newInstance("dummy sell", "text",
                "",
                context.getResources().getString(R.string.sellFundHeader),
                ""));


        location.add(KeyValueInputListEntryModel.newInstance("fund_house", "text",
                getSelectedFundHouseName(),
                context.getResources().getString(R.string.fundHouseLabel),
                getSelectedFundHouseName()
        ));

        location.add(KeyValueInputListEntryModel.newInstance("fund_code", "text",
                selectedFundCodeOnSell,
                context.getResources().getString(R.string.fundCodeLabel),
                selectedFundCodeOnSell));
        location.add(KeyValueInputListEntryModel.newInstance("fund_name", "text",
                getSelectedFundNameFromCodeForSell(),
                context.getResources().getString(R.string.fundNameLabel),
                getSelectedFundNameFromCodeForSell()));
        location.add(KeyValueInputListEntryModel.newInstance("currency", "text",
                fund.fundCurrency,
                context.getResources().getString(R.string.currencyLabel),
                fund.fundCurrency));

        String sellQty = String.valueOf(inputtedQty != -1 ? CommonUtils.formatThreeDecimals("" + inputtedQty) : "0");
        location.add(KeyValueInputListEntryModel.newInstance("qty", "text",
                sellQty,
                context.getResources().getString(R.string.quantityLabel),
                String.valueOf(inputtedQty == -1 ? 0 : inputtedQty)));
        if (minForRebuyAcount != null && !minForRebuyAcount.equals("")) {
            location.add(KeyValueInputListEntryModel.newInstance("redempetion_free", "text",
                    minForRebuyAcount,
                    context.getResources().getString(R.string.redemptionFeeLabel),
                    minForRebuyAcount));
        }


        //********  buy fund*******
        fund_model buyfund = getSelectedFundModel(selectedFundCodeOnBuy);
        if (buyfund == null) {
            buyfund = new fund_model();
        }
        //------------------------------------------------------------for buy-------------------------------
        location.add(KeyValueInputListEntryModel.newInstance("dummy buy", "text",
                "",
                context.getResources().getString(R.string.buyFundHeader),
                ""));
        location.add(KeyValueInputListEntryModel.newInstance("fund_house", "text",
                getSelectedFundHouseNameFromHouseID(),
                context.getResources().getString(R.string.fundHouseLabel),
                getSelectedFundHouseNameFromHouseID()));

        location.add(KeyValueInputListEntryModel.newInstance("fund_code", "text",
                selectedFundCodeOnBuy,
                context.getResources().getString(R.string.fundCodeLabel),
                selectedFundCodeOnBuy));
        location.add(KeyValueInputListEntryModel.newInstance("fund_name", "text",
                getSelectedFundNameFromCodeForBuy(),
                context.getResources().getString(R.string.fundNameLabel),
                getSelectedFundNameFromCodeForBuy()));

        // TextUtils.isEmpty covers both null and "", so the dividend row is left out for either.
        if (!TextUtils.isEmpty(minForRebuyQty)) {
            location.add(KeyValueInputListEntryModel.newInstance("dividend_class", "text",
                    minForRebuyQty,
                    context.getResources().getString(R.string.dividendClassLabel),
                    minForRebuyQty));
        }

        location.add(KeyValueInputListEntryModel.newInstance("currency", "text",
                buyfund.fundCurrency,
                context.getResources().getString(R.string.currencyLabel),
                buyfund.fundCurrency));


        if (minForRedemption != null && !minForRedemption.equals("")) {
            location.add(KeyValueInputListEntryModel.newInstance("subscription_free", "text",
                    minForRedemption,
                    context.getResources().getString(R.string.subscriptionFeeLabel),
                    minForRedemption));
        }
        if (minForRedemptionQty != null && !minForRedemptionQty.equals("")) {
            location.add(KeyValueInputListEntryModel.newInstance("subscription_free", "text",
                    minForRedemptionQty,
                    context.getResources().getString(R.string.extraFeeLabel),
                    minForRedemptionQty));
        }

        return location;
    }

    /**
     * Maps null to "", so later equals calls on the copied fields do not throw; a non-empty value
     * is returned unchanged.
     */
    private String inputValue(String srcValue) {
        if (srcValue == null || srcValue.equals("")) {
            return "";
        }
        return srcValue;
    }

    /**
     * Must run before the setFund...FromWeb methods, because they call clear() on these lists. It
     * replaces the lists, so any earlier list is dropped.
     */
    public void initUIData() {

        isSelectByHouse = false;
        selectedFundCodeOnSell = "";
        selectedFundHouseID = "";
        selectedFundCodeOnBuy = "";
        selectedDividend = "";
        selectedDividendName = "";
        dividendType = "";

        inputtedQty = 0;

        fundList = new ArrayList<>();
        fundModelList = new ArrayList<>();
        fundHouseList = new ArrayList<>();

    }

    /**
     * Clears the picks and quantity but keeps the three lists, so loaded enquiry data survives a
     * reset.
     */
    public void reset() {
        isSelectByHouse = false;
        selectedFundCodeOnSell = "";
        selectedFundHouseID = "";
        selectedFundCodeOnBuy = "";
        selectedDividend = "";
        selectedDividendName = "";
        dividendType = "";
        inputtedQty = 0;
    }

    /**
     * Clearing first makes each call replace the list. Null items leave it empty, which in turn
     * makes every house name lookup return "Error".
     */
    public void setFundHouseListFromWeb(List<fundhouse_enq_response_item> items) {
        fundHouseList.clear();
        if (items != null) {

            for (fundhouse_enq_response_item srcItem : items) {
                fund_house fundHouse = new fund_house();
                fundHouse.fundHouseID = inputValue(srcItem.fund_house_id);
                fundHouse.fundHouseName = inputValue(srcItem.fund_house_name);

                fundHouseList.add(fundHouse);
            }

        }
    }

    /**
     * The response must be non-null; every item becomes one sellable fund. No fund house ID is
     * copied here, so house filtering for sell goes through getFundHouseIDForSell.
     */
    public void setFundListFromWeb(clientfundholding_enq_response fundItemList) {

        fundList.clear();
        //------for sell------
        for (clientfundholding_enq_response_item srcItem : fundItemList.getItem()) {
            fund_model fundModel = new fund_model();

            fundModel.fundCurrency = inputValue(srcItem.ccy);
            fundModel.fundDividend = inputValue(srcItem.dividend_class);

            fundModel.fundCode = inputValue(srcItem.product_code);
            fundModel.fundName = inputValue(srcItem.product_name);

            fundList.add(fundModel);
        }
    }

    /**
     * Builds the buyable funds. Unlike the sell list, each keeps its fund house ID, risk level and
     * minimum subscription amounts.
     */
    public void setFundModelListFromWeb(List<fund_enq_response_item> items) {

        fundModelList.clear();

        //----- for buy -----------------------
        if (items != null) {
            for (fund_enq_response_item srcItem : items) {
                fund_model fundModel = new fund_model();
                fundModel.fundHouseID = inputValue(srcItem.fund_house_id);
                fundModel.fundCurrency = inputValue(srcItem.ccy);
                fundModel.fundDividend = inputValue(srcItem.dividend_class);

                fundModel.fundCode = inputValue(srcItem.product_code);
                fundModel.fundName = inputValue(srcItem.product_name);

                fundModel.fundInvRiskLevel = inputValue(srcItem.fund_inv_risk_level);

                fundModel.min_sub_amount = inputValue(srcItem.min_sub_amount);
                fundModel.min_sub_initamount = inputValue(srcItem.min_sub_initamount);

                fundModelList.add(fundModel);
            }
        }

    }

    /**
     * "" and "Error" are the miss values the lookup methods return. data must be non-null.
     */
    public boolean isErrorData(String data) {

        if (data.equals("") || data.equals("Error"))
            return true;
        return false;
    }

    /**
     * The order is valid only if the sell code, house ID and buy code are all real picks and the
     * quantity is positive. For example, quantity -1 with all picks set still fails.
     */
    public boolean isValideData() {
        boolean validation = true;
        if (isErrorData(selectedFundCodeOnSell) || isErrorData(selectedFundHouseID) || isErrorData(selectedFundCodeOnBuy))
            validation = false;

        if (inputtedQty <= 0) {
            validation = false;
        }

        return validation;
    }

    /**
     * Returned in fundHouseList order, so a spinner position maps straight back to fundHouseList.
     */
    public ArrayList<String> getFundHouseNameArray() {

        ArrayList<String> fundNameArray = new ArrayList<String>();
        for (fund_house fundHouse : fundHouseList) {
            fundNameArray.add(fundHouse.fundHouseName);
        }
        return fundNameArray;
    }

    public ArrayList<String> getFundCodeArray() {

        //----- for sell ---------
        ArrayList<String> fundCodeArray = new ArrayList<String>();
        // Filtering applies only in select-by-house mode with a non-empty house ID; the "all
        // houses" choice maps to "" and so shows every held fund.
        boolean selected = (selectedFundHouseID != null && !selectedFundHouseID.equals("")) && isSelectByHouse;

        for (fund_model fundModel : fundList) {
            // A held fund whose code is not in the session fund list resolves to "". That never
            // equals a non-empty selected ID, so the fund is hidden while filtering.
            if (selected && !selectedFundHouseID.equals(getFundHouseIDForSell(fundModel.fundCode))) {
                continue;
            }
            fundCodeArray.add(fundModel.fundCode);
        }

        return fundCodeArray;
    }

    /**
     * Uses the same filter as getFundCodeArray in the same order, so a position in the name list
     * indexes the same fund in the code list.
     */
    public ArrayList<String> getFundNameArray() {

        // ---------------------for sell ---------------
        ArrayList<String> fundNameArray = new ArrayList<String>();
        boolean selected = (selectedFundHouseID != null && !selectedFundHouseID.equals("")) && isSelectByHouse;
        for (fund_model fundModel : fundList) {
            if (selected && !selectedFundHouseID.equals(getFundHouseIDForSell(fundModel.fundCode))) {
                continue;
            }
            fundNameArray.add(fundModel.fundName);
        }

        return fundNameArray;
    }

    /**
     * Returns the first matching session fund's house ID, or "" when none matches.
     */
    private String getFundHouseIDForSell(String fundCode) {
        List<fund_enq_response_item> fundListTemp = SessionManager.getInstance().getFundList();
        for (fund_enq_response_item fund : fundListTemp) {
            if (fund.product_code.equals(fundCode)) {
                return fund.fund_house_id;
            }
        }
        return "";
    }

    //-----------------for buy ---------
    public ArrayList<String> getFundCodeArrayForBuy() {
        // Buy funds carry their own house ID, so the filter compares it directly without a session
        // lookup.
        ArrayList<String> fundCodeArray = new ArrayList<String>();
        boolean selected = (selectedFundHouseID != null && !selectedFundHouseID.equals("")) && isSelectByHouse;
        for (fund_model fundModel : fundModelList) {
            if (selected && !fundModel.fundHouseID.equals(selectedFundHouseID)) {
                continue;
            }
            fundCodeArray.add(fundModel.fundCode);
        }
        return fundCodeArray;
    }

    /**
     * Kept in step with getFundCodeArrayForBuy so positions in both lists refer to the same fund.
     */
    public ArrayList<String> getFundNameArrayForBuy() {
        ArrayList<String> fundNameArray = new ArrayList<String>();
        boolean selected = (selectedFundHouseID != null && !selectedFundHouseID.equals("")) && isSelectByHouse;
        for (fund_model fundModel : fundModelList) {
            if (selected && !fundModel.fundHouseID.equals(selectedFundHouseID))
                continue;

            fundNameArray.add(fundModel.fundName);
        }
        return fundNameArray;
    }

    //-------------- by FundCode for Sell----------------------------------------------------------

    public String getSelectedFundCodefromName(int position) {
        // -1 means no spinner selection and maps to "". Any other position must be valid in the
        // filtered sell code list, or ArrayList.get throws.
        if (position == -1) {
            return "";
        }
        return getFundCodeArray().get(position);

    }

    /**
     * Same mapping as getSelectedFundCodefromName: -1 gives "", and other positions index the
     * filtered sell code list.
     */
    public String getSelectedFundCodefromCode(int position) {
        if (position == -1) {
            return "";
        }
        return getFundCodeArray().get(position);

    }

    //-------------- by FundCode for Buy ----------------------------------------------------------

    public String getSelectedFundCodefromNameForBuy(int position) {
        // position indexes the filtered buy list, which matches getFundNameArrayForBuy order.
        if (position == -1) {
            return "";
        }
        return getFundCodeArrayForBuy().get(position);
    }

    /**
     * There is no -1 check here, so position must lie between zero and the filtered buy list size
     * minus one.
     */
    public String getSelectedFundCodefromCodeForBuy(int position) {
        return getFundCodeArrayForBuy().get(position);
    }

    // the "all fund houses" entry maps to an empty ID
    public String getSelectedFundHouseID(String fundHouseName) {
        if (fundHouseName.equals(context.getResources().getString(R.string.allFundHousesText))) {
            return "";
        }
        // The first house with an equal name wins. A name not found gives "Error", which
        // isErrorData rejects.
        for (fund_house fundHouse : fundHouseList) {
            if (fundHouse.fundHouseName.equals(fundHouseName)) {
                return fundHouse.fundHouseID;
            }
        }
        return "Error";
    }

    /**
     * Finds the first buy fund whose code equals selectedFundCodeOnBuy; with no match the caller
     * gets the string "Error".
     */
    public String getMinSubAmountFromCode() {
        for (fund_model fundModel : fundModelList) {
            if (fundModel.fundCode.equals(selectedFundCodeOnBuy)) {
                return fundModel.min_sub_amount;
            }
        }
        return "Error";
    }

    /**
     * Same lookup as getMinSubAmountFromCode, but it returns the minimum initial subscription
     * amount.
     */
    public String getMinSubInitAmountFromCode() {
        for (fund_model fundModel : fundModelList) {
            if (fundModel.fundCode.equals(selectedFundCodeOnBuy)) {
                return fundModel.min_sub_initamount;
            }
        }
        return "Error";
    }

    /**
     * Two lookups: sell code to house ID through the session fund list, then house ID to name
     * through the session fund house list. An unknown code yields "Error" at the first step, so
     * the name lookup also ends in "Error".
     */
    public String getSelectedFundHouseName() {
        List<fundhouse_enq_response_item> fundHouseListTemp = SessionManager.getInstance().getFundHouseList();
        String selectedFundHouseIDTemp = getSelectedFundHouseIDFromCodeForSell();
        for (fundhouse_enq_response_item fundHouse : fundHouseListTemp) {
            if (fundHouse.fund_house_id.equals(selectedFundHouseIDTemp)) {
                return fundHouse.fund_house_name;
            }
        }
        return "Error";
    }

    /**
     * Uses the first buy fund in the selected house, not the selected buy fund, and returns
     * "Error" if no fund is in that house.
     */
    public String getSelectedFundriskLevelFromHouseID() {
        for (fund_model fundModel : fundModelList) {
            if (fundModel.fundHouseID.equals(selectedFundHouseID)) {
                int invRiskLevel = 1;
                try {
                    invRiskLevel = Integer.parseInt(fundModel.fundInvRiskLevel);
                    // clamp the risk level to 1..5
                    if (invRiskLevel > 5) {
                        invRiskLevel = 5;
                    } else if (invRiskLevel <= 0) {
                        invRiskLevel = 1;
                    }
                    // Worked examples: "7" becomes 5 and reads index 4; "0" or "-2" becomes 1 and
                    // reads index 0; "abc" throws NumberFormatException and returns "Undefined".
                    return buy_fund_model.riskLvMap[invRiskLevel - 1];
                } catch (Exception ignored) {
                    return "Undefined";
                }
            }
        }
        return "Error";
    }

    /**
     * Reads the local fundHouseList, not the session list; "" or an unknown ID returns "Error".
     */
    public String getSelectedFundHouseNameFromHouseID() {

        for (fund_house fundHouse : fundHouseList) {
            if (fundHouse.fundHouseID.equals(selectedFundHouseID)) {
                return fundHouse.fundHouseName;
            }
        }
        return "Error";
    }

    /**
     * Searches the session fund list, since the sell list built from holdings has no house IDs.
     */
    public String getSelectedFundHouseIDFromCodeForSell() {

        List<fund_enq_response_item> fundListTemp = SessionManager.getInstance().getFundList();
        for (fund_enq_response_item fund : fundListTemp) {
            if (fund.product_code.equals(selectedFundCodeOnSell)) {
                return fund.fund_house_id;
            }
        }
        return "Error";

    }

    /**
     * Returns the first matching held fund's name, or "Error" when the sell code is empty or
     * unknown.
     */
    public String getSelectedFundNameFromCodeForSell() {

        for (fund_model fundModel : fundList) {
            if (fundModel.fundCode.equals(selectedFundCodeOnSell)) {
                return fundModel.fundName;
            }
        }
        return "Error";
    }

    //-----for buy ----------------
    public String getSelectedFundHouseIDFromCodeForBuy() {
        // Otherwise returns the house ID of the first buy fund with the selected code, or "Error"
        // if none matches.
        if (!getSelectedFundCodeOnBuy().equals(selectedFundCodeOnBuy)) {
            return getSelectedFundCodeOnBuy();
        } else {
            for (fund_model fundModel : fundModelList) {
                if (fundModel.fundCode.equals(selectedFundCodeOnBuy)) {
                    return fundModel.fundHouseID;
                }
            }
        }
        return "Error";
    }

    /**
     * Otherwise returns the first matching buy fund's name, or "Error" if the buy code is not in
     * fundModelList.
     */
    public String getSelectedFundNameFromCodeForBuy() {
        if (!getSelectedFundCodeOnBuy().equals(selectedFundCodeOnBuy)) {
            return getSelectedFundCodeOnBuy();
        } else {
            for (fund_model fundModel : fundModelList) {
                if (fundModel.fundCode.equals(selectedFundCodeOnBuy)) {
                    return fundModel.fundName;
                }
            }
        }
        return "Error";
    }

    /**
     * Both layouts prefix amounts with this, so an unknown buy code shows as "Error" followed by
     * the amount.
     */
    public String getSelectedFundCurrency() {
        for (fund_model fundModel : fundModelList) {
            if (fundModel.fundCode.equals(selectedFundCodeOnBuy)) {
                return fundModel.fundCurrency;
            }
        }
        return "Error";
    }

    /**
     * Returns null on a miss, so callers must check for it, as toKeyValueListPCHK does.
     */
    public fund_model getSelectedFundModel(String fundCode) {
        for (fund_model fundModel : fundModelList) {
            if (fundModel.fundCode.equals(fundCode)) {
                return fundModel;
            }
        }
        return null;
    }

    /**
     * On a code match the dividend type is taken from the fund, and the previous pick is cleared.
     * With duplicate codes the last match wins, because the loop does not stop early.
     */
    public String setUpDividendValue() {
        for (fund_model fundModel : fundModelList) {
            if (fundModel.fundCode.equals(selectedFundCodeOnBuy)) {
                this.dividendType = fundModel.fundDividend;
                this.selectedDividendName = "";
                this.selectedDividend = "";
            }
        }
        // The first option becomes the default pick. For type "A" this picks reinvest with code
        // "R" and returns the reinvest text. "N" or an unknown type gives no options and returns
        // "".
        ArrayList<String> dividendArray = getDividendArray();
        if (dividendArray.size() > 0) {
            setSelecteeDividend(0);
            return dividendArray.get(0);
        } else {
            return "";
        }
    }

    /**
     * Requires a non-null field; an empty value comes back as "", otherwise the stored code.
     */
    public String getSelectedFundCodeOnSell() {
        if (selectedFundCodeOnSell.equals("")) {
            return "";
        }
        return selectedFundCodeOnSell;
    }

    /**
     * Requires a non-null selectedFundCodeOnBuy, as set by initUIData or reset.
     */
    public String getSelectedFundCodeOnBuy() {
        if (selectedFundCodeOnBuy.equals("")) {
            return "";
        }
        return selectedFundCodeOnBuy;
    }

    /**
     * An empty buy code clears the house ID. Otherwise the last matching fund's house is used, and
     * a code not found leaves the previous ID unchanged.
     */
    public void updateSelectedFundHouseID() {
        if (selectedFundCodeOnBuy.equals("")) {
            selectedFundHouseID = "";
        }
        for (fund_model fundModel : fundModelList) {
            if (fundModel.fundCode.equals(selectedFundCodeOnBuy)) {
                selectedFundHouseID = fundModel.fundHouseID;
            }
        }

    }

    /**
     * Display names for the current dividendType, which must be non-null. "A" offers reinvest then
     * cash; "N" and unknown types offer none.
     */
    public ArrayList<String> getDividendArray() {
        ArrayList<String> dividendArray = new ArrayList<String>();
        if (dividendType.equals("A")) {
            dividendArray.add(context.getResources().getString(R.string.dividendReinvestText));
            dividendArray.add(context.getResources().getString(R.string.dividendCashText));
        } else if (dividendType.equals("N")) {
            // do nothing
        } else if (dividendType.equals("C")) {
            dividendArray.add(context.getResources().getString(R.string.dividendCashText));
        } else if (dividendType.equals("R")) {
            dividendArray.add(context.getResources().getString(R.string.dividendReinvestText));
        }
        return dividendArray;
    }

    /**
     * Same order as getDividendArray, so index 0 is "R" in both lists when the type is "A".
     */
    public ArrayList<String> getDividendTypeArray() {
        ArrayList<String> dividendTypeArray = new ArrayList<String>();
        if (dividendType.equals("A")) {
            dividendTypeArray.add("R");
            dividendTypeArray.add("C");
        } else if (dividendType.equals("N")) {
            // do nothing
        } else if (dividendType.equals("C")) {
            dividendTypeArray.add("C");
        } else if (dividendType.equals("R")) {
            dividendTypeArray.add("R");
        }
        return dividendTypeArray;
    }

    /**
     * Appends 10 houses and 80 held funds built by their testing(i) methods, without clearing the
     * lists first.
     */
    public void testing() {

        for (int i = 0; i < 10; i++) {
            fund_house testFundHouse = new fund_house();
            testFundHouse.testing(i);
            fundHouseList.add(testFundHouse);
        }

        for (int i = 0; i < 80; i++) {

            fund_model testFund = new fund_model();
            testFund.testing(i);
            fundList.add(testFund);

        }
    }

    /**
     * Relies on the two dividend lists being index-aligned. position must be valid for the current
     * dividendType, or ArrayList.get throws.
     */
    public void setSelecteeDividend(int position) {
        this.selectedDividendName = getDividendArray().get(position);
        this.selectedDividend = getDividendTypeArray().get(position);
    }


}
