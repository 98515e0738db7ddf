/*
 * Filters the cash transaction list of a message response by direction. Records whose type
 * contains IN_EDDA in any letter case are dropped first. The rest are then split by the sign of
 * their amount, and the requested FundIOType picks which subset is returned.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class cash_io_enq_response extends XMLApiResponseMessage {
	
	@ElementList(inline=true, required=false)
    public List<cash_io_enq_response_cash> cash = null;
    
    @Override
    public void validate()
    {
        if (cash != null)
        	new StringBuilder("XMLApiResponseMessage cash ").append(this.getClass().toString()).append(" : ").append(cash.size());
    }
    
    /**
     * DEPOSIT and EDDA_DEPOSIT select the same records. DEPOSITWITHDRAWAL falls to the default
     * branch and gets every record left after the eDDA filter.
     */
    public enum FundIOType
    {
    	DEPOSIT,
    	WITHDRAWAL,
    	EDDA_DEPOSIT,
    	DEPOSITWITHDRAWAL
    }
    
    
    public ArrayList<cash_io_enq_response_cash> getCashIOList(final FundIOType fundIOType)
    {
    	if (cash == null) return new ArrayList<cash_io_enq_response_cash>();
    	
    	// eDDA deposit records are left out of the list
    	final ArrayList<cash_io_enq_response_cash> result = new ArrayList<cash_io_enq_response_cash>();
    	cash.forEach(item -> {
    		// Records with no type are kept.
    		if (item.cash_tran_type == null)
    		{
    			result.add(item);
    		}	
    		else
    		{
    			if (!item.cash_tran_type.toUpperCase().contains("IN_EDDA"))
    			{
    				result.add(item);
    			}
    		}
    	});

    	ArrayList<cash_io_enq_response_cash> subSet = null;

		// fundIOType must not be null, because a switch on a null enum throws
		// NullPointerException.
		switch (fundIOType)
    	{
    		case DEPOSIT:
    		case EDDA_DEPOSIT:
    		{
    			subSet = new ArrayList<cash_io_enq_response_cash>();
    			for(cash_io_enq_response_cash item: result)
    			{
    				// Amounts "500" and "-200" put the first record under deposits and the second
    				// under withdrawals. A zero amount falls in neither and appears only in the
    				// unfiltered list.
    				if (CommonUtils.parseDoubleSafe(item.amount) > 0)
    				{
    					subSet.add(item);
    				}
    			}
    			return subSet;
    		}
    		case WITHDRAWAL:
    		{
    			
    			subSet = new ArrayList<cash_io_enq_response_cash>();
    			for(cash_io_enq_response_cash item: result)
    			{
    				if (CommonUtils.parseDoubleSafe(item.amount) < 0)
    				{
    					subSet.add(item);
    				}
    			}
    			return subSet;
    		}
    		default:
    			break;
    	}
    	
    	return result;
    }
    
    

}
