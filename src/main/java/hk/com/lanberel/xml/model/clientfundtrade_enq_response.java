/*
 * Maps the fund trade items of a fund order enquiry reply and logs each item's fund name and order
 * number during validation.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="message", strict = false)
@Default(value = DefaultType.FIELD, required = false)
public class clientfundtrade_enq_response extends XMLApiResponseMessage{

    /**
     * Inline list of item elements directly under the root; null when none were sent.
     */
    @ElementList(inline=true, required = false)
    public ArrayList<clientfundtrade_enq_response_item> item;

    @Override
    public void validate() {
        // Logging only: an exception from any entry is swallowed, so validation never throws.
        try {
            if (item != null) {
                for (int i = 0; i < item.size(); i++) {
                    log("FundOrderHistoryFragment : " + item.get(i).fund_name+"----"+item.get(i).order_no);
                }
            }
        } catch (Throwable t) {
        }
    }
}
