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

    public static boolean isToday(final String s) {
        boolean b = false;
        try {
            final String s2 = formatDate(new Date());
            b = s.substring(0, 10).equals(s2);
            return b;
        }
        catch (Throwable t) {
            return b;
        }
    }

    public static String formatDate(final Date date) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return simpleDateFormat.format(date);
    }

    private static DecimalFormat getFormat2() {
        if (CommonUtils.format2 == null) {
            (CommonUtils.format2 = new DecimalFormat("#.##")).setRoundingMode(RoundingMode.HALF_UP);
        }
        return CommonUtils.format2;
    }

    public static void init() {
    }

    public static String format8(final double n) {
        if (CommonUtils.format8 == null) {
            (CommonUtils.format8 = new DecimalFormat("#.########")).setRoundingMode(RoundingMode.HALF_UP);
        }
        return CommonUtils.format8.format(n);
    }

    public static String formatSigned8(final double n) {
        if (CommonUtils.signedFormat8 == null) {
            (CommonUtils.signedFormat8 = new DecimalFormat("+#.########;-#.########")).setRoundingMode(RoundingMode.HALF_UP);
        }
        return CommonUtils.signedFormat8.format(n);
    }

    public static String format3(final double n) {
        if (CommonUtils.format3 == null) {
            (CommonUtils.format3 = new DecimalFormat("#.###")).setRoundingMode(RoundingMode.HALF_UP);
        }
        return CommonUtils.format3.format(n);
    }

    public static String formatSigned3(final double n) {
        if (CommonUtils.signedFormat3 == null) {
            (CommonUtils.signedFormat3 = new DecimalFormat("+#.###;-#.###")).setRoundingMode(RoundingMode.HALF_UP);
        }
        return CommonUtils.signedFormat3.format(n);
    }

    public static String format2(final double n) {
        return getFormat2().format(n);
    }

    public static double roundHalfUp(final double n) {
        try {
            return Double.parseDouble(halfUpFormat(2).format(n).replace(",", ""));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return 0.0;
        }
    }

    public static String formatDown2(final double n) {
        final DecimalFormat format = new DecimalFormat("#.##");
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(n);
    }

    public static String formatGrouped(final double n) {
        final DecimalFormat format = new DecimalFormat("###,###,###,###,##0.00");
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(n);
    }

    public static String formatWhole(final double n) {
        final DecimalFormat format = new DecimalFormat("#");
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(n);
    }

    public static String addStrings(final String s, final String s2) {
        try {
            return halfUpFormat(7).format(Double.parseDouble(s) + Double.parseDouble(s2));
        }
        catch (Throwable t) {
            return "";
        }
    }

    public static String subtractStrings(final String s, final String s2) {
        try {
            return halfUpFormat(7).format(Double.parseDouble(s) - Double.parseDouble(s2));
        }
        catch (Throwable t) {
            return "";
        }
    }

    public static String normalizeNumber(final String s) {
        try {
            return halfUpFormat(7).format(Double.parseDouble(s));
        }
        catch (Throwable t) {
            return (s != null) ? s : "";
        }
    }

    private static NumberFormat halfUpFormat(final int maximumFractionDigits) {
        final NumberFormat instance = NumberFormat.getNumberInstance(Locale.US);
        instance.setRoundingMode(RoundingMode.HALF_UP);
        instance.setMaximumFractionDigits(maximumFractionDigits);
        return instance;
    }

    public static String divideAndFormat(final String s, final double n) {
        try {
            return halfUpFormat(2).format(Double.parseDouble(s) / n);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return (s != null) ? s : "";
        }
    }

    private static NumberFormat floorFormat(final int maximumFractionDigits) {
        final NumberFormat instance = NumberFormat.getNumberInstance(Locale.US);
        instance.setRoundingMode(RoundingMode.FLOOR);
        instance.setMaximumFractionDigits(maximumFractionDigits);
        return instance;
    }

    public static String formatTwoDecimals(final String s) {
        try {
            final Double n = Double.parseDouble(s);
            final String format = halfUpFormat(2).format(n);
            String s2;
            if (n == 0.0) {
                s2 = "0.00";
            }
            else {
                s2 = format;
            }
            return s2;
        }
        catch (Throwable t) {
            t.printStackTrace();
            return (s != null) ? s : "";
        }
    }

    public static String formatFloor6(final String s) {
        try {
            if (s.length() == 0) {
                return s;
            }
            if (s.substring(s.length() - 1, s.length()).equals(".")) {
                return s;
            }
            return floorFormat(6).format(Double.parseDouble(s.replace(",", "")));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return (s != null) ? s : "";
        }
    }

    public static String formatThreeDecimals(final String s) {
        try {
            return halfUpFormat(3).format(Double.parseDouble(s));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return (s != null) ? s : "";
        }
    }

    public static String truncateDecimals(String s, final int n) {
        int n2 = 0;
        try {
            for (int i = 0; i < s.length(); ++i) {
                if (s.charAt(i) == '.') {
                    ++n2;
                }
            }
            if (s.startsWith("-0")) {
                return s;
            }
            if (s.substring(s.length() - 1, s.length()).equals(".") && n2 > 1) {
                return s.substring(0, s.length() - 1);
            }
            final BigDecimal bigDecimal = new BigDecimal(s.replace(",", ""));
            if (s.contains(".")) {
                final String[] split = s.split("\\.");
                if (split[1].length() > n) {
                    s = split[0] + "." + split[1].substring(0, n);
                }
                if (!s.substring(s.length() - 1, s.length()).equals(".") && !s.substring(s.length() - 1, s.length()).equals("0")) {
                    s = floorFormat(n).format(bigDecimal);
                }
            }
            else {
                s = floorFormat(n).format(bigDecimal);
            }
            return s;
        }
        catch (Throwable t) {
            t.printStackTrace();
            return (s != null) ? s : "";
        }
    }

    public static String formatWithDigits(final String s, final int n) {
        try {
            return halfUpFormat(n).format(Double.parseDouble(s));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return (s != null) ? s : "";
        }
    }

    public static final byte[] decryptBlowfish(final byte[] array, final int n, final int n2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(SessionManager.restoreSoTimeout().refreshTimestamps().getBytes("UTF-8"), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish/ECB/NoPadding");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return instance.doFinal(array, n, n2);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public static final byte[] encryptBlowfish(final byte[] input) {
        try {
            final SecretKeySpec key = new SecretKeySpec(SessionManager.restoreSoTimeout().refreshTimestamps().getBytes("UTF-8"), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish/ECB/NoPadding");
            new StringBuilder("encryptHexStringToBytes : ").append(instance.getClass());
            instance.init(Cipher.ENCRYPT_MODE, key);
            new StringBuilder("encryptHexStringToBytes : ").append(input.length);
            return instance.doFinal(input);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public static double getJsonDouble(final JSONObject jsonObject, final String s) {
        try {
            return Double.parseDouble(jsonObject.getString(s));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return 0.0;
        }
    }

    public static int getJsonInt(final JSONObject jsonObject, final String s) {
        try {
            return Integer.parseInt(jsonObject.getString(s));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return 0;
        }
    }

    public static long getJsonLong(final JSONObject jsonObject, final String s) {
        try {
            return Long.parseLong(jsonObject.getString(s));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return 0L;
        }
    }

    public static String getJsonAbbreviated(final JSONObject jsonObject, final String s) {
        try {
            return abbreviateNumber(jsonObject.getString(s));
        }
        catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    public static String abbreviateNumber(final String s) {
        final double double1 = Double.parseDouble(s);
        double n2;
        String s3;
        if (double1 > 1000000000.0) {
            n2 = double1 / 1.0E9;
            s3 = "B";
        }
        else if (double1 > 1000000.0) {
            n2 = double1 / 1000000.0;
            s3 = "M";
        }
        else {
            n2 = double1;
            s3 = "";
            if (double1 > 1000.0) {
                n2 = double1 / 1000.0;
                s3 = "K";
            }
        }
        return getFormat2().format(n2) + s3;
    }

    public static int parseIntSafe(final String s) {
        try {
            return Integer.parseInt(s);
        }
        catch (Throwable t) {
            try {
                return (int)Double.parseDouble(s);
            }
            catch (Throwable t2) {
                return 0;
            }
        }
    }

    public static double parseDoubleSafe(final String s) {
        try {
            return Double.parseDouble(s);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return 0.0;
        }
    }

    public static String getTodayCompact() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
    }

    public static byte[] gunzip(final byte[] array) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(array.length);
        GZIPInputStream gzipInputStream = null;
        final byte[] byteArray;
        try {
            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(array));
            final byte[] array2 = new byte[10240];
            while (true) {
                final int read = gzipInputStream.read(array2, 0, array2.length);
                if (read <= 0) {
                    break;
                }
                byteArrayOutputStream.write(array2, 0, read);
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
    public static boolean isGzipped(final byte[] array) throws IOException {
        return array != null && array.length >= 2 && array[0] == 31 && array[1] == -117;
    }

    public static void logMemoryUsage() {
        new StringBuilder("------- dumpMemoryUsage maxMemory :  ").append(Runtime.getRuntime().maxMemory() / 1048576.0).append(" , freeMemory : ").append(Runtime.getRuntime().freeMemory() / 1048576.0).append(" , totalMemory : ").append(Runtime.getRuntime().totalMemory() / 1048576.0);
    }

    public static final String readAssetText(final String name) {
        try {
            final InputStream open = AppContextHolder.getActivityContext().getAssets().open(name);
            final byte[] buffer = new byte[open.available()];
            open.read(buffer);
            open.close();
            return new String(buffer, "UTF-8");
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static final String md5HexLower(final String s) {
        return md5Hex(s).toLowerCase();
    }

    public static final String md5Hex(final String s) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(s.getBytes());
            final byte[] digest = instance.digest();
            final StringBuilder sb = new StringBuilder();
            for (int length = digest.length, i = 0; i < length; ++i) {
                String s2;
                for (s2 = Integer.toHexString(digest[i] & 0xFF); s2.length() < 2; s2 = 0 + s2) {}
                sb.append(s2);
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException ex) {
            AppLogger.getAGlobal();
            AppLogger.log(SocketConnection.describeThrowable(ex));
            ex.printStackTrace();
            return "";
        }
    }

    public static boolean isNullOrEmpty(final String s) {
        return s == null || s.isEmpty();
    }

    public static String substringBeforeLast(final String s, final String s2) {
        try {
            final int lastIndex = s.lastIndexOf(s2);
            if (lastIndex != -1) {
                return s.substring(0, lastIndex);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static boolean isShortTail(final String str) {
        try {
            return str.split("\\:")[1].length() <= 6;
        }
        catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static int getCountryIndex(final String s) {
        final List<String> list = Arrays.asList(ExtendedApplication.extraUrls);
        int n;
        if ((n = list.indexOf(s)) == -1) {
            if (ExtendedApplication.isIpoSubscribeEnabled) {
                n = list.indexOf("US");
            }
            else {
                n = list.indexOf("OTHER");
            }
        }
        return n;
    }

    public static void openPdfFromHex(final Context context, final String s, final String s2) {
        if (!s2.equals("")) {
            final int length = s2.length();
            final byte[] array = new byte[length / 2];
            for (int i = 0; i < length; i += 2) {
                array[i / 2] = (byte)((Character.digit(s2.charAt(i), 16) << 4) + Character.digit(s2.charAt(i + 1), 16));
            }
            try {
                File externalStorageDirectory;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    externalStorageDirectory = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), s + ".pdf");
                }
                else {
                    externalStorageDirectory = new File(Environment.getExternalStorageDirectory(), s + ".pdf");
                }
                final FileOutputStream fileOutputStream = new FileOutputStream(externalStorageDirectory);
                fileOutputStream.write(array);
                fileOutputStream.flush();
                fileOutputStream.close();
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                final File file = new File(Uri.fromFile(externalStorageDirectory).getPath());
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
