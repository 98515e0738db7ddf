/*
 * Holds one candle setting: its kind, the range type it measures, the period it averages over and
 * a multiplying factor. The second constructor copies each of these four fields from another
 * setting.
 */
package com.sollador.analysis.lib;

public final class CandleSetting {
    CandleSettingType settingType;
    RangeType rangeType;
    int avgPeriod;
    double factor;
    public CandleSetting(CandleSettingType settingType, RangeType rangeType, int avgPeriod, double factor) {
        this.settingType = settingType;
        this.rangeType = rangeType;
        this.avgPeriod = avgPeriod;
        this.factor = factor;
    }
    public CandleSetting(CandleSetting o) {
        this.settingType = o.settingType;
        this.rangeType = o.rangeType;
        this.avgPeriod = o.avgPeriod;
        this.factor = o.factor;
    }
}
