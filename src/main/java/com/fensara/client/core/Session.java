package com.fensara.client.core;

import com.client.api.ConnectionControl.ConnectionState;
import com.d.a.net.PmpClient;
import com.fensara.client.notify.Notifier;

import java.net.Proxy;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 会话信息
 */
public final class Session {
	private PmpClient client = null;
	// dispatches status and error messages to the client's listeners
	public Notifier notifier;
	// client's occurd error message.
	public String lastError = null;
	// pmp server's channel information(cid.chanelName...)
	public ChannelInfo channel;
	// time of the last data received from the server (sec)
	public long lastActiveTime = 0;
	// pmp server's url
	public String serverUrl = "";
	// 备注
	public String remark = "";
	/**
	 * Written to and drained by code outside this class; ConcurrentLinkedQueue lets several
	 * threads use it without locking.
	 */
	public ConcurrentLinkedQueue<String> outQueue;

	public ConcurrentLinkedQueue<String> inQueue;
	/**
	 * Plain boolean fields are not volatile, so a change made on one thread may not be seen at
	 * once by the reader threads.
	 */
	public boolean reconnecting = false;
	// client running thread control
	public boolean running = true;
	// proxy used when opening connections for this session
	public Proxy proxy = null;
	/**
	 * Milliseconds; -1 or any value at or below 0 leaves the connection's own timeouts untouched.
	 */
	private int connectionTimeout = -1;
	/**
	 * Values above 0 make the reader threads skip the send-timer timeout check and stop after the
	 * first end of stream; PmpClient sets 2.
	 */
	public int protocolMode = -1;
	public String sessionId = "";

	public Session(PmpClient client) {
		notifier = new Notifier();
		outQueue = new ConcurrentLinkedQueue<String>();
		inQueue = new ConcurrentLinkedQueue<String>();
		channel = new ChannelInfo();
		this.client = client;
	}

	public final void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public final int getConnectionTimeout() {
		return connectionTimeout;
	}

	public final void setPMPConnectionStatus(int status) {
		// Forwards to the client; PmpClient.send refuses requests while that status is below 0.
		this.client.setStatus(status);
	}

	/**
	 * notify the listeners of a connection status
	 * 
	 * @param stateCode
	 *            the connection state
	 * @param msg
	 *            status text
	 * @param reconnect
	 *            whether the client stops running after this notice
	 */
	public final void notifyStatus(ConnectionState stateCode, String msg, boolean reconnect) {
		try {
			// msg is escaped so a quote or backslash in it keeps the JSON valid for listeners.
			String status = "{\"status\":\"" + stateCode.getStatusCode() + "\",\"msg\":\"" + jsonEscape(msg) + "\"}";
			this.notifier.fireStatus(status);
			// Passing true sets running to false, which ends the MessageWriter reader loop after
			// its current pass.
			this.running = !reconnect;// if not need to reconnect the server
		} catch (PmpException ex) {
			ex.printStackTrace();
		}

	}

	public final void notifyError(String key, String msg) {
		try {
			// key and msg are escaped so a raw server message passed as msg keeps the JSON valid.
			String status = "{\"key\":\"" + jsonEscape(key) + "\",\"msg\":\"" + jsonEscape(msg) + "\"}";
			this.notifier.fireError(status);
		} catch (PmpException ex) {
			ex.printStackTrace();
		}
	}

	private static String jsonEscape(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
