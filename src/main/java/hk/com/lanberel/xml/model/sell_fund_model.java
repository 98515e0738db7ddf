/*
 * Holds the state of a fund sell form: holdings built from a client fund holding enquiry, the
 * selected fund code, a quantity where -1 means nothing was entered, and a dividend choice as a
 * code plus its label. Fund house ID and name come from the session-wide lists in SessionManager,
 * not from fundModelList. The static flags ExtendedApplication.usePchkFundLayout and isChatEnabled
 * decide which rows toKeyValueList builds and whether the quantity row can be edited. initUIData
 * must run first: it creates the holding list and sets the default dividend to index 1 of the
 * dividend arrays.
 */
package hk.com.lanberel.xml.model;

import android.content.Context;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;

import java.util.ArrayList;
import java.util.List;

public class sell_fund_model {

	Context context;
	public static final String NEW_ORDER_BUY_ENABLED = "10";
	public static final String NEW_ORDER_SELL_ENABLED = "11";
	public static final String NEW_ORDERBUYSELL_ENABLED = "12";
	
	public final static String BS_FLAG_BUY = "B";
	public final static String BS_FLAG_SELL = "S";
	public final static String ORDER_ACTION_ADD = "0";
	public final static String ORDER_ACTION_UPDATE = "1";
	public final static String ORDER_ACTION_CANCEL = "2";
	public String selectedFundCode;
	public String BOCI_edit_amount_temp;
	/**
	 * When true and isChatEnabled is set, the quantity row is built as "input" instead of "text".
	 */
	public boolean BOCI_edit_amount = false;

	/**
	 * -1 marks no quantity entered; the row builders show 0 for it and isValideData rejects it.
	 */
	public double inputtedQty;
	public ArrayList<fund_model> fundModelList;
	public  String selectedFundQty;
	/**
	 * selectedDividend holds a code from getDividendTypeArray and selectedDividendName the label
	 * at the same index.
	 */
	public  String selectedDividend;
	public  String selectedDividendName;

	public sell_fund_model(Context context )
	{
		this.context = context;
	}
	
	/**
	 * If the selected code matches no holding, an empty fund_model is used, so the currency row
	 * gets that object's default field value instead of throwing.
	 */
	public ArrayList<KeyValueInputListEntryModel> toKeyValueListPCHK(String price, String type, String qty)
	{
		java.util.ArrayList<KeyValueInputListEntryModel> listEntries= new java.util.ArrayList<KeyValueInputListEntryModel>();

		fund_model model = this.getSelectedFundModel();
		if(model == null)
			model = new fund_model();
		
		listEntries.add(KeyValueInputListEntryModel.newInstance("order_type","text",context.getString(R.string.sellOrderType),context.getString(R.string.orderTypeLabel),context.getString(R.string.sellOrderType)));
				
		listEntries.add(KeyValueInputListEntryModel.newInstance("fund_house","text",getSelectedFundHouseName(),context.getResources().getString(R.string.fundHouseLabel),getSelectedFundHouseName()));
		listEntries.add(KeyValueInputListEntryModel.newInstance("fund_code","text",selectedFundCode,context.getResources().getString(R.string.fundCodeLabel),selectedFundCode));
		listEntries.add(KeyValueInputListEntryModel.newInstance("fund_name","text",getSelectedFundNameFromCode(),context.getResources().getString(R.string.fundNameLabel),getSelectedFundNameFromCode()));
		listEntries.add(KeyValueInputListEntryModel.newInstance("currency","text",model.fundCurrency,context.getResources().getString(R.string.currencyLabel),model.fundCurrency));
		// Text shows the qty argument and the value stores the raw inputtedQty double; both become
		// 0 when inputtedQty is -1.
		listEntries.add(KeyValueInputListEntryModel.newInstance("qty","text",(inputtedQty == -1?0:qty)+"",context.getResources().getString(R.string.quantityLabel),(inputtedQty == -1?0:inputtedQty)+""));
		listEntries.add(KeyValueInputListEntryModel.newInstance("redempetion_free","text",type,context.getResources().getString(R.string.redemptionFeeLabel),type));
		
		return listEntries;
	}
	public ArrayList<KeyValueInputListEntryModel> toKeyValueList(String interestAmount, String AINumber)
	{
		java.util.ArrayList<KeyValueInputListEntryModel> listEntries= new java.util.ArrayList<KeyValueInputListEntryModel>();


		// inputtedQty+"" uses Double.toString, so 100 becomes "100.0" before
		// CommonUtils.truncateDecimals is called with 4 places under isChatEnabled and 6
		// otherwise; -1 gives "0".
		String inputedQty = inputtedQty != -1?ExtendedApplication.isChatEnabled?CommonUtils.truncateDecimals(inputtedQty+"",4):CommonUtils.truncateDecimals(inputtedQty+"",6)+"":"0";
		// With usePchkFundLayout set, the whole list comes from the PCHK layout. Here
		// interestAmount becomes the price, and AINumber is passed as the type shown in the
		// redemption fee row.
		if(ExtendedApplication.usePchkFundLayout)
			listEntries = toKeyValueListPCHK(interestAmount, AINumber , inputedQty);
		else
		{


			listEntries.add(KeyValueInputListEntryModel.newInstance("fund_house", "text", getSelectedFundHouseName(), context.getResources().getString(R.string.fundHouseLabel), getSelectedFundHouseName()));
			listEntries.add(KeyValueInputListEntryModel.newInstance("fund_code", "text", selectedFundCode, context.getResources().getString(R.string.fundCodeLabel), selectedFundCode));
			listEntries.add(KeyValueInputListEntryModel.newInstance("fund_name", "text", getSelectedFundNameFromCode(), context.getResources().getString(R.string.fundNameLabel), getSelectedFundNameFromCode()));
			if(ExtendedApplication.isChatEnabled){

				// Only in the isChatEnabled layout can the quantity row become an input field.
				if(!BOCI_edit_amount) {
					listEntries.add(KeyValueInputListEntryModel.newInstance("qty", "text", (inputtedQty == -1 ? 0 : inputedQty) + "", context.getResources().getString(R.string.quantityLabel), (inputtedQty != -1 ? inputtedQty : 0) + ""));
				}else{
					listEntries.add(KeyValueInputListEntryModel.newInstance("qty", "input", (inputtedQty == -1 ? 0 : inputedQty) + "", context.getResources().getString(R.string.quantityLabel), (inputtedQty != -1 ? inputtedQty : 0) + ""));
				}
			}else{
				listEntries.add(KeyValueInputListEntryModel.newInstance("qty", "text", (inputtedQty == -1 ? 0 : inputedQty) + "", context.getResources().getString(R.string.quantityLabel), (inputtedQty != -1 ? inputtedQty : 0) + ""));
			}
			if(ExtendedApplication.isChatEnabled)
				listEntries.add(KeyValueInputListEntryModel.newInstance("dividend_class", "text", this.selectedDividendName, context.getResources().getString(R.string.dividendClassLabel), this.selectedDividend));
			listEntries.add(KeyValueInputListEntryModel.newInstance("redempetion_free","text",AINumber,context.getResources().getString(R.string.redemptionFeeLabel),AINumber));
			
			if(ExtendedApplication.isChatEnabled)
			{
				listEntries.add(KeyValueInputListEntryModel.newInstance("trailer_fee","text",context.getResources().getString(R.string.trailerFeeValue),context.getResources().getString(R.string.trailerFeeLabel),context.getResources().getString(R.string.trailerFeeValue)));
			}


		}
		// Applies to both layouts: the dummy buy row appears only when its label resource is not
		// blank, and the two spacers always come last.
		if(!context.getResources().getString(R.string.dummyBuyLabel).trim().equals(""))
		{
		listEntries.add(KeyValueInputListEntryModel.newInstance("dummy buy","text",context.getResources().getString(R.string.dummyBuyValue),context.getResources().getString(R.string.dummyBuyLabel),context.getResources().getString(R.string.dummyBuyValue)));
		}
		listEntries.add(KeyValueInputListEntryModel.newInstance("spacer0","hidden","value","spacer0","value"));
		listEntries.add(KeyValueInputListEntryModel.newInstance("spacer1","hidden","value","spacer1","value"));

		return listEntries;
	}
	/**
	 * Index 1 of both dividend arrays makes "R" and the dividendOptionR label the defaults;
	 * context must be set because the labels come from resources.
	 */
	public void initUIData()
	{
		selectedFundCode= "";
		inputtedQty = -1;
		fundModelList = new ArrayList<fund_model>();
		BOCI_edit_amount_temp = "";
		this.selectedDividend = this.getDividendTypeArray().get(1);
		this.selectedDividendName = this.getDividendArray().get(1);

	}
	/**
	 * Keeps the holding list and the dividend choice; only the code, quantity and the amount text
	 * are cleared.
	 */
	public void reset()
	{
		selectedFundCode= "";
		inputtedQty = -1;
		BOCI_edit_amount_temp = "";
	}
	public boolean isErrorData(String dataCode)
	{
		return (dataCode.equals("") || dataCode.equals("Error"));
	}

	/**
	 * A -1 quantity, meaning nothing entered, fails the positive check just like 0.
	 */
	public boolean isValideData()
	{
		if(isErrorData(selectedFundCode))
			return false;
		if(inputtedQty<=0)
			return false;
		return true;
	}

	/**
	 * This builder and the quantity and name builders below all walk fundModelList in the same
	 * order, so index i in each refers to the same holding.
	 */
	public ArrayList<String> getFundCodeArray() 
	{

		ArrayList<String> result = new ArrayList<String>();
		
		for(fund_model item :  fundModelList )
		{
			result.add(item.fundCode);
		}
		
		return result;
	
	}
	public ArrayList<String> getFundQtyArray() 
	{

		ArrayList<String> result = new ArrayList<String>();
		
		for(fund_model item :  fundModelList )
		{
			result.add(item.fundQty);
		}
		
		return result;
	
	}
	public ArrayList<String> getFundNameArray() 
	{

		ArrayList<String> result = new ArrayList<String>();
		
		for(fund_model item :  fundModelList )
		{
			result.add(item.fundName);
		}
		
		return result;
	
	}
	/**
	 * Searches the session fund list, not fundModelList, by product_code; the first match wins and
	 * no match gives "Error".
	 */
	public String getSelectedFundHouseID()
	{
			List<fund_enq_response_item> list =  SessionManager.getInstance().getFundList();
			for(fund_enq_response_item item:list)
			{
				if(item.product_code.equals(this.selectedFundCode))
				{
					return item.fund_house_id;
				}
			}
			return "Error";

	}

	/**
	 * Resolves the fund house ID first, then scans the session fund house list. Any Throwable here
	 * returns its message as the name, and no matching house gives "".
	 */
	public String getSelectedFundHouseName()
	{

		try {
		List<fundhouse_enq_response_item> list =  SessionManager.getInstance().getFundHouseList();

		String selectedFundHouseID = this.getSelectedFundHouseID();
		for(fundhouse_enq_response_item item:list)
		{
			if(item.fund_house_id.equals(selectedFundHouseID))
			{
				return item.fund_house_name;
			}
		}

		}catch (Throwable e)
		{
			return e.getMessage();
		}


		return "";
	}

	/**
	 * -1 means no pick and gives ""; other indexes outside fundModelList throw
	 * IndexOutOfBoundsException.
	 */
	public String getSelectedFundCodefromName(int selectedFundCodeIndex)
	{
		if(selectedFundCodeIndex == -1)
			return "";
		return getFundCodeArray().get(selectedFundCodeIndex);
	}
	public String getSelectedFundCodefromCode(int selecteFundByCodeIndex)
	{
		if(selecteFundByCodeIndex == -1)
			return "";
		return getFundCodeArray().get(selecteFundByCodeIndex);
	}
	/**
	 * Returns the quantity string that setFundListFromWeb stored for the holding at that index.
	 */
	public String getSelectedFundQtyfromCode(int selecteFundByCodeIndex)
	{
		if(selecteFundByCodeIndex == -1)
			return "";
		return getFundQtyArray().get(selecteFundByCodeIndex);
	}
	/**
	 * Returns the matching holding's fundHouseName field, or "Error" when no holding has the
	 * selected code.
	 */
	public String getSelectedFundNamefromCode()
	{
		for(fund_model item : fundModelList)
		{
			if(item.fundCode.equals(selectedFundCode))
				return item.fundHouseName;
		}
		return "Error";
	}

	public String getSelectedFundCode()
	{
		if(selectedFundCode.equals(""))
			return "";
		return selectedFundCode ;
	}
	

	private String inputValue(String input)
	{
		if(input != null && !input.equals(""))
		{
			return input;
		}
		return "";
	}
	/**
	 * Clears and rebuilds the holdings in response order; null fields become "" through
	 * inputValue.
	 */
	public void setFundListFromWeb(clientfundholding_enq_response clientfundholding_enq_response)
	{
		this.fundModelList.clear();
		for(clientfundholding_enq_response_item item:clientfundholding_enq_response.getItem())
		{
			final fund_model model = new fund_model();
			
			model.fundCurrency = inputValue(item.ccy);
			model.fundDividend = inputValue(item.dividend_class);
			model.fundCode = inputValue(item.product_code);
			model.fundName = inputValue(item.product_name);
			model.fundQty = inputValue(item.qty);


			
			this.fundModelList.add(model);
			


		}


	}

	public String getSelectedFundNameFromCode()
	{
		for(fund_model item : fundModelList)
		{
			if(item.fundCode.equals(selectedFundCode))
				return item.fundName;
		}
		return "Error";
	}
	/**
	 * Returns null when nothing matches, a case toKeyValueListPCHK handles.
	 */
	public fund_model getSelectedFundModel()
	{
		for(fund_model item : fundModelList)
		{
			if(item.fundCode.equals(selectedFundCode))
				return item;
		}
		return null;
	}
	/**
	 * Appends 40 sample holdings without clearing the list.
	 */
	public void testing()
	{

		for(int i=0; i<40; i++)
		{
			fund_model fund = new fund_model();
			fund.testing(i);
			fundModelList.add(fund);
		}
	}



	/**
	 * Label list that runs parallel to getDividendTypeArray: index 0 to 3 map to A, R, C and N.
	 */
	public ArrayList<String> getDividendArray()
	{
		ArrayList<String> array = new ArrayList<String>();
		array.add(context.getResources().getString(R.string.dividendOptionA));
		array.add(context.getResources().getString(R.string.dividendOptionR));
		array.add(context.getResources().getString(R.string.dividendOptionC));
		array.add(context.getResources().getString(R.string.dividendOptionN));
		

		return array;

	}
	public ArrayList<String> getDividendTypeArray()
	{
		ArrayList<String> array = new ArrayList<String>();
		
		array.add("A");
		array.add("R");
		array.add("C");
		array.add("N");

		return array;

	}
	/**
	 * Sets label and code from the same index; an index outside 0 to 3 throws
	 * IndexOutOfBoundsException.
	 */
	public void setSelecteeDividend(int index)
	{
		this.selectedDividendName = getDividendArray().get(index);
		this.selectedDividend = getDividendTypeArray().get(index);
	}
	/**
	 * Lists only the options the fund allows, C before R; Double.compare makes -0.0 count as not
	 * positive and NaN as positive. Example: (0, 5) gives only the R label, at index 0.
	 */
	public ArrayList<String> getDividendArray(double dividendType,double reinvestType)
	{
		ArrayList<String> array = new ArrayList<String>();
		if(Double.compare(dividendType, 0.0) > 0)
		{
			array.add(context.getResources().getString(R.string.dividendOptionC));
		}
		if(Double.compare(reinvestType, 0.0) > 0)
		{
			array.add(context.getResources().getString(R.string.dividendOptionR));
		}

		return array;

	}
	/**
	 * Applies the same tests in the same order as the label version, so codes and labels line up.
	 */
	public ArrayList<String> getDividendTypeArray(double dividendType,double reinvestType)
	{
		ArrayList<String> array = new ArrayList<String>();
		
		if(Double.compare(dividendType, 0.0) > 0)
		{
			array.add("C");
		}
		if(Double.compare(reinvestType, 0.0) > 0)
		{
			array.add("R");
		}

		return array;

	}
	/**
	 * The index must come from a list built with the same two amounts, or the wrong option, or an
	 * exception, results.
	 */
	public void setSelecteeDividend(int index,double dividendType,double reinvestType)
	{
		this.selectedDividendName = getDividendArray(dividendType,reinvestType).get(index);
		this.selectedDividend = getDividendTypeArray(dividendType,reinvestType).get(index);
	}
	
	
	
}
