/*
 * Holds one counter_info element: the counter's name and its pmp_topic, both as text; absent
 * children stay null.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="counter_info", strict=false)
public class quote_enq_response_counter_info implements Serializable {
	public String counter_name;
	public String pmp_topic;
}
