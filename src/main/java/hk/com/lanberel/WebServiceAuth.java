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

    public static String buildAuthCode(final String s, final String s2, final String s3, final String s4, final String s5, final String s6) {
        final String timestamp = "" + System.currentTimeMillis() / 1000L;
        final String nonce = "" + new Random().nextInt();
        String string = String.format("%s|%s|%s|%s|%s|%s|%s", s2, s3, s4, s5, timestamp, s6, nonce);
        String s7 = "";
        try {
            // pad to the 8-byte cipher block size
            final int n = 8 - string.length() % 8;
            for (int i = 0; i < n; ++i) {
                string += " ";
            }
            s7 = encryptToHex(encryptWithKey(string.getBytes("UTF-8"), s));
        }
        catch (Throwable t) {}
        return s7;
    }

    private static String buildSimpleAuthCode(final String s, final String s2, final String s3, final String s4) {
        try {
            final String format = String.format("%s|%s|%s", s, s2, s3);
            final int n = 8 - format.length() % 8;
            String string = format;
            for (int i = 0; i < n; ++i) {
                string += " ";
            }
            return encryptToHex(encryptWithKey(string.getBytes("UTF-8"), s4));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public final String getNVQuoteWebServiceAuthCode() {
        return buildSimpleAuthCode(SessionManager.restoreSoTimeout().getUserSetting().QuoteMeterSiteCode, SessionManager.restoreSoTimeout().getEntitlementExtra("HKEX"), SessionManager.restoreSoTimeout().getUserSetting().QuoteMeterDateTime(), SessionManager.restoreSoTimeout().getUserSetting().QuoteMeterSecretKey);
    }

    public final String getLanberelWebServiceAuthCode() {
        String siteId = "KimEng";
        try {
            siteId = SessionManager.restoreSoTimeout().getConnectionSessionSetting().SiteID;
        }
        catch (Throwable t) {}
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String format = simpleDateFormat.format(new Date());
        String s2 = "";
        try {
            s2 = SessionManager.restoreSoTimeout().getUserSetting().LanberelSHKWSEncryptionKey();
        }
        catch (Throwable t2) {}
        return buildSimpleAuthCode(siteId, "*", format, s2);
    }

    public static byte[] encryptWithKey(final byte[] array, final String s) {
        CipherHelper.getInstance();
        return CipherHelper.encryptBlowfish(array, s);
    }

    public static String encryptToHex(final byte[] array) {
        CipherHelper.getInstance();
        return CipherHelper.toHexString(array);
    }

    static {
        instance = new WebServiceAuth();
    }
}
