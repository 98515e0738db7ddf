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
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keyStore, PASSWORD);
			SSLContext serverContext = SSLContext.getInstance("TLS");
			serverContext.init(keyManagers.getKeyManagers(), null, null);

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
			context = serverContext;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** TLS in server mode over an accepted socket whose first bytes were already read. */
	static SSLSocket serverSocket(Socket socket, byte[] consumed) throws IOException {
		SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(socket, new ByteArrayInputStream(consumed), true);
		tls.setUseClientMode(false);
		return tls;
	}
}
