/*
 * Holds one row of a call/put quote table. For a single strike price it keeps the call side and
 * the put side separately, each with a name, exchange code, product code, a price map keyed by
 * Integer, a net position and a previous close, all as strings. Product IDs are built by joining
 * exchange code and product code. Getters return exactly what was set, including null. The maps
 * are returned as the same instances, so edits to them change this row.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import java.util.HashMap;

public class QuoteTableData {
  private String callProductName;
  private String putProductName;
  private String callExchangeCode;
  private String callProductCode;
  private String putExchangeCode;
  private String putProductCode;
  /**
   * The Integer keys are whatever field identifiers the caller uses; this class does not read
   * them.
   */
  private HashMap<Integer, String> callPriceQuoteData;
  private HashMap<Integer, String> putPriceQuoteData;
  private String callNetPosition;
  private String putNetPosition;
  /**
   * The strike is kept as text; no numeric parsing happens here.
   */
  private String strike_price;
  private String callPrevClose;
  private String putPrevClose;

  public String getCallProductName() {
    return callProductName;
  }
  public void setCallProductName(String name) {
    this.callProductName = name;
  }
  public String getPutProductName() {
    return putProductName;
  }
  public void setPutProductName(String name) {
    this.putProductName = name;
  }
  public String getCallExchangeCode() {
    return callExchangeCode;
  }
  public String getCallProductCode() {
    return callProductCode;
  }
  public String getPutExchangeCode() {
    return putExchangeCode;
  }
  public String getPutProductCode() {
    return putProductCode;
  }
  public void setCallExchangeCode(String exchangeCode) {
    this.callExchangeCode = exchangeCode;
  }
  public void setCallProductCode(String productCode) {
    this.callProductCode = productCode;
  }
  public void setPutExchangeCode(String exchangeCode) {
    this.putExchangeCode = exchangeCode;
  }
  public void setPutProductCode(String productCode) {
    this.putProductCode = productCode;
  }

  /**
   * Returns the stored map itself, which is null if never set.
   */
  public HashMap<Integer, String> getCallPriceQuoteData() {
    return callPriceQuoteData;
  }
  public void setCallPriceQuoteData(HashMap<Integer, String> callPriceQuoteData) {
    this.callPriceQuoteData = callPriceQuoteData;
  }
  public HashMap<Integer, String> getPutPriceQuoteData() {
    return putPriceQuoteData;
  }
  public void setPutPriceQuoteData(HashMap<Integer, String> putPriceQuoteData) {
    this.putPriceQuoteData = putPriceQuoteData;
  }
  public String getStrike_price() {
    return strike_price;
  }
  public void setStrike_price(String strike_price) {
    this.strike_price = strike_price;
  }

  // null when exchange code or product code is missing
  public String getCallProductID() {
    if (callExchangeCode != null && callProductCode != null) {
      // Plain concatenation with no separator, e.g. exchange X1 and product ABC give X1ABC.
      return callExchangeCode + callProductCode;
    } else {
      return null;
    }
  }
  public String getPutProductID() {
    // Same rule as the call side: both parts must be non-null.
    if (putExchangeCode != null && putProductCode != null) {
      return putExchangeCode + putProductCode;
    } else {
      return null;
    }
  }

  public String getCallNetPosition() {
    return callNetPosition;
  }

  public void setCallNetPosition(String callNetPosition) {
    this.callNetPosition = callNetPosition;
  }

  public String getPutNetPosition() {
    return putNetPosition;
  }

  public void setPutNetPosition(String putNetPosition) {
    this.putNetPosition = putNetPosition;
  }

  public String getCallPrevClose() {
    return callPrevClose;
  }

  public void setCallPrevClose(String callPrevClose) {
    this.callPrevClose = callPrevClose;
  }

  public String getPutPrevClose() {
    return putPrevClose;
  }

  public void setPutPrevClose(String putPrevClose) {
    this.putPrevClose = putPrevClose;
  }
}
