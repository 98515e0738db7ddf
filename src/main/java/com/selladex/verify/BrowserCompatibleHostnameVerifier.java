package com.selladex.verify;

import javax.net.ssl.SSLException;

/**
 * The BROWSER_COMPATIBLE hostname verifier; the check itself is the one
 * provided by {@link AbstractHostnameVerifier}.
 */

public final class BrowserCompatibleHostnameVerifier
    extends AbstractHostnameVerifier
{
    //~ Methods ................................................................

    @Override
    public final void verifyHostname(final String host, final String[] cns,
                                     final String[] subjectAlts)
    throws SSLException {
        // All the matching rules come from the inherited verify call, so this verifier adds no
        // policy of its own.
        verify( host, cns, subjectAlts);
    }

    @Override
    public final String toString() {
        // The returned name identifies the policy, so it should stay stable for anything that logs
        // or compares it.
        return "BROWSER_COMPATIBLE";
    }
}
