/*
 * Maps one <item> element of an XML document onto a product name, product code and exchange code,
 * which are read back through the three getters.
 */
package hk.com.lanberel.xml.model;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

/**
 * Each field binds to an element of the same name, and none is required. Unknown elements are
 * ignored, and missing ones leave their field null.
 */
@Default(value = DefaultType.FIELD, required = false) @Root(name = "item", strict = false)
public class CNEditWatchlistEntryModel
{
	public String	product_name;
	public String	product_code;
	public String	exchange_code;
	public CNEditWatchlistEntryModel()
	{
		
	}
	
	public CNEditWatchlistEntryModel(String product_name, String product_code, String exchange_code)
	{
		super();
		this.product_name = product_name;
		this.product_code = product_code;
		this.exchange_code = exchange_code;
	}
	
	public String getProductName()
	{
		return product_name;
	}
	
	public String getProductCode()
	{
		return product_code;
	}
	
	public String getExchange_code()
	{
		return exchange_code;
	}
	
}
