/*
 * Sends a request body by putting it on the session's outgoing queue and starting a new
 * RequestThread, which takes one item from that queue and performs the HTTP exchange.
 */
package com.d.a.net;

import com.fensara.client.core.PmpException;
import com.fensara.client.core.Session;

public final class RequestSender {

	/**
	 * @return the url
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	public RequestSender(String url, Session connection) throws PmpException {
		this.url = url;
		this.connection = connection;
	}

	public final void send(String data) {
		this.connection.outQueue.add(data);
		this.requestThread = new RequestThread(this.url, this.connection);
		this.requestThread.start();
	}

	
	/**
	 * Only the latest thread started is kept.
	 */
	private RequestThread requestThread = null;
	private Session connection = null;

	private String url;

}
