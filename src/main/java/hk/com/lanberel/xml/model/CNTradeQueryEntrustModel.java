/*
 * Holds one entrusted order row for an order query list, built from an order response or from
 * eleven strings. The status code sits in entrust_status_2, which getDisplayStatus reads as a
 * letter code and getHSDisplayStatus reads as a single-character code. The two code sets share no
 * values, so a code from one set returns a single space from the other. Every display getter reads
 * string resources through the application context and falls back to a single space for unknown
 * codes.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

public class CNTradeQueryEntrustModel {

	public String product_name;
	public String product_code;
	/**
	 * Filled from create_time here, whereas the cancel order model fills its deal_time from
	 * updated_time.
	 */
	public String deal_time;// 委托时间
	public String entrust_price;// 委托价
	/**
	 * Average execution price, copied from exec_price.
	 */
	public String avg_price;// 成交均价
	public String entrust_amount;// 委托数量
	/**
	 * Executed quantity from exec_qty; it is never compared with entrust_amount in this class.
	 */
	public String deal_amount;// 已成交数量
	/**
	 * The response constructor sets this to an empty string; only the string constructor can give
	 * it another value, and nothing here reads it except its getter.
	 */
	public String entrust_status_1;
	public String entrust_status_2;// 狀態
	public String tag_name;// 买卖方向
	public String order_number;// 委托编号
	
	public CNTradeQueryEntrustModel() {
		super();
	}

	public CNTradeQueryEntrustModel(order_response_order responseOrder) {
		super();
		this.product_name = responseOrder.getProductNameInCurrentLanguage();
		this.product_code = responseOrder.product_code;
		this.deal_time = responseOrder.create_time;
		this.entrust_price = responseOrder.price;
		this.avg_price = responseOrder.exec_price;
		this.entrust_amount = responseOrder.qty;
		this.deal_amount = responseOrder.exec_qty;
		// Empty string rather than null, so rows built from a response return "" from
		// getEntrust_status_1.
		this.entrust_status_1 = "";
		// The raw status code that both status getters switch on.
		this.entrust_status_2 = responseOrder.order_status;// 狀態
		this.tag_name = responseOrder.bs_flag;
		this.order_number = responseOrder.order_no;// 委托编号
	}
	
	/**
	 * Parameters follow field order, with the two status values before tag_name and order_number.
	 */
	public CNTradeQueryEntrustModel(String product_name, String product_code,
									String deal_time, String entrust_price,
									String avg_price, String entrust_amount,
									String deal_amount, String entrust_status_1,
									String entrust_status_2, String tag_name,
									String order_number) {
		super();
		this.product_name = product_name;
		this.product_code = product_code;
		this.deal_time = deal_time;
		this.entrust_price = entrust_price;
		this.avg_price = avg_price;
		this.entrust_amount = entrust_amount;
		this.deal_amount = deal_amount;
		this.entrust_status_1 = entrust_status_1;
		this.entrust_status_2 = entrust_status_2;
		this.tag_name = tag_name;
		this.order_number = order_number;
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

	public String getDeal_time() {
		return deal_time;
	}

	public String getEntrust_price() {
		return entrust_price;
	}

	public String getAvg_price() {
		return avg_price;
	}

	public String getEntrust_amount() {
		return entrust_amount;
	}

	public String getDeal_amount() {
		return deal_amount;
	}

	public String getEntrust_status_1() {
		return entrust_status_1;
	}

	public String getEntrust_status_2() {
		return entrust_status_2;
	}
	
	public String getOrder_number() {
		return order_number;
	}
	
	/**
	 * Get the display text for operation act
	 * @return the display text for operation act
	 */
	public String getDisplayTag() {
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
	
	public String getDisplayStatus() {
		String str = "";
		// Uses the same resource ids as the cancel order model, so a code shows the same wording
		// in both lists. For example "REJ" gives the order_status_rej text, while lowercase "rej"
		// gives a single space.
		switch(this.entrust_status_2) {
		case "NEW":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_new);
			break;
		case "FEX":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_fex);
			break;
		case "CAN":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_can);
			break;
		case "PRO":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_pro);
			break;
		case "WA":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_wa);
			break;
		case "REJ":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_rej);
			break;
		case "PEX":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_pex);
			break;
		case "Q":
			str = ExtendedApplication.getAppContext().getResources().getString(R.string.order_status_q);
			break;
		default:
			str = " ";
		}
		return str;
	}
	
	/**
	 * Eighteen codes are mapped, the digits "0" to "9" plus A, C, E, F, G, H, J and W. For example
	 * "J" gives the hs_order_status_j text, while "B", "D", "I" or a letter code such as "NEW"
	 * falls to the default.
	 */
	public String getHSDisplayStatus() {
		String str = "";
		switch(this.entrust_status_2) {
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
		// Unmapped codes, including the empty string, return a single space; a null status throws
		// NullPointerException at the switch instead of reaching this.
		default:
			str = " ";
		}
		return str;
	}
}
