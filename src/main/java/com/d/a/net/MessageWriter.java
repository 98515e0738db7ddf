/*
 * Sends one request over a newly connected transport and reads the server's replies on background
 * threads. The constructor picks the transport by URL, connects it, opens the output stream and
 * starts the ResponseReader on a daemon thread. send writes the message and then starts a second
 * thread. That thread reads the response stream in chunks of up to 2048 chars, stamps
 * session.lastActiveTime and enqueues each chunk on the same reader. Both receive loops depend on
 * the shared closed flag and on session.running; any notifyStatus call with reconnect true sets
 * running to false.
 */
package com.d.a.net;

import com.client.api.ConnectionControl.ConnectionState;
import com.fensara.client.core.Session;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * listen a url and send a request message
 */
public final class MessageWriter {
	Transport transport = null;
	ResponseReader receiver = null;
	Session session = null;
	boolean closed = false;
	private DataOutputStream output;

	public MessageWriter(String url, Session session) {
		this.session = session;
		this.closed = false;
		// Resets running, because an earlier notifyStatus with reconnect true leaves it false and
		// would stop the receive loop in send.
		this.session.running = true;
		receiver = new ResponseReader(this.session);
		transport = TransportFactory.create(url, this.session);
		transport.connect(url);

		try {
			// For HttpURLConnection, asking for the output stream performs the actual network
			// connect, so a refused connection surfaces here as a login S_Down.
			output = new DataOutputStream(transport.getConnect().getOutputStream());

			// 异步处理队列数据
			Thread hc = new Thread(receiver);
			// Daemon, so this reader thread does not keep the JVM alive on its own.
			hc.setDaemon(true);
			hc.start();
		} catch (IOException ioEx) {
			session.notifyStatus(ConnectionState.S_Down, "login IOException", true);
			ioEx.printStackTrace();
		}
	}

	/**
	 * send a message to pmp server
	 * 
	 * @param msg
	 *            a message for request data
	 * 
	 * @return always an empty string
	 * 
	 */
	public final String send(final String msg) {
		try {
			// the message holds the password, so its content is not printed
			System.out.println("sending login msg");
			// getBytes with no argument encodes with the platform default charset.
			output.write(msg.getBytes());
			output.flush();// flush 输出流

			closed = false;
			this.session.running = true;

			try {
				// 异步处理
				Thread hc = new Thread(new Runnable() {
					// This field initializer runs when the Runnable is constructed, on the calling
					// thread. A failure in getInputStream is therefore caught by the outer catch
					// below as S_Down "Exception", not inside run.
					InputStreamReader input = new InputStreamReader(transport.getConnect().getInputStream());
					char[] buffer = new char[2048];

					@Override
					public final void run() {
						while (!closed && session.running) {
							// Reset on each pass of the outer loop; zero means no chunk has
							// arrived yet in this pass.
							long lastSubscribeResponseOrHeartBeatTime = 0;
							try {
								while (!closed) {
									// Blocks until data arrives; -1 marks end of stream and ends
									// the inner loop.
									int size = input.read(buffer, 0, buffer.length);
									if (size == -1) {
										break;
									}
									// 从服务器接收到消息(心跳/广播消息)更新最后有效时间
									session.lastActiveTime = System.currentTimeMillis() / 1000;
									if (lastSubscribeResponseOrHeartBeatTime == 0) {
										lastSubscribeResponseOrHeartBeatTime = session.lastActiveTime;
									}
									// The gap check runs only when protocolMode <= 0 and compares
									// seconds between consecutive chunks. Example: previous chunk
									// at 100, this one at 131, expire 30: 31 > 30 reports
									// S_TimeOut, which also clears running. PmpClient sets mode 2,
									// so the check is skipped for it.
									if (session.protocolMode <= 0) {
										if (session.lastActiveTime
												- lastSubscribeResponseOrHeartBeatTime > session.channel
												.getSendTimerExpire()) {
											session.notifyError("S_TimeOut", "connect server timeout");
											session.notifyStatus(ConnectionState.S_TimeOut,
													"connect server timeout", true);
										}
									}
									// The reader decodes with the platform charset and keeps a
									// multi-byte character split across two reads whole.
									String temp = new String(buffer, 0, size);
									// Every raw chunk is also sent to the error listeners under
									// the key notifyMsg before it is queued.
									session.notifyError("notifyMsg", temp);
									receiver.enqueue(temp);
									lastSubscribeResponseOrHeartBeatTime = session.lastActiveTime;
								}
								// In protocolMode > 0, end of stream ends the thread; otherwise
								// the outer loop starts another read while not closed and still
								// running.
								if (session.protocolMode > 0) {
									break;
								}
							} catch (IOException ioEx) {
								// notifyStatus with reconnect true clears session.running, so
								// after any exception the outer loop exits instead of retrying.
								session.notifyError("receiveMessage-IOException-Down", "close:"
										+ ioEx.getMessage());
								session.notifyStatus(ConnectionState.S_Down, "close", true);
								ioEx.printStackTrace();
							} catch (Exception ex) {
								session.notifyError("receiveMessage-Exception-Down", "close:"
										+ ex.getMessage());
								session.notifyStatus(ConnectionState.S_Down, "close", true);
								ex.printStackTrace();
							}
						}
					}
				});
				hc.start();
			} catch (Exception ex) {
				session.notifyStatus(ConnectionState.S_Down, "Exception", true);
				ex.printStackTrace();
			}
		} catch (IOException ioEx) {
			session.notifyStatus(ConnectionState.S_Down, ioEx.getMessage(), true);
			ioEx.printStackTrace();
		}
		return "";
	}
}
