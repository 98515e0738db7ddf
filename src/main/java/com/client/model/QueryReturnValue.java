/*
 * One entry of a query reply: return code, trading day, page, tpc and the ItemValue array for that
 * page; QueryResult.toString reads every field.
 */
package com.client.model;

/**
 * 查询请求返回对象
 * 
 * 
 */
public final class QueryReturnValue {
	/**
	 * 返回代码
	 */
	private int rc;
	/**
	 * 交易日期
	 */
	private int day;
	/**
	 * 行情页
	 */
	private int page;
	/**
	 * 应用标识
	 */
	private String tpc;

	/**
	 * 合约对象
	 */
	private ItemValue[] item;

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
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

	public ItemValue[] getItem() {
		return item;
	}

	/**
	 * Keeps the given array reference as is, without copying; QueryResult.toString later iterates
	 * it.
	 */
	public void setItem(ItemValue[] item) {
		this.item = item;
	}
}
