/*
 * Holds one product element with its codes, name, counter id and lot size; lot_size stays text, so
 * callers convert it themselves.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="product", strict=false)
public class product_lite_response_product implements Serializable {
	public String exchange_code;
	public String product_code;
	public String name;
	public String counter_id;
	public String lot_size;
}
