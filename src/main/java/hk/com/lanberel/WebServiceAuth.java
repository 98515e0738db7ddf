/*
 * Builds encrypted auth codes for web service calls. Fields are joined with '|', padded with
 * spaces to the 8-byte block size, encrypted with Blowfish through CipherHelper under a given key
 * and returned as hex. Field values and keys come from SessionManager, and one eagerly created
 * instance is shared through getInstance.
 */
package hk.com.lanberel;

import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.util.CipherHelper;
import hk.com.lanberel.util.LanguageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public final class WebServiceAuth
{
    final String hexDigits;
    private static final WebServiceAuth instance;

    public WebServiceAuth() {
        this.hexDigits = "0123456789abcdef";
    }

    public static WebServiceAuth getInstance() {
        return WebServiceAuth.instance;
    }

    public final String getLanberelWebServiceLanguage() {
        return LanguageManager.getInstance().getXMLMessageLanguageKey();
    }

    /**
     * Adds the current Unix time in seconds and a random nonce, placing s6 between them; key is
     * only the cipher key. Any failure returns "".
     */
    public static String buildAuthCode(final String key, final String s2, final String s3, final String s4, final String s5, final String s6) {
        final String timestamp = "" + System.currentTimeMillis() / 1000L;
        final String nonce = "" + new Random().nextInt();
        String string = String.format("%s|%s|%s|%s|%s|%s|%s", s2, s3, s4, s5, timestamp, s6, nonce);
        String authCode = "";
        try {
            // pad to the 8-byte cipher block size
            final int padding = 8 - string.length() % 8;
            for (int i = 0; i < padding; ++i) {
                string += " ";
            }
            authCode = encryptToHex(encryptWithKey(string.getBytes("UTF-8"), key));
        }
        catch (Throwable t) {}
        return authCode;
    }

    private static String buildSimpleAuthCode(final String siteCode, final String extra, final String dateTime, final String key) {
        try {
            final String format = String.format("%s|%s|%s", siteCode, extra, dateTime);
            final int padding = 8 - format.length() % 8;
            String string = format;
            for (int i = 0; i < padding; ++i) {
                string += " ";
            }
            return encryptToHex(encryptWithKey(string.getBytes("UTF-8"), key));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public final String getNVQuoteWebServiceAuthCode() {
        return buildSimpleAuthCode(SessionManager.getInstance().getUserSetting().QuoteMeterSiteCode, SessionManager.getInstance().getEntitlementExtra("HKEX"), SessionManager.getInstance().getUserSetting().QuoteMeterDateTime(), SessionManager.getInstance().getUserSetting().QuoteMeterSecretKey);
    }

    /**
     * The site ID and key keep their preset values if the session lookup throws. The time is UTC
     * as yyyyMMddHHmmss, and "*" fills the middle field.
     */
    public final String getLanberelWebServiceAuthCode() {
        String siteId = "KimEng";
        try {
            siteId = SessionManager.getInstance().getConnectionSessionSetting().SiteID;
        }
        catch (Throwable t) {}
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String dateTime = simpleDateFormat.format(new Date());
        String encryptionKey = "";
        try {
            encryptionKey = SessionManager.getInstance().getUserSetting().LanberelSHKWSEncryptionKey();
        }
        catch (Throwable t2) {}
        return buildSimpleAuthCode(siteId, "*", dateTime, encryptionKey);
    }

    public static byte[] encryptWithKey(final byte[] data, final String key) {
        CipherHelper.getInstance();
        return CipherHelper.encryptBlowfish(data, key);
    }

    public static String encryptToHex(final byte[] data) {
        CipherHelper.getInstance();
        return CipherHelper.toHexString(data);
    }

    static {
        // Created when the class loads, so getInstance never returns null.
        instance = new WebServiceAuth();
    }
}
