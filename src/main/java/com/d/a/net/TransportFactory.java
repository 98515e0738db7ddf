package com.d.a.net;

import com.fensara.client.core.Session;

public final class TransportFactory {
	/**
	 * to choose a transport by the url of the pmp server
	 * 
	 * @param url
	 *            pmp server address
	 * @param session
	 *            the session of url
	 * @return an https transport for https urls, else an http transport
	 */
	public static Transport create(String url, Session session) {

		// Matches "https" anywhere in the url, not only the scheme; a plain http url whose path
		// contains "https" also gets HttpsTransport.
		if (url.toLowerCase().indexOf("https") != -1) {
			return new HttpsTransport(session);
		} else {
			return new HttpTransport(session);
		}
	}
}
