/*
 * Holds one fund's fields as public strings and a flag. The testing methods fill four fields from
 * an index, pick a random dividend code and set a fixed currency. The no-argument form passes
 * index -1.
 */
package hk.com.lanberel.xml.model;

import java.util.Random;

public class fund_model {
	public String fundHouseID;
	public String fundHouseName;
	public String fundCode;
	public String fundName;
	public String fundCurrency;
	public String fundInvRiskLevel;
	public boolean isAllowIntraSwitch;
	public String min_sub_amount;
	public String min_sub_initamount;
	public String fundQty;
	public String fundDividend;

	public void testing(int index) {
		// index%4 cycles house IDs over every four indexes, so 5 gives "Random ID1"; Java's
		// remainder keeps the sign, so -1 gives "Random ID-1".
		fundHouseID = "Random ID"+index%4;
		fundHouseName = "RfundHouseName"+index;
		fundCode = "RfundCode"+index;
		fundName = "RfundName"+index;



		Random rand = new Random();
		// nextInt(5) yields 0 to 4: four values each pick a letter, and 4 falls to the empty
		// default.
		int rand_int1 = rand.nextInt(5);
		switch (rand_int1) {
			case 0:
				fundDividend = "A";
				break;
			case 1:
				fundDividend = "N";
				break;
			case 2:
				fundDividend = "C";
				break;
			case 3:
				fundDividend = "R";
				break;
			default:
				fundDividend = "";
		}



		fundCurrency = "Temp";

	}


	public void testing() {
		testing(-1);
	}
}
