/*
 * Holds one trading session as a mutable, serializable pair of short open and close times.
 */
package com.wellebex.a.a.times;

import java.io.Serializable;

public final class TimeRange implements Serializable {
	private short 	openTime;		    //开盘时间
	private short 	closeTime;		    //收盘时间
	
	public TimeRange(short openTime, short closeTime) {
		super();
		this.openTime = openTime;
		this.closeTime = closeTime;
	}
	
	/**
	 *收盘时间
	 */
	public final short getCloseTime() {
		return closeTime;
	}
	/**
	 *开盘时间
	 */
	public final short getOpenTime() {
		return openTime;
	}
	/**
	 *收盘时间
	 */
	public final void setCloseTime(short s) {
		closeTime = s;
	}

	/**
	 *开盘时间
	 */
	public final void setOpenTime(short s) {
		openTime = s;
	}

	public final int getLength() {
		// Two shorts, so 4 bytes whatever the values.
		return 4;
	}

	
}
