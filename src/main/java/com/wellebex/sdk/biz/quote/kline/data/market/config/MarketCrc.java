/*
 * Pairs a market number with a check value; both public fields start at 0.
 */
package com.wellebex.sdk.biz.quote.kline.data.market.config;

/**
 * 市场配置的校验值
 */
public final class MarketCrc {

    public int market;

    public int crc;
}
