/*
 * Binds one detail element to the account elements it contains, forming the middle level between
 * response_msg and account_no.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="detail", strict=false)
public class client_auth_response_msg_detail implements Serializable {
	/**
	 * Inline, so account elements appear directly under detail; the list stays null when the
	 * detail holds none.
	 */
	@ElementList(inline=true, required=false)
	public ArrayList<client_auth_response_msg_account> account;
}
