/*
 * Reads a list of remark code and remark pairs from a message response and turns it into three
 * answers: a price entitlement map, the clearing of exchange price filters in the shared user
 * setting, and a yes/no flag for a web price quote. Each method walks remark_detail on its own,
 * and the list is the only state they share. Each loop sits inside a catch of Throwable, so a null
 * list or a null remark_code ends the walk early. The method then returns what it has gathered so
 * far, or false.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.net.SessionManager;

import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class cacc_remark_enq_response extends XMLApiResponseMessage {
    
    /**
     * Inline list, so each remark detail element repeats directly under message; the field stays
     * null when none arrive.
     */
    @ElementList(inline=true, required=false)
    public List<cacc_remark_enq_response_remark_detail> remark_detail;
    
    @Override
    public void validate()
    {
    	if (remark_detail != null)
    		new StringBuilder("XMLApiResponseMessage ").append(this.getClass().toString()).append(" : ").append(remark_detail.size());
    }

	public HashMap<String,String[]> getPriceEntitlement()
	{
		HashMap<String,String[]> result = new HashMap<String,String[]>();
		
		try {  
			for (cacc_remark_enq_response_remark_detail detail : remark_detail)
			{
				if (detail.remark_code.equals("MY_PRICE_ENTITLEMENT"))
				{
					String remarkCcy = "MY";
					String marketID = "10";
					// For remark "R" the string is "MY|R|10||21171015", which splits into five
					// parts: "MY", "R", "10", "", "21171015". The empty fourth part is kept
					// because split only drops trailing empty parts. A remark that itself holds
					// "|" yields more parts.
					String outputStr =  String.format("%s|%s|%s||21171015", remarkCcy, detail.remark, marketID);
					
					// The key is always "MY", so a later matching entry replaces an earlier one.
					result.put(remarkCcy, outputStr.split("\\|"));
					new StringBuilder("--------- getPriceEntitlement : 1 ").append(outputStr).append(" ").append(result.size());
				}
			}

		} catch (Throwable e) {  
		}
		
		return result;
	}
	
	public void processLanberelReutersMarketDataEnabled()
	{
		try {  
			for (cacc_remark_enq_response_remark_detail detail : remark_detail)
			{
				new StringBuilder("AfterSearchExchangePriceFilter 3 : ").append(detail.remark_code).append(" ").append(detail.remark);
				
				// Entries missing either value are skipped here. In the other two methods a null
				// remark_code throws instead, and the caught exception stops the loop.
				if (detail.remark_code == null || detail.remark == null) continue;

				if (detail.remark_code.equals("CA_PRICE_ENTITLEMENT"))
				{
					if (detail.remark.equals("R"))
					{
						SessionManager.getInstance().getUserSetting().clearAfterSearchExchangePriceFilter("CAN");
					}
				}
				else if (detail.remark_code.equals("SG_PRICE_ENTITLEMENT"))
				{
					if (detail.remark.equals("R"))
					{
						// Only a remark of exactly "R" clears anything, and the SG code clears
						// both the SG and the SGX filters.
						SessionManager.getInstance().getUserSetting().clearAfterSearchExchangePriceFilter("SG");
						SessionManager.getInstance().getUserSetting().clearAfterSearchExchangePriceFilter("SGX");
					}
				}
				else if (detail.remark_code.equals("UK_PRICE_ENTITLEMENT"))
				{
					if (detail.remark.equals("R"))
					{
						SessionManager.getInstance().getUserSetting().clearAfterSearchExchangePriceFilter("UK");
					}
				}
				else if (detail.remark_code.equals("US_PRICE_ENTITLEMENT"))
				{
					if (detail.remark.equals("R"))
					{
						SessionManager.getInstance().getUserSetting().clearAfterSearchExchangePriceFilter("US");
					}
				}
				else if (detail.remark_code.equals("JP_PRICE_ENTITLEMENT"))
				{
					if (detail.remark.equals("R"))
					{
						SessionManager.getInstance().getUserSetting().clearAfterSearchExchangePriceFilter("JP");
					}
				}
			}
			
		} catch (Throwable e) {  
		}

	}
	
	public boolean shouldDisplayFundWEBFEPriceQuote()
	{
		try {  
			for (cacc_remark_enq_response_remark_detail detail : remark_detail)
			{
				// The first WEB_FE_PQ entry decides the answer, and "Y".equals also gives false
				// when its remark is null.
				if (detail.remark_code.equals("WEB_FE_PQ"))
				{
					return "Y".equals(detail.remark);
				}
			}
			
		} catch (Throwable e) {  
		}
		
		return false;
	}

}
