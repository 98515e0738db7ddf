/*
 * Maps one ipo element's attributes as strings and derives a list of loan ratio choices from
 * max_margin_ratio and other_loan_ratio. getIPOLoanRatioArray builds that list with "0" placed
 * first. The title method turns each entry into a localized label through the application context.
 * getIPOLoanRatioAt reads one entry by position and falls back to "0".
 */
package hk.com.lanberel.xml.model;

import android.content.Context;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(required=false, value=DefaultType.FIELD)
@Root(name="ipo", strict=false)
public class ipo_master_enq_response_ipo implements Serializable {
	public String id;
    public String name;
    public String name_gb;
    public String name_big5;
    public String eipo;
    public String exchange_code;
    public String product_code;
    public String remark;
    public String ccy;
    public String allot_price;
    public String charge;
    public String listing_date;
    public String allot_date;
    public String close_time;
    public String close_time_eipo;
    public String start_time;
    public String max_margin_ratio;
    public String interest_day;
    public String interest_rate;
    public String waive_web_charge;
    public String allow_web_cancel;
    public String other_info_url;
    public String info_url;
    public String issue_price_range;
    public String issued_shares;
    public String loan_charge;
    public String other_loan_ratio;
    public String margin_close_time;

	private static final long serialVersionUID = 8769733344556512591L;
    
    public String[] getIPOLoanRatioTitleArray() {
    	String[] ratio = getIPOLoanRatioArray();
    	String[] result = new String[ratio.length];
    	Context context = ExtendedApplication.getAppContext();
    	for (int loop = 0; loop < ratio.length; loop++) {
			// The "0" entry shows the no-loan text; any other entry, such as "90", becomes "90 % "
			// followed by the loan ratio label.
			if (ratio[loop].equals("0")) {
				result[loop] = context.getString(R.string.no_loan_ratio);
			} else {
				result[loop] = String.format("%s %% %s", ratio[loop], context.getString(R.string.loan_ratio_label));	
			}
		}
    	return result;
    }
    
    public String getIPOLoanRatioAt(int index) {
    	String result;
    	try {
    		// An index past the end gives "0", which is the same value as the first choice.
    		result = getIPOLoanRatioArray()[index];	
    	} catch (Exception e) {
    		e.printStackTrace();
    		result = "0";
    	}
    	
    	return result;
    }
    
    public String[] getIPOLoanRatioArray(){
    	String[] result;
    	
    	try {
    		ArrayList<String> ratioList = new ArrayList<String>();
    		String max_margin_ratio = this.max_margin_ratio;

        	String[] other_loan_ratios;
        	try {
				// A null other_loan_ratio throws here and leaves no extra ratios; "50,70" splits
				// into "50" and "70".
				other_loan_ratios = this.other_loan_ratio.split(",");
			} catch (Exception e) {
				other_loan_ratios = new String[0];
			}
			
        	// A null maximum or one equal to "0" is not added here.
        	if ((max_margin_ratio != null) && (!(max_margin_ratio.equals("0")))) {
    			ratioList.add(max_margin_ratio);
    		}
        	
        	for (int i = 0; i < other_loan_ratios.length; i++) {
    			// contains skips duplicates, for example an extra ratio equal to the maximum.
    			if (!ratioList.contains(other_loan_ratios[i])) {
    				ratioList.add(other_loan_ratios[i]);			
    			}
    		}
        	
        	// The sort uses reverse string order: a maximum of "90" with extras "50,70" gives 90,
        	// 70, 50. Strings compare by character, so "100" would rank below "50".
        	Collections.sort(ratioList, Collections.reverseOrder());
        	
        	// Inserting "0" after the sort keeps it first, giving [0, 90, 70, 50] for the example
        	// above.
        	ratioList.add(0, "0");
        	result = ratioList.toArray(new String[ratioList.size()]);
        	
    	}catch (Exception e) {
    		e.printStackTrace();
    		
    		// Any failure while building the list leaves only the no-loan choice.
    		result = new String[]{"0"};
    	}

    	return result;
    }
    


}
