/*
 * Holds the state behind a fund buy order screen: the fund house and fund lists built from enquiry
 * responses, the user's current choices, and the rows shown when the order is confirmed.
 * initUIData must run before setFundHouseListFromWeb, setFundModelListFromWeb or testing, because
 * the constructor leaves both lists null and those methods call clear or add on them. reset clears
 * only the choices and keeps the lists. Choices are resolved against the lists by linear search,
 * and a lookup that finds nothing returns the string "Error", which isErrorData and isValideData
 * treat as invalid. The dividend options come from the selected fund's dividend class, and
 * toKeyValueList turns all of this into an ordered row list whose layout depends on
 * ExtendedApplication flags.
 */
package hk.com.lanberel.xml.model;

import android.content.Context;
import android.text.TextUtils;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

import java.util.ArrayList;
import java.util.List;

public class buy_fund_model {
	Context context;

	public static final String BS_FLAG_BUY = "B";
	public static final String BS_FLAG_SELL = "S";

	public static final String ORDER_ACTION_ADD = "0";
	public static final String ORDER_ACTION_UPDATE = "1";
	public static final String ORDER_ACTION_CANCEL = "2";

	public static final String NEW_ORDER_BUY_ENABLED = "10";
	public static final String NEW_ORDER_SELL_ENABLED = "11";
	public static final String NEW_ORDERBUYSELL_ENABLED = "12";

	/**
	 * Indexed by a fund's numeric risk level minus one, so levels 1 to 5 map to these five labels;
	 * getSelectedFundriskLevelFromHouseID clamps the level into that range before reading.
	 */
	public static final String[] riskLvMap = { "Low", "Medium Low", "Medium", "Medium High", "High" };

	// Data Model

	public ArrayList<fund_house> fundHouseList;
	public ArrayList<fund_model> fundModelList;

	// --------UI input data ------
	public boolean isSelectByHouse;
	public String selectedFundHouseID;		// selected fund house ID
	/**
	 * Must be non-null wherever it is compared with equals; initUIData and reset set it to an
	 * empty string.
	 */
	public String selectedFundCode;	
	public double inputtedAmount;	
	public String BOCI_edit_amount_temp;
	/**
	 * When true and chat is enabled, toKeyValueList makes the order amount row an "input" row
	 * instead of "text".
	 */
	public boolean BOCI_edit_amount=false;
	public String selectedDividendName;	
	public String selectedDividend;
	public String dividendType; // N _ none ,A _ All;C _ Change ,R _ receive;
	/**
	 * Creates both lists, so it must be called once before any list is filled or read.
	 */
	public void initUIData() {
		isSelectByHouse=false;
		selectedFundHouseID="";
		selectedFundCode ="";
		inputtedAmount=0;
		BOCI_edit_amount_temp="";
		selectedDividend="";
		selectedDividendName ="";
		dividendType="";
		
		fundModelList = new ArrayList<fund_model>();
		fundHouseList = new ArrayList<fund_house> ();
	}
	/**
	 * Unlike initUIData, this leaves fundHouseList and fundModelList untouched, so a new selection
	 * can start without fetching the lists again.
	 */
	public void reset() {
		isSelectByHouse=false;
		selectedFundHouseID="";
		selectedFundCode ="";
		inputtedAmount=0;
		BOCI_edit_amount_temp="";
		selectedDividend="";
		selectedDividendName ="";
		dividendType="";	
	}
	
	/**
	 * The input must be non-null, since equals is called on it. Both an empty string and the
	 * "Error" sentinel returned by the lookup methods count as bad data.
	 */
	public boolean isErrorData (String input)
	{
		new StringBuilder().append("----------isErrorData (").append(input).append(")")
		.append(input.equals("")|| input.equals("Error"));
		return (input.equals("")|| input.equals("Error"));
	}
	/**
	 * Valid only when the house ID and the fund code are both non-empty and not "Error" and the
	 * amount is above zero; for example, an amount of 0 returns false even with a fund chosen.
	 */
	public boolean isValideData ()
	{
		new StringBuilder().append("----------isValideData ").append(selectedFundHouseID).append("-----").
		append(selectedFundCode).append("-----").append(selectedDividend);
		
		if(isErrorData(selectedFundHouseID)||
		   isErrorData(selectedFundCode))
			return false;
		 
		new StringBuilder().append("inputtedAmount").append("----------isValideData ------").append(inputtedAmount);
		
		if(inputtedAmount<=0)
			return false;
		return true;
	}
	//
	// Access Method
	//
	public buy_fund_model(Context context_) {
		context = context_;
	}

	/**
	 * Replaces the whole house list on each call. A null list leaves it empty instead of keeping
	 * the old entries, because clear runs first.
	 */
	public void setFundHouseListFromWeb(List<fundhouse_enq_response_item> list) {
		fundHouseList.clear();
		
		if(list==null) return;
		
		for (fundhouse_enq_response_item t : list)
		{
			
			
			fund_house addHouse = new fund_house();
			addHouse.fundHouseID=inputValue(t.fund_house_id);

			addHouse.fundHouseName=inputValue(t.fund_house_name); 
			fundHouseList.add(addHouse);
			
		}
		
		
		
	}
	/**
	 * Maps null to an empty string, so the fields copied from the responses can later be compared
	 * with equals without a null check.
	 */
	private String  inputValue(String value)
	{
		if(value==null||value.equals(""))
			return "";
		else
			return value;
	}
	/**
	 * Like setFundHouseListFromWeb, this clears first, so a null response leaves no funds at all.
	 */
	public void setFundModelListFromWeb(List<fund_enq_response_item> list) {
		fundModelList.clear();
	
		if(list==null) return;
		
		for (fund_enq_response_item t : list)
		{
			fund_model addFund = new fund_model();
			
			new StringBuilder().append("------fundModel.fundHouseID  : ").append(t.fund_house_id);
			
			addFund.fundHouseID =inputValue(t.fund_house_id);
			addFund.fundCurrency=inputValue(t.ccy);
			addFund.fundDividend=inputValue(t.dividend_class);
			addFund.fundCode=inputValue(t.product_code);
			addFund.fundName=inputValue(t.product_name);
			addFund.min_sub_amount=inputValue(t.min_sub_amount);
			addFund.min_sub_initamount=inputValue(t.min_sub_initamount);
			addFund.fundInvRiskLevel=inputValue(t.fund_inv_risk_level);
			fundModelList.add(addFund);
		}
		
	}

	// for UI Data
	public ArrayList<String> getFundHouseNameArray() {
		ArrayList<String> fundHouseList1 = new ArrayList<String>();
		for (fund_house fundmodel : fundHouseList) {
			fundHouseList1.add(fundmodel.fundHouseName);
		}
		return fundHouseList1;
	}

	public ArrayList<String> getFundCodeArray() {
		
		ArrayList<String> fundList1 = new ArrayList<String>();
		
		// The list is filtered by house only when the user is choosing by house and a house ID is
		// set. Otherwise every fund is listed, so a house ID left over from choosing by code does
		// not narrow the list.
		boolean isFiltered = selectedFundHouseID != null && !selectedFundHouseID.equals("") && isSelectByHouse ? true :false;
		new StringBuilder().append("fundmodel.fundHouseID").append(":this.selectedFundHouseID:  ").append(this.selectedFundHouseID);
		
		for (fund_model fundModel : this.fundModelList	) {
			if(isFiltered)
			{
				new StringBuilder().append("fundmodel.fundHouseID").append(": ").append(fundModel.fundHouseID);
				if(!fundModel.fundHouseID.equals(this.selectedFundHouseID))
					continue;
			}
			fundList1.add(fundModel.fundCode);
		}
		return fundList1;
	}

	/**
	 * Uses the same filter rule as getFundCodeArray. For the same state, the two lists have equal
	 * length and positions match, so index i in the name list and index i in the code list refer
	 * to the same fund.
	 */
	public ArrayList<String> getFundNameArray() {

		ArrayList<String> fundList1 = new ArrayList<String>();
		boolean isFiltered = selectedFundHouseID != null && !selectedFundHouseID.equals("") && isSelectByHouse? true :false;
		
		for (fund_model fundModel : this.fundModelList	) {
			if(isFiltered)
			{
				if(!fundModel.fundHouseID.equals(this.selectedFundHouseID))
					continue;
			}
			fundList1.add(fundModel.fundName);
		}

		return fundList1;
	}

	/**
	 * Appends 10 generated houses and 80 generated funds to whatever the lists already hold,
	 * without clearing them.
	 */
	public void testing() {
		for (int i = 0; i < 10; i++) {
			fund_house model = new fund_house();
			model.testing(i);
			fundHouseList.add(model);
		}
		for (int i = 0; i < 80; i++) {

			fund_model model = new fund_model();
			model.testing(i);
			fundModelList.add(model);
		}
	}

	/**
	 * Relies on getDividendArray and getDividendTypeArray building their lists in the same order
	 * for the same dividendType, so one index picks a matching display name and code. An index
	 * outside that range throws.
	 */
	public void setSelecteeDividend(int arraywindex) {

		this.selectedDividendName = getDividendArray().get(arraywindex);
		this.selectedDividend = getDividendTypeArray().get(arraywindex);

	}

	public void filteredFundModelList(String filter) {
	}

	// ------------General Access
	// method--------------------------

	public String getSelectedFundHouseID (String fundHouse) {
		
		// The placeholder title that the resources define for choosing by code maps to an empty
		// house ID instead of a lookup. Names that match no house give "Error", and the first
		// house whose name matches wins.
		if(fundHouse.equals(context.getResources().getString(R.string.select_fund_by_code_title)))
			return "";
		
		for (fund_house t : fundHouseList) {
			if (t.fundHouseName.equals(fundHouse))
				return t.fundHouseID;
		}
		return "Error";
	}
	public String getSelectedFundCodefromName(int arraywindex)
	{
		// The value -1 means nothing is selected. Any other index is read from the filtered code
		// list, so it must come from a list built under the same filter state.
		if(arraywindex==-1) return "";
		
		return getFundCodeArray().get(arraywindex); 
	}
	public String getSelectedFundCodefromCode(int arraywindex)
	{
		if(arraywindex==-1) return "";
		
		return getFundCodeArray().get(arraywindex); 
	}
	
	/**
	 * Takes the first fund in the chosen house, not the chosen fund. For example, a level of "7"
	 * is clamped to 5 and gives "High", "0" gives "Low", and a non-numeric or empty level gives
	 * "Undefined". If no fund belongs to the house, the result is "Error".
	 */
	public String getSelectedFundriskLevelFromHouseID() {
	
		for (fund_model t : this.fundModelList) {
			if (t.fundHouseID.equals(selectedFundHouseID)) {
				try
				{
					int index = Integer.parseInt(t.fundInvRiskLevel);
					if (index > 5) index = 5;
					else if (index <= 0) index = 1;
					return riskLvMap[index-1];
				}
				catch(Exception e)
				{
					return "Undefined";
				}
			}
			
		}
		return "Error";
	}
	
	public String getSelectedFundHouseNameFromHouseID() {
		for (fund_house t : this.fundHouseList) {
			if (t.fundHouseID.equals(selectedFundHouseID))
				return t.fundHouseName;
		}
		return "Error";
	}
	/**
	 * Returns the house of the first fund whose code matches. The getters below use the same
	 * first-match search on selectedFundCode and return "Error" when no fund matches.
	 */
	public String getSelectedFundHouseIDFromCode () {
		for (fund_model t : this.fundModelList) {
			if (t.fundCode.equals(selectedFundCode))
				return t.fundHouseID;
		}
		return "Error";
	}
	
	
	public String getMinSubAmountFromCode (){
		for (fund_model t : this.fundModelList) {
			if (t.fundCode.equals(selectedFundCode))
				return t.min_sub_amount;
		}
		return "Error";
	}
	
	public String getMinSubInitAmountFromCode (){
		for (fund_model t : this.fundModelList) {
			if (t.fundCode.equals(selectedFundCode))
				return t.min_sub_initamount;
		}
		return "Error";
	}
	public String getSelectedFundNameFromCode (){
		for (fund_model t : this.fundModelList) {
			if (t.fundCode.equals(selectedFundCode))
				return t.fundName;
		}
		return "Error";
	}
	public String getSelectedFundCurrency (){
		for (fund_model t : this.fundModelList) {
			if (t.fundCode.equals(selectedFundCode))
				return t.fundCurrency;
		}
		return "Error";
	}
	/**
	 * The loop has no break, so if several funds share the code, the last one sets dividendType.
	 * If none matches, dividendType keeps its previous value. When any option exists, the first
	 * one is selected and its name returned. For example, class "A" selects the "receive" name
	 * with code "R", and class "N" returns an empty string.
	 */
	public String setUpDividendValue() { // For setting up the dividendArray and
											// the default dividency value;

		for (fund_model t : this.fundModelList) {
			if (t.fundCode.equals(selectedFundCode)) {
				this.dividendType = t.fundDividend;
				this.selectedDividendName = "";
				this.selectedDividend = "";
			}
		}
		ArrayList<String> dividendArray = getDividendArray();
		if (dividendArray.size() > 0) {
			setSelecteeDividend(0);
			return dividendArray.get(0);
		} else
			return "";

	}

	// --------For Data Change
	
	public void updateSelectedFundHouseID () {
		
		// Clears the house ID for an empty code. For a non-empty code that matches no fund, the
		// previous house ID is kept, and when several funds share the code, the last match wins.
		if(this.selectedFundCode.equals(""))
			this.selectedFundHouseID ="" ;
		for (fund_model t : fundModelList) {
			if (t.fundCode.equals(this.selectedFundCode)) {
				this.selectedFundHouseID = t.fundHouseID;
			}
		}
	}

	public void updateSelectedFundHouseID (String code) {
	}

	public String getSelectedFundCode()
	{
		if (selectedFundCode.equals(""))
			return "";
		return selectedFundCode;
	}

	/**
	 * The order here must stay in step with getDividendTypeArray, because setSelecteeDividend
	 * reads both lists with the same index. Any dividendType other than A, C or R yields an empty
	 * list.
	 */
	public ArrayList<String> getDividendArray() {

		ArrayList<String> dividendList = new ArrayList<String>();
		if (this.dividendType.equals("A")) {
			dividendList.add(context.getResources().getString(R.string.receive_dividend));
			dividendList.add(context.getResources().getString(R.string.change_dividend));
		} else if (this.dividendType.equals("N")) {

		} else if (this.dividendType.equals("C")) {

			dividendList.add(context.getResources().getString(R.string.change_dividend));
		} else if (this.dividendType.equals("R")) {

			dividendList.add(context.getResources().getString(R.string.receive_dividend));
		}
		return dividendList;

	}
	
	/**
	 * Gives the codes R and C in the same positions as the receive and change names in
	 * getDividendArray.
	 */
	public ArrayList<String> getDividendTypeArray() {

		ArrayList<String> dividendList = new ArrayList<String>();
		if (this.dividendType.equals("A")) {
			dividendList.add("R");
			dividendList.add("C");
		} else if (this.dividendType.equals("N")) {

		} else if (this.dividendType.equals("C")) {

			dividendList.add("C");
		} else if (this.dividendType.equals("R")) {

			dividendList.add("R");
		}
		return dividendList;

	}

	//
	// For Accept Menu (Display)
	//

	public ArrayList<KeyValueInputListEntryModel> toKeyValueListPCHK(
			String buy_sell_type_, String amount_, String dividend_,
			String trading_fee_) {
		ArrayList<KeyValueInputListEntryModel> result = new ArrayList<KeyValueInputListEntryModel>();

		result.add(KeyValueInputListEntryModel.newInstance(
				"order_type",
				"text",
				context.getString(R.string.buy_fund_order_type_title),
				context.getString(R.string.review_order_type_title_319233),
				 context.getString(R.string.buy_fund_order_type_title)
				));

		String fundAmt = amount_;
		result.add(KeyValueInputListEntryModel.newInstance(
				"fund_house",
				"text",
				getSelectedFundHouseNameFromHouseID(),
				 context.getResources().getString(R.string.fund_house),
				getSelectedFundHouseNameFromHouseID()));

		result.add(KeyValueInputListEntryModel.newInstance(
				"fund_code",
				"text",
				selectedFundCode,
				context.getResources().getString(R.string.ayershsfundinvmenu_FundCode),
				 selectedFundCode));
		
		result.add(KeyValueInputListEntryModel.newInstance(
				"fund_name",
				"text",
				getSelectedFundNameFromCode(),
				 context.getResources().getString(R.string.fund_name_title_319233),
					getSelectedFundNameFromCode()));
		
		if (!TextUtils.isEmpty(dividend_)) {
			result.add(KeyValueInputListEntryModel.newInstance(
					"dividend_class",
					"text",
					dividend_,
					context.getResources().getString(R.string.dividend_title_319233),
					dividend_));
		}

		result.add(KeyValueInputListEntryModel.newInstance(
				"order_amount",
				"text",
				getSelectedFundCurrency() + " " + fundAmt,
				 context.getResources().getString(R.string.order_amount_title_319233),
					getSelectedFundCurrency() + " " + amount_));

		result.add(KeyValueInputListEntryModel.newInstance(
				"subscription_free",
				"text",
				trading_fee_,
				 context.getResources().getString(R.string.fee_title_319233),
					trading_fee_));

		return result;
	}

	public ArrayList<KeyValueInputListEntryModel> toKeyValueList(
			String buy_sell_type_, String amount_, String dividend_,
			String trading_fee_, String riskLv_, String clientRiskLv_) {
		// For example, an amount of "1234.5678" becomes "1234.56" here. The truncated form goes
		// into the third argument of each amount row, while the raw amount_ is kept in the last
		// argument.
		String fundAmt = CommonUtils.truncateDecimals(amount_, 2);
		ArrayList<KeyValueInputListEntryModel> result = new ArrayList<KeyValueInputListEntryModel>();

		// With usePchkFundLayout set, the whole layout comes from toKeyValueListPCHK and none of
		// the rows below are added.
		if (ExtendedApplication.usePchkFundLayout) {
			result = toKeyValueListPCHK(buy_sell_type_, fundAmt, dividend_,
					trading_fee_);
		} else {
			result.add(KeyValueInputListEntryModel.newInstance(
					"fund_house",
					"text",
					getSelectedFundHouseNameFromHouseID(),
					 context.getResources().getString(R.string.fund_house),
					 getSelectedFundHouseNameFromHouseID()));

			// This risk row comes from the chosen house's first fund, while the risk row added
			// under chat below uses the riskLv_ argument passed in.
			if(ExtendedApplication.isMultiCurrency) {
				result.add(KeyValueInputListEntryModel.newInstance(
						"fund_risk_lv",
						"text",
						getSelectedFundriskLevelFromHouseID(),
						 context.getResources().getString(R.string.buy_fund_fund_risk_lv_title),
							getSelectedFundriskLevelFromHouseID()));
			}
			
			result.add(KeyValueInputListEntryModel.newInstance(
					"fund_code",
					"text",
					selectedFundCode,
					context.getResources().getString(R.string.ayershsfundinvmenu_FundCode),
					selectedFundCode));
			
			result.add(KeyValueInputListEntryModel.newInstance(
					"fund_name",
					"text",
					getSelectedFundNameFromCode(),
					 context.getResources().getString(R.string.fund_name_title_319233),
						getSelectedFundNameFromCode()));
			
			// With chat enabled and BOCI_edit_amount set, the amount row becomes an "input" row
			// and its title gets the currency in brackets. In every other case it is a plain
			// "text" row.
			if (ExtendedApplication.isChatEnabled) // editable
			{
				if(!this.BOCI_edit_amount) {
					result.add(KeyValueInputListEntryModel.newInstance(
							"order_amount",
							"text",
							getSelectedFundCurrency() + " " + fundAmt,
							 context.getResources().getString(R.string.order_amount_title_319233),
							 getSelectedFundCurrency() + " " + amount_));
				}
				
				else
				{

					result.add(KeyValueInputListEntryModel.newInstance(
							"order_amount",
							"input",
							getSelectedFundCurrency() + " " + fundAmt,
							 context.getResources().getString(R.string.order_amount_title_319233) + "(" + getSelectedFundCurrency() + ")",
								getSelectedFundCurrency() + " " + amount_));
				}
				
			}
			else
				result.add(KeyValueInputListEntryModel.newInstance(
						"order_amount",
						"text",
						getSelectedFundCurrency() + " " + fundAmt,
						 context.getResources().getString(R.string.order_amount_title_319233),
						 getSelectedFundCurrency() + " " + amount_));
			
			// The minimum amounts are truncated to two decimals for display, and the raw values go
			// into the last argument, as with the order amount.
			if (ExtendedApplication.isTransferEnabled) 
			{ 
				
				String min_sub_amount =CommonUtils.truncateDecimals(getMinSubAmountFromCode(), 2);
				String min_sub_initamount = CommonUtils.truncateDecimals(getMinSubInitAmountFromCode(), 2);
				
				
					result.add(KeyValueInputListEntryModel.newInstance("min_sub_amt",
																		"text",
																		getSelectedFundCurrency()+ " "+min_sub_amount,
																		context.getResources().getString(R.string.min_sub_amount_title),
																		getSelectedFundCurrency() + " " + getMinSubAmountFromCode()));
					
					result.add(KeyValueInputListEntryModel.newInstance( "min_initial_sub_amt",
																		"text",
																		getSelectedFundCurrency()+ " " +min_sub_initamount,
																		context.getResources().getString(R.string.min_initial_sub_amount_title),
																		getSelectedFundCurrency() + " " + getMinSubInitAmountFromCode()));

			}
			
			// Unlike the PCHK layout, this layout adds the dividend row even when dividend_ is
			// empty.
			result.add(KeyValueInputListEntryModel.newInstance(
					"dividend_class",
					"text",
					dividend_,
					context.getResources().getString(R.string.dividend_title_319233),
					dividend_));
			
			{
				result.add(KeyValueInputListEntryModel.newInstance(
						"subscription_free",
						"text",
						trading_fee_,
						context.getResources().getString(R.string.fee_title_319233),
						 trading_fee_));
			}
		
			
			
			if (ExtendedApplication.isChatEnabled) {
				result.add(KeyValueInputListEntryModel.newInstance(
						"fund_risk_lv",
						"text",
						riskLv_,
						context.getResources().getString(R.string.buy_fund_fund_risk_lv_title),
						riskLv_));
				result.add(KeyValueInputListEntryModel.newInstance(
						"client_risk_lv",
						"text",
						clientRiskLv_,
						context.getResources().getString(R.string.buy_fund_client_risk_lv_title),
						clientRiskLv_));
				result.add(KeyValueInputListEntryModel.newInstance(
						"trailer_fee",
						"text",
						context.getResources().getString(R.string.trailer_fee_text),
						context.getResources().getString(R.string.buy_fund_trailer_fee_title),
						context.getResources().getString(R.string.trailer_fee_text)));
			}
			
		}

		// The extra row is added in both layouts, but only when the resource text is not blank
		// after trimming.
		if(!context.getResources().getString(R.string.buy_dummy_text).trim().equals("")) {
			result.add(KeyValueInputListEntryModel.newInstance("dummy buy","text",
				context.getResources().getString(R.string.buy_dummy_text_title),
					context.getResources().getString(R.string.buy_dummy_text),
					context.getResources().getString(R.string.buy_dummy_text_title)));
		}
		
		// The two hidden spacer rows are always appended last, after any optional row, in both
		// layouts.
		result.add(KeyValueInputListEntryModel.newInstance("spacer0","hidden","value","spacer0","value"));
		result.add(KeyValueInputListEntryModel.newInstance("spacer1","hidden","value","spacer1","value"));

		return result;
	}

}
