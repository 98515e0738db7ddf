package hk.lanberel.ketradepro.marketinfo.util;

/**
 * AppUtils under the name some callers use.
 */
public final class IntentHelper extends AppUtils {
}
