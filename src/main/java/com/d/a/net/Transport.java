package com.d.a.net;

import java.net.HttpURLConnection;

/**
 * Each implementation holds a single HttpURLConnection created by connect; getConnect returns null
 * until then.
 */
public interface Transport {

	/**
	 * @return the connect
	 */
	public HttpURLConnection getConnect();

	/**
	 * @param connect
	 *            the connect to set
	 */
	public void setConnect(HttpURLConnection connect);

	/**
	 * 启动和PMP的网络连接通道
	 */
	public void connect(String url);

	/**
	 * 断开和PMP的网络连接
	 */
	public void disconnect();

}
