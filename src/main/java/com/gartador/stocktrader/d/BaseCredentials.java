/*
 * Lazily created singleton holding six fixed string values, which it exposes only through getters.
 * Its getComKey value is the leading part of the key Environment2 builds for Decryptor, followed
 * by AppCredentials.getComKey, so swapping the two would give a different key.
 */
package com.gartador.stocktrader.d;

public final class BaseCredentials {

    private static BaseCredentials instance;

    public static synchronized BaseCredentials getInstance() {
        if(instance == null) {
            instance = new BaseCredentials();
        }
        return instance;
    }

    private String comSec 		= "PLACEHOLDER_0007",
            usrSec 		= "PLACEHOLDER_0008",
            namSec 		= "PLACEHOLDER_0009";
    private String comKey 		= "PLACEHOLDER_0010",
            usrKey 		= "PLACEHOLDER_0011",
            namKey 		= "PLACEHOLDER_0012";

    /**
     * Private so the only instance comes from getInstance.
     */
    private BaseCredentials() {
    }

    public final String getComSec() {
        return comSec;
    }

    public final String getUsrSec() {
        return usrSec;
    }

    public final String getNamSec() {
        return namSec;
    }

    public final String getComKey() {
        return comKey;
    }

    public final String getUsrKey() {
        return usrKey;
    }

    public final String getNamKey() {
        return namKey;
    }
}
