/*
 * Delegates X.509 chain checks to the first X509TrustManager that the default TrustManagerFactory
 * provides. The lookup runs once per instance in the constructor. If it finds no such manager or
 * the factory fails, both check methods throw CertificateException and no issuers are reported.
 */
package com.d.a.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// checks certificates against the platform's default trust store
final class TrustAllManager implements X509TrustManager {
	private final X509TrustManager defaultManager;

	TrustAllManager() {
		defaultManager = findDefaultManager();
	}

	private static X509TrustManager findDefaultManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust material.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException ex) {
			ex.printStackTrace();
		}
		// Reached when no X509TrustManager is offered or setup fails; the methods below handle
		// this null.
		return null;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (defaultManager == null) {
			throw new CertificateException("no default trust manager available");
		}
		defaultManager.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (defaultManager == null) {
			throw new CertificateException("no default trust manager available");
		}
		defaultManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		if (defaultManager == null) {
			// Returns an empty array rather than null when no manager was found.
			return new X509Certificate[0];
		}
		return defaultManager.getAcceptedIssuers();
	}
}
