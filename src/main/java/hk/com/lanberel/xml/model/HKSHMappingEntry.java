package hk.com.lanberel.xml.model;

import hk.com.lanberel.TradeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps product codes between two exchanges: pc1 pairs with pc2, and ec1 and ec2 hold the exchange
 * codes.
 */
public class HKSHMappingEntry {
	
	public String ec1;
	public String ec2;
	public String pc1;
	public String pc2;
	
	/**
	 * All fields start as empty strings rather than null, so the equals calls in the lookups
	 * cannot fail on a missing field.
	 */
	private void initDefault() {
		ec1 = "";
		ec2 = "";
		pc1 = "";
		pc2 = "";
	}
	
	private HKSHMappingEntry() {
		initDefault();
	}
	
	/** 
	 * Get HKEX ProductCode from SHA ProductCode, if mapping does not exist, return null.
	 * @param shaProductCode
	 * @return hkexProductCode
	 */
	public String getHKEXProductCodeFromSHAProductCode(String shaProductCode) {
		try {
			// The input is padded to five characters before comparing, so it must match the padded
			// form stored in pc2. Any failure, including a null input, yields null.
			shaProductCode=TradeUtils.getInstance().padCodeTo5(shaProductCode);

			if (this.pc2.equals(shaProductCode)) {

				return this.pc1;
			}
			
		} catch (Throwable e) {
		}
		
		return null;
		
	}
	
	/** 
	 * Get SHA ProductCode from HKEX ProductCode, if mapping does not exist, return null.
	 * @param hkexProductCode
	 * @return shaProductCode
	 */
	public String getSHAProductCodeFromHKEXProductCode(String hkexProductCode) {
		try {
			hkexProductCode=TradeUtils.getInstance().padCodeTo5(hkexProductCode);
			if (this.pc1.equals(hkexProductCode)) {
				
				return this.pc2;
			}
			
		} catch (Throwable e) {
		}
		
		return null;
		
	}
	
	/**
	 * If any of the four keys is missing, every field is reset to empty, even ones already read.
	 * The entry then matches nothing rather than half a pair.
	 */
	public static HKSHMappingEntry newInstance(JSONObject obj){
		
		
		HKSHMappingEntry model = new HKSHMappingEntry();
		
		try {
			model.ec1 = obj.getString("ec1");
			model.ec2 = obj.getString("ec2");
			model.pc1 = obj.getString("pc1");
			model.pc2 = obj.getString("pc2");
		} catch (JSONException e) {
			e.printStackTrace();
			model.initDefault();
		}
		
		return model;
	}
}
