/*
 * Holds one row of a stock transfer query as six raw strings, filled through the constructor or
 * the public fields. Two of the strings are turned into localized display text by looking up
 * string resources through the application context that ExtendedApplication holds. That context
 * must be set up before either display method runs.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

public class CNTradeQueryStockModel {
	public String operation_act;
	public String product_name;
	public String product_code;
	public String deal_time;
	public String deal_amount;
	public String deal_status;
	
	public CNTradeQueryStockModel() {
		super();
	}
	
	public CNTradeQueryStockModel(String operation_act, String product_name,
			String product_code, String deal_time, String deal_amount,
			String deal_status) {
		super();
		this.operation_act = operation_act;
		this.product_name = product_name;
		this.product_code = product_code;
		this.deal_time = deal_time;
		this.deal_amount = deal_amount;
		this.deal_status = deal_status;
	}
	
	public String getOperation_act() {
		return operation_act;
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
	
	public String getDeal_status() 
	{
		return deal_status;
	}
	
	/**
	 * Upper-cases the code before comparing, so "y", "n" and "rej" also match. A null code gives
	 * an empty string, and any other code, such as "P", comes back unchanged in its original case.
	 */
	public String getTranslatedDeal_Status()
	{
		if(deal_status==null)
		{
			return "";
		}
		else
		{
			String tmp = deal_status.toUpperCase();
			
			if(tmp.equals("Y"))
				return ExtendedApplication.getAppContext().getResources().getString(R.string.deal_status_y);
			else if(tmp.equals("N"))
				return ExtendedApplication.getAppContext().getResources().getString(R.string.deal_status_n);
			else if(tmp.equals("REJ"))
				return ExtendedApplication.getAppContext().getResources().getString(R.string.deal_status_rej);
		}
		
		return deal_status;
	}

	public String getDeal_amount() {
		return deal_amount;
	}
	
	/**
	 * Matches "Deposit" and "Withdrawal" exactly and case-sensitively; any other action yields a
	 * single space rather than an empty string.
	 */
	public String getDisplayTag()
	{
		String tag = " ";
		
		if(operation_act.equals("Deposit"))
			tag = ExtendedApplication.getAppContext().getResources().getString(R.string.operation_deposit);
		else if(operation_act.equals("Withdrawal"))
			tag = ExtendedApplication.getAppContext().getResources().getString(R.string.operation_withdrawal);
		
		return tag;
	}
	
}
