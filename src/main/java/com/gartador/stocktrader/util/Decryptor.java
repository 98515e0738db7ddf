/*
 * Shared helpers that build fifteen DecimalFormat instances on the first getInstance call, turn
 * strings into hex-encoded AES ciphertext and back, read named raw and XML resources into a
 * JSONObject or a string map, and report screen width in dp. Resource reads go through
 * AppContext's activity, so they work only after setMainActivity. The loaders catch their
 * failures, log them when AppConfig.DEBUG_LOGGING is on, and return empty or partial results
 * instead of throwing.
 */
package com.gartador.stocktrader.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.InputStream;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import com.gartador.stocktrader.b.StockTraderException;

public final class Decryptor {

    private static Decryptor instance = null;

    /**
     * Built once in getInstance. Each trio fixes its fraction digits: whole 0, one 1, two 2, six
     * 6, threeToFive 3 to 5. The Positive variant prefixes "+", and the Negative variant sets "-"
     * explicitly.
     */
    private static DecimalFormat wholeNumberNegative, wholeNumberPositive, wholeNumber;
    private static DecimalFormat threeToFiveNegative, threeToFivePositive, threeToFive;
    private static DecimalFormat oneDecimalNegative, oneDecimalPositive, oneDecimal;
    private static DecimalFormat sixDecimalNegative, sixDecimalPositive, sixDecimal;
    private static DecimalFormat twoDecimalNegative, twoDecimalPositive, twoDecimal;

    /**
     * applySymbols compares the default locale's symbols against these two fields. They are read
     * only while getInstance builds the formats, so a later change leaves existing formats as they
     * are.
     */
    public static char groupingSeparator = ',';
    public static char decimalSeparator = '.';

    // keys of the bundled databases, set before they are copied or opened
    private static String dbSecret;
    private static String dbKey;

    public static synchronized void setKeys(String secret, String key) {
        dbSecret = secret;
        dbKey = key;
    }

    private Decryptor() { }

    /**
     * The format fields stay null until the first call, because they are created only inside this
     * null check.
     */
    public static synchronized Decryptor getInstance( ) {

        if (instance == null) {
            instance = new Decryptor();

            wholeNumberNegative = new DecimalFormat();
            wholeNumberNegative.setNegativePrefix("-");
            wholeNumberNegative.setMinimumFractionDigits(0);
            wholeNumberNegative.setMaximumFractionDigits(0);
            applySymbols(wholeNumberNegative);

            wholeNumberPositive = new DecimalFormat();
            wholeNumberPositive.setPositivePrefix("+");
            wholeNumberPositive.setMinimumFractionDigits(0);
            wholeNumberPositive.setMaximumFractionDigits(0);
            applySymbols(wholeNumberPositive);

            wholeNumber = new DecimalFormat();
            wholeNumber.setMinimumFractionDigits(0);
            wholeNumber.setMaximumFractionDigits(0);
            applySymbols(wholeNumber);

            threeToFiveNegative = new DecimalFormat();
            threeToFiveNegative.setNegativePrefix("-");
            threeToFiveNegative.setMinimumFractionDigits(3);
            // With these limits, 1.5 prints as 1.500 (three-digit minimum) and 1.234567 as 1.23457
            // (rounded at the fifth digit).
            threeToFiveNegative.setMaximumFractionDigits(5);
            applySymbols(threeToFiveNegative);

            threeToFivePositive = new DecimalFormat();
            threeToFivePositive.setPositivePrefix("+");
            threeToFivePositive.setMinimumFractionDigits(3);
            threeToFivePositive.setMaximumFractionDigits(5);
            applySymbols(threeToFivePositive);

            threeToFive = new DecimalFormat();
            threeToFive.setMinimumFractionDigits(3);
            threeToFive.setMaximumFractionDigits(5);
            applySymbols(threeToFive);

            oneDecimalNegative = new DecimalFormat();
            oneDecimalNegative.setNegativePrefix("-");
            oneDecimalNegative.setMaximumFractionDigits(1);
            oneDecimalNegative.setMinimumFractionDigits(1);
            applySymbols(oneDecimalNegative);

            oneDecimalPositive = new DecimalFormat();
            oneDecimalPositive.setPositivePrefix("+");
            oneDecimalPositive.setMaximumFractionDigits(1);
            oneDecimalPositive.setMinimumFractionDigits(1);
            applySymbols(oneDecimalPositive);

            oneDecimal = new DecimalFormat();
            oneDecimal.setMaximumFractionDigits(1);
            oneDecimal.setMinimumFractionDigits(1);
            applySymbols(oneDecimal);

            twoDecimalNegative = new DecimalFormat();
            twoDecimalNegative.setNegativePrefix("-");
            twoDecimalNegative.setMaximumFractionDigits(2);
            twoDecimalNegative.setMinimumFractionDigits(2);
            applySymbols(twoDecimalNegative);

            twoDecimalPositive = new DecimalFormat();
            twoDecimalPositive.setPositivePrefix("+");
            twoDecimalPositive.setMaximumFractionDigits(2);
            twoDecimalPositive.setMinimumFractionDigits(2);
            applySymbols(twoDecimalPositive);

            twoDecimal = new DecimalFormat();
            twoDecimal.setMaximumFractionDigits(2);
            twoDecimal.setMinimumFractionDigits(2);
            applySymbols(twoDecimal);

            sixDecimalNegative = new DecimalFormat();
            sixDecimalNegative.setNegativePrefix("-");
            sixDecimalNegative.setMaximumFractionDigits(6);
            sixDecimalNegative.setMinimumFractionDigits(6);
            applySymbols(sixDecimalNegative);

            sixDecimalPositive = new DecimalFormat();
            sixDecimalPositive.setPositivePrefix("+");
            sixDecimalPositive.setMaximumFractionDigits(6);
            sixDecimalPositive.setMinimumFractionDigits(6);
            applySymbols(sixDecimalPositive);

            sixDecimal = new DecimalFormat();
            sixDecimal.setMaximumFractionDigits(6);
            sixDecimal.setMinimumFractionDigits(6);
            applySymbols(sixDecimal);
        }
        return instance;
    }

    public static String encrypt(String plaintext, String bar) {

        return encryptAes(plaintext, bar);
    }

    /**
     * The key is the raw bytes of aesKey in the platform charset, used as-is, so it must be 16, 24
     * or 32 bytes long; any other length makes cipher.init throw, which is caught and logged.
     * Output is lowercase hex with two characters per ciphertext byte; under the default AES
     * padding, a 5-character ASCII plaintext fills one 16-byte block and becomes 32 hex
     * characters.
     */
    private static String encryptAes(String plaintext, String aesKey) {

        byte[] keyBytes = aesKey.getBytes();
        byte[] encrypted = null;

        SecretKeySpec skeySpec = null;
        try {
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128, sr);
            skeySpec = new SecretKeySpec(keyBytes, "AES");
        } catch (Exception ex) {
            if (AppConfig.DEBUG_LOGGING) Log.e("Utility", "AES secret key spec error");
        }
        try {
            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance("AES");
            // "AES" selects the provider's default mode and padding, so decryptAes must request
            // the same transformation string to reverse it.
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypted = cipher.doFinal(plaintext.getBytes("UTF-8"));
        } catch (Exception ex) {
            if (AppConfig.DEBUG_LOGGING) Log.e("Utility", "AES encryption error");
        }
        return new String(Hex.encodeHex(encrypted));
    }

    public static String decrypt(String ciphertext, String bar) {

        return decryptAes(ciphertext, bar);
    }

    /**
     * Input that is not valid hex, such as one of odd length or with a non-hex character, is not
     * rejected; its raw bytes go to the cipher instead.
     */
    private static String decryptAes(String ciphertext, String aesKey) {

        byte[] encrypted;
        try {
            encrypted = Hex.decodeHex(ciphertext.toCharArray());
        } catch (DecoderException ex) {
            encrypted = ciphertext.getBytes();
        }
        byte[] decrypted = null;
        byte[] keyBytes = aesKey.getBytes();

        SecretKeySpec skeySpec = null;
        try {
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128, sr);
            skeySpec = new SecretKeySpec(keyBytes, "AES");
        } catch (Exception ex) {
            if (AppConfig.DEBUG_LOGGING) Log.e("Utility", "AES secret key spec error");
        }
        try {
            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            decrypted = cipher.doFinal(encrypted);
        } catch (Exception ex) {
            if (AppConfig.DEBUG_LOGGING) Log.e("Utility", "AES decryption error");
        }
        // The bytes are decoded with the platform default charset, which on Android is UTF-8 and
        // matches what encryptAes encoded.
        return new String(decrypted);
    }

    /**
     * Looks up the resource id by name in the raw folder, reads the stream into one buffer sized
     * by available(), decodes it as UTF-8 and parses it. Any exception while reading or parsing
     * leaves json null, which is then replaced by an empty object, so callers never receive null.
     */
    public static JSONObject loadJson(String file) {

        Context context = AppContext.getInstance().getContext();

        int id = context.getResources().getIdentifier(file, "raw",
                AppContext.getInstance().getContext().getPackageName());

        InputStream jsonConfigStream = context.getResources().openRawResource(id);

        JSONObject json = null;
        try {
            byte[] buffer = new byte[jsonConfigStream.available()];
            jsonConfigStream.read(buffer);
            jsonConfigStream.close();
            String jsonString = new String(buffer, "utf-8");
            json = new JSONObject(jsonString);

        } catch (Exception ex) {
            if (AppConfig.DEBUG_LOGGING)
                Log.e("Utility", "Exception while reading " + file + " - " + ex.getMessage());
        }
        if (json == null) json = new JSONObject();
        return json;
    }

    /**
     * Reads an XML resource made of entry elements, each with a key attribute and text content.
     * For <map><entry key="a">1</entry></map>: START map is ignored, START entry sets key a, TEXT
     * sets 1, and END entry stores a=1. END map then stores a=1 again, which changes nothing. A
     * repeated key overwrites the earlier value.
     */
    public static Map<String, String> loadMap(String file) {

        Map<String, String> map = new HashMap<String, String>();

        Context context = AppContext.getInstance().getContext();

        int id = context.getResources().getIdentifier(file, "xml",
                AppContext.getInstance().getContext().getPackageName());

        XmlResourceParser parser = context.getResources().getXml(id);

        // key and value carry over between parser events
        String value = null;
        try {
            String key = null;
            for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

                switch (eventType) {

                    case XmlPullParser.END_TAG:
                        // An END_TAG before any key or text throws; the catch below ends parsing,
                        // and the map keeps only the entries stored before that point.
                        if (value == null || key == null) throw new StockTraderException("Key or Value is NULL");
                        map.put(key, value);
                        break;

                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("entry")) {
                            key = parser.getAttributeValue(null, "key");
                            if (key == null) throw new StockTraderException("Key is NULL");
                        }
                        break;

                    case XmlPullParser.TEXT:
                        value = parser.getText();
                        if (value == null) throw new StockTraderException("Value is NULL");
                        break;
                }
                ;
            }
        } catch (Exception ex) {
            if (AppConfig.DEBUG_LOGGING)
                Log.e("Utility", "Exception while mapping - " + ex.getMessage());
        } finally {
            // Runs on every path, including after a failed check.
            parser.close();
        }
        return map;
    }

    /**
     * Keeps the default locale's symbols only when both separators already match groupingSeparator
     * and decimalSeparator; otherwise it installs US symbols. Under a locale that groups with '.'
     * and marks decimals with ',', twoDecimal would print 1234.5 as 1.234,50; after the swap it
     * prints 1,234.50.
     */
    private static void applySymbols(DecimalFormat format) {

        DecimalFormatSymbols dfs = format.getDecimalFormatSymbols();

        if (!(dfs.getGroupingSeparator() == groupingSeparator
                && dfs.getDecimalSeparator() == decimalSeparator)) {

            dfs = new DecimalFormatSymbols(Locale.US);
            format.setDecimalFormatSymbols(dfs);
        }
    }

    /**
     * Divides pixel width by density and truncates to int. A 1080-pixel screen at density 3.0
     * gives 360; at density 2.625 it gives 411, truncated from 411.43.
     */
    public  Integer getScreenWidth() {

        Resources resources = AppContext.getInstance().getContext().getResources();

        double dipWidth = resources.getDisplayMetrics().widthPixels
                / resources.getDisplayMetrics().density;

        return (int) dipWidth;
    }
}
