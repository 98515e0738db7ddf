/*
 * Holds one basic_stock_info element, itself made of repeated stock_data, stock_dividend and
 * stock_valuation children gathered into three lists.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="basic_stock_info", strict=false)
public class quote_enq_response_basic_stock_info implements Serializable {
	/**
	 * Inline: entries sit directly under basic_stock_info, and absent entries leave the list null.
	 */
	@ElementList(inline=true, required=false)
	public ArrayList<quote_enq_response_stock_data> stock_data;

	@ElementList(inline=true, required=false)
	public ArrayList<quote_enq_response_stock_dividend> stock_dividend;

	@ElementList(inline=true, required=false)
	public ArrayList<quote_enq_response_stock_valuation> stock_valuation;
}
