/*
 * Maps a message root to three optional strings: user type, user code and session id. Fields bind
 * by name, and because strict is false, unknown elements are ignored.
 */
package hk.com.lanberel.xml.model;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(required=false, value=DefaultType.FIELD)
@Root(name="message", strict=false)
public class market_data_login_notification extends XMLApiResponseMessage  {
    public String cacc_user_type;
    public String cacc_user_code;
    public String session_id;

	@Override
	public void validate() {
		new StringBuilder("XMLApiResponseMessage ").append(getClass());
	}
	
}
