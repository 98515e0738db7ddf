/*
 * Holds per-exchange holiday counts and a day offset from a holiday count reply, and looks up a
 * count by exchange code.
 */
package hk.com.lanberel.xml.model;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="message", strict = false)
@Default(value = DefaultType.FIELD, required = false)
public class exchange_holiday_count_response extends XMLApiResponseMessage {
    @ElementList(inline=true, required=false)
    public List<exchange_holiday_count_response_exchange> exchange;

    public String day_offset;

    /**
     * Returns holiday_count from the first entry whose code equals the argument, or null when the
     * list is absent or nothing matches; with entries HKEX=2 and SSE=1, "SSE" gives "1".
     */
    public String getExchangeHolidayCount(String exchange_code){
        if(exchange!=null) {
            for(exchange_holiday_count_response_exchange e : exchange){
                if(e.exchange_code.equals(exchange_code)){
                    return e.holiday_count;
                }
            }
        }
        return null;
    }

    public String getDay_offset(){
        return day_offset;
    }
}
