/*
 * Binds one cash element to a currency, an amount and a rate, all kept as text and null when
 * absent.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="cash", strict=false)
public class portfolio_response_cash implements Serializable {
	public String ccy;
	public String amt;
	public String rate;
}
