/*
 * Holds one cash deposit or withdrawal record as strings. getDisplayTag and getDeal_status return
 * localized text built from the stored codes, while the other getters return the raw values.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

public class CNTradeQueryCashModel {

	public String operation_act;// 操作
	public String deal_time;// 成交时间
	public String method;
	public String deal_amount;
	public String deal_status;// 狀態
	
	public CNTradeQueryCashModel() {
		super();
	}
	
	public CNTradeQueryCashModel(
			String operation_act, String deal_time, String method,
			String deal_amount, String deal_status) {
		super();
		this.operation_act = operation_act;
		this.deal_time = deal_time;
		this.method = method;
		this.deal_amount = deal_amount;
		this.deal_status = deal_status;
	}
	
	public String getOperation_act() {
		return operation_act;
	}
	
	public String getMethod() {
		return method;
	}
	
	public String getDeal_time() {
		return deal_time;
	}
	
	/**
	 * Unlike the other getters this returns translated text, not the raw field. "Y" and "N" get
	 * their own strings; every other value, including "Rej" and "", gets the rejected text, and a
	 * null status throws NullPointerException.
	 */
	public String getDeal_status() {
		String ds = "";
		switch(this.deal_status) {
		case "Y":
			ds = ExtendedApplication.getAppContext().getResources().getString(R.string.cash_status_y);
			break;
		case "N":
			ds = ExtendedApplication.getAppContext().getResources().getString(R.string.cash_status_n);
			break;
		// Unknown statuses are shown like "Rej"
		case "Rej":
		default:
			ds = ExtendedApplication.getAppContext().getResources().getString(R.string.cash_status_rej);
		}
		
		return ds;
	}
	
	public String getDeal_amount() {
		return deal_amount;
	}
	
	public String getDisplayTag() {
		String str = "";
		// Operation act = 入金
		switch(this.operation_act) {
			case "Deposit":
				str = ExtendedApplication.getAppContext().getResources().getString(R.string.cash_deposit);
				break;
			// Operation act = 出金
			case "Withdraw":
				str = ExtendedApplication.getAppContext().getResources().getString(R.string.cash_withdraw);
				break;
			default:
				str = " ";
		}
		return str;
	}
}
