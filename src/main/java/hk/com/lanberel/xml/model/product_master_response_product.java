/*
 * Holds one product element of the full product master: its codes, the name in four forms,
 * classification fields and contract details, all kept as raw text.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="product", strict=false)
public class product_master_response_product implements Serializable {
	public String exchange_code;
	public String product_code;
	public String name;
	public String eng_name;
	public String big5_name;
	public String gb_name;
	public String product_group;
	public String product_type;
	public String product_sub_type;
	public String contract_month;
	public String contract_size;
	public String ps_code;
}
