/*
 * Maps an XML message root to an optional search keyword and an inline list of id/value items. The
 * constructor creates the list, so items can be added straight away. clientAccTestingData appends
 * up to 50 generated items, keeping only those whose label contains the filter.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(required=false, value=DefaultType.FIELD)
@Root(name="message", strict=false)
public class id_value_response extends XMLApiResponseMessage {
	@Element(required=false)
	public String search_keyword;
	
	@ElementList(inline=true,required=false)
	public ArrayList<id_value_response_item> items;

	public id_value_response(){
		init();
	}
	
	public void init(){
		this.items = new ArrayList<id_value_response_item>();
	}
	
	public void clientAccTestingData(String filter) {
		for (int index = 0; index < 50; index++) {
			String string = "Client Acc "+String.valueOf(index);
			// A null or empty filter keeps all 50; filter "4" keeps labels such as "Client Acc 4",
			// "Client Acc 14" and "Client Acc 40" to "Client Acc 49".
			if((filter == null) || (filter.isEmpty() == true) || (string.contains(filter) == true)) {
				items.add(id_value_response_item.itemWith(String.valueOf(index), "Client Acc "+String.valueOf(index), String.valueOf(index)));
			}
		}
	}
	
	@Override
	public void validate() {
	}
}
