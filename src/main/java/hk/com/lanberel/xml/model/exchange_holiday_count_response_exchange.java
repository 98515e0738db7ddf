/*
 * Binds one exchange element to an exchange code and a holiday_count that stays text, so callers
 * must parse it and allow for null.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="exchange", strict=false)
public class exchange_holiday_count_response_exchange implements Serializable {
	public String exchange_code;
	public String holiday_count;
}
