/*
 * Reads a message reply for a suitability check. It carries the account, exchange and product
 * codes it concerns, plus three repeated result sections, each collected into a list of its own
 * entry type.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class preorder_suitability_check_response extends XMLApiResponseMessage {
	public String client_acc_code;
	public String exchange_code;
	public String product_code;

	/**
	 * Inline means the available_fund elements sit straight under message with no wrapper; when
	 * none appear the list stays null, not empty.
	 */
	@ElementList(inline=true, required=false)
	public ArrayList<preorder_suitability_check_response_available_fund> available_fund;

	@ElementList(inline=true, required=false)
	public ArrayList<preorder_suitability_check_response_client_suitability> client_suitability;

	@ElementList(inline=true, required=false)
	public ArrayList<preorder_suitability_check_response_product_suitability> product_suitability;
}
