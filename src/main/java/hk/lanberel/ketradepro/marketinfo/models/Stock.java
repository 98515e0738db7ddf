/*
 * Base record for a listed product, bound from JSON through several alternate keys. The code comes
 * from s_symbol or pc, the name from pn or the manager's current name column, market from ec, type
 * from pt, and the put/call subtype from cpt. Getters for code and name write an empty string back
 * over null. copyFrom lets CoInfoRelates and Quote take over a stock's identity.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;

public class Stock {

	@JsonProperty("s_symbol")
	private String code;

	private String name;
	public int market;
	public int type;

	public boolean isSHHK;
	public boolean isSZHK;

	private String itemSubType;

	private String status;

	private String exchange_code; // exchange code

	/**
	 * True for P or put in any case; null gives false.
	 */
	public boolean isItemSubType_P(){
		if(itemSubType == null) return false;
		if(itemSubType.equalsIgnoreCase("P") || itemSubType.equalsIgnoreCase("put")){
			return true;
		}
		return false;
	}

	public boolean isItemSubType_C(){
		if(itemSubType == null) return false;
		if(itemSubType.equalsIgnoreCase("C") || itemSubType.equalsIgnoreCase("call")){
			return true;
		}
		return false;
	}

	public String getCode() {
		if(code == null)
			 code = "";
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		if(name == null)
			name = "";
		return name;
	}

	public void setName(String name) {
		// Trims surrounding whitespace, e.g. " ABC " becomes "ABC". Null is stored as null and
		// read back as empty.
		if(name != null){
			this.name = name.trim();
		}else{
			this.name = name;
		}


	}

	/**
	 * Copies identity fields only; status, exchange code and the A/H share flags stay as they
	 * were. A null stock throws.
	 */
	public void copyFrom(Stock stock) {
		this.code = stock.code;
		this.name = stock.name;
		this.isSHHK = stock.isSHHK;
		this.isSZHK = stock.isSZHK;
		this.market = stock.market;
		this.type = stock.type;
		this.itemSubType = stock.itemSubType;//"P" or "C" for warrants
	}

	public String getStatus() { return status; }
	public void setStatus(String s) { status = s; }
	public boolean isSuspended() { return Status.SUSPEND.equals(status); }

	@JsonSetter("ec")
	private void setMarket_special(String ec) {
		// Only HKEX sets market to 1; any other or missing value leaves market unchanged.
		if(ec != null && ec.equals("HKEX"))
		this.market = 1;
	}
	@JsonSetter("pc")
	private void setCode_special(String pc) {
		setCode(pc);
	}
	@JsonSetter("pn")
	private void setName_special(String pn) {
		setName(pn);
	}
	@JsonSetter("pt")
	private void setStockType_special(String pt) {
		// W gives type 3, C gives 4, and anything else, including null, gives 2.
		if(pt != null){
			if(pt.equals("W")){
				this.type = 3;
			}else if(pt.equals("C")){
				this.type = 4;
			}else {
				this.type = 2;
			}
		}else{
			this.type = 2;
		}
	}
	@JsonSetter("cpt")
	private void setSubType_special(String cpt) {
		this.itemSubType = cpt;
	}
	@JsonAnySetter
	public void set(String key, Object value) {
		if(key != null){
			// The key to match is read from MarketInfoManager on each call, so names follow the
			// column active at parse time. A non-String value throws ClassCastException.
			if(key.equals(MarketInfoManager.getInstance().getNameColumn())){
				setName((String) value);
			}
		}
	}


	private boolean isAShare = false;
	private boolean isHShare = false;
	public boolean isAShare() {
		return isAShare;
	}
	public void setAShare(boolean AShare) {
		this.isAShare = AShare;
	}
	public boolean isHShare() {
		return isHShare;
	}
	public void setHShare(boolean HShare) {
		this.isHShare = HShare;
	}

	public String getExchangeCode(){
		return exchange_code;
	}
	public void setExchangeCode(String ec){
		exchange_code = ec;
	}



	public static class Status {
		public static final String ACTIVE = "A";
		public static final String SUSPEND = "S";
	}

}
