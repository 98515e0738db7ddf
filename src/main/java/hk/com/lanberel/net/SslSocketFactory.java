/*
 * Builds a "TLS" SSLContext once in the constructor and keeps its socket factory. createSocket
 * connects a plain socket if needed, then layers TLS over it for host and port. No key managers
 * are given, so no client certificate is offered; null trust managers make the context use the
 * platform defaults.
 */
package hk.com.lanberel.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * TLS sockets for the session connections: trusts the given trust managers, or the platform's when
 * none are given.
 */
public final class SslSocketFactory {

	/**
	 * 15000 ms, or 15 s, limits only the plain TCP connect, not the TLS handshake.
	 */
	private static final int CONNECT_TIMEOUT_MS = 15000;

	private final SSLSocketFactory factory;

	public SslSocketFactory() throws GeneralSecurityException {
		this(null);
	}

	public SslSocketFactory(TrustManager[] trustManagers) throws GeneralSecurityException {
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustManagers, null);
		factory = context.getSocketFactory();
	}

	/**
	 * Connects the plain socket first when it is not connected yet, then layers TLS over it.
	 */
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// A socket that is already connected is used as is, but host and port are still passed on
		// to the TLS layer.
		if (!socket.isConnected()) {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
		}
		// With autoClose true, closing the TLS socket also closes the plain socket under it.
		return factory.createSocket(socket, host, port, autoClose);
	}
}
