/*
 * One entry of pushed subscription data: return code, tpc and the ItemValue array that
 * SubscribeResponse.toString walks.
 */
package com.client.model;

/**
 * 订阅请求返回值对象
 * 
 */
public final class SubscribeReturnValue {
	/**
	 * 返回代码
	 */
	private int rc;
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
	 * Stores the array reference as given, without copying.
	 */
	public void setItem(ItemValue[] item) {
		this.item = item;
	}
}
