/*
 * Binds a list of product groups from a "message" and answers lookups keyed by exchange code and
 * group code. Two maps are built lazily from pg on first use: an exact-case one for
 * getProductGroup and getLocalizedProductGroupName, and a lower-cased one for
 * isProductTradableForExchange. Lookups swallow every failure and fall back: to true for
 * tradability, to the group code for names, and to null for the group itself.
 */
package hk.com.lanberel.xml.model;

import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "message", strict = false)
@Default(required = false, value = DefaultType.FIELD)
public class pg_list_response extends XMLApiResponseMessage{
	/**
	 * Built lazily on the first lookup and then reused. Later changes to pg are not reflected.
	 * Keys keep the original casing; lower-case keys are kept in lowerCaseProductGroupMap.
	 */
	private HashMap<String, pg_list_response_pg> productGroupMap = null;

	/**
	 * Same entries as productGroupMap, but keyed by lower-cased exchange and group codes.
	 */
	private HashMap<String, pg_list_response_pg> lowerCaseProductGroupMap = null;

	@ElementList(required=false, inline=true)
	public List<pg_list_response_pg> pg = null;

	@Override
	public void validate() {
		if(pg!=null) {
			Logd(this.getClass().toString(), pg.size());
		}
	}

	/**
	 * Builds keys such as "X1:G1" from exchange "X1" and group "G1"; a null part becomes the text
	 * "null".
	 */
	private String formatExchangeProductGroupCode(String exc_code, String pg_code) {
		return String.format("%s:%s", exc_code, pg_code);
	}

	/**
	 * Stays null while pg is null, so the later get throws and the caller's catch returns null.
	 * With duplicate keys, the later group wins.
	 */
	private void generateResponseMapIfNotExist() {
		if(productGroupMap == null && pg != null) {
			productGroupMap = new HashMap<String, pg_list_response_pg>();

			for(pg_list_response_pg productGroup : pg) {
				String key = formatExchangeProductGroupCode(productGroup.exchange_code, productGroup.pg_code);
				productGroupMap.put(key, productGroup);
			}
		}
	}

	private void generateLowerCaseResponseMapIfNotExist() {
		if(lowerCaseProductGroupMap == null && pg != null) {
			lowerCaseProductGroupMap = new HashMap<String, pg_list_response_pg>();

			for(pg_list_response_pg productGroup : pg) {
				// A group with a null exchange_code or pg_code throws here. The map is then left
				// partly filled but already assigned, so later calls skip rebuilding it.
				String key = formatExchangeProductGroupCode(productGroup.exchange_code.toLowerCase(),
						productGroup.pg_code.toLowerCase());
				lowerCaseProductGroupMap.put(key, productGroup);
			}
		}
	}

	/**
	 * Tradable when the exchange lists the group itself or has an "(all)" entry. Matching ignores
	 * case.
	 */
	public boolean isProductTradableForExchange(String exc_code, String pg_code){
		// With exchange "X1" and group "G1" it checks "x1:(all)" and "x1:g1". Any failure, such as
		// null arguments or a null pg, falls back to isDefaultProductTradableForExchange, so the
		// answer is then true.
		try {
			generateLowerCaseResponseMapIfNotExist();

			String allCanBeTradeKey = formatExchangeProductGroupCode(exc_code.toLowerCase(), "(all)");
			String inputKey = formatExchangeProductGroupCode(exc_code.toLowerCase(), pg_code.toLowerCase());

			return (lowerCaseProductGroupMap.containsKey(allCanBeTradeKey) || lowerCaseProductGroupMap.containsKey(inputKey));
		}
		catch(Throwable t) {
			return isDefaultProductTradableForExchange(exc_code, pg_code);
		}
	}

	public String getLocalizedProductGroupName(String exc_code, String pg_code, int lang){
		try{
			String productGroupName = null;
			pg_list_response_pg productGroup = getProductGroup(exc_code, pg_code);

			// 1 = English, 2 = traditional Chinese (Big5), 3 = simplified Chinese (GB)
			switch (lang) {
				case 1:
					productGroupName = productGroup.eng_name;
					break;
				case 2:
					productGroupName = productGroup.big5_name;
					break;
				case 3:
					productGroupName = productGroup.gb_name;
					break;
			}

			// A language outside 1 to 3, an unknown group, or a null or empty name all end in the
			// catch, which returns pg_code unchanged.
			if(productGroupName == null || productGroupName.equals(""))
				throw new NullPointerException();
			else
				return productGroupName;
		}
		catch(Throwable t) {
			return pg_code;
		}
	}

	public pg_list_response_pg getProductGroup(String excHangeProductGroupString){
		try{
			generateResponseMapIfNotExist();
			// Exact-case lookup; returns null when the key is unknown.
			return productGroupMap.get(excHangeProductGroupString);
		}
		catch(Throwable t) {
			return null;
		}
	}

	public pg_list_response_pg getProductGroup(String exc_code, String pg_code){
		return getProductGroup(formatExchangeProductGroupCode(exc_code, pg_code));
	}

	public static boolean isDefaultProductTradableForExchange(String exc_code, String pg_code){
        return true;
	}
}
