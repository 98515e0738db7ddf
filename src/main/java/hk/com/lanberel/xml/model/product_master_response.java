/*
 * Maps a "message" reply whose products element wraps product-master entries. The list stays null
 * when the element is absent, so callers must check it before use.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="message", strict=false)
@Default(value=DefaultType.FIELD, required = false)
public class product_master_response extends XMLApiResponseMessage {	
	
	/**
	 * With inline=false the entries must sit inside a wrapper element named products.
	 */
	@ElementList(inline=false, required = false)
	public ArrayList<product_master_response_product> products;
	
	public product_master_response(){
		if (products != null) {
			new StringBuilder("XMLApiResponseMessage ").append(getClass().toString()).append(" : ").append(products.size());
		}	
	}
		
	@Override
	public void validate() {
		if (products != null) {
			new StringBuilder("XMLApiResponseMessage ").append(getClass().toString()).append(" : ").append(products.size());
		}	
	}
}
