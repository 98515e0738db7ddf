/*
 * A message reply that adds one t1_session string, null when that element is missing.
 */
package hk.com.lanberel.xml.model;


import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class hkf_t1_session_enq_response extends XMLApiResponseMessage {
	public String t1_session;
}
