/*
 * Binds one currency element to ccy, rate and base_ccy, all kept as raw strings; any of them may
 * be null.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="currency", strict=false)
public class ccy_enq_response_currency implements Serializable {
	public String ccy;
	public String rate;
	public String base_ccy;
}
