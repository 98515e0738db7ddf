/*
 * String checks that accept null: null counts as empty and as blank, and is never a valid code, so
 * callers need no null test of their own.
 */
package hk.lanberel.ketradepro.marketinfo.util;

/**
 * Checks on the codes and texts typed or passed around the market info screens. A stock code is
 * valid when it is made of digits only, such as "5" or "00700"; index codes such as "HSI" are not.
 */
public final class StockCodeUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Unlike isEmpty, this trims first, so "  " is blank but not empty.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isBlankStockCode(String code) {
        return isBlank(code);
    }

    public static boolean isValidStockCode(String code) {
        // matches must cover the whole string, so "00700" passes while "", " 5" and "5A" fail; the
        // null test comes first because calling matches on null throws.
        return code != null && code.matches("[0-9]+");
    }

    public static boolean isValid(String code) {
        return isValidStockCode(code);
    }

    public static boolean isValidCode(String code) {
        return isValidStockCode(code);
    }
}
