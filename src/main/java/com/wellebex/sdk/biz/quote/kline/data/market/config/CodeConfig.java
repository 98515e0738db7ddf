/*
 * Plain holder of a product's price unit, 1000 unless set, and its trading sessions, which stay
 * null until assigned.
 */
package com.wellebex.sdk.biz.quote.kline.data.market.config;

import com.wellebex.a.a.times.TimeRange;

/**
 * 品种配置：价格单位及交易时段（最后一项的收盘时间为小数位数）
 */
public final class CodeConfig {

    public float priceUnit = 1000.0f;

    public TimeRange[] tradingSessions;
}
