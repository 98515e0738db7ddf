package com.d.a.net;

import com.fensara.client.core.PmpException;
import com.fensara.client.core.Session;

/**
 * connect to a pmp server(url)
 */

public final class UrlConnector {
	private MessageWriter writer;
	private Session session = null;
	private String url;

	public UrlConnector() {
	}

	/**
	 * construct one connection to the url.
	 * 
	 * @param url
	 *            pmp server's address
	 * @param session
	 *            the Session based on the url
	 */
	public UrlConnector(String url, Session session) {
		this.url = url;
		this.session = session;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * open a connection to the pmp server and send the request msg
	 */
	public final void send(String msg) throws PmpException {
		// Rejects a null or empty url before any connection is made; the error carries code 1000.
		if (this.url == null || this.url.length() <= 0) {
			throw new PmpException("url cannot be null", (byte) 0);
		}
		// A new writer, and so a new connection with its own reader threads, is created on every
		// send; the previous writer is just dropped.
		this.writer = new MessageWriter(this.url, session);
		this.writer.send(msg);
	}

}
