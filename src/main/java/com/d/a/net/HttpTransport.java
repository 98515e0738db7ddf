/*
 * Opens an HttpURLConnection to the given URL, through the session's proxy when one is set, and
 * sets it up for an uncached POST that can be both written and read. The connection is kept in a
 * field, so callers reach its streams through getConnect after connect returns. A malformed URL or
 * a failed open is not thrown to the caller. Instead it is reported through the session as an
 * error and an S_Down status, and the field keeps whatever value it had before.
 */
package com.d.a.net;

import com.client.api.ConnectionControl.ConnectionState;
import com.fensara.client.core.Session;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpTransport implements Transport {

	/**
	 * Null until connect opens a connection or setConnect stores one; disconnect calls through it
	 * directly.
	 */
	private HttpURLConnection connection;
	private Session session = null;

	public HttpTransport(Session session) {
		this.session = session;
	}

	@Override
	public final HttpURLConnection getConnect() {
		return this.connection;
	}

	@Override
	public final void setConnect(HttpURLConnection connection) {
		this.connection = connection;
	}

	@Override
	public final void connect(String url) {

		try {
			if (session.proxy != null) {
				connection = (HttpURLConnection) new URL(url).openConnection(session.proxy);
			} else {
				connection = (HttpURLConnection) new URL(url).openConnection();
			}

			// These are JVM-wide system properties, so they affect other URL connections in the
			// process, not only this one.
			if (session.getConnectionTimeout() > 0) {
				System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(session.getConnectionTimeout()));
				System.setProperty("sun.net.client.defaultReadTime", String.valueOf(session.getConnectionTimeout()));
			}
			this.connection.setRequestMethod("POST");
			this.connection.setDefaultUseCaches(false);
			this.connection.setUseCaches(false);// 不需要缓存
			this.connection.setDoInput(true); // must be true if to read
			this.connection.setDoOutput(true);// must be true if to write
			// Per-connection timeouts are applied only for a positive session timeout; Session
			// starts at -1, which leaves the platform defaults in place.
			if (session.getConnectionTimeout() > 0) {
				this.connection.setConnectTimeout(session.getConnectionTimeout());
				this.connection.setReadTimeout(session.getConnectionTimeout());
			}
		} catch (MalformedURLException mEx) {
			session.notifyError("connectToPMP-MalformedURLException", mEx.getMessage());
			session.notifyStatus(ConnectionState.S_Down, "MalformedURLException", true);
			mEx.printStackTrace();
		} catch (IOException ioEx) {
			session.notifyError("connectToPMP-IOException", ioEx.getMessage());
			session.notifyStatus(ConnectionState.S_Down, "IOException", true);
			ioEx.printStackTrace();
		}
	}

	@Override
	public final void disconnect() {
		this.connection.disconnect();
	}
}
