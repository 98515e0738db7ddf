/*
 * Keeps one plain TCP or TLS connection to a trade server and runs a polling loop that writes
 * queued messages and reads length-prefixed reply frames. queueMessage appends to pendingMessages
 * and, when not connected and no connection thread is alive, starts a thread that calls connect.
 * connect opens the socket and then calls run() on that same thread, so the loop occupies it for
 * as long as connected stays true. Each pass drains the queue, flushes, reads every available
 * frame (4-byte header plus content) into onMessageReceived, checks the write timeout and sleeps.
 * Every failure goes through handleConnectionError, which disconnects, empties both queues, calls
 * onConnectionError and sets the timestamps an hour back; subclasses plug in through onConnected,
 * onMessageReceived and onConnectionError.
 */
package hk.com.lanberel.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.datatheorem.android.trustkit.TrustKit;
import com.selladex.verify.BrowserCompatibleHostnameVerifier;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.context.ContextFlags;
import hk.com.lanberel.logging.AppLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

@SuppressWarnings("UnusedDeclaration")
public class SocketConnection implements Runnable {

	/**
	 * Milliseconds allowed for the plain-socket connect only (15000 = 15 s); it is static, so the
	 * value is shared by every instance.
	 */
	private static int initialConnectionTimeout = 15000;
	/**
	 * Starting size of the content buffer in bytes; a frame of up to 256000 bytes fits without the
	 * buffer growing.
	 */
	private static int bufferSize = 256000;

	public static int getINITIAL_CONNECTION_TIMEOUT() {
		return initialConnectionTimeout;
	}

	/**
	 * Pause between loop passes in milliseconds, so a message queued just after a pass waits up to
	 * about 300 ms before it is written.
	 */
	private int threadSleepTime = 300;

	public void setThreadSleepTime(int timeInMilliSecond) {
		threadSleepTime = timeInMilliSecond;
	}

	/**
	 * Must be set before connect: it selects the TLS branch there and also changes the read loop,
	 * which then takes headers from readByteHeader instead of checking available().
	 */
	private boolean sslSupported = false;

	public void setShouldSSLSupported(boolean shouldSSLSupported) {
		this.sslSupported = shouldSSLSupported;
	}

	/**
	 * Both stamps are set to now on each write or read, an hour ahead by the constructor and
	 * disconnect, and an hour back by handleConnectionError, so a reader comparing them with the
	 * clock can tell a clean disconnect from an error.
	 */
	private long lastUpStreamTime = 0;
	private long lastDownStreamTime = 0;

	private void expireTimestamps() {
		lastUpStreamTime = System.currentTimeMillis() - 1000 * 60 * 60
				* 1;
		lastDownStreamTime = System.currentTimeMillis() - 1000 * 60 * 60
				* 1;
	}

	/**
	 * 1000 * 60 * 60 * 1 is 3,600,000 ms, one hour, which fits in an int before being added to the
	 * long clock value.
	 */
	private void refreshTimestamps() {
		lastUpStreamTime = System.currentTimeMillis() + 1000 * 60 * 60
				* 1;
		lastDownStreamTime = System.currentTimeMillis() + 1000 * 60 * 60
				* 1;
	}

	public long getLastUpStreamTime() {
		return lastUpStreamTime;
	}

	public long getLastDownStreamTime() {
		return lastDownStreamTime;
	}

	/**
	 * Running totals that are never reset on disconnect; byteReceived adds the 4 header bytes to
	 * each frame, so a 10-byte content counts as 14.
	 */
	private long byteReceived = 0;
	private long msgReceived = 0;

	/**
	 * Seconds; used in run when a message's own timeout is 0 or less, then multiplied by 1000.
	 * Zero leaves such messages without a reply deadline.
	 */
	protected int automaticTimeout = 0;

	protected int NO_RESPONSE_MAX = 0;

	public void setAutomaticTimeout(int automaticTimeout) {
		this.automaticTimeout = automaticTimeout;
	}

	/**
	 * Seconds; connect applies it (times 1000) only when above 0, so a change takes effect on the
	 * next connect.
	 */
	protected int soTimeout = 0;

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	protected String tradeDomain = "pns7.tradeserver.example";
	protected int tradePort = 18011;

	public String getDefaultTradeServerAddress() {
		return tradeDomain + ":" + tradePort;
	}

	public String getTradeDomain() {
		return tradeDomain;
	}

	/**
	 * Only stores the endpoint; an open socket keeps its old server until the next connect.
	 */
	public final void setTradeServer(String domain, int port) {
		this.tradeDomain = domain;
		this.tradePort = port;
		StringBuilder sb = new StringBuilder();
		sb.append("priceprice");
		sb.append(" setConnectionInfo");
		sb.append(tradeDomain);
		sb.append(" ");
		sb.append(tradePort);

	}

	/**
	 * Called on the connecting thread after the streams exist and connected is true, just before
	 * the loop starts, so messages queued or prepended here go out in the first pass.
	 */
	protected void onConnected() {

	}

	/**
	 * The queues are synchronized lists because callers add to them while the loop thread removes
	 * from them; the timestamps start an hour ahead.
	 */
	protected SocketConnection() {
		pendingMessages = (Collections
				.synchronizedList(new ArrayList<Message2>()));
		pendingReplies = (Collections
				.synchronizedList(new ArrayList<Message2>()));
		refreshTimestamps();
	}

	/**
	 * Loop condition of run; disconnect clears it so the loop ends after its current pass.
	 */
	private boolean connected = false;
	private List<Message2> pendingMessages = null;
	private List<Message2> pendingReplies = null;

	/**
	 * Replaced on every connect; the two buffered streams wrap this socket's streams and are what
	 * run reads and writes.
	 */
	private Socket socket = null;
	private BufferedInputStream inputStream = null;
	private BufferedOutputStream outputStream = null;

	BufferedInputStream bufferedInput = null;
	BufferedOutputStream bufferedOutput = null;

	final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Clears connected first so run stops, then swaps in new empty queues, which drops any unsent
	 * message. Each interrupt or close sits in its own try, so a null field (for example
	 * connectionThread when connect was called directly) or a failing close does not skip the
	 * rest. Returns true unless something outside those inner blocks throws.
	 */
	public boolean disconnect() {
		try {
			refreshTimestamps();

			connected = false;
			pendingMessages = (Collections
					.synchronizedList(new ArrayList<Message2>()));
			pendingReplies = (Collections
					.synchronizedList(new ArrayList<Message2>()));
			try {
				connectionThread.interrupt();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			try {
				socket.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			try {
				inputStream.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			try {
				outputStream.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}

			return true;
		} catch (Throwable t) {
			AppLogger.getInstance().log(describeThrowable(t));
			t.printStackTrace();
			return false;
		}
	}

	/**
	 * Synchronized, and because it calls run() and only returns after the loop ends, it holds this
	 * object's monitor for the whole session; a second connect from another thread blocks until
	 * then. Returns true at once when already connected, true after a loop that ran, and false
	 * after any setup failure, which also reports error 3.
	 */
	public synchronized boolean connect() {
		try {

			if (connected) {
				return true;
			}

			if (this != null) {
				String name = this.getClass().getSimpleName();
				StringBuilder sb = new StringBuilder();
				sb.append("connection before started : ");
				sb.append(Looper
						.getMainLooper()
						.getThread()
						.equals(Thread.currentThread()));

			}

			if (sslSupported) {

				SslSocketFactory sslSocketFactory = null;

				// With pinning on, the first pinned domain that is a substring of tradeDomain
				// selects TrustKit's trust manager for tradeDomain; for example a pinned
				// "tradeserver.example" matches "pns7.tradeserver.example". No match leaves the
				// default factory below.
				if (ExtendedApplication.isCertificatePinningEnabled) {

					for (String currDomain : ExtendedApplication.pinnedDomains) {

						StringBuilder sb = new StringBuilder();
						sb.append(tradeDomain);
						sb.append(",");
						sb.append(tradeDomain.contains(currDomain));

						if (tradeDomain.contains(currDomain)) {

							TrustManager[] myTrusts = new TrustManager[]{TrustKit.getInstance()
									.getTrustManager(tradeDomain)};
							sslSocketFactory = new SslSocketFactory(
									myTrusts);

							break;
						}
					}

				}

				if (sslSocketFactory == null) {
					sslSocketFactory = new SslSocketFactory();
				}

				socket = sslSocketFactory
						.createSocket(new Socket(), tradeDomain, tradePort,
								true);

				((SSLSocket) socket).startHandshake();

				// The hostname is always checked when useActivityContext is set, and otherwise
				// only when verifyTradeHostname is on; a mismatch throws SSLException, which ends
				// in error 3.
				if (ContextFlags.useActivityContext) {

					if (!new BrowserCompatibleHostnameVerifier().verify(
							tradeDomain, ((SSLSocket) socket).getSession())) {
						throw new SSLException("Verifiy Host Failed : "
								+ tradeDomain + " " + tradePort);
					}
				} else {
					if (ExtendedApplication.getInstance()
							.verifyTradeHostname) {
						if (!new BrowserCompatibleHostnameVerifier()
								.verify(tradeDomain,
										((SSLSocket) socket)
												.getSession())) {
							throw new SSLException(
									"Verifiy Host Failed : "
											+ tradeDomain + " "
											+ tradePort);
						}
					}
				}

				StringBuilder sb = new StringBuilder();
				sb.append("-------------- shouldSSLSupported : ");
				sb.append("=");
				sb.append(sslSupported);
				sb.append("=");
				sb.append(tradeDomain);
				sb.append("=");
				sb.append(tradePort);

			} else {

				StringBuilder sb = new StringBuilder();
				sb.append("-------------- shouldSSLSupported : ");
				sb.append("=");
				sb.append(sslSupported);
				sb.append(tradeDomain);
				sb.append("=");
				sb.append(tradePort);

				socket = new Socket();
				// Only this plain branch passes initialConnectionTimeout to the connect call.
				socket.connect(
						new InetSocketAddress(tradeDomain, tradePort),
						initialConnectionTimeout);
			}

			inputStream = new BufferedInputStream(socket.getInputStream());
			outputStream = new BufferedOutputStream(socket.getOutputStream());
			StringBuilder sb = new StringBuilder();
			sb.append("qqqpriceprice");
			sb.append(" setConnectionInfo");
			sb.append(tradeDomain);
			sb.append(" ");
			sb.append(tradePort);
			// This read timeout governs the blocking reads in run, where a SocketTimeoutException
			// becomes error 2; readByteHeader saves and restores it around its own 100 ms wait.
			if (soTimeout > 0) {
				socket.setSoTimeout(soTimeout * 1000);
			}
			// Set before onConnected and run, because run loops only while this is true.
			connected = true;

			if (this != null) {
				String name = this.getClass().getSimpleName();
			}

			onConnected();
			// Runs the loop on the current thread; no new thread is started here.
			run();

			return true;
		} catch (SSLException ssle) {

			StringBuilder sb = new StringBuilder();
			sb.append("VerifyCert isIPAddress SSLException : ");
			sb.append(ssle);

			AppLogger.getInstance().log(describeThrowable(ssle));
			ssle.printStackTrace();
		} catch (Throwable t) {

			StringBuilder sb = new StringBuilder();
			sb.append("VerifyCert isIPAddress Throwable : ");
			sb.append(t);

			AppLogger.getInstance().log(describeThrowable(t));
			t.printStackTrace();
		}
		// Reached only through a catch above; code 3 marks a connect failure, while the loop
		// reports 2 for timeouts and bad frames, 1 for IOException and 0 for anything else.
		handleConnectionError(3);
		return false;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Set only by queueMessage; its liveness check keeps a second connect thread from starting
	 * while one is still connecting or looping.
	 */
	Thread connectionThread;

	/**
	 * The message is appended whether or not a connection exists; it waits in the queue until the
	 * loop writes it, or is dropped when a disconnect or error replaces the list.
	 */
	public void queueMessage(final Message2 msg) {

		if (this.getClass().toString().contains("ManagerV2")) {
			StringBuilder sb = new StringBuilder();
			sb.append("queueMessage : ");
			sb.append(isConnected());

		}

		if (!isConnected() && (connectionThread == null || !connectionThread.isAlive())) {
			StringBuilder sb = new StringBuilder();
			sb.append("connectAllPorts : ");
			sb.append(connected);

			connectionThread = new Thread(new Runnable() {
				@Override
				public void run() {
					connect();

				}
			});

			connectionThread.start();
		}

		if (this.getClass().toString().contains("ManagerV2")) {
			StringBuilder sb = new StringBuilder();
			sb.append("queueMessage : ");
			sb.append(pendingMessages.size());
		}

		pendingMessages.add(msg);

		if (this.getClass().toString().contains("ManagerV2")) {
			StringBuilder sb = new StringBuilder();
			sb.append("queueMessage : ");
			sb.append(pendingMessages.size());
		}

	}

	/**
	 * Goes ahead of everything already queued, but unlike queueMessage it never starts a
	 * connection.
	 */
	public final void prependMessage(Message2 msg) {
		pendingMessages.add(0, msg);
	}

	@Override
	public void run() {

		try {

			if (this != null) {
				String name = this.getClass().getSimpleName();
			}

			// Frame header length in bytes; in plain mode a frame is read only once at least this
			// many bytes are available.
			int headerSize = 4;
			byte[] currContentBuffer = new byte[bufferSize];
			byte[] currByteHeaderBuffer = new byte[headerSize];

			Message2 currMessage;
			// writingTimeOut is in ms: the largest deadline among messages written since the last
			// reply, measured from the latest write. It is cleared when the first reply header of
			// a pass arrives in time.
			int writingTimeOut = 0;
			long writingTimeOutStartTimeStamp = 0;
			while (connected) {

				int numberOfByteToWrite = 0;

				String log = String.format(
						"Number of Message To Write : %d ",
						numberOfByteToWrite);
				AppLogger.getInstance().log(log);

				while (pendingMessages.size() > 0) {

					// remove(0) keeps first-in, first-out order.
					currMessage = pendingMessages.remove(0);

					String writeStartLog = String
							.format("Writing Message With Length Started : %d ",
									currMessage.getByteContent().length);
					AppLogger.getInstance().log(writeStartLog);

					currMessage.writeContentLength();

					// Header then content, both held in the buffered stream until the flush after
					// the queue is empty.
					outputStream.write(currMessage.getByteHeader());
					outputStream.write(currMessage.getByteContent());
					int byteBufferLength = currMessage.getByteContent().length;

					if (byteBufferLength > 0) {
						String tempBuffer = new String(
								currMessage.getByteContent(), 0,
								byteBufferLength);
						if (tempBuffer.startsWith("J")) {

						}
					}
					lastUpStreamTime = System.currentTimeMillis();

					String writeCompleteLOg = String
							.format("Writing Message With Length Completed : %d ",
									currMessage.getByteContent().length);
					AppLogger.getInstance().log(writeCompleteLOg);

					// Example: a message timeout of 5 gives 5000 ms; a timeout of 0 with
					// automaticTimeout 10 gives 10000 ms. A smaller value never lowers a deadline
					// already pending.
					int messageTimeout = (currMessage.getMessageTimeout() > 0) ? currMessage
							.getMessageTimeout() : automaticTimeout;
					messageTimeout *= 1000;
					if (messageTimeout > 0 && messageTimeout > writingTimeOut) {
						writingTimeOut = messageTimeout;
					}

					// The start stamp moves to every write while a deadline is pending, so the
					// deadline counts from the most recent write.
					if (writingTimeOut > 0) {
						writingTimeOutStartTimeStamp = System
								.currentTimeMillis();
					}

					try {
						StringBuilder sb = new StringBuilder();
						sb.append("getByteContent : write_currMessage : ");
						sb.append(((XmlRequest) currMessage)
								.getRequestMessage().a_type);
						sb.append(" ");
						sb.append(writingTimeOut);
					} catch (Throwable t) {

					}
				}
				// One flush per pass, after all queued messages are written.
				outputStream.flush();

				String readInputStreamLog = String
						.format("before checking inputstream");
				AppLogger.getInstance().log(readInputStreamLog);

				// In TLS mode the header is already consumed by readByteHeader, so the loop must
				// not read it again, and it continues while readByteHeader returns non-null
				// instead of relying on available().
				boolean recordLastByteHeaderSSL = false;

				if (sslSupported) {
					currByteHeaderBuffer = readByteHeader();
					recordLastByteHeaderSSL = true;
				}

				while (inputStream.available() >= headerSize
						|| (recordLastByteHeaderSSL && currByteHeaderBuffer != null)) {

					try {

						String log2 = String
								.format("Number of byte waiting to Read Started : %d ",
										inputStream.available());
						AppLogger.getInstance().log(log2);

						if (!recordLastByteHeaderSSL) {
							inputStream.read(currByteHeaderBuffer, 0, headerSize);
						}

						String log3 = String
								.format("Number of byte waiting to Read Completed : %d ",
										inputStream.available());
						AppLogger.getInstance().log(log3);
					} catch (SocketTimeoutException ste) {

						AppLogger.getInstance().log(
								describeThrowable(ste));

						handleConnectionError(2);
						return;
					}

					if (this != null) {
						String name = this.getClass().getSimpleName();
						String tempByteHeaderString = new String(
								currByteHeaderBuffer, "UTF-8");
						StringBuilder sb = new StringBuilder();
						sb.append("readByteHeader : ");
						sb.append(tempByteHeaderString);
						sb.append(" ");
						sb.append(this.getClass().getSimpleName());
					}

					// Checked once when the first reply header arrives: a reply later than the
					// deadline is error 2; otherwise the deadline is cleared, so later frames are
					// not timed.
					if (writingTimeOut > 0) {
						if (System.currentTimeMillis()
								- writingTimeOutStartTimeStamp > writingTimeOut) {
							handleConnectionError(2);
							return;
						}
						writingTimeOut = 0;
					}

					// the 4-byte header is the little-endian content length
					int byteHeaderInt = (currByteHeaderBuffer == null ? 0
							: (currByteHeaderBuffer[0] & 0xff)
							+ ((currByteHeaderBuffer[1] & 0xff) << 8)
							+ ((currByteHeaderBuffer[2] & 0xff) << 16)
							+ ((currByteHeaderBuffer[3] & 0xff) << 24));

					if (this != null) {
						String name = this.getClass().getSimpleName();
					}

					// A negative value means the top header byte has its high bit set, as with 00
					// 00 00 80, which gives Integer.MIN_VALUE; such a frame is treated as an
					// error. By contrast 10 27 00 00 gives 10000.
					if (byteHeaderInt < 0) {
						handleConnectionError(2);
						return;
					}

					// larger contents grow the buffer as their bytes arrive
					if (byteHeaderInt <= bufferSize) {
						// When this frame fits, a buffer grown by an earlier large frame is
						// replaced by a fresh one of bufferSize bytes, so the memory does not stay
						// grown.
						if (currContentBuffer.length > bufferSize) {
							currContentBuffer = new byte[bufferSize];
						}
					}

					int byteIndex = 0;
					try {

						String log2 = String
								.format("Read Message Content with Length Started : %d ",
										inputStream.available());
						AppLogger.getInstance().log(log2);
						// byteIndex is still 0, so this asks for min(length, buffer size) bytes
						// and may get fewer; a zero-length frame reads nothing and goes straight
						// to onMessageReceived with length 0.
						byteIndex = inputStream.read(currContentBuffer, 0,
								Math.min(byteHeaderInt + byteIndex,
										currContentBuffer.length));
						String log3 = String
								.format("Read Message Content with Length Completed : %d ",
										inputStream.available());
						AppLogger.getInstance().log(log3);

					} catch (SocketTimeoutException ste) {

						AppLogger.getInstance().log(
								describeThrowable(ste));

						handleConnectionError(2);
						// Unlike the other timeouts this breaks instead of returning;
						// handleConnectionError has already cleared connected, so the outer loop
						// sleeps once and then ends.
						break;
					}

					if (byteIndex == -1) {
						handleConnectionError(2);
						return;
					}
					lastDownStreamTime = System.currentTimeMillis();

					// Example: a 600000-byte frame with a 256000-byte buffer fills it, then grows
					// it to min(512000, 600000) = 512000, then to 600000, reading until all the
					// bytes are in.
					while (byteIndex < byteHeaderInt) {

						int byteIndexTemp = 0;
						if (byteIndex >= currContentBuffer.length) {
							currContentBuffer = Arrays.copyOf(
									currContentBuffer,
									(int) Math.min(
											(long) currContentBuffer.length * 2,
											(long) byteHeaderInt));
						}
						try {

							byteIndexTemp = inputStream.read(
									currContentBuffer, byteIndex,
									Math.min(byteHeaderInt - byteIndex,
											currContentBuffer.length
													- byteIndex));

						} catch (SocketTimeoutException ste) {

							AppLogger.getInstance().log(
									describeThrowable(ste));

							handleConnectionError(2);
							return;
						}

						if (byteIndexTemp == -1) {
							handleConnectionError(2);
							return;
						}
						lastDownStreamTime = System.currentTimeMillis();
						byteIndex += byteIndexTemp;
					}

					// receive response message byte
					{
						// The same buffer is reused for the next frame, so a handler must copy any
						// bytes it keeps; handler exceptions are logged and do not stop the loop,
						// and the frame is still counted.
						msgReceived++;
						try {
							onMessageReceived(currContentBuffer, 0,
									byteHeaderInt);
						} catch (Throwable t) {

							AppLogger.getInstance().log(
									describeThrowable(t));

							t.printStackTrace();
						}
						byteReceived += headerSize + byteHeaderInt;

					}

					// Fetches the next header in TLS mode; null, meaning nothing arrived within
					// 100 ms, ends this read phase.
					if (sslSupported) {
						currByteHeaderBuffer = readByteHeader();
					}
				}

				// Also enforces the deadline when no reply arrived at all during this pass.
				if (writingTimeOut > 0
						&& System.currentTimeMillis()
						- writingTimeOutStartTimeStamp > writingTimeOut) {
					handleConnectionError(2);
					return;
				}

				Thread.sleep(threadSleepTime);
			}
		} catch (IOException ioe) {
			AppLogger.getInstance().log(describeThrowable(ioe));

			// An IOException raised after disconnect has already closed the socket only gets
			// logged here; error 1 is reported only while still connected.
			if (connected) {
				handleConnectionError(1);
				ioe.printStackTrace();
			}

			Log.e("Connection",
					"Connection_S : " + describeThrowable(ioe));

		} catch (Throwable t) {
			// This also catches an InterruptedException from the sleep, as happens when disconnect
			// interrupts connectionThread while run is on that thread, and reports it as error 0.
			AppLogger.getInstance().log(describeThrowable(t));

			handleConnectionError(0);
			t.printStackTrace();
		}
	}

	public long getByteReceived() {
		return byteReceived;
	}

	public long getMsgReceived() {
		return msgReceived;
	}

	/**
	 * Hook for subclasses; the returned value is ignored here.
	 */
	protected Placeholder onConnectionError(int error) {
		return null;
	}

	/**
	 * Always called with byteBeginIndex 0, so byteEndIndex equals the content length.
	 */
	protected Placeholder onMessageReceived(byte[] byteBuffer,
	                                          int byteBeginIndex, int byteEndIndex) {
		return null;
	}

	void sendKeepAliveIfDue() {

	}

	/**
	 * disconnect sets the timestamps an hour ahead, then expireTimestamps sets them an hour back,
	 * so an error always ends with expired stamps. Because expiry runs outside the try, it happens
	 * even when onConnectionError throws. onConnectionError sees empty queues.
	 */
	private void handleConnectionError(int id) {

		try {
			String log = "connectionError : ".concat(String.valueOf(id));
			AppLogger.getInstance().log(log);

			disconnect();

			pendingMessages = (Collections
					.synchronizedList(new ArrayList<Message2>()));
			pendingReplies = (Collections
					.synchronizedList(new ArrayList<Message2>()));

			onConnectionError(id);

		} catch (Throwable t) {

		}

		expireTimestamps();
	}

	/**
	 * Builds the message, a blank line, one stack frame per line, then a blank line; a null
	 * message appears as "null", and any failure while building, such as a null argument, returns
	 * fixed text.
	 */
	public static String describeThrowable(Throwable e) {
		try {
			StringBuilder strBuilder = new StringBuilder();

			strBuilder.append(e.getMessage());
			strBuilder.append("\n");
			strBuilder.append("\n");

			StackTraceElement currStackElm;
			StackTraceElement[] stackTraceElmArr = e.getStackTrace();
			for (int i = 0; i < stackTraceElmArr.length; i++) {
				currStackElm = stackTraceElmArr[i];
				strBuilder.append(currStackElm.toString());
				strBuilder.append("\n");
			}
			strBuilder.append("\n");

			return strBuilder.toString();
		} catch (Throwable t) {
			return "Exception Found !";
		}
	}

	// Reads the 4-byte header, waiting at most 100 ms for the first byte; returns null if none arrives.
	private byte[] readByteHeader() throws Throwable {

		try {
			// Saves the normal timeout so that the 100 ms limit applies only to the first byte; it
			// is restored before the other three reads, which then block under the normal
			// soTimeout.
			savedSoTimeout = socket.getSoTimeout();
			socket.setSoTimeout(100);
		} catch (SocketException se) {
			restoreSoTimeout();
			return null;
		}

		byte[] currByteHeaderBuffer = new byte[4];

		try {
			currByteHeaderBuffer[0] = (byte) inputStream.read();
		} catch (SocketTimeoutException ste) {
			restoreSoTimeout();
			return null;
		}

		try {
			restoreSoTimeout();

			currByteHeaderBuffer[1] = (byte) inputStream.read();
			currByteHeaderBuffer[2] = (byte) inputStream.read();
			currByteHeaderBuffer[3] = (byte) inputStream.read();
		} catch (Throwable t) {
			// Restores the normal timeout, then rethrows; an IOException here reaches run's
			// handler as error 1.
			restoreSoTimeout();
			throw t;
		}

		return currByteHeaderBuffer;
	}

	/**
	 * Milliseconds as returned by getSoTimeout; 0 means reads wait without limit.
	 */
	protected int savedSoTimeout = 0;

	private void restoreSoTimeout() throws Exception {
		socket.setSoTimeout(savedSoTimeout);
	}
}
