/*
 * Lazily created singleton holding six fixed string values, which it exposes only through getters.
 * Its getComKey value is appended after BaseCredentials.getComKey to form the key that
 * Environment2 passes to Decryptor for the app_name and order_src rows.
 */
package com.gartador.stocktrader.d;

public final class AppCredentials {

    private static AppCredentials instance;

    public static synchronized AppCredentials getInstance() {
        if(instance == null) {
            instance = new AppCredentials();
        }
        return instance;
    }

    private String comSec 		= "PLACEHOLDER_0001",
            usrSec 		= "PLACEHOLDER_0002",
            namSec 		= "PLACEHOLDER_0003";
    private String comKey 		= "PLACEHOLDER_0004",
            usrKey 		= "PLACEHOLDER_0005",
            namKey 		= "PLACEHOLDER_0006";

    /**
     * Private so the only instance comes from getInstance.
     */
    private AppCredentials() {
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
