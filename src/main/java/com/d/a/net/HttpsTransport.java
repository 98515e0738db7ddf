/*
 * Opens a TLS HTTP connection for a URL, through the session proxy when one is set, and configures
 * it for a POST with request and response bodies. HttpExchange then uses the connection returned
 * by getConnect and closes it through disconnect. Setup failures report the session as down with
 * the exception message.
 */
package com.d.a.net;

import com.client.api.ConnectionControl;
import com.fensara.client.core.Session;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class HttpsTransport implements Transport {

	public HttpsTransport(Session connection) {
		this.connection = connection;
	}

	@Override
	public void connect(String url) {
		try {

			// default trust managers verify the server certificate chain
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is presented.
			sc.init(null, null, new SecureRandom());
			SSLSocketFactory sf = sc.getSocketFactory();

			URL httpsUrl = new URL(url);
			// When a session proxy is set, the connection is opened through that proxy.
			if (connection.proxy != null) {
				httpsConnection = (HttpsURLConnection) httpsUrl
						.openConnection(connection.proxy);
			} else {
				httpsConnection = (HttpsURLConnection) httpsUrl
						.openConnection();
			}
			// These system properties apply to the whole JVM, not only this connection; the
			// per-connection timeouts below are 50000 ms, that is 50 seconds.
			System.setProperty("sun.net.client.defaultConnectTimeout",
					"50000");
			System.setProperty("sun.net.client.defaultReadTime",
					"50000");

			httpsConnection.setSSLSocketFactory(sf);
			httpsConnection.setRequestMethod("POST");
			httpsConnection.setDefaultUseCaches(false);
			httpsConnection.setUseCaches(false);
			httpsConnection.setDoInput(true);
			httpsConnection.setDoOutput(true);
			httpsConnection.setConnectTimeout(50000);
			httpsConnection.setReadTimeout(50000);
		} catch (Exception e) {
			connection.notifyStatus(ConnectionControl.
                    ConnectionState.S_Down,
					e.getMessage(), true);
			e.printStackTrace();
		}
	}

	@Override
	public void disconnect() {
		this.httpsConnection.disconnect();
	}

	@Override
	public HttpURLConnection getConnect() {
		return this.httpsConnection;
	}

	@Override
	public void setConnect(HttpURLConnection connect) {
		// The cast means only an HttpsURLConnection can be set; any other subclass throws
		// ClassCastException.
		this.httpsConnection = (HttpsURLConnection) connect;
	}

	private HttpsURLConnection httpsConnection;
	private Session connection = null;
}
