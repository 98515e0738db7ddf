/*
 * Mutable quote snapshot for one stock, with every value kept as a String and defaulting to "--",
 * so an unset field reads "--"; counterID alone defaults to null. It extends QuoteRecord, so the
 * no-argument constructor leaves the record ID "0" and fromLG false. The copy constructor
 * duplicates every field of another quote. Only setInd transforms its input, turning a numeric bit
 * mask into letter codes; every other setter stores its argument as given.
 */
package com.gartador.stocktrader.ui.quote;

import java.util.ArrayList;
import java.util.Iterator;

public final class StockQuote extends QuoteRecord {
	
	private String		stockCode		= "--";
	private String		dayHigh			= "--";
	private String		dayLow			= "--";
	private String		remark			= "--";
	private String		ind				= "--";
	private String		buyVol			= "--";
	private String		stockName		= "--";
	private String		exchCode		= "--";
	private String		buyValue		= "--";
	private String		sellValue		= "--";
	private String		sellVol			= "--";
	private String		lastDone		= "--";
	private String		absChange		= "--";
	private String		open			= "--";
	private String		percChange		= "--";
	private String		previous		= "--";
	private String		volume			= "--";
	private String		valid			= "--";
	private String		ccy				= "--";
	private String		updown			= "--";
	private String		lotSize			= "--";
	private String  	delayType		= "--";
	/**
	 * This is the only field that defaults to null instead of "--", so code reading it must handle
	 * null.
	 */
	private String  	counterID		= null;
	private String refPrice	= "--";
	private String upperLimitPrice	= "--";
	private String lowerLimitPrice	= "--";
	
	private String cbStartDate = "--";
	private String cbStartTime = "--";     
	private String cbEndDate = "--";       
	private String cbEndTime = "--";       
	private String freq = "--";    
	private String value = "--";
	
	
	public StockQuote() {

	}

	/**
	 * Strings are immutable, so copying the references gives an independent quote: setting a field
	 * on either object never changes the other.
	 */
	public StockQuote (StockQuote tmpObj) {
		// The record ID and fromLG go through the QuoteRecord constructor because those fields are
		// private there.
		super(tmpObj.getRecordID(), tmpObj.isFromLG());
		this.stockCode 			= tmpObj.stockCode;
		this.dayHigh			= tmpObj.getDayHigh();
		this.dayLow				= tmpObj.getDayLow();
		this.remark				= tmpObj.getRemark();
		// ind is assigned directly rather than through setInd, which matters because a decoded
		// value like "C,L" would make setInd throw NumberFormatException.
		this.ind				= tmpObj.getInd();
		this.buyVol				= tmpObj.getBuyVol();
		this.stockName			= tmpObj.getStockName();
		this.exchCode			= tmpObj.getExchCode();
		this.buyValue			= tmpObj.getBuyValue();
		this.sellValue			= tmpObj.getSellValue();
		this.sellVol			= tmpObj.getSellVol();
		this.lastDone			= tmpObj.getLastDone();
		this.absChange			= tmpObj.getAbsChange();
		this.open				= tmpObj.getOpen();
		this.percChange			= tmpObj.getPercChange();
		this.previous			= tmpObj.getPrevious();
		this.volume				= tmpObj.getVolume();
		this.valid				= tmpObj.isValid();
		this.ccy				= tmpObj.getCcy();
		this.updown				= tmpObj.getUpdown();
		this.lotSize			= tmpObj.getLotSize();
		this.delayType			= tmpObj.getDelayType();
		this.counterID			= tmpObj.getCounterID();
		this.refPrice			= tmpObj.getRefPrice();
		this.upperLimitPrice	= tmpObj.getUpperLimitPrice();
		this.lowerLimitPrice	= tmpObj.getLowerLimitPrice();
		
		this.cbStartDate		= tmpObj.getCbStartDate();
		this.cbStartTime		= tmpObj.getCbStartTime();    
		this.cbEndDate			= tmpObj.getCbEndDate();    
		this.cbEndTime			= tmpObj.getCbEndTime();   
		this.freq				= tmpObj.getFreq(); 
		this.value				= tmpObj.getValue();
	}
	
	
 
	public final String getStockName() {
		return stockName;
	}
	public final void setStockName(String stockName) {
		this.stockName = stockName;
	}
	public final String getStockCode() {
		return stockCode;
	}
	public final void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	public final String getExchCode() {
		return exchCode;
	}
	public final void setExchCode(String exchCode) {
		this.exchCode = exchCode;
	}
	public final String getBuyVol() {
		return buyVol;
	}
	public final void setBuyVol(String buyVol) {
		this.buyVol = buyVol;
	}
	public final String getSellVol() {
		return sellVol;
	}
	public final void setSellVol(String sellVol) {
		this.sellVol = sellVol;
	}
	public final String getBuyValue() {
		return buyValue;
	}
	public final void setBuyValue(String buyValue) {
		this.buyValue = buyValue;
	}
	public final String getSellValue() {
		return sellValue;
	}
	public final void setSellValue(String sellValue) {
		this.sellValue = sellValue;
	}
	public final String getLastDone() {
		return lastDone;
	}
	public final void setLastDone(String lastDone) {
		this.lastDone = lastDone;
	}
	public final String getDayHigh() {
		return dayHigh;
	}
	public final void setDayHigh(String dayHigh) {
		this.dayHigh = dayHigh;
	}
	public final String getDayLow() {
		return dayLow;
	}
	public final void setDayLow(String dayLow) {
		this.dayLow = dayLow;
	}
	public final String getAbsChange() {
		return absChange;
	}
	public final void setAbsChange(String absChange) {
		this.absChange = absChange;
	}
	public final String getPercChange() {
		return percChange;
	}
	public final void setPercChange(String percChange) {
		this.percChange = percChange;
	}
	public final String getVolume() {
		return volume;
	}
	public final void setVolume(String volume) {
		this.volume = volume;
	}
	public final String getOpen() {
		return open;
	}
	public final void setOpen(String open) {
		this.open = open;
	}
	public final String getPrevious() {
		return previous;
	}
	public final void setPrevious(String previous) {
		this.previous = previous;
	}
	/**
	 * Returns the valid field as a String, not a boolean, despite the is- prefix; its setter is
	 * setIsValid.
	 */
	public final String isValid() {
		return valid;
	}
	public final void setIsValid(String valid) {
		this.valid = valid;
	}
	public final String getCcy() {
		return ccy;
	}
	public final void setCcy(String ccy) {
		this.ccy = ccy;
	}
	public final String getRemark() {
		return remark;
	}
	public final void setRemark(String remark) {
		this.remark = remark;
	}
	public final String getInd() {
		return ind;
	}
	/**
	 * Stores "--" unchanged (compared case-insensitively), maps "0" to "-- " with a trailing
	 * space, and otherwise parses the text as an int bit mask. A non-numeric value throws
	 * NumberFormatException, and null throws NullPointerException.
	 */
	public final void setInd(String ind) {
		if (ind.equalsIgnoreCase("--")) {
			this.ind = ind;
		} else if (ind.equalsIgnoreCase("0")) {
			this.ind = "-- ";
		} else {
			ArrayList<String> indList = new ArrayList<String>();
			int indicator = Integer.parseInt(ind);
			   // Bits are tested from 0x01 upward, which gives a fixed letter order: "5"
			   // (0x01|0x04) becomes "C,L" and "63" becomes "C,M,L,S,@,X". A negative value such
			   // as "-1" has all six bits set.
			   if ((indicator & 0x01) != 0) {
				   indList.add("C");
			   
		       }
			   if ((indicator & 0x02) != 0) {
				   indList.add("M");
			   
		       } 
			   if ((indicator & 0x04) != 0) {
				   indList.add("L");
			    
		       }
			   if ((indicator & 0x08) != 0) {
				   indList.add("S");
			    
		       }
			   if ((indicator & 0x10) != 0) {
				   indList.add("@");
			   
		       }
			   if ((indicator & 0x20) != 0) {
				   indList.add("X");
		       }
			
			   /**************transfer format********************/
			   
			   if(indList.size()!=0){
			   String indTmp = "";
			   Iterator<String> it = indList.iterator();
			   while(it.hasNext()){
				   indTmp = indTmp.concat(it.next()+",");
			   }
			   // The loop leaves a comma after the last letter; removing it turns "C,L," into
			   // "C,L".
			   if(indTmp.endsWith(",")){
				   ind = indTmp.substring(0, indTmp.length()-1);
			   }else{
			   ind = indTmp ;
			   }
			   }
			   this.ind = ind;
			   
			
		}
	}
	public final String getUpdown() {
		return updown;
	}
	public final void setUpdown(String updown) {
		this.updown = updown;
	}
	public final String getLotSize() {
		return lotSize;
	}
	public final void setLotSize(String lotSize) {
		this.lotSize = lotSize;
	}
	public final String getCounterID() {
		return counterID;
	}
	public final void setCounterID(String counterID) {
		this.counterID = counterID;
	}
	public final String getDelayType() {
		return delayType;
	}
	public final void setDelayType(String delayType) {
		this.delayType = delayType;
	}
	public final String getRefPrice() {
		return refPrice;
	}
	public final void setRefPrice(String refPrice) {
		this.refPrice = refPrice;
	}
	public final String getUpperLimitPrice() {
		return upperLimitPrice;
	}
	public final void setUpperLimitPrice(String upperLimitPrice) {
		this.upperLimitPrice = upperLimitPrice;
	}
	
	public final String getLowerLimitPrice() {
		return lowerLimitPrice;
	}
	public final void setLowerLimitPrice(String lowerLimitPrice) {
		this.lowerLimitPrice = lowerLimitPrice;
	}
	
	
	public final String getCbStartTime() {
		return cbStartTime;
	}
	public final void setCbStartTime(String cbStartTime) {
		this.cbStartTime = cbStartTime;
	}
	
	public final String getCbStartDate() {
		return cbStartDate;
	}
	public final void setCbStartDate(String cbStartDate) {
		this.cbStartDate = cbStartDate;
	}
		
	
public final String getCbEndTime() {
	return cbEndTime;
	}
	public final void setCbEndTime(String cbEndTime) {
	this.cbEndTime = cbEndTime;
	}
	
	public final String getCbEndDate() {
		return cbEndDate;
		}
	public final void setCbEndDate(String cbEndDate) {
	this.cbEndDate = cbEndDate;
	}
	
		
	public final String getFreq() {
		return freq;
		}
		public final void setFreq(String freq) {
		this.freq = freq;
		}
			
		public final String getValue() {
			return value;
			}
			public final void setValue(String value) {
			this.value = value;
			}
			
		
}
