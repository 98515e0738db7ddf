/*
 * A message reply that adds a session id and a public key, both strings and null when absent.
 */
package hk.com.lanberel.xml.model;


import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class generate_e2e_session_response extends XMLApiResponseMessage {
	public String ay_e2e_session_id;
	public String public_key;
}
