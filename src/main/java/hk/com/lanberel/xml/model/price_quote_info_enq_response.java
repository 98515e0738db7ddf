/*
 * Maps a "message" reply carrying a wrapped iv_access_methods list of access-method entries.
 * validate() performs no check on the content.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="message", strict=false)
@Default(value=DefaultType.FIELD, required = false)
public class price_quote_info_enq_response extends XMLApiResponseMessage {	
	
	@ElementList(inline=false, required = false)
	public ArrayList<price_quote_info_enq_response_method> iv_access_methods;
		
	@Override
	public void validate() {
		new StringBuilder("XMLApiResponseMessage ").append(getClass());
	}
}
