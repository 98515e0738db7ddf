/*
 * Holds the state of a bond sell form: issuer and bond lists loaded from web enquiry items (or
 * sample data), the chosen issuer ID and bond code, and the entered amount and quantity. Lookups
 * scan the lists in order by selectedIssuerID or selectedBondCode. They return "" when nothing is
 * selected and "Error" when no entry matches, and isValideData rejects both values. initUIData
 * must run before the list setters, testing or the array builders, because it creates the lists
 * that they clear or read. toKeyValueList turns the current selection into rows for a confirmation
 * list.
 */
package hk.com.lanberel.xml.model;

import android.content.Context;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.resources.R;

import java.util.ArrayList;
import java.util.List;

public class sell_bond_model {

	Context context;
	public final static String NEW_ORDER_BUY_ENABLED = "10";
	public final static String NEW_ORDER_SELL_ENABLED = "11";
	public final static String NEW_ORDERBUYSELL_ENABLED = "12";
	
	public final static String BS_FLAG_BUY = "B";
	public final static String BS_FLAG_SELL = "S";
	public final static String ORDER_ACTION_ADD = "0";
	public final static String ORDER_ACTION_UPDATE = "1";
	public final static String ORDER_ACTION_CANCEL = "2";
	public String selectedIssuerID;
	/**
	 * When true and selectedIssuerID is non-empty, getBondCodeArray and getBondNameArray keep only
	 * that issuer's bonds.
	 */
	public boolean isSelectByIssuer;
	public String selectedBondCode;
	public double inputtedAmount;
	public double inputtedQty;
	public ArrayList<bond_model> bondModelList;
	public  ArrayList<bond_issuer> bondIssuerList;

	public sell_bond_model(Context context )
	{
		this.context = context;
	}
	/**
	 * Rows come out in fixed order: issuer, code, name, amount, quantity, then two hidden spacers.
	 * The issuer, name and currency lookups read the selected fields, so the selection and the
	 * lists must be set first.
	 */
	public ArrayList<KeyValueInputListEntryModel> toKeyValueList(String interestAmount, String AINumber, String priceNumber )
	{
		java.util.ArrayList<KeyValueInputListEntryModel> listEntries= new java.util.ArrayList<KeyValueInputListEntryModel>();
		
		listEntries.add(KeyValueInputListEntryModel.newInstance("bond_issuer","text",getSelectedBondIssuerNameFromIssuerID(),context.getResources().getString(R.string.bondIssuerLabel),getSelectedBondIssuerNameFromIssuerID()));
		listEntries.add(KeyValueInputListEntryModel.newInstance("bond_code","text",selectedBondCode,context.getResources().getString(R.string.bondCodeLabel),selectedBondCode));
		listEntries.add(KeyValueInputListEntryModel.newInstance("bond_name","text",getSelectedBondNameFromCode(),context.getResources().getString(R.string.bondNameLabel),getSelectedBondNameFromCode()));
		String formattedAINumber = CommonUtils.formatThreeDecimals( AINumber);
		CommonUtils.formatThreeDecimals( priceNumber);
		// The shown text is the currency, a space and AINumber after
		// CommonUtils.formatThreeDecimals, while the stored value keeps AINumber as passed, e.g.
		// currency plus "12.5" is stored even if the display differs.
		listEntries.add(KeyValueInputListEntryModel.newInstance("order_amount","text",getSelectedBondCurrency()+" "+formattedAINumber,context.getResources().getString(R.string.orderAmountLabel),getSelectedBondCurrency()+" "+AINumber));
		// The quantity row takes both its text and its value from priceNumber as passed.
		listEntries.add(KeyValueInputListEntryModel.newInstance("qty","text",String.valueOf(priceNumber),context.getResources().getString(R.string.quantityLabel),String.valueOf(priceNumber)));
		// The hidden spacer rows use their key as the label and "value" as both text and value.
		listEntries.add(KeyValueInputListEntryModel.newInstance("spacer0","hidden","value","spacer0","value"));
		listEntries.add(KeyValueInputListEntryModel.newInstance("spacer1","hidden","value","spacer1","value"));


		return listEntries;
	}
	public void initUIData()
	{
		selectedIssuerID="";
		selectedBondCode="";
		inputtedAmount = 0;
		inputtedQty = 0;
		bondModelList = new ArrayList<bond_model>();
		bondIssuerList = new ArrayList<bond_issuer>();
	}
	/**
	 * Clears the selections and inputs but keeps the loaded issuer and bond lists, unlike
	 * initUIData.
	 */
	public void reset()
	{
		selectedIssuerID="";
		selectedBondCode="";
		inputtedAmount = 0;
		inputtedQty = 0;
	}
	/**
	 * "" means nothing was chosen and "Error" is the not-found result of the lookups below; a null
	 * argument throws NullPointerException.
	 */
	public boolean isErrorData(String dataCode)
	{
		return (dataCode.equals("") || dataCode.equals("Error"));
	}

	/**
	 * Both IDs must be resolved and both numbers strictly positive, so an amount of 0 or a
	 * negative quantity fails.
	 */
	public boolean isValideData()
	{
		if(isErrorData(selectedIssuerID) || isErrorData(selectedBondCode))
		{
			return false;
		}
		if(inputtedAmount<=0)
			return false;
		if(inputtedQty<=0)
			return false;
		return true;
	}
	/**
	 * Rebuilds the list in place, so initUIData must have created it. A null list leaves it empty,
	 * and null fields become "" through inputValue.
	 */
	public void setBondIssuerListFromWeb(List<bond_issuer_enq_response_item> list)
	{
		bondIssuerList.clear();
		if(list!=null)
		for(bond_issuer_enq_response_item item:list)
		{
			bond_issuer issuer = new bond_issuer();
			
			issuer.bondIssuerID = inputValue(item.bond_issuer_id);
			issuer.bondIssuerName = inputValue(item.bond_issuer_name);
			
			bondIssuerList.add(issuer);
		}


	}
	/**
	 * Maps null to ""; any other input, "" included, comes back unchanged.
	 */
	private String inputValue(String input)
	{
		if(input != null && !input.equals(""))
		{
			return input;
		}
		return "";
	}
	/**
	 * Unlike the issuer setter there is no null check here, so a null list throws when the loop
	 * starts.
	 */
	public void setBondModelListFromWeb(List<bond_enq_response_item> list)
	{
		bondModelList.clear();
		for(bond_enq_response_item item:list)
		{
			bond_model model = new bond_model();
			
			model.bondIssuerID = inputValue(item.bond_issuer_id);
			model.bondCode = inputValue(item.product_code);
			model.bondName = inputValue(item.name);
			model.bondCurrency = inputValue(item.ccy);
			bondModelList.add(model);
		}


	}

	/**
	 * Appends 10 issuers and 80 bonds built by their own testing(i), without clearing what is
	 * already loaded.
	 */
	public void testing()
	{

		for(int i=0; i<10; i++)
		{
			bond_issuer bondIssuer = new bond_issuer();
			bondIssuer.testing(i);
			bondIssuerList.add(bondIssuer);
		}

		for(int i=0; i<80; i++)
		{
			bond_model bond = new bond_model();
			bond.testing(i);
			bondModelList.add(bond);
		}
	}

	public ArrayList<String> getBondIssuerNameArray() 
	{

		ArrayList<String> result = new ArrayList<String>();
		
		for(bond_issuer item :  bondIssuerList )
		{
			result.add(item.bondIssuerName);
		}
		
		return result;
	}
	/**
	 * Positions in this list are what getSelectedBondCodefromName and getSelectedBondCodefromCode
	 * index into, so the filter must be the same as when the list was shown. Example: if only
	 * bonds 3 and 7 belong to the selected issuer, index 1 picks bond 7.
	 */
	public ArrayList<String> getBondCodeArray() 
	{

		ArrayList<String> result = new ArrayList<String>();
		boolean isSelectedIssuerExist =(this.selectedIssuerID != null && !this.selectedIssuerID.equals(""))&&isSelectByIssuer;
		
		for(bond_model item :  bondModelList )
		{
			if(isSelectedIssuerExist)
			{
				if(item.bondIssuerID.equals(this.selectedIssuerID))
				{
					result.add(item.bondCode);
				}
			}
			else
			{
				result.add(item.bondCode);
			}
		}
		
		return result;	
	}
	/**
	 * Uses the same filter and order as getBondCodeArray, so name i and code i describe the same
	 * bond.
	 */
	public ArrayList<String> getBondNameArray() 
	{
		ArrayList<String> result = new ArrayList<String>();
		
		boolean isSelectedIssuerExist =(this.selectedIssuerID != null && !this.selectedIssuerID.equals(""))&&isSelectByIssuer;
		for(bond_model item :  bondModelList )
		{
			if(isSelectedIssuerExist)
			{
				if(item.bondIssuerID.equals(this.selectedIssuerID))
				{
					result.add(item.bondName);
				}
			}
			else
			{
				result.add(item.bondName);
			}
		}
		
		return result;	
	}
	/**
	 * Reverse lookup by display name: the first issuer with that name wins, and an unknown name
	 * gives "Error".
	 */
	public String getSelectedBondIssuerID(String selectedBondIssuerName)
	{
		// the "no issuer" option maps to an empty issuer ID
		if(selectedBondIssuerName.equals(context.getResources().getString(R.string.noIssuerOption)))
			return "";
		
		for(bond_issuer item : bondIssuerList)
		{
			if(item.bondIssuerName.equals(selectedBondIssuerName))
			{

				return item.bondIssuerID;
			}
		}
		return "Error";
	}
	/**
	 * -1 means no pick and gives ""; any other index outside the filtered list throws
	 * IndexOutOfBoundsException.
	 */
	public String getSelectedBondCodefromName(int selectedBondCodeIndex)
	{
		if(selectedBondCodeIndex == -1)
			return "";
		return getBondCodeArray().get(selectedBondCodeIndex);
	}
	public String getSelectedBondCodefromCode(int selectedBondByCodeIndex)
	{
		if(selectedBondByCodeIndex == -1)
			return "";
		return getBondCodeArray().get(selectedBondByCodeIndex);
	}
	/**
	 * The first issuer whose ID equals selectedIssuerID supplies the name.
	 */
	public String getSelectedBondIssuerNameFromIssuerID()
	{
		if(selectedIssuerID.equals(""))
			return "";
		for(bond_issuer item : bondIssuerList)
		{
			if(item.bondIssuerID.equals(selectedIssuerID))
				return item.bondIssuerName;
		}
		return "Error";
	}
	/**
	 * Unlike the other lookups there is no "" check, so an empty code gives "Error" unless some
	 * bond's code is itself "".
	 */
	public String getSelectedBondIssuerIDFromCode()
	{

		for(bond_model item : bondModelList)
		{

			if(item.bondCode.equals(selectedBondCode))
			{
				return item.bondIssuerID;
			}
		}
		return "Error";
	}
	public String getSelectedBondNameFromCode()
	{
		if(selectedBondCode.equals(""))
			return "";
		for(bond_model item : bondModelList)
		{
			if(item.bondCode.equals(selectedBondCode))
				return item.bondName;
		}
		return "Error";
	}
	/**
	 * Supplies the currency prefix of the amount row in toKeyValueList.
	 */
	public String getSelectedBondCurrency()
	{
		if(selectedBondCode.equals(""))
			return "";
		for(bond_model item : bondModelList)
		{
			if(item.bondCode.equals(selectedBondCode))
				return item.bondCurrency;
		}
		return "Error";
	}
	/**
	 * The loop does not stop early, so selectedIssuerID becomes the issuer of the last bond
	 * matching the code. With no match it stays unchanged.
	 */
	public void updateSelectedBondIssuerID()
	{

		if(selectedBondCode.equals(""))
			selectedBondCode ="";
		for(bond_model item : bondModelList)
		{

			if(item.bondCode.equals(selectedBondCode))
				selectedIssuerID = item.bondIssuerID;
		}
	}
	public String getSelectedBondCode()
	{
		if(selectedBondCode.equals(""))
			return "";
		return selectedBondCode ;
	}
	
	
}
