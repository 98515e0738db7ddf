package hk.lanberel.ketradepro.marketinfo.utils;

/**
 * The market info AppUtils under the name some callers use.
 */
public final class HandlerUtils extends hk.lanberel.ketradepro.marketinfo.util.AppUtils {
}
