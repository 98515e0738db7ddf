/*
 * Holds one pq_server element: an exchange code with its live and delayed URL fields, all kept as
 * unparsed text. Absent elements stay null.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="pq_server", strict=false)
public class pq_server_enq_response_pmp_settings implements Serializable {
	public String exchange_code;
	public String primary_url;
	public String alt_urls;
	public String primary_delay_url;
	public String alt_delay_urls;
}
