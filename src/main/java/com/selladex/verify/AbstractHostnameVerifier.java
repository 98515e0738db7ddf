/*
 * Subclasses inherit httpclient's name extraction and matching. The three-argument verify always
 * passes false for the strict flag, which selects the non-strict rule.
 */
package com.selladex.verify;

import org.apache.http.conn.ssl.AbstractVerifier;

import javax.net.ssl.SSLException;

/**
 * Reads the names of the peer certificate (common names and DNS subject alternative names) and
 * matches the host against them with httpclient's browser-compatible rule: a wildcard name also
 * matches deeper sub-domains.
 */
public abstract class AbstractHostnameVerifier extends AbstractVerifier implements ExtendedHostnameVerifier {

	@Override
	public final void verify(final String host, final String[] cns, final String[] subjectAlts) throws SSLException {
		verify(host, cns, subjectAlts, false);
	}
}
