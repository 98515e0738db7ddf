/*
 * Reads a message quote reply made of four repeated sections. Each section is gathered into its
 * own list from children that sit straight under message.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class quote_enq_response extends XMLApiResponseMessage {
	/**
	 * Each of these lists stays null when its elements are absent, so readers must test for null
	 * before looping, not just for emptiness.
	 */
	@ElementList(inline=true, required=false)
	public ArrayList<quote_enq_response_basic_stock_info> basic_stock_info;

	@ElementList(inline=true, required=false)
	public ArrayList<quote_enq_response_counter_info> counter_info;

	@ElementList(inline=true, required=false)
	public ArrayList<quote_enq_response_market_depth> market_depth;

	@ElementList(inline=true, required=false)
	public ArrayList<quote_enq_response_trade_info> trade_info;
}
