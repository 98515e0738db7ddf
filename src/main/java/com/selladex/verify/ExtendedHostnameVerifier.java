/*
 * Extends HostnameVerifier with verifyHostname, which takes a host and two string arrays and
 * reports failure by throwing SSLException.
 */
package com.selladex.verify;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;

/**
 * An extended {@link javax.net.ssl.HostnameVerifier}
 *
 */

public interface ExtendedHostnameVerifier
    extends HostnameVerifier {
    void verifyHostname( String host, String[] cns, String[] subjectAlts )
	throws SSLException;
}
