/*
 * Binds one messageContent element to the documents elements directly inside it.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="messageContent", strict=false)
public class get_account_document_response_content implements Serializable {
	/**
	 * Inline, so documents entries need no wrapper; the list stays null when a content element
	 * holds none.
	 */
	@ElementList(inline=true, required=false)
	public ArrayList<get_account_document_response_document> documents;
}
