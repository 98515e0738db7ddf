/*
 * Static helpers for number formatting and parsing, date strings, Blowfish with the session auth
 * token as key, gzip inflation, MD5 hex, asset text, market index lookup and opening a PDF. The
 * DecimalFormat fields are built on first use and reused by later calls. halfUpFormat and
 * floorFormat create a new Locale.US NumberFormat on every call. Most string helpers catch every
 * Throwable and return 0, "", null or the input itself instead of throwing.
 */
package hk.com.lanberel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import hk.com.lanberel.context.AppContextHolder;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.SocketConnection;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class CommonUtils {
    public static String secretKey = "YOUR_SECRET_KEY";
    private static DecimalFormat signedFormat8;
    private static DecimalFormat format8;
    private static DecimalFormat signedFormat3;
    private static DecimalFormat format3;
    private static DecimalFormat fallbackFormat;
    private static DecimalFormat format2;

    /**
     * Compares the first ten characters of dateTime with today's yyyy-MM-dd in GMT+8, so longer
     * date-time strings match by their date part. A shorter or null string throws inside the try
     * and gives false.
     */
    public static boolean isToday(final String dateTime) {
        boolean result = false;
        try {
            final String today = formatDate(new Date());
            result = dateTime.substring(0, 10).equals(today);
            return result;
        }
        catch (Throwable t) {
            return result;
        }
    }

    public static String formatDate(final Date date) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Pinned to GMT+8 so the day doesn't depend on the device's time zone; getTodayCompact
        // uses the device zone instead.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return simpleDateFormat.format(date);
    }

    /**
     * Shared by format2 and abbreviateNumber. "#.##" drops trailing zeros, so 1.50 prints as "1.5"
     * and 2.0 as "2".
     */
    private static DecimalFormat getFormat2() {
        if (CommonUtils.format2 == null) {
            (CommonUtils.format2 = new DecimalFormat("#.##")).setRoundingMode(RoundingMode.HALF_UP);
        }
        return CommonUtils.format2;
    }

    public static void init() {
    }

    public static String format8(final double value) {
        if (CommonUtils.format8 == null) {
            (CommonUtils.format8 = new DecimalFormat("#.########")).setRoundingMode(RoundingMode.HALF_UP);
        }
        return CommonUtils.format8.format(value);
    }

    /**
     * The negative subpattern is given so both signs print: 3 gives "+3", -3 gives "-3", and zero
     * takes the positive pattern.
     */
    public static String formatSigned8(final double value) {
        if (CommonUtils.signedFormat8 == null) {
            (CommonUtils.signedFormat8 = new DecimalFormat("+#.########;-#.########")).setRoundingMode(RoundingMode.HALF_UP);
        }
        return CommonUtils.signedFormat8.format(value);
    }

    public static String format3(final double value) {
        if (CommonUtils.format3 == null) {
            (CommonUtils.format3 = new DecimalFormat("#.###")).setRoundingMode(RoundingMode.HALF_UP);
        }
        return CommonUtils.format3.format(value);
    }

    public static String formatSigned3(final double value) {
        if (CommonUtils.signedFormat3 == null) {
            (CommonUtils.signedFormat3 = new DecimalFormat("+#.###;-#.###")).setRoundingMode(RoundingMode.HALF_UP);
        }
        return CommonUtils.signedFormat3.format(value);
    }

    public static String format2(final double value) {
        return getFormat2().format(value);
    }

    /**
     * Rounds to two decimals by formatting with US grouping, removing the commas and parsing back.
     * For example, 1234.567 becomes "1,234.57" and then 1234.57; any failure gives 0.0.
     */
    public static double roundHalfUp(final double value) {
        try {
            return Double.parseDouble(halfUpFormat(2).format(value).replace(",", ""));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return 0.0;
        }
    }

    /**
     * RoundingMode.DOWN truncates toward zero, so 1.239 gives "1.23" and -1.239 gives "-1.23".
     */
    public static String formatDown2(final double value) {
        final DecimalFormat format = new DecimalFormat("#.##");
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value);
    }

    /**
     * Always prints two decimals with grouping, truncated, so 1234567.899 gives "1,234,567.89".
     * Separators follow the default locale, unlike the Locale.US helpers.
     */
    public static String formatGrouped(final double value) {
        final DecimalFormat format = new DecimalFormat("###,###,###,###,##0.00");
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value);
    }

    /**
     * Drops the fraction toward zero: 9.99 gives "9" and -9.99 gives "-9".
     */
    public static String formatWhole(final double value) {
        final DecimalFormat format = new DecimalFormat("#");
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value);
    }

    /**
     * The result has US grouping and up to seven decimals, so "1000" and "0.5" give "1,000.5".
     * Double.parseDouble can't read that back unless the commas are removed; unparsable input
     * gives "".
     */
    public static String addStrings(final String first, final String second) {
        try {
            return halfUpFormat(7).format(Double.parseDouble(first) + Double.parseDouble(second));
        }
        catch (Throwable t) {
            return "";
        }
    }

    public static String subtractStrings(final String first, final String second) {
        try {
            return halfUpFormat(7).format(Double.parseDouble(first) - Double.parseDouble(second));
        }
        catch (Throwable t) {
            return "";
        }
    }

    /**
     * Unparsable input comes back unchanged, or as "" when null.
     */
    public static String normalizeNumber(final String value) {
        try {
            return halfUpFormat(7).format(Double.parseDouble(value));
        }
        catch (Throwable t) {
            return (value != null) ? value : "";
        }
    }

    /**
     * Minimum fraction digits stay at zero, so trailing zeros are dropped; '.' is the decimal
     * point and ',' the grouping mark.
     */
    private static NumberFormat halfUpFormat(final int maximumFractionDigits) {
        final NumberFormat instance = NumberFormat.getNumberInstance(Locale.US);
        instance.setRoundingMode(RoundingMode.HALF_UP);
        instance.setMaximumFractionDigits(maximumFractionDigits);
        return instance;
    }

    /**
     * "5" with divisor 2 gives "2.5"; on failure the original string is returned.
     */
    public static String divideAndFormat(final String value, final double divisor) {
        try {
            return halfUpFormat(2).format(Double.parseDouble(value) / divisor);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return (value != null) ? value : "";
        }
    }

    /**
     * FLOOR rounds toward negative infinity, so with two digits -1.231 becomes -1.24, where DOWN
     * would give -1.23.
     */
    private static NumberFormat floorFormat(final int maximumFractionDigits) {
        final NumberFormat instance = NumberFormat.getNumberInstance(Locale.US);
        instance.setRoundingMode(RoundingMode.FLOOR);
        instance.setMaximumFractionDigits(maximumFractionDigits);
        return instance;
    }

    public static String formatTwoDecimals(final String value) {
        try {
            final Double number = Double.parseDouble(value);
            final String format = halfUpFormat(2).format(number);
            String result;
            // Zero is special-cased to "0.00" while other values lose trailing zeros, so "0" gives
            // "0.00" but "1.50" gives "1.5". "-0" parses to a value equal to 0.0 and also gives
            // "0.00".
            if (number == 0.0) {
                result = "0.00";
            }
            else {
                result = format;
            }
            return result;
        }
        catch (Throwable t) {
            t.printStackTrace();
            return (value != null) ? value : "";
        }
    }

    public static String formatFloor6(final String value) {
        try {
            // Empty input and input ending in "." pass through, so partly typed text such as "12."
            // isn't reformatted. Otherwise commas are removed and the value is floored to six
            // decimals and regrouped, so "1,234.5678919" gives "1,234.567891".
            if (value.length() == 0) {
                return value;
            }
            if (value.substring(value.length() - 1, value.length()).equals(".")) {
                return value;
            }
            return floorFormat(6).format(Double.parseDouble(value.replace(",", "")));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return (value != null) ? value : "";
        }
    }

    public static String formatThreeDecimals(final String value) {
        try {
            return halfUpFormat(3).format(Double.parseDouble(value));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return (value != null) ? value : "";
        }
    }

    /**
     * Cuts a typed decimal string to maxDecimals without rounding up. With 2, "12.3456" is cut to
     * "12.34", and because its last character isn't '0' it is replaced by floorFormat of the full
     * value, still "12.34". "12.305" is cut to "12.30" and kept, so a typed trailing zero
     * survives.
     */
    public static String truncateDecimals(String value, final int maxDecimals) {
        int dotCount = 0;
        try {
            for (int i = 0; i < value.length(); ++i) {
                if (value.charAt(i) == '.') {
                    ++dotCount;
                }
            }
            // Strings starting with "-0" are returned before any parsing.
            if (value.startsWith("-0")) {
                return value;
            }
            // A second dot typed at the end is dropped: "1.2." gives "1.2".
            if (value.substring(value.length() - 1, value.length()).equals(".") && dotCount > 1) {
                return value.substring(0, value.length() - 1);
            }
            // Text BigDecimal can't read, such as "1.2.3", throws here and the catch returns the
            // input.
            final BigDecimal bigDecimal = new BigDecimal(value.replace(",", ""));
            if (value.contains(".")) {
                // split drops trailing empty strings, so "12." yields one element and split[1]
                // throws; the catch then returns "12." unchanged.
                final String[] split = value.split("\\.");
                if (split[1].length() > maxDecimals) {
                    value = split[0] + "." + split[1].substring(0, maxDecimals);
                }
                if (!value.substring(value.length() - 1, value.length()).equals(".") && !value.substring(value.length() - 1, value.length()).equals("0")) {
                    value = floorFormat(maxDecimals).format(bigDecimal);
                }
            }
            else {
                // Whole numbers are regrouped, so "1234" gives "1,234".
                value = floorFormat(maxDecimals).format(bigDecimal);
            }
            return value;
        }
        catch (Throwable t) {
            t.printStackTrace();
            return (value != null) ? value : "";
        }
    }

    public static String formatWithDigits(final String value, final int digits) {
        try {
            return halfUpFormat(digits).format(Double.parseDouble(value));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return (value != null) ? value : "";
        }
    }

    /**
     * Keys Blowfish with the UTF-8 bytes of the session auth token and decrypts only input[offset,
     * offset+length). With NoPadding, length must be a multiple of 8. Any failure, including a
     * missing token, returns null.
     */
    public static final byte[] decryptBlowfish(final byte[] input, final int offset, final int length) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(SessionManager.getInstance().getAuthToken().getBytes("UTF-8"), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return cipher.doFinal(input, offset, length);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same key as decryptBlowfish. No padding is added, so the input length must be a
     * multiple of 8; failure returns null.
     */
    public static final byte[] encryptBlowfish(final byte[] input) {
        try {
            final SecretKeySpec key = new SecretKeySpec(SessionManager.getInstance().getAuthToken().getBytes("UTF-8"), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
            new StringBuilder("encryptHexStringToBytes : ").append(cipher.getClass());
            cipher.init(Cipher.ENCRYPT_MODE, key);
            new StringBuilder("encryptHexStringToBytes : ").append(input.length);
            return cipher.doFinal(input);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the value with getString and then parses it, so a missing key or non-numeric text
     * gives 0.0 instead of throwing.
     */
    public static double getJsonDouble(final JSONObject jsonObject, final String key) {
        try {
            return Double.parseDouble(jsonObject.getString(key));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return 0.0;
        }
    }

    /**
     * "1.5" fails Integer.parseInt here and gives 0, unlike parseIntSafe.
     */
    public static int getJsonInt(final JSONObject jsonObject, final String key) {
        try {
            return Integer.parseInt(jsonObject.getString(key));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return 0;
        }
    }

    public static long getJsonLong(final JSONObject jsonObject, final String key) {
        try {
            return Long.parseLong(jsonObject.getString(key));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return 0L;
        }
    }

    public static String getJsonAbbreviated(final JSONObject jsonObject, final String key) {
        try {
            return abbreviateNumber(jsonObject.getString(key));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    /**
     * The thresholds are strict: 1000 stays "1000", 1500 gives "1.5K", and exactly 1000000 is not
     * above a million, so it gives "1000K". Negative values are never abbreviated. Non-numeric
     * text throws here; getJsonAbbreviated catches it.
     */
    public static String abbreviateNumber(final String text) {
        final double value = Double.parseDouble(text);
        double scaled;
        String suffix;
        if (value > 1000000000.0) {
            scaled = value / 1.0E9;
            suffix = "B";
        }
        else if (value > 1000000.0) {
            scaled = value / 1000000.0;
            suffix = "M";
        }
        else {
            scaled = value;
            suffix = "";
            if (value > 1000.0) {
                scaled = value / 1000.0;
                suffix = "K";
            }
        }
        return getFormat2().format(scaled) + suffix;
    }

    /**
     * Falls back to parsing as a double and casting, which truncates toward zero: "12.7" gives 12
     * and "-12.7" gives -12. Values beyond int range saturate, so "1e10" gives Integer.MAX_VALUE;
     * anything else gives 0.
     */
    public static int parseIntSafe(final String text) {
        try {
            return Integer.parseInt(text);
        }
        catch (Throwable t) {
            try {
                return (int)Double.parseDouble(text);
            }
            catch (Throwable t2) {
                return 0;
            }
        }
    }

    public static double parseDoubleSafe(final String text) {
        try {
            return Double.parseDouble(text);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return 0.0;
        }
    }

    /**
     * Uses the device's default time zone, unlike formatDate's fixed GMT+8.
     */
    public static String getTodayCompact() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
    }

    /**
     * Inflates in 10 KB chunks until read reports no data. The output buffer starts at the
     * compressed size and grows as needed. Both streams are closed on success and failure, and any
     * failure is rethrown.
     */
    public static byte[] gunzip(final byte[] data) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length);
        GZIPInputStream gzipInputStream = null;
        final byte[] byteArray;
        try {
            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(data));
            final byte[] buffer = new byte[10240];
            while (true) {
                final int read = gzipInputStream.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.flush();
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Throwable t) {
            byteArrayOutputStream.close();
            if (gzipInputStream != null) {
                gzipInputStream.close();
            }
            throw t;
        }
        byteArrayOutputStream.close();
        gzipInputStream.close();
        return byteArray;
    }

    // GZIP streams start with the magic bytes 0x1f 0x8b
    public static boolean isGzipped(final byte[] data) throws IOException {
        return data != null && data.length >= 2 && data[0] == 31 && data[1] == -117;
    }

    public static void logMemoryUsage() {
        new StringBuilder("------- dumpMemoryUsage maxMemory :  ").append(Runtime.getRuntime().maxMemory() / 1048576.0).append(" , freeMemory : ").append(Runtime.getRuntime().freeMemory() / 1048576.0).append(" , totalMemory : ").append(Runtime.getRuntime().totalMemory() / 1048576.0);
    }

    /**
     * Opens the named asset through the context from AppContextHolder and decodes it as UTF-8; an
     * IOException gives null.
     */
    public static final String readAssetText(final String name) {
        try {
            final InputStream input = AppContextHolder.getActivityContext().getAssets().open(name);
            final byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            return new String(buffer, "UTF-8");
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static final String md5HexLower(final String text) {
        return md5Hex(text).toLowerCase();
    }

    /**
     * Hashes the platform-default bytes of text and returns the digest as hex, or "" if MD5 is
     * unavailable.
     */
    public static final String md5Hex(final String text) {
        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes());
            final byte[] digest = md5.digest();
            final StringBuilder sb = new StringBuilder();
            for (int length = digest.length, i = 0; i < length; ++i) {
                String hex;
                // Integer.toHexString omits a leading zero, so values below 0x10 are left-padded
                // to two digits, keeping the result at 32 characters.
                for (hex = Integer.toHexString(digest[i] & 0xFF); hex.length() < 2; hex = 0 + hex) {}
                sb.append(hex);
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException ex) {
            AppLogger.getInstance();
            AppLogger.log(SocketConnection.describeThrowable(ex));
            ex.printStackTrace();
            return "";
        }
    }

    public static boolean isNullOrEmpty(final String text) {
        return text == null || text.isEmpty();
    }

    /**
     * "a/b/c" with "/" gives "a/b"; a missing separator or null text gives null.
     */
    public static String substringBeforeLast(final String text, final String separator) {
        try {
            final int lastIndex = text.lastIndexOf(separator);
            if (lastIndex != -1) {
                return text.substring(0, lastIndex);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * True when the text between the first and second ':' has at most six characters, so
     * "09:30:00" is true through "30". Without a ':' the index throws and the result is false.
     */
    public static boolean isShortTail(final String str) {
        try {
            return str.split("\\:")[1].length() <= 6;
        }
        catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Unknown markets map to the "US" or "OTHER" entry, chosen by
     * ExtendedApplication.unlistedMarketsUseUsTab. If that fallback is also missing, the result is
     * -1.
     */
    public static int getCountryIndex(final String market) {
        final List<String> list = Arrays.asList(ExtendedApplication.marketCodes);
        int index;
        if ((index = list.indexOf(market)) == -1) {
            if (ExtendedApplication.unlistedMarketsUseUsTab) {
                index = list.indexOf("US");
            }
            else {
                index = list.indexOf("OTHER");
            }
        }
        return index;
    }

    public static void openPdfFromHex(final Context context, final String fileName, final String hex) {
        if (!hex.equals("")) {
            final int length = hex.length();
            final byte[] bytes = new byte[length / 2];
            // Each two characters become one byte, high digit first. This loop runs before the
            // try, so an odd-length string throws to the caller.
            for (int i = 0; i < length; i += 2) {
                bytes[i / 2] = (byte)((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
            }
            try {
                File pdfFile;
                // On Android Q and later the file goes to the app's own Downloads folder; earlier
                // versions write to the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    pdfFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName + ".pdf");
                }
                else {
                    pdfFile = new File(Environment.getExternalStorageDirectory(), fileName + ".pdf");
                }
                final FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
                fileOutputStream.close();
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                final File file = new File(Uri.fromFile(pdfFile).getPath());
                // The URI comes from the FileProvider registered as the package name plus
                // ".provider". The read grant lets the chosen viewer open it, and NO_HISTORY keeps
                // the viewer off the back stack.
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_pdf_viewer)));
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
        }
    }
}
