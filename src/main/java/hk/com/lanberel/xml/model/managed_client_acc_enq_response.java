/*
 * A reply that lists the client accounts found in the XML.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class managed_client_acc_enq_response extends XMLApiResponseMessage {
	/**
	 * Not inline, so cacc entries sit inside a client_accs wrapper; the list is null without that
	 * wrapper.
	 */
	@ElementList(inline=false, required=false)
	public ArrayList<managed_client_acc_enq_response_cacc> client_accs;
}
