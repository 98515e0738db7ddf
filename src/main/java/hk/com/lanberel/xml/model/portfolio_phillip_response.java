/*
 * A message reply that holds two separate wrapped lists, limits and product_pos. Either one can be
 * null on its own when its wrapper element is missing.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class portfolio_phillip_response extends XMLApiResponseMessage {
	/**
	 * Not inline, so limit entries must be inside a limits element.
	 */
	@ElementList(inline=false, required=false)
	public ArrayList<portfolio_phillip_response_limit> limits;

	/**
	 * Also wrapped, in a product_pos element, and filled independently of limits.
	 */
	@ElementList(inline=false, required=false)
	public ArrayList<portfolio_phillip_response_product_pos> product_pos;
}
