/*
 * Picks the base currency from a currency list response and orders the currency codes for display
 * with that base first.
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
public class ccy_enq_response extends XMLApiResponseMessage {

    @ElementList(inline=true, required=false)
    public List<ccy_enq_response_currency> currency;
    
    @Override
    public void validate()
    {
        if (currency != null)
        	new StringBuilder("XMLApiResponseMessage ").append(this.getClass().toString()).append(" : ").append(currency.size());
    }
    
    public String getBaseCCY()
    {
    	if (currency != null)
    	{
    		for (ccy_enq_response_currency entry : currency)
    		{
    			// The first entry flagged "Y" that has a code wins; later flagged entries are
    			// ignored.
    			if ("Y".equals(entry.base_ccy) && entry.ccy != null)
    			{
    				return entry.ccy;
    			}
    		}
    	}
    	
    	// fallback when no currency is marked as base
    	return "HKD";
    }
    
    public String[] getCCYForDisplay()
    {
    	final String baseCCY = getBaseCCY();
    	
    	final ArrayList<String> result = new ArrayList<String>();
    	if (currency != null)
    	{
    		for (ccy_enq_response_currency entry : currency)
    		{
    			if (baseCCY.equals(entry.ccy))
    			{
    				// Moving the base to the front keeps the others in input order, so USD, HKD
    				// (base), CNY gives HKD, USD, CNY. If several entries share the base code, the
    				// last one ends up first. An entry with a null code is added as a null
    				// element.
    				result.add(0, entry.ccy);
    			}
    			else
    			{
    				result.add(entry.ccy);
    			}
    		}
    	}
    	
    	return result.toArray(new String[result.size()]);
    }
    

}
