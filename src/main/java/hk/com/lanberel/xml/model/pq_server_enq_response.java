/*
 * Maps a "message" reply listing price-server settings per exchange, and looks up a server URL or
 * a whole settings entry by exchange code. Both lookups stop at the first entry whose
 * exchange_code matches.
 */
package hk.com.lanberel.xml.model;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="message", strict=false)
@Default(value=DefaultType.FIELD, required = false)
public class pq_server_enq_response extends XMLApiResponseMessage {	
	
	/**
	 * inline=true means the entries appear directly under the message element, with no wrapper
	 * element.
	 */
	@ElementList(inline=true, required = false)
	public List<pq_server_enq_response_pmp_settings> pq_server;
		
	@Override
	public void validate() {
	}

	/**
	 * isDelay picks the delayed variant and isAlt picks the alternate URLs over the primary one.
	 * If nothing matches, the placeholder string set below is returned. A null pq_server throws
	 * inside the try and also yields the placeholder. A matching entry whose chosen field is null
	 * returns null.
	 */
	public String getTargetURLString(String exchangeCode, boolean isDelay, boolean isAlt){
		String result = "http://DEFAULT/" ;
		
		try {
			for (pq_server_enq_response_pmp_settings pmp_setting : pq_server) {
				
				String currentExchangeCode = pmp_setting.exchange_code;
				String primary_url = pmp_setting.primary_url;
				String primary_delay_url = pmp_setting.primary_delay_url;
				String alt_urls = pmp_setting.alt_urls;
				String alt_delay_urls = pmp_setting.alt_delay_urls;

				// An entry with a null exchange_code throws here, which ends the search and
				// returns the placeholder.
				if (currentExchangeCode.equals(exchangeCode)){
					if (isDelay){
						result = isAlt ? alt_delay_urls : primary_delay_url;
					} else {
						result = isAlt ? alt_urls : primary_url;
					}
					
					break ;
				}
			}
		} catch (Throwable e) {
			new StringBuilder("getTargetURLString : ").append(e.getMessage());
		}

		return result ;
	}
	
	/**
	 * Returns the first entry whose exchange_code matches, or null if none matches or the list is
	 * absent.
	 */
	public pq_server_enq_response_pmp_settings getPQServerMasterResponse(String exchangeCode){
		if (pq_server != null) {
			for (pq_server_enq_response_pmp_settings pmp_setting : pq_server) {
				if (pmp_setting.exchange_code.equals(exchangeCode)){
					return pmp_setting;
				}
			}
		}

		return null ;
	}
}
