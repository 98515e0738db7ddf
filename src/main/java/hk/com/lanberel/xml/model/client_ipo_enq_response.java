/*
 * Wraps the application entries of an IPO enquiry reply and hands them out through a getter that
 * never returns null.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="message", strict = false)
@Default(value = DefaultType.FIELD, required = false)
public class client_ipo_enq_response extends XMLApiResponseMessage {

    /**
     * Inline list: application elements sit directly under the root element.
     */
    @ElementList(inline = true, required = false)
    public List<client_ipo_enq_response_application> application;

    @Override
    public void validate() {
        if(application!=null)
            log("XMLApiResponseMessage application " + getClass().toString() +" : "+ application.size());
    }

    /**
     * Returns the parsed list itself, or a new empty list when none was sent, so callers can
     * iterate without a null check; adding to that empty list does not change this reply.
     */
    public List<client_ipo_enq_response_application> getApplication() {
        if(application!=null)
            return application;
        else
            return new ArrayList<client_ipo_enq_response_application>();
    }
}
