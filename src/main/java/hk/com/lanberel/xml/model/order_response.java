/*
 * Binds a "message" XML element to a list of order entries through Simple XML field mapping. Its
 * validate logs how many orders arrived and, for each order, its trade count, or null when the
 * order has no trades.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "message", strict = false)
@Default(required = false, value = DefaultType.FIELD)
public class order_response extends XMLApiResponseMessage{
	/**
	 * Inline, so order elements sit directly under the message with no wrapping list element.
	 */
	@ElementList(required=false, inline=true)
    public ArrayList<order_response_order> order;

    @Override
    public void validate() {
        if (order != null) {
            XMLApiResponseMessage.Logd((this.getClass().toString()), order.size());

            for (order_response_order o : order) {
                if (o.trades != null) {
                    Logd(this.getClass().toString(), o.trades.size());
                } else {
                    Logd(this.getClass().toString(), o.trades);
                }
            }
        }
    }

	public void merge(order_trade_notification_response otn) {
	}


}
