/*
 * Binds one remark_detail element to a remark code and its text; unknown children are ignored and
 * either field may stay null.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="remark_detail", strict=false)
public class cacc_remark_enq_response_remark_detail implements Serializable {
	public String remark_code;
	public String remark;
}
