/*
 * A generic item element with an id, a title and a value, parsed from XML or built in code by
 * itemWith.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="item", strict=false)
public class id_value_response_item implements Serializable {
	public String id;
	public String title;
	public String value;

	/**
	 * Copies the three arguments unchanged, nulls included; for example itemWith("1", "Name", "x")
	 * gives id 1, title Name and value x.
	 */
	public static id_value_response_item itemWith(String id, String title, String value) {
		id_value_response_item item = new id_value_response_item();
		item.id = id;
		item.title = title;
		item.value = value;
		return item;
	}
}
