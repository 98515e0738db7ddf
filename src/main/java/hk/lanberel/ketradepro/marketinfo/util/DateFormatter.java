/*
 * Static helpers with no shared state. The parse, format and convertDateFormat names all delegate
 * to parseDate or formatDate, choosing by argument type.
 */
package hk.lanberel.ketradepro.marketinfo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the service's date texts (such as "20240315" in "yyyyMMdd") into dates and back into the
 * patterns the screens show. A missing or unreadable text gives a null date, and a null date gives
 * "".
 */
public final class DateFormatter {

    public static Date parseDate(String text, String pattern) {
        // A whitespace-only text passes this check, is trimmed to "" and then fails parsing, which
        // also yields null.
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // A new formatter per call keeps SimpleDateFormat's mutable state unshared between
            // threads. English fixes month names such as "Mar" regardless of the device locale. A
            // bad pattern throws IllegalArgumentException, which is not caught.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // Strict: "20240230" fails and yields null instead of rolling into March.
            format.setLenient(false);
            // Text left over after a complete match is ignored rather than rejected.
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static Date parse(String text, String pattern) {
        return parseDate(text, pattern);
    }

    public static String format(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static Date convertDateFormat(String text, String pattern) {
        return parseDate(text, pattern);
    }

    public static String convertDateFormat(Date date, String pattern) {
        return formatDate(date, pattern);
    }
}
