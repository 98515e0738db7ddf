/*
 * Holds a charset number as a short, set only through setCharset.
 */
package com.wellebex.sdk.biz.quote.kline.data.market.config;

/**
 * 行情协议配置
 */
public final class ProtocolConfig {

    private short charset;

    public final void setCharset(short charset) {
        this.charset = charset;
    }
}
