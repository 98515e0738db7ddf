/*
 * Checks BrowserCompatibleHostnameVerifier against certificate names: a wildcard name matches one
 * or more leading labels but not the bare domain, a plain name must match the host exactly, and a
 * subject alternative name is enough when the common name differs.
 */
package com.selladex.verify;

import static org.junit.Assert.fail;

import javax.net.ssl.SSLException;

import org.junit.Test;

public class HostnameVerifierTest {

	/**
	 * verifyHostname signals a mismatch with SSLException, which this turns into false.
	 */
	private static boolean accepts(String host, String[] cns, String[] alts) {
		try {
			new BrowserCompatibleHostnameVerifier().verifyHostname(host, cns, alts);
			return true;
		} catch (SSLException e) {
			return false;
		}
	}

	@Test
	public void browserCompatibleMatching() {
		String[] wildcard = { "*.trade.example.com" };
		if (!accepts("hk.trade.example.com", wildcard, null)) fail("wildcard");
		// browser compatible: the wildcard also covers deeper sub-domains
		if (!accepts("a.hk.trade.example.com", wildcard, null)) fail("deeper sub-domain");
		if (accepts("trade.example.com", wildcard, null)) fail("bare domain");
		if (accepts("evil.com", new String[] { "trade.example.com" }, null)) fail("other host");
		// subject alternative names are matched too
		if (!accepts("quote.example.com", new String[] { "trade.example.com" }, new String[] { "quote.example.com" })) fail("alt name");
	}
}
