/*
 * Performs one request and response round trip over a transport built for the given URL. The
 * constructor connects and opens the output stream; exchange writes the request, reads the whole
 * reply until end of stream, reports the raw text, then splits it into framed messages and hands
 * each to the session notifier by its one-letter prefix. The transport is disconnected once the
 * reply has been handled, so each instance serves one exchange, and failures become a down status
 * or JSON error text with rc -1001 or -1002.
 */
package com.d.a.net;

import com.client.api.ConnectionControl;
import com.fensara.client.core.PmpException;
import com.fensara.client.core.Session;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class HttpExchange {
	private Transport transport = null;
	private Session connection = null;
	/**
	 * Stays null when opening the stream fails in the constructor; exchange then fails on its
	 * first write and ends in the outer catch, which reports the session as down.
	 */
	private DataOutputStream out;

	public HttpExchange(String url, Session connection) {
		this.connection = connection;
		transport = TransportFactory.create(url, this.connection);
		transport.connect(url);
		try {
			out = new DataOutputStream(transport.getConnect().getOutputStream());
		} catch (IOException e) {
			connection.notifyStatus(ConnectionControl.
                    ConnectionState.S_Down,
					"close", true);
			e.printStackTrace();
		} catch (Exception e) {
			connection.notifyStatus(ConnectionControl.
                    ConnectionState.S_Down,
					"close", true);
			e.printStackTrace();
		}
	}

	public final void exchange(String data) {
		try {
			// The request is encoded with the platform charset.
			out.write(data.getBytes());
			out.flush();
			try {
				InputStream is = transport.getConnect()
						.getInputStream();
				byte bytes[] = new byte[10240];
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				int len = 0;

				// Bytes from all reads are collected first and decoded once with the platform
				// charset.
				while ((len = is.read(bytes, 0, bytes.length)) != -1) {
					sb.write(bytes, 0, len);
				}

				String responseData = sb.toString();

				connection.notifyError("pullMsg", responseData);

				// text after the first ");" of the response
				String substring = new String("");
				// The remainder is only computed when some known frame is present; otherwise the
				// loop below breaks on its first pass.
				if (responseData.indexOf("c({\"id\":") != -1
						|| responseData.indexOf("u({\"id\":") != -1
						|| responseData.indexOf("q({\"id\":") != -1
						|| responseData.indexOf("e({\"id\":") != -1) {
					substring = responseData.substring(responseData.indexOf(");") + 2);
				}

				// Each pass tests the whole remaining text for the markers in the order c, u, q,
				// e, cuts the payload from the matching >x( up to the first ");", then shifts
				// forward one frame. Example: >u({"id":1});>q({"id":2}); passes {"id":1} to
				// handleSubscribe, then {"id":2} to handleQuery, after which the text is empty and
				// the loop stops.
				while (responseData.length() > 0) {
					if (responseData.indexOf("c({\"id\":") != -1
							&& responseData.indexOf(">c(") < responseData.indexOf(");")) {
						try {
							String message = responseData.substring(
									responseData.indexOf(">c(") + 3,
									responseData.indexOf(");"));
							connection.notifier.handleControl(message);
						} catch (PmpException e) {
							e.printStackTrace();
						}
					}

					else if (responseData.indexOf("u({\"id\":") != -1) {
						try {
							String message = responseData.substring(
									responseData.indexOf(">u(") + 3,
									responseData.indexOf(");"));
							connection.notifier.handleSubscribe(message);
						} catch (PmpException e) {
							e.printStackTrace();
						}
					} else if (responseData.indexOf("q({\"id\":") != -1) {
						try {
							String message = responseData.substring(
									responseData.indexOf(">q(") + 3,
									responseData.indexOf(");"));
							connection.notifier.handleQuery(message);
						} catch (PmpException e) {
							e.printStackTrace();
						}
					} else if (responseData.indexOf("e({\"id\":") != -1) {
						try {
							String message = responseData.substring(
									responseData.indexOf(">e(") + 3,
									responseData.indexOf(");"));
							connection.notifier.handleException(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						break;
					}

					String next = substring.length() > 0
							? substring.substring(substring.indexOf(");") + 2) : "";
					responseData = substring;
					substring = next;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				transport.disconnect();
			} catch (IOException e) {
				connection.notifier.handleException("{\"rc\":\"-1001\",\"desc\":\"IOException when read response.\"}");
			} catch (Exception e) {
				String ex = "{\"rc\":\"-1002\",\"desc\":\"Exception when read response. "
						+ String.valueOf(e.getMessage()).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
				connection.notifier.handleException(ex);
				e.printStackTrace();
			}
		} catch (IOException e) {
			// Failures while sending mark the session down as well as reporting the error; read
			// failures above only report the error.
			connection.notifyStatus(ConnectionControl.
                    ConnectionState.S_Down,
					"close", true);
			connection.notifier.handleException("{\"rc\":\"-1001\",\"desc\":\"IOException when request.\"}");
			e.printStackTrace();
		} catch (Exception e) {
			connection.notifyStatus(ConnectionControl.
                    ConnectionState.S_Down,
					"close", true);
			connection.notifier.handleException("{\"rc\":\"-1002\",\"desc\":\"IOException when request.\"}");
			e.printStackTrace();
		}
	}
}
