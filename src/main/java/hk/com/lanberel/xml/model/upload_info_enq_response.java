/*
 * Reads a message reply holding the settings for a file upload: five fields, all kept as unparsed
 * text, with absent ones left null.
 */
package hk.com.lanberel.xml.model;


import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class upload_info_enq_response extends XMLApiResponseMessage {
	public String file_upload_service_end_point;
	public String file_upload_src_app;
	public String file_upload_target_app;
	public String generate_seq;
	public String token_info;
}
