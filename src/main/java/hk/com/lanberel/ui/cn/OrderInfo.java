/*
 * Holds one order's product and price fields as a single shared instance. Every field starts as an
 * empty string, is written through the setters or the public fields, and is read through the
 * getters. The news tabs take the current product code from it. clear empties only the product
 * code, name, lot size, exchange code and nominal. The stored fields, cash total, order condition,
 * prices and last-updated text keep their values.
 */
package hk.com.lanberel.ui.cn;

public final class OrderInfo {
    public String productCode = "";
    public String storedProduct = "";
    public String productName = "";
    public String storedName = "";
    public String exchangeCode = "";
    public String storedExchange = "";
    public String lotSize = "";
    public String productNominal = "";
    /**
     * Unlike the other fields it is private, so it is reachable only through setTotal_cash and
     * getTotal_cash.
     */
    private String totalCash = "";
    public String orderCondition = "";
    public String triggerPrice = "";
    public String stoplimitPrice = "";
    public String lastUpdatedString = "";

    /**
     * Created when the class is initialised, so getInstance never returns null.
     */
    private static OrderInfo instance = new OrderInfo();

    public static OrderInfo getInstance() {
        return instance;
    }

    public final void setTotal_cash(String totalCash) {
        this.totalCash = totalCash;
    }

    public final void setOrder_condition(String orderCondition) {
        this.orderCondition = orderCondition;
    }

    public final void setExchange_code(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public final void setProduct_name(String productName) {
        this.productName = productName;
    }

    public final void setStoplimit_price(String stoplimitPrice) {
        this.stoplimitPrice = stoplimitPrice;
    }

    /**
     * Setter and getter names use underscore spellings as they stand, for example setTriger_price
     * writes triggerPrice.
     */
    public final void setTriger_price(String triggerPrice) {
        this.triggerPrice = triggerPrice;
    }

    public final void setLot_size(String lotSize) {
        this.lotSize = lotSize;
    }

    public final void setProduct_nominal(String productNominal) {
        this.productNominal = productNominal;
    }

    public final void setProduct_code(String productCode) {
        this.productCode = productCode;
    }

    public final void setLast_updated_string(String lastUpdatedString) {
        this.lastUpdatedString = lastUpdatedString;
    }

    public final void setStoredProduct(String storedProduct) {
        this.storedProduct = storedProduct;
    }

    public final void setStoredExchange(String storedExchange) {
        this.storedExchange = storedExchange;
    }

    public final void setStoredName(String storedName) {
        this.storedName = storedName;
    }

    public final String getProduct_code() {
        return productCode;
    }

    public final String getProduct_name() {
        return productName;
    }

    public final String getExchange_code() {
        return exchangeCode;
    }

    public final String getLot_size() {
        return lotSize;
    }

    public final String getProduct_nominal() {
        return productNominal;
    }

    public final String getStoredExchange() {
        return storedExchange;
    }

    public final String getStoredProduct() {
        return storedProduct;
    }

    public final String getStoredName() {
        return storedName;
    }

    public final String getTotal_cash() {
        return totalCash;
    }

    public final String getOrder_condition() {
        return orderCondition;
    }

    public final String getStoplimit_price() {
        return stoplimitPrice;
    }

    public final String getTriger_price() {
        return triggerPrice;
    }

    public final String getLast_updated_string() {
        return lastUpdatedString;
    }

    /**
     * Resetting to empty strings rather than null keeps the getters returning non-null text after
     * a clear.
     */
    public final void clear() {
        productCode = "";
        productName = "";
        lotSize = "";
        exchangeCode = "";
        productNominal = "";
    }
}
