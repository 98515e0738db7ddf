// Stand-in for the broker's trade server: in-memory accounts, orders and cash behind SessionManager's socket framing.
package tradeserver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Listens on 127.0.0.1. Each connection speaks SocketConnection's framing (a 4-byte little-endian
 * length, then the content); plain TCP and TLS are both accepted on the same port. Requests are
 * the XML messages of XmlRequest, Blowfish-encrypted with the session key when the client
 * encrypts; answers are encrypted the same way.
 *
 * <pre>
 *   int port = TradeServer.start(0);   // 0 picks a free port; returns the bound port
 *   SessionManager.getInstance().setServerAddress("127.0.0.1", port);
 *   ...
 *   TradeServer.stop();
 * </pre>
 */
public final class TradeServer {

	/** The session key both sides use for the Blowfish layer (the app's setAuthToken value). */
	public static final String DEFAULT_SESSION_KEY = "YOUR_SESSION_KEY";

	private static ServerSocket serverSocket;
	private static Thread acceptThread;
	private static Book book;
	private static String sessionKey = DEFAULT_SESSION_KEY;
	private static final List<Connection> connections = new ArrayList<Connection>();

	private TradeServer() {
	}

	/**
	 * Starts the server with fresh accounts (see Book) on 127.0.0.1; port 0 picks a free port.
	 * Returns the bound port. Also points the JVM's default trust store at one that trusts the
	 * server's self-signed certificate, so the app's TLS connection is accepted.
	 */
	public static synchronized int start(int port) throws IOException {
		if (serverSocket != null) {
			stop();
		}
		Tls.installTrust();
		book = new Book();
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		final ServerSocket listening = serverSocket;
		acceptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!listening.isClosed()) {
					try {
						Socket socket = listening.accept();
						Connection connection = new Connection(socket);
						synchronized (connections) {
							connections.add(connection);
						}
						connection.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "trade-server-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return serverSocket.getLocalPort();
	}

	public static synchronized void stop() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		serverSocket = null;
		synchronized (connections) {
			for (Connection connection : connections) {
				connection.close();
			}
			connections.clear();
		}
	}

	public static synchronized int port() {
		return serverSocket == null ? -1 : serverSocket.getLocalPort();
	}

	public static synchronized void setSessionKey(String key) {
		sessionKey = key;
	}

	static synchronized String sessionKey() {
		return sessionKey;
	}

	/**
	 * Where user_setting sends the app's price streaming connection and market-data web API, and
	 * the token it logs in with (default "price-token", the price server's default).
	 */
	public static void setPriceServer(String host, int port) {
		Book.priceHost = host;
		Book.pricePort = port;
	}

	public static void setPriceToken(String token) {
		Book.priceToken = token;
	}

	/** The price push (PMP) server that pq_server_enq names, e.g. pushserver.PushServer.url(). */
	public static void setPqServer(String url) {
		Book.pqServerUrl = url;
	}

	/**
	 * Adds or replaces one element of the user_setting answer (e.g. NVChartURLMapping,
	 * DZHIQuoteMeterBaseURL, AYJSONModelRequestBaseURLCfg, WebAPIDataServerDomain) for the
	 * connections that follow.
	 */
	public static void setUserSetting(String name, String value) {
		synchronized (Book.extraUserSettings) {
			Book.extraUserSettings.put(name, value);
		}
	}

	/** Idle time after which a logged-in session expires (default 15 minutes). */
	public static void setSessionTimeout(long millis) {
		Book.sessionTimeoutMs = millis;
	}

	/**
	 * The last one-time password or temporary password the server "sent" by SMS or email to the
	 * account (the stand-in for the customer's phone and mailbox); null when none.
	 */
	public static String lastSentCode(String accountCode) {
		return book == null ? null : book.lastSentCode(accountCode);
	}

	/** Whether a connection is logged in to the account now (neither logged out nor closed). */
	public static boolean loggedIn(String accountCode) {
		synchronized (connections) {
			for (Connection connection : connections) {
				if (connection.session != null && accountCode.equals(connection.session.accountCode)) return true;
			}
		}
		return false;
	}

	/** The agreement codes of the account's user_cme_agreement_update requests, in order. */
	public static List<String> cmeAgreementUpdates(String accountCode) {
		synchronized (book) {
			return new ArrayList<String>(book.accounts.get(accountCode).cmeAgreementUpdates);
		}
	}

	/** When the listed IPO of the code opens, closes and closes to margin applications, as ipo_master sends them. */
	public static String[] ipoTimes(String code) {
		for (Book.Ipo ipo : book.ipos) {
			if (ipo.code.equals(code)) {
				return new String[] { Book.time(ipo.start), Book.time(ipo.close), Book.time(ipo.marginClose) };
			}
		}
		return null;
	}

	static Book book() {
		return book;
	}

	/** Pushes an unsolicited message to every connection of the account, or of the one session. */
	static void push(String accountCode, Book.Session session, String xml, Connection except) {
		List<Connection> copy;
		synchronized (connections) {
			copy = new ArrayList<Connection>(connections);
		}
		for (Connection connection : copy) {
			if (connection == except || connection.session == null) {
				continue;
			}
			boolean reaches = connection.session.accountCode != null && connection.session.accessible.contains(accountCode);
			if (session != null ? connection.session == session : reaches) {
				connection.send(xml);
			}
		}
	}

	static void closed(Connection connection) {
		synchronized (connections) {
			connections.remove(connection);
		}
	}

	/** One client connection: framing, TLS detection and the Blowfish layer. */
	static final class Connection extends Thread {
		private final Socket raw;
		private Socket socket;
		private OutputStream out;
		private boolean encrypted;
		private boolean greeted;
		Book.Session session;

		Connection(Socket socket) {
			super("trade-server-connection");
			setDaemon(true);
			this.raw = socket;
		}

		@Override
		public void run() {
			try {
				PushbackInputStream peek = new PushbackInputStream(raw.getInputStream(), 3);
				byte[] first = new byte[3];
				int n = Wire.readFully(peek, first, 3);
				if (n < 3) {
					return;
				}
				InputStream in;
				if (first[0] == 0x16 && first[1] == 0x03 && first[2] <= 0x04) {
					// a TLS ClientHello: layer TLS over the socket, replaying the peeked bytes
					SSLSocket tls = Tls.serverSocket(raw, first);
					tls.startHandshake();
					socket = tls;
					in = new BufferedInputStream(tls.getInputStream());
				} else {
					peek.unread(first);
					socket = raw;
					in = new BufferedInputStream(peek);
				}
				out = socket.getOutputStream();
				while (true) {
					byte[] content = Wire.readFrame(in);
					if (content == null) {
						break;
					}
					String xml;
					if (!greeted) {
						encrypted = !Wire.looksPlain(content);
					}
					xml = encrypted ? Wire.decrypt(content, sessionKey()) : new String(content, "UTF-8");
					if (!greeted) {
						greeted = true;
						book.greet(this);
					}
					book.handle(this, xml.trim());
				}
			} catch (Exception e) {
				if (!raw.isClosed()) {
					System.err.println("trade server: connection ended: " + e);
				}
			} finally {
				close();
				closed(this);
			}
		}

		synchronized void send(String xml) {
			try {
				byte[] content = encrypted ? Wire.encrypt(xml, sessionKey()) : xml.getBytes("UTF-8");
				out.write(Wire.header(content.length));
				out.write(content);
				out.flush();
			} catch (Exception e) {
				close();
			}
		}

		void close() {
			try {
				(socket != null ? socket : raw).close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
