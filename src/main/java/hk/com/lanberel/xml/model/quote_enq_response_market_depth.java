/*
 * Holds one market_depth element, which here carries only its pmp_topic text; other children are
 * ignored.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="market_depth", strict=false)
public class quote_enq_response_market_depth implements Serializable {
	public String pmp_topic;
}
