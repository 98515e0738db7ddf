/*
 * One entry of a subscribe reply held by SubscribeResult: return code, an enable flag, trading
 * day, page and tpc.
 */
package com.client.model;

/**
 * 行情订阅返回值对象
 * 
 * 
 */
public final class ReturnValue {

	/**
	 * 返回代码
	 */
	private int rc;
	/**
	 * 是否使能
	 */
	private boolean enable;
	/**
	 * 交易日
	 */
	private int day;
	/**
	 * 页代码
	 */
	private int page;
	/**
	 * 应用标识
	 */
	private String tpc;

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public boolean isEnable() {
		return enable;
	}

	/**
	 * enable is not printed by SubscribeResult.toString, so it is visible only through isEnable.
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getTpc() {
		return tpc;
	}

	public void setTpc(String tpc) {
		this.tpc = tpc;
	}

}
