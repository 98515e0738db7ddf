/*
 * Base quote record holding an ID string and a fromLG flag; the no-argument constructor starts
 * them at "0" and false.
 */
package com.gartador.stocktrader.ui.quote;

public class QuoteRecord {
	

	private String  recordID;
	

	private boolean fromLG;
	

	public QuoteRecord() {
		recordID = "0";
		fromLG = false;
	}
	

	/**
	 * The stockID argument becomes recordID.
	 */
	public QuoteRecord(String stockID, boolean fromLG) {
		this.recordID = stockID;
		this.fromLG = fromLG;
	}



	public String getRecordID() {
		return recordID;
	}
	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}
	public boolean isFromLG() {
		return fromLG;
	}
	public void setFromLG(boolean fromLG) {
		this.fromLG = fromLG;
	}



 
}
