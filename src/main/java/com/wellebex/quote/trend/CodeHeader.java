/*
 * Pairs a SecurityCode with a trading date and reports a fixed 16-byte length through Measurable.
 * It parses nothing itself, so both values arrive through the setters.
 */
package com.wellebex.quote.trend;

import com.wellebex.quote.Measurable;
import com.wellebex.quote.SecurityCode;

/**
 * 证券代码信息
 *
 */
public final class CodeHeader implements Measurable {

    private SecurityCode codeInfo; // 证券代码信息

    private long ldate; // 交易日期

    public final SecurityCode getCodeInfo() {
        return codeInfo;
    }

    public final long getM_ldate() {
        return ldate;
    }

    public final void setCodeInfo(SecurityCode codeInfo) {
        this.codeInfo = codeInfo;
    }

    public final void setM_ldate(long ldate) {
        this.ldate = ldate;
    }

    @Override
    public final int getLength() {
        return 16;
    }

}
