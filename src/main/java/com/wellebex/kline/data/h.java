package com.wellebex.kline.data;

import com.wellebex.quote.SecurityCode;

import java.text.DecimalFormat;

/**
 * Short names of the TrendConfig number formats that the views and stock rows use.
 */
public final class h {

    public static final DecimalFormat c = TrendConfig.twoDecimalFormat;

    public static DecimalFormat a(SecurityCode code) {
        return TrendConfig.formatForCode(code);
    }
}
