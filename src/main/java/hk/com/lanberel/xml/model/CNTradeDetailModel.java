/*
 * Holds one executed trade row for display, built from a client trade enquiry record or from eight
 * strings. The fields are set in the constructors and read back through plain getters, and
 * getDisplaytag turns the buy/sell flag in tag_name into localized text.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

public class CNTradeDetailModel {

	/**
	 * Holds the raw buy/sell flag from bs_flag, not a label; getDisplaytag turns it into text.
	 */
	public String tag_name;
	public String product_name;
	public String product_code;
	public String create_time;
	public String price;
	public String qty;
	public String turnover;
	public String orderNumber;
	
	public CNTradeDetailModel() {
		super();
	}

	public CNTradeDetailModel(client_trades_enq_response_trade trade) {
		super();
		this.tag_name = trade.bs_flag;
		this.product_name = trade.getProductNameInCurrentLanguage();
		this.product_code = trade.product_code;
		this.create_time = trade.create_time;
		this.price = trade.price;
		this.qty = trade.qty;
		// Turnover is computed once by calculateDeal at construction, so reassigning price or qty
		// afterwards leaves it unchanged.
		this.turnover = trade.calculateDeal();
		this.orderNumber = trade.order_no;
	}
	
	public CNTradeDetailModel(String tag_name, String product_name,
							  String product_code, String create_time,
							  String price, String qty, String turnover, String orderNumber) {
		super();
		this.tag_name = tag_name;
		this.product_name = product_name;
		this.product_code = product_code;
		this.create_time = create_time;
		this.price = price;
		this.qty = qty;
		this.turnover = turnover;
		this.orderNumber = orderNumber;
	}

	public String getTag_name() {
		return tag_name;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_code() {
		return product_code;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPrice() {
		return price;
	}

	public String getQty() {
		return qty;
	}

	public String getTurnover() {
		return turnover;
	}
	
	public String getOrderNumber() {
		return orderNumber;
	}
	
	/**
	 * Get the display text for operation act
	 * @return the display text for operation act
	 */
	public String getDisplaytag() {
		String str = "";
		// Operation act = 買入
		switch(this.tag_name) {
			case "B":
				str = ExtendedApplication.getAppContext().getResources().getString(R.string.buy);
				break;
			// Operation act = 賣出
			case "S":
				str = ExtendedApplication.getAppContext().getResources().getString(R.string.sell);
				break;
			default:
				str = " ";
		}
		return str;
	}
}
