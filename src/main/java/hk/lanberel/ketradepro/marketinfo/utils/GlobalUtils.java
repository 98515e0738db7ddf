package hk.lanberel.ketradepro.marketinfo.utils;

/**
 * The market info AppUtils under the name some callers use.
 */
public final class GlobalUtils extends hk.lanberel.ketradepro.marketinfo.util.AppUtils {
}
