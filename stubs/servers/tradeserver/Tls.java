package tradeserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The server's TLS side: a self-signed certificate for 127.0.0.1 made once per JVM with the JDK's
 * keytool, and a trust store (the JDK's authorities plus that certificate) set as the JVM's
 * default, which the app's SslSocketFactory uses.
 */
final class Tls {

	private static final char[] PASSWORD = "changeit".toCharArray();
	private static SSLContext context;

	private Tls() {
	}

	static synchronized void installTrust() throws IOException {
		forgetDefaultTrust();
		if (context != null) {
			return;
		}
		try {
			File dir = new File(System.getProperty("java.io.tmpdir"), "tradeserver-tls-" + ProcessHandle.current().pid());
			dir.mkdirs();
			File keyStoreFile = new File(dir, "server.p12");
			if (!keyStoreFile.exists()) {
				String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
				Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "tradeserver", "-keyalg", "RSA",
						"-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
						"-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
						"-keystore", keyStoreFile.getPath(), "-storepass", "changeit", "-keypass", "changeit")
						.redirectErrorStream(true).start();
				process.getInputStream().readAllBytes();
				if (process.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStoreFile)) {
				keyStore.load(in, PASSWORD);
			}
			Certificate certificate = keyStore.getCertificate("tradeserver");
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, PASSWORD);
			File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
			if (cacerts.exists()) {
				KeyStore authorities = KeyStore.getInstance(KeyStore.getDefaultType());
				try (InputStream in = new FileInputStream(cacerts)) {
					authorities.load(in, null);
				}
				for (String alias : java.util.Collections.list(authorities.aliases())) {
					if (authorities.isCertificateEntry(alias)) {
						trust.setCertificateEntry(alias, authorities.getCertificate(alias));
					}
				}
			}
			trust.setCertificateEntry("tradeserver", certificate);
			File trustFile = new File(dir, "trust.p12");
			try (FileOutputStream out = new FileOutputStream(trustFile)) {
				trust.store(out, PASSWORD);
			}
			System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			// made after the trust store is set: TLS providers keep the first default trust they build
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keyStore, PASSWORD);
			SSLContext serverContext = SSLContext.getInstance("TLS");
			serverContext.init(keyManagers.getKeyManagers(), null, null);

			context = serverContext;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * Conscrypt (the provider the Android host installs first) keeps the default trust it built on
	 * first use; it is built again, with the trust store above, on the next connection.
	 */
	private static void forgetDefaultTrust() {
		try {
			Class<?> parameters = Class.forName("org.conscrypt.SSLParametersImpl");
			for (String name : new String[]{"defaultX509TrustManager", "defaultParameters"}) {
				java.lang.reflect.Field field = parameters.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			// no Conscrypt here: the JDK reads the trust store property on each new context
		}
	}

	/**
	 * TLS in server mode over an accepted socket whose first bytes were already read: the layered
	 * socket reads them again from a socket that replays them.
	 */
	static SSLSocket serverSocket(Socket socket, byte[] consumed) throws IOException {
		Socket replay = new ReplaySocket(socket, consumed);
		SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(replay, "127.0.0.1", socket.getPort(), true);
		tls.setUseClientMode(false);
		return tls;
	}

	/** The accepted socket, with the peeked bytes put back in front of its input. */
	private static final class ReplaySocket extends Socket {
		private final Socket inner;
		private final InputStream in;

		ReplaySocket(Socket inner, byte[] consumed) throws IOException {
			this.inner = inner;
			this.in = new java.io.SequenceInputStream(new ByteArrayInputStream(consumed), inner.getInputStream());
		}

		@Override
		public InputStream getInputStream() {
			return in;
		}

		@Override
		public java.io.OutputStream getOutputStream() throws IOException {
			return inner.getOutputStream();
		}

		@Override
		public synchronized void close() throws IOException {
			inner.close();
		}

		@Override
		public boolean isConnected() {
			return inner.isConnected();
		}

		@Override
		public boolean isClosed() {
			return inner.isClosed();
		}

		@Override
		public boolean isInputShutdown() {
			return inner.isInputShutdown();
		}

		@Override
		public boolean isOutputShutdown() {
			return inner.isOutputShutdown();
		}

		@Override
		public void shutdownInput() throws IOException {
			inner.shutdownInput();
		}

		@Override
		public void shutdownOutput() throws IOException {
			inner.shutdownOutput();
		}

		@Override
		public synchronized void setSoTimeout(int timeout) throws java.net.SocketException {
			inner.setSoTimeout(timeout);
		}

		@Override
		public synchronized int getSoTimeout() throws java.net.SocketException {
			return inner.getSoTimeout();
		}

		@Override
		public java.net.InetAddress getInetAddress() {
			return inner.getInetAddress();
		}

		@Override
		public java.net.InetAddress getLocalAddress() {
			return inner.getLocalAddress();
		}

		@Override
		public int getPort() {
			return inner.getPort();
		}

		@Override
		public int getLocalPort() {
			return inner.getLocalPort();
		}

		@Override
		public java.net.SocketAddress getRemoteSocketAddress() {
			return inner.getRemoteSocketAddress();
		}

		@Override
		public java.net.SocketAddress getLocalSocketAddress() {
			return inner.getLocalSocketAddress();
		}

		@Override
		public void setTcpNoDelay(boolean on) throws java.net.SocketException {
			inner.setTcpNoDelay(on);
		}

		@Override
		public boolean getTcpNoDelay() throws java.net.SocketException {
			return inner.getTcpNoDelay();
		}
	}
}
