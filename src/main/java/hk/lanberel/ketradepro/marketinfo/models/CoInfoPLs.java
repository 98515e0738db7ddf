/*
 * Pairs a list of profit-and-loss periods with the stock identity inherited from Stock. isBank is
 * true only when the "plt" type equals "B". setStock copies the identity in, and getStock returns
 * this object.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class CoInfoPLs extends Stock {
	@JsonProperty("plt")
	private String type;
	
	@JsonProperty("plrl")
	private List<CoInfoPL> list = new ArrayList<CoInfoPL>();
	
	public void setStock(Stock stock) {
		super.copyFrom(stock);
	}
	
	public List<CoInfoPL> getList() {
		return list;
	}

	public boolean isBank() {
		return type != null && type.equals("B");
	}
	
	public Stock getStock() {
		return this;
	}
}
