/*
 * Holds one order row for a cancel-order list as strings, filled from a trade notification, from
 * an order response, or from nine raw values. Each constructor except the empty one hands off to
 * updateData or setAll, so each source has one place that sets all nine fields. The display
 * getters turn stored codes into localized text read through ExtendedApplication.getAppContext().
 * getDisplaytag maps the buy/sell flag, getDisplayStatus maps the letter status codes and
 * getHSDisplayStatus maps the single-character codes, each falling back to a single space.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

public class CNTradeCancelOrderModel {

	/**
	 * Raw buy/sell flag copied from bs_flag; getDisplaytag recognizes only "B" and "S".
	 */
	public String operation_act;// 操作
	public String exchange_code;
	public String product_name;
	public String product_code;//交易代碼
	/**
	 * Both updateData overloads fill this from the source's updated_time, not its create_time.
	 */
	public String deal_time;// 成交時間
	/**
	 * Copied from the source's price; operation_amount below comes from qty.
	 */
	public String operation_price;// 操作價
	public String operation_amount;// 操作量	
	/**
	 * Executed quantity, copied from exec_qty.
	 */
	public String deal_amount;// 成交量
	/**
	 * One field serves both status mappings: getDisplayStatus reads it as a letter code and
	 * getHSDisplayStatus reads it as a single-character code, and a code from one set gives a
	 * single space from the other.
	 */
	public String deal_status;// 狀態
	
	public CNTradeCancelOrderModel() {
		super();
	}

	public CNTradeCancelOrderModel(order_trade_notification_response responseTrade) {
		super();
		updateData(responseTrade);
	}

	public CNTradeCancelOrderModel(order_response_order responseOrder) {
		super();
		updateData(responseOrder);
	}
	
	/**
	 * Amount comes before price in this parameter list, the same order setAll uses, so swapping
	 * the two arguments at a call site swaps the two columns without any error.
	 */
	public CNTradeCancelOrderModel(String operation_act, String exchange_code,
								   String product_name, String product_code,
								   String deal_time, String operation_amount,
								   String operation_price, String deal_amount,
								   String deal_status) {
		super();
		setAll(operation_act, exchange_code, product_name, product_code, deal_time, operation_amount, operation_price, deal_amount, deal_status);
	}

	public String getOperation_act() {
		return operation_act;
	}

	/**
	 * Returns product_name only when the top activity's package is exactly
	 * "hk.com.lanberel.igbsc.trade"; in every other package it returns exchange_code, so this getter
	 * does not always return the product name.
	 */
	public String getProduct_name() {
		// Only the iGBSC app shows the product name; other apps show the exchange code
		if (ExtendedApplication.getTopActivity().getPackageName().equals("hk.com.lanberel.igbsc.trade")) {
			return product_name;
		}
		else {
			return exchange_code;
		}
	}

	public String getProduct_code() {
		return product_code;
	}

	public String getDeal_time() {
		return deal_time;
	}

	public String getOperation_price() {
		return operation_price;
	}

	public String getOperation_amount() {
		return operation_amount;
	}

	public String getDeal_status() {
		return deal_status;
	}

	public String getDeal_amount() {
		return deal_amount;
	}
	
	/**
	 * Get the display text for operation act
	 * @return the display text for operation act
	 */
	public String getDisplaytag() {
		String str = "";
		// Operation act = 買入
		switch(this.operation_act) {
			case "B":
				str = ExtendedApplication.getAppContext().getResources().getString(R.string.buy);
				break;
			// Operation act = 賣出
			case "S":
				str = ExtendedApplication.getAppContext().getResources().getString(R.string.sell);
				break;
			default:
				// Matching is exact and case-sensitive, so "b" or "" also lands here and yields a
				// single space.
				str = " ";
		}
		return str;
	}
	
	public String getDisplayStatus() {
		// Returns straight from each case; eight codes are known, e.g. "CAN" gives the
		// order_status_can text while "can" or "W" falls to the default. A null status throws
		// NullPointerException.
		switch(this.deal_status) {
		case "NEW":
			return ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_new);
		case "FEX":
			return ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_fex);
		case "CAN":
			return ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_can);
		case "PRO":
			return ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_pro);
		case "WA":
			return ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_wa);
		case "REJ":
			return ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_rej);
		case "PEX":
			return ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_pex);
		case "Q":
			return ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_q);
		default:
			return " ";
		}
	}
	
	public String getHSDisplayStatus() {
		String str = "";
		switch(this.deal_status) {
		case "0":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_0);
			break;
		case "1":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_1);
			break;
		case "2":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_2);
			break;
		case "3":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_3);
			break;
		case "4":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_4);
			break;
		case "5":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_5);
			break;
		case "6":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_6);
			break;
		case "7":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_7);
			break;
		case "8":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_8);
			break;
		case "9":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_9);
			break;
		case "A":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_a);
			break;
		case "C":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_c);
			break;
		case "E":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_e);
			break;
		case "F":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_f);
			break;
		case "G":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_g);
			break;
		case "H":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_h);
			break;
		case "J":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_j);
			break;
		case "W":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.hs_order_status_w);
			break;
		default:
			str = " ";
		}
		return str;
	}
	
	/**
	 * update trade cancel order model data with order_trade_notification_response
	 * @param responseTrade
	 */
	public void updateData(order_trade_notification_response responseTrade) {
		this.operation_act = responseTrade.bs_flag;
		this.exchange_code = responseTrade.exchange_code;
		this.product_name = responseTrade.getProductNameInCurrentLanguage();
		this.product_code = responseTrade.product_code;
		this.deal_time = responseTrade.updated_time;
		this.operation_price = responseTrade.price;				
		this.operation_amount = responseTrade.qty;
		this.deal_amount = responseTrade.exec_qty;
		this.deal_status = responseTrade.order_status;
	}
	
	/**
	 * update trade cancel order model data with order_response_order
	 * @param responseOrder
	 */
	public void updateData(order_response_order responseOrder) {
		this.operation_act = responseOrder.bs_flag;
		this.exchange_code = responseOrder.exchange_code;
		this.product_name = responseOrder.getProductNameInCurrentLanguage();
		this.product_code = responseOrder.product_code;
		this.deal_time = responseOrder.updated_time;
		this.operation_price = responseOrder.price;				
		this.operation_amount = responseOrder.qty;
		this.deal_amount = responseOrder.exec_qty;
		this.deal_status = responseOrder.order_status;
	}
	
	/**
	 * Stores the values as given with no checks; a null operation_act or deal_status is accepted
	 * here but makes the display getters throw later.
	 */
	public void setAll(String operation_act, String exchange_code,
					   String product_name, String product_code,
					   String deal_time, String operation_amount,
					   String operation_price, String deal_amount,
					   String deal_status) {
		this.operation_act = operation_act;
		this.exchange_code = exchange_code;
		this.product_name = product_name;
		this.product_code = product_code;
		this.deal_time = deal_time;
		this.operation_price = operation_price;				
		this.operation_amount = operation_amount;
		this.deal_amount = deal_amount;
		this.deal_status = deal_status;
	}
	
}
