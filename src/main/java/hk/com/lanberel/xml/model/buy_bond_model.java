/*
 * Holds the state of a bond buy screen: issuer and bond lists filled from web responses, plus the
 * chosen issuer ID, bond code, amount and quantity. The lists feed picker arrays of issuer names,
 * bond codes and bond names, and picker choices map back to IDs and codes through linear scans.
 * Lookups return "Error" when nothing matches and "" when nothing is selected, and isValideData
 * treats both as invalid. initUIData must run before any list method, because the lists are only
 * created there. toKeyValueList then turns the current selection into display rows.
 */
package hk.com.lanberel.xml.model;

import android.content.Context;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.resources.R;

import java.util.ArrayList;
import java.util.List;

public class buy_bond_model {
	/**
	 * Used only to read string resources for row labels and the no-issuer option.
	 */
	Context context;
	
	public String selectedIssuerID;
	public String selectedBondCode;
	public double inputtedAmount;
	public double inputtedQty;
	/**
	 * Both lists stay null until initUIData creates them.
	 */
	public ArrayList<bond_model> bondModelList;
	public ArrayList<bond_issuer> bondIssuerList;
	/**
	 * When true and an issuer is chosen, the bond code and name arrays are narrowed to that
	 * issuer's bonds.
	 */
	public boolean isSelectByIssuer;
	
	public final static String NEW_ORDER_BUY_ENABLED = "10";
	public final static String NEW_ORDER_SELL_ENABLED = "11";
	public final static String NEW_ORDERBUYSELL_ENABLED = "12";
	public static final String ORDER_ACTION_ADD = "0";
	public static final String ORDER_ACTION_UPDATE = "1";
	public static final String ORDER_ACTION_CANCEL = "2";
	
	public static final String BS_FLAG_BUY = "B";
	public static final String BS_FLAG_SELL = "S";
	

	
	public buy_bond_model(Context context){
		this.context = context;
	}
	
	/**
	 * The String parameters shadow the double fields of the same names, so the amount and quantity
	 * rows use the caller's text, not the stored numbers. If the selected code is missing from
	 * bondModelList, the bond name and currency lookups put "Error" into their rows.
	 */
	public ArrayList<KeyValueInputListEntryModel> toKeyValueList(String bond_order_action,String inputtedAmount,String inputtedQty) {
		ArrayList<KeyValueInputListEntryModel> list = new ArrayList<KeyValueInputListEntryModel>();
		list.add(KeyValueInputListEntryModel.newInstance("bond_issuer","text",getSelectedBondIssuerNameFromIssuerID(),
				context.getResources().getString(R.string.bondIssuerLabel),getSelectedBondIssuerNameFromIssuerID()));
		list.add(KeyValueInputListEntryModel.newInstance("bond_code","text",selectedBondCode,
				context.getResources().getString(R.string.bondCodeLabel),selectedBondCode));
		list.add(KeyValueInputListEntryModel.newInstance("bond_name","text",getSelectedBondNameFromCode(),
				context.getResources().getString(R.string.bondNameLabel),getSelectedBondNameFromCode()));		
		
		// The displayed amount is formatted; the stored value keeps the raw input.
		String formattedAmount = CommonUtils.formatThreeDecimals(inputtedAmount);
		list.add(KeyValueInputListEntryModel.newInstance("order_amount","text",getSelectedBondCurrency()+" "+formattedAmount,
				context.getResources().getString(R.string.orderAmountLabel),getSelectedBondCurrency()+" "+inputtedAmount));
		
		// The quantity is shown exactly as passed, with no formatting.
		list.add(KeyValueInputListEntryModel.newInstance("qty","text",String.valueOf(inputtedQty),
				context.getResources().getString(R.string.quantityLabel),String.valueOf(inputtedQty)));
		// The list always ends with two hidden spacer rows.
		list.add(KeyValueInputListEntryModel.newInstance("spacer0","hidden","value",
				"spacer0","value"));	
		list.add(KeyValueInputListEntryModel.newInstance("spacer1","hidden","value","spacer1","value"));	
		return list;
	}
	
	
	/**
	 * Must run before the setters below, which call clear() on these lists.
	 */
	public void initUIData(){
		selectedIssuerID = "";
		selectedBondCode ="";
		inputtedAmount = 0;
		inputtedQty = 0;
		bondModelList = new ArrayList<bond_model>();
		bondIssuerList = new ArrayList<bond_issuer>();
	}
	
	/**
	 * Clears the selection and input but keeps the loaded issuer and bond lists.
	 */
	public void reset(){
		selectedIssuerID = "";
		selectedBondCode ="";
		inputtedAmount = 0;
		inputtedQty = 0;
	}
	
	
	/**
	 * "" marks no selection and "Error" marks a failed lookup. checkValue must not be null, since
	 * equals is called on it.
	 */
	public boolean isErrorData(String checkValue){
		boolean result = false;
		if(checkValue.equals("") || checkValue.equals("Error")){
			result = true;
		}
		
		return result; //isErrorData
	}
	
	/**
	 * Every field must pass. For example, issuer "I1", code "B2", amount 100 and quantity 0 fail
	 * at the quantity check. An empty issuer ID also fails, even when the bond was picked by code.
	 */
	public boolean isValideData(){
		boolean result = true;
		
		if(!isErrorData(selectedIssuerID) && !isErrorData(selectedBondCode)){
			if(!(this.inputtedAmount <= 0)){
			
				if(this.inputtedQty <= 0){
					result = false;
				}
			}else{
				result = false;
			}
			
		}else{
			result = false;
		}
		return result; //isValideData
	}
	
	
	
	/**
	 * A null response leaves the issuer list empty instead of throwing.
	 */
	public void setBondIssuerListFromWeb(List<bond_issuer_enq_response_item> resultResponseList){
		bondIssuerList.clear();
		if(resultResponseList !=null){
			
			bond_issuer bondIssuer;
			
			for (bond_issuer_enq_response_item resultResponse : resultResponseList) {
				bondIssuer = new bond_issuer();
				bondIssuer.bondIssuerID = inputValue(resultResponse.bond_issuer_id);
				bondIssuer.bondIssuerName = inputValue(resultResponse.bond_issuer_name);
				
				bondIssuerList.add(bondIssuer);
			}
		}
	}
	
	/**
	 * Turns both null and "" into "", so the later equals calls on these fields never see null.
	 */
	private String inputValue(String inputString){
		String outputString = "";
		if(inputString != null){
			if(!inputString.equals("")){
				outputString = inputString;
			}
		}
		return outputString;
	}
	
	/**
	 * Unlike the issuer setter, there is no null check here, so a null list throws.
	 */
	public void setBondModelListFromWeb(List<bond_enq_response_item> resultResponseList){
		
		bondModelList.clear();
		bond_model bondModel;
		
		for (bond_enq_response_item resultResponse : resultResponseList) {
			
			bondModel = new bond_model();
			bondModel.bondIssuerID = inputValue(resultResponse.bond_issuer_id);
			bondModel.bondCode = inputValue(resultResponse.product_code);
			bondModel.bondName = inputValue(resultResponse.name);
			bondModel.bondCurrency = inputValue(resultResponse.ccy);
			bondModelList.add(bondModel);
		}
	}
	
	/**
	 * The names keep bondIssuerList's order, so a picker position equals a list position.
	 */
	public ArrayList<String> getBondIssuerNameArray(){
		//bond_issuer_name
		ArrayList<String> bondNameArray = new ArrayList<String>();
		for(bond_issuer bondIssuer:bondIssuerList){
			bondNameArray.add(bondIssuer.bondIssuerName);
		}
		return bondNameArray;
	}
	
	
	/**
	 * Filtering applies only when an issuer ID is set and isSelectByIssuer is true. Otherwise
	 * every bond code is returned.
	 */
	public ArrayList<String> getBondCodeArray(){
		ArrayList<String> bondModelArray = new ArrayList<String>();
		
		boolean isSelectIssuer = false;
		if(this.selectedIssuerID != null){
			if(!this.selectedIssuerID.equals("")){
				if(isSelectByIssuer){
					isSelectIssuer = true;
				}
			}
		}
		for(bond_model bondModel:bondModelList){
			if(!isSelectIssuer){
				bondModelArray.add(bondModel.bondCode);
			}else{
				if(bondModel.bondIssuerID.equals(this.selectedIssuerID)){
					bondModelArray.add(bondModel.bondCode);
				}
			}
		}
		return bondModelArray;
	}

	
	/**
	 * Uses the same filter and order as getBondCodeArray, so position i in both arrays refers to
	 * the same bond.
	 */
	public ArrayList<String> getBondNameArray(){
		ArrayList<String> bondModelNameArray = new ArrayList<String>();
		
		boolean isSelectIssuer = false;
		if(this.selectedIssuerID != null){
			if(!this.selectedIssuerID.equals("")){
				if(isSelectByIssuer){
					isSelectIssuer = true;
				}
			}
		}
		
		for(bond_model bondModel:bondModelList){
			
			if(!isSelectIssuer){
				bondModelNameArray.add(bondModel.bondName);
			}else{
				if(bondModel.bondIssuerID.equals(this.selectedIssuerID)){
					bondModelNameArray.add(bondModel.bondName);
				}
			}
			
		}
		return bondModelNameArray;
	}
	

	
	/**
	 * The no-issuer option label maps to "". A name with no match returns "Error", and with
	 * duplicate names the first match wins.
	 */
	public String getSelectedBondIssuerID(String bond_issuer_name){
		String selectedBondIssuerID = "Error";
		
		if(bond_issuer_name.equals(context.getResources().getString(R.string.noIssuerOption))){
			selectedBondIssuerID = "";
		}else{
			for(bond_issuer bondIssuer:bondIssuerList){
				if(bondIssuer.bondIssuerName.equals(bond_issuer_name)){
					selectedBondIssuerID = bondIssuer.bondIssuerID;
					break;
				}
			}
		}
		return selectedBondIssuerID;
	}
	
	
	/**
	 * Indexes the code array with a name-picker index. This is valid only because both arrays
	 * share one filter and order. -1 gives "", and an index past the end throws.
	 */
	public String getSelectedBondCodefromName(int bondNameIndex){
		String selectedBondCode = "";
		if(bondNameIndex != -1){
			ArrayList<String> bondCodeArray = getBondCodeArray();
			selectedBondCode = bondCodeArray.get(bondNameIndex);
		}else{
			selectedBondCode = "";
		}
		
		return selectedBondCode;
	}
	

	
	/**
	 * The same lookup for the code picker: -1 gives "", and the index must lie within the filtered
	 * code array.
	 */
	public String getSelectedBondCodefromCode(int bondCodeIndex){
		String selectedBondCode = "";
		if(bondCodeIndex != -1){
			ArrayList<String> bondCodeArray = getBondCodeArray();
			selectedBondCode = bondCodeArray.get(bondCodeIndex);
		}else{
			selectedBondCode = "";
		}
		
		return selectedBondCode;
	}
	

	
	//loop the object to get the correct bond issuer name.
	public String getSelectedBondIssuerNameFromIssuerID(){
		// No selection gives "". An ID absent from bondIssuerList gives "Error", which
		// isValideData-style checks treat as invalid.
		String selectedBondIssuerName = "Error";
		
		if(selectedIssuerID.equals("")){
			selectedBondIssuerName ="";
		}else{
			for(bond_issuer bondIssuer:bondIssuerList){
				if(bondIssuer.bondIssuerID.equals(selectedIssuerID)){
					selectedBondIssuerName = bondIssuer.bondIssuerName;
					break;
				}
			}
		}
		
		return selectedBondIssuerName;
	}
	
		
	//loop the object to get the issuer ID of the selected bond.
	public String getSelectedBondIssuerIDFromCode(){
		// There is no empty-selection case here. An empty code returns "Error" unless some bond's
		// code was itself stored as "".
		String selectedBondIssuerID = "Error";
		
		for(bond_model bondModel:bondModelList){
			if(bondModel.bondCode.equals(selectedBondCode)){
				selectedBondIssuerID = bondModel.bondIssuerID;
				break;
			}
		}
		return selectedBondIssuerID;
	}
	
	//loop the object to get the correct bond name .
	public String getSelectedBondNameFromCode(){
		// An empty code gives "". An unknown code gives "Error", which then shows in the bond name
		// row.
		String selectedBondName = "Error";
		
		if(selectedBondCode.equals("")){
			selectedBondName ="";
		}else{
			for(bond_model bondModel:bondModelList){
				if(bondModel.bondCode.equals(selectedBondCode)){
					selectedBondName = bondModel.bondName;
					break;
				}
			}
		}
		
		return selectedBondName;
	}
	
	//loop the object to get the bond currency.
	public String getSelectedBondCurrency(){
		
		// Follows the same rules as the name lookup. The result prefixes the amount row in
		// toKeyValueList.
		String bondCurrency = "Error";
		
		if(selectedBondCode.equals("")){
			bondCurrency ="";
		}else{
			for(bond_model bondModel:bondModelList){
				if(bondModel.bondCode.equals(selectedBondCode)){
					bondCurrency = bondModel.bondCurrency;
					break;
				}
			}
		}
		return bondCurrency;
	}
	
	// Update the selected issuer ID from the selected bond code.
	public void updateSelectedBondIssuerID(){
		
		if(selectedBondCode.equals("")){
			selectedBondCode = "";
		}
		// There is no break, so if several bonds share the code, the last one's issuer wins. When
		// nothing matches, selectedIssuerID is left unchanged.
		for(bond_model bondModel:bondModelList){
			if(bondModel.bondCode.equals(selectedBondCode)){
				selectedIssuerID = bondModel.bondIssuerID;
			}
		}
		
	}
	
	/**
	 * Returns the field's value. selectedBondCode must not be null.
	 */
	public String getSelectedBondCode(){
		String bondCode = "";
		if(selectedBondCode.equals("")){
			bondCode ="";
		}else{
			bondCode = selectedBondCode;
		}
		return bondCode;
	}

	
	/**
	 * Appends 10 issuers and 80 bonds, each filled by its own testing method, without clearing the
	 * existing entries.
	 */
	public void testing(){
		
		for(int i=0;i<10;i++){
			bond_issuer bondIssuer = new bond_issuer();
			bondIssuer.testing(i);
			this.bondIssuerList.add(bondIssuer);
		}
		
		for(int j=0;j<80;j++){
			bond_model bondModel = new bond_model();
			bondModel.testing(j);
			bondModelList.add(bondModel);
		}
	}
	
	
}
