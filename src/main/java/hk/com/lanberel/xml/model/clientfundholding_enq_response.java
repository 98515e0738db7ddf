/*
 * A holdings reply whose inline item elements fill a list, and getItem hides the null case from
 * callers.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class clientfundholding_enq_response extends XMLApiResponseMessage {
	/**
	 * Inline, so items sit directly under message; the field itself is null when the reply lists
	 * no item.
	 */
	@ElementList(inline=true, required=false)
	public ArrayList<clientfundholding_enq_response_item> item;

	/**
	 * Never null: no holdings give an empty list.
	 */
	public List<clientfundholding_enq_response_item> getItem() {
		// When nothing was parsed, each call returns a new list, so adding to it never fills this
		// field.
		if (item == null) {
			return new ArrayList<clientfundholding_enq_response_item>();
		}
		return item;
	}
}
