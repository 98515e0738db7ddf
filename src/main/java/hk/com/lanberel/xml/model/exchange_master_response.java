/*
 * Holds the exchange list of an exchange master reply and answers two lookups: the
 * internet-enabled order types of one exchange, with default types first, and all exchange codes,
 * with the user's default exchange first. getExchangeOrderType finds its exchange through
 * getExchangeMasterResponse, so an unknown code ends in an empty list or a single default type.
 * getExchange reads the default exchange from the session's user settings.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.net.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="message", strict = false)
@Default(value = DefaultType.FIELD, required = false)
public class exchange_master_response extends XMLApiResponseMessage {

    @ElementList(inline=true, required=false)
    public List<exchange_master_response_exchange> exchange;



    @Override
    public void validate() {
        if(exchange!=null)
            log("XMLApiResponseMessage  " + getClass().toString() +"  : "+ exchange.size());
    }


    /**
     * Calls the two-argument form with no fallback entry, so an unknown exchange gives an empty
     * list.
     */
    public ArrayList<exchange_master_response_exchange_order_type> getExchangeOrderType(String exchange_code){
        return getExchangeOrderType(exchange_code, false);
    }

    /**
     * Keeps order types whose internet_enabled is exactly "Y". Those also marked
     * default_order_type "Y" are inserted at index 0, so the last default seen ends up first.
     * Example: A (enabled), B (enabled, default) and C (not enabled) give [B, A]. An unknown
     * exchange makes the lookup return null; the exception is caught, its stack trace printed, and
     * the list stays empty.
     */
    public ArrayList<exchange_master_response_exchange_order_type> getExchangeOrderType(String exchange_code, boolean defaultAdded){

        ArrayList<exchange_master_response_exchange_order_type> result = new ArrayList<exchange_master_response_exchange_order_type>();

        try {
            exchange_master_response_exchange exchange_info = getExchangeMasterResponse(exchange_code);

            if(exchange_info.ordertypes!=null)
                for(int i=0;i<exchange_info.ordertypes.size();i++){
                    if("Y".equals(exchange_info.ordertypes.get(i).internet_enabled)){
                        if("Y".equals(exchange_info.ordertypes.get(i).default_order_type)){
                            result.add(0,exchange_info.ordertypes.get(i));
                        }else {
                            result.add(exchange_info.ordertypes.get(i));
                        }
                    }
                }
        }catch (Throwable t){
            t.printStackTrace();
        }

        // Only when nothing passed the filter and the caller asked for it, one entry from
        // exchange_master_response_exchange_order_type.getDefault() is added.
        if(result.size()==0 && defaultAdded){
            result.add(exchange_master_response_exchange_order_type.getDefault());
        }

        return result;
    }

    /**
     * Returns the first exchange whose code equals the argument, or null when the list is absent
     * or nothing matches; each comparison is logged.
     */
    public exchange_master_response_exchange getExchangeMasterResponse(String exchange_code){

        if(exchange!=null){

            for(exchange_master_response_exchange e : exchange) {

                log("exchange_master_response_exchange exchange_code : "+e.exchange_code + " " + exchange_code);
                if(e.exchange_code.equals(exchange_code)){
                    return e;
                }
            }
        }
        return null;
    }


    public ArrayList<CharSequence> getExchange(){
        ArrayList<CharSequence> result = new ArrayList<CharSequence>();
        if(exchange!=null) {

            String defaultExchange = SessionManager.getInstance().getUserSetting().DefaultExchange;

            for (exchange_master_response_exchange e : exchange) {
                log("getExchange : "+e.exchange_code);
                // The user's default exchange is moved to the front, and the other codes keep
                // their parsed order.
                if(e.exchange_code.equals(defaultExchange)){
                    result.add(0,e.exchange_code);
                }else{
                    result.add(e.exchange_code);
                }
            }
        }

        // With no exchanges parsed, the list falls back to "HKEX" alone, so callers always get at
        // least one code.
        if(result.size()==0){
            result.add("HKEX");
        }

        return result;
    }

}
