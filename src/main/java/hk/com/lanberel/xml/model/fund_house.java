/*
 * Holds a fund house ID and name, which the testing methods fill with placeholder text built from
 * an index.
 */
package hk.com.lanberel.xml.model;

public class fund_house {
	public String fundHouseID;
	public String fundHouseName;
    
    public void testing(int index) {
    	fundHouseID = "Random ID"+index;
    	fundHouseName = "RfundHouseName"+index;
    }

	public void testing() {
		fundHouseID = "Random ID"+"-1";
    	fundHouseName = "RfundHouseName"+"-1";
	}
}
