/*
 * Holds the fund movement records of an eDDA history reply and hands them out as a list that is
 * never null.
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
public class edda_fund_hist_enq_response extends XMLApiResponseMessage {

    /**
     * Wrapped list inside a records element; null when that element is absent.
     */
    @ElementList(inline = false, required = false)
    public List<edda_fund_hist_enq_response_record> records;

    @Override
    public void validate() {
        if(records!=null)
            log("XMLApiResponseMessage records " + getClass().toString() +" : "+ records.size());
    }

    /**
     * Returns the parsed list itself, cast to ArrayList, or a new empty list when no records were
     * sent.
     */
    public ArrayList<edda_fund_hist_enq_response_record> getCashIOList(){
        if(records !=null)
            return (ArrayList<edda_fund_hist_enq_response_record>)records;
        else
            return new ArrayList<edda_fund_hist_enq_response_record>();
    }
}
