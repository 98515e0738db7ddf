/*
 * A message reply that adds a session id, a public key and a random number, all as strings.
 */
package hk.com.lanberel.xml.model;


import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class init_session_response extends XMLApiResponseMessage {
	public String session_id;
	public String public_key;
	public String random_no;
}
