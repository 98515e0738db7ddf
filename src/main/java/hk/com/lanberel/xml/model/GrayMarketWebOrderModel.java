/*
 * Holds the values of one order as public fields. The constructor is package-private, so only
 * classes in this package can create one.
 */
package hk.com.lanberel.xml.model;

public class GrayMarketWebOrderModel {
	
	public String name;
	public String productCode;
	public int lotSize; 
	public String bsFlag;
	public String price;
	
	GrayMarketWebOrderModel(String name,String productCode,int lotSize ,String bsFlag, String price){
		this.name=name;
		this.productCode=productCode;
		this.lotSize=lotSize;
		this.bsFlag=bsFlag;
		this.price=price;
	}
}
