/*
 * A serializable model of one listed instrument: its name and code info, previous close and
 * settlement prices, latest price, share capital, market value and a bit field of flags. For code
 * types where CommonUtils.isKindClass4 or isKindClass7 holds, the change and percentage methods
 * use the previous settlement price as their base; for other types they use the previous close.
 * String getters return "--" or "" when code info is missing, and the "--" cases also cover a
 * latest price of 0. Prices are formatted with TrendConfig.formatForCode. Equality and hashing
 * depend only on the code info, so two objects with the same code compare equal whatever their
 * prices.
 */
package hk.com.lanberel.xml.model;

import com.wellebex.quote.CodeInfo;
import com.wellebex.kline.data.TrendConfig;
import com.wellebex.app.screen.CommonUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class LanberelStock implements Serializable{
	private static final long serialVersionUID = 8126192730607746853L;
	//股票名称
	private String mStockName;
	
	// 股票代码
	private CodeInfo mCodeInfo;
	
	// 昨日收盘价
	private float m_fPrevPrice;
	//昨日结算价
	private float m_fPrevSettlementPrice; 
	//最新价
	private float m_fNewPirce;
	//层次名
	private String m_layerNamme;
	
	//涨跌幅度
	private String m_sAnyPersent;
	
	//总股本
	private float capitalizationTotal;
	//市值
	private float shizhi;
	/**
	 * Bit field read by the isXxx predicates and set by setSpecialMarker; special_marker is a
	 * separate value with only its getter and setter.
	 */
	private long special ;	
	private long special_marker ;
	
	private String exchange;
	private int seq = 0;
	
	

	public long getSpecial_marker() {
		return special_marker;
	}

	public void setSpecial_marker(long special_marker) {
		this.special_marker = special_marker;
	}

	//手数
	private int hand;
	//证券停牌标志
	private int stopFlag = 0;
	
	public void setCodeInfo(CodeInfo logo) {
		mCodeInfo = logo;
	}
	
	public CodeInfo getCodeInfo() {
		return mCodeInfo;
	}
	
	public void setStockName(String name) {
		// The name is passed through toHalfWidth before trimming, so a null name depends on what toHalfWidth does.
		mStockName = CommonUtils.toHalfWidth(name).trim();
	}
	
	public String getStockName() {
		return mStockName;
	}
	
	public String getCode() {
		return mCodeInfo == null ? "" : mCodeInfo.getCode();
	}
	public int getCodeType() {
		return mCodeInfo == null ? -1 : mCodeInfo.getCodeType();
	}
	
	public void setPrevClosePrice(float price) {
		m_fPrevPrice = price;
	}
	
	/**
	 * For code types where isKindClass4 or isKindClass7 is true, the previous settlement price is used as the base
	 * instead of the previous close.
	 */
	public float getPrevClosePrice() {
		if( CommonUtils.isKindClass4(getCodeType()) || CommonUtils.isKindClass7(getCodeType())){
			return m_fPrevSettlementPrice;
		} else{
			return m_fPrevPrice;
		}
	}
	
	/**
	 * Always formats the stored previous close, even for code types where getPrevClosePrice
	 * returns the settlement price.
	 */
	public String getPrevPriceStr() {
		if(mCodeInfo == null) {
			return "";
		}else{
			return TrendConfig.formatForCode(mCodeInfo).format(m_fPrevPrice);
		}
	}
	
	public void setNewPrice(float price) {
		m_fNewPirce = price;
	}
	
	public float getNewPrice() {
		return m_fNewPirce;
	}
	/**
	 * A latest price of exactly 0 is shown as "--", the same as missing code info.
	 */
	public String getNewPriceStr() {
		if(mCodeInfo == null || m_fNewPirce == 0) {
			return "--";
		}else{
			return TrendConfig.formatForCode(mCodeInfo).format(m_fNewPirce);
		}
	}

	public String getM_layerNamme() {
		return m_layerNamme;
	}

	public void setM_layerNamme(String mLayerNamme) {
		m_layerNamme = mLayerNamme;
	}

	/**
	 * Each price is rounded to two decimals before subtracting, and the difference is then
	 * formatted for the code, so the result matches the displayed prices rather than the raw
	 * floats.
	 */
	public String getUpDownNum(){
		if(mCodeInfo == null || m_fNewPirce == 0 ) {
			return "--";
		}
		if(mCodeInfo != null ) {
			DecimalFormat df = TrendConfig.formatForCode(mCodeInfo);
			if(CommonUtils.isKindClass4(mCodeInfo.getCodeType()) || CommonUtils.isKindClass7(mCodeInfo.getCodeType())){
				return df.format(CommonUtils.roundTwoDecimals(m_fNewPirce) - CommonUtils.roundTwoDecimals(m_fPrevSettlementPrice));
			}else{
				return df.format(CommonUtils.roundTwoDecimals(m_fNewPirce) - CommonUtils.roundTwoDecimals(m_fPrevPrice));
			}
		}else{
			return "";
		}
	}
	
	/**
	 * Returns 0 when either price is near zero, and uses getPrevClosePrice, so class 4 and 7 codes
	 * measure against the settlement price.
	 */
	public float getUpDownFloatNum(){
		if( CommonUtils.isNearZero( m_fNewPirce) || CommonUtils.isNearZero(getPrevClosePrice()) ) {
			return (float)0.0;
		}else{
			return m_fNewPirce - getPrevClosePrice();
		}
	}
	public void setAnyPersent(String anyPersent){
		m_sAnyPersent = anyPersent; 
	}
	
	public float getCapitalizationTotal() {
		return capitalizationTotal;
	}
	
	
	
	/**
	 * Market value is computed only at this moment: 1,000,000 shares at a latest price of 2.5 give
	 * 2,500,000, using the previous close if the latest price is 0. A later setNewPrice does not
	 * update it.
	 */
	public void setCapitalizationTotal(float in_capitalizationTotal) {
		capitalizationTotal = in_capitalizationTotal;
		
		if(m_fNewPirce == 0) {
			shizhi = capitalizationTotal*m_fPrevPrice;
		} else {
			shizhi = capitalizationTotal*m_fNewPirce;
		}
	}
	
	public String getShizhiStr(){
		if(shizhi == 0){
			return "--" ;
		}
		// The float is converted to text and then formatted with 2 digits; a value of 0 is shown
		// as "--" instead.
		return hk.com.lanberel.CommonUtils.formatWithDigits(String.valueOf(shizhi),2);
	}
	
	/**
	 * The argument is a per-share price multiplied by the share capital, and it is ignored while
	 * the capital is 0, so setCapitalizationTotal must come first.
	 */
	public void setShizhi(float shizhi) {
		if(capitalizationTotal != 0) {
			this.shizhi = capitalizationTotal*shizhi;
		}
		
	}
	
	public float getShizhi() {
		return shizhi;
	}
	
	public int getStopFlag() {
		return stopFlag;
	}

	/**
	 * The percentage is computed once and cached in m_sAnyPersent. For example, a previous close
	 * of 10 and a latest price of 10.5 give 5.0 formatted plus "%". Later price changes do not
	 * refresh it unless setAnyPersent clears it to null or "".
	 */
	public String getAnyPersent(){
		if(mCodeInfo == null || m_fNewPirce == 0 ) {
			return "--";
		}
		if(m_sAnyPersent == null || m_sAnyPersent.length() == 0){
			if(CommonUtils.isKindClass4(mCodeInfo.getCodeType()) 
					|| CommonUtils.isKindClass7(mCodeInfo.getCodeType())){
				m_sAnyPersent = CommonUtils.getPersentDecimalFormat().format((m_fNewPirce-m_fPrevSettlementPrice)*100/m_fPrevSettlementPrice)+"%";
			}else{
				if(CommonUtils.isNearZero(m_fPrevPrice)) {
					return "0.00%";
				}
				
				m_sAnyPersent = CommonUtils.getPersentDecimalFormat().format((m_fNewPirce-m_fPrevPrice)*100/m_fPrevPrice)+"%";
			}
		}
		return m_sAnyPersent;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
	public void setHand(int hand) {this.hand = hand;}
	public int getHand() {return hand;}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		
		if (this == o) {
			return true;
		}
		
		if (getClass() != o.getClass()) {
			return false;
		}
		
		// now it is safe to cast the object
		Class<LanberelStock> cls        = LanberelStock.class;
		LanberelStock        rhsObject  = cls.cast(o);
		
		// Two stocks without code info are equal to each other; otherwise the comparison is left
		// to the code info's own hasSameCode method.
		if (mCodeInfo == null) {
			if (rhsObject.getCodeInfo() != null) {
				return false;
			}
		} else if (!mCodeInfo.hasSameCode(rhsObject.getCodeInfo())) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode() {
		int result = 17;
		
		// With null code info the hash is 31 * 17 + 0 = 527, so all stocks without code info share
		// one hash, matching equals treating them as equal.
		result = 31 * result + (mCodeInfo != null ? mCodeInfo.hashCode() : 0);
		
		return result;
	}

	/**
	 * Each predicate tests one bit of special; for example, special 0x30 makes isA2HK and isHK2A
	 * true and every other predicate false.
	 */
	public boolean isA2HK() {
		return (special & 0x10) > 0;
	}

	public boolean isSZ2HK() {
		return (special & 0x1000000) > 0;
	}

	public boolean isExit() {
		return (special & 0x1) > 0;
	}

	public boolean isHK2A() {
		return (special & 0x20) > 0;
	}

	public boolean isHK2SZ() {
		
		return (special & 0x100000) > 0;
	}

	public boolean isMarginMoney() {
		return (special & 4) > 0;
	}

	public boolean isMarginStock() {
		return (special & 8) > 0;
	}

	public boolean isRisk() {
		return (special & 0x2) > 0;
	}
	
	/**
	 * This sets special, the field the predicates read, and not special_marker.
	 */
	public void setSpecialMarker(long special){
		this.special = special;
	}

	public void setPrevSettlementPrice(float price){
		m_fPrevSettlementPrice = price;
	}
	
	public float getPrevSettlementPrice(){
		return m_fPrevSettlementPrice;
	}
	
	public String getPrevSettlementPriceStr() {
		if(mCodeInfo == null) {
			return "";
		}else{
			return TrendConfig.formatForCode(mCodeInfo).format(m_fPrevSettlementPrice);
		}
	}

	public LanberelStock() {
		super();
	}

	/**
	 * Keeps the given code info reference, with all prices and totals left at 0.
	 */
	public LanberelStock(CodeInfo mCodeInfo2) {
		mCodeInfo = mCodeInfo2;
	}

	public void setStopFlag(int stopFlag) {
		this.stopFlag = stopFlag;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}
	
	
}
