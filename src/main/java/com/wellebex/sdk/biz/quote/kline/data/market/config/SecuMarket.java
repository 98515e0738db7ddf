/*
 * Holds a market's MarketCrc in a public field, null until assigned.
 */
package com.wellebex.sdk.biz.quote.kline.data.market.config;

/**
 * 市场信息
 */
public final class SecuMarket {

    public MarketCrc crc;
}
