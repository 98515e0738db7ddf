/*
 * Extends SecurityCode with display and market data for one stock, including name, three pinyin
 * strings, previous close, five-day volume, id and a special marker. The stock code and stock type
 * are the inherited code and codeType, so they follow the same normalisation rules and the same
 * 8-byte request length. Because equality is inherited, two instances compare equal whenever their
 * code and the high byte of their type match, even if the names or prices differ.
 */
package com.wellebex.quote;

/**
 * 股票信息数据结构
 */
public final class StockInfo extends SecurityCode {

    /**
     * 证券名称
     */
    private String stockName;

    private String stockPinyin1;

    private String stockPinyin2;

    private String stockPinyin3;

    /**
     * 前收价
     */
    private float prevClose;

    /**
     * 五日成交量
     */
    private int fivDayVol;

    /**
     * 证券编号
     */
    private int stockId;

    /**
     * 特殊标记
     */
    private long specialMarker;

    /**
     * 获得五日分量
     *
     * @return 五日分量
     */
    public final int getFivDayVol() {
        return fivDayVol;
    }

    public final float getPrevClose() {
        return prevClose;
    }

    public final long getSpecialMarker() {
        return specialMarker;
    }

    /**
     * Returns the inherited code, which may have been normalised when it was set.
     */
    public final String getStockCode() {
        return super.getCode();
    }

    public final int getStockId() {
        return stockId;
    }

    public final String getStockName() {
        return stockName;
    }

    public final String getStockPinyin1() {
        return stockPinyin1;
    }

    public final String getStockPinyin2() {
        return stockPinyin2;
    }

    public final String getStockPinyin3() {
        return stockPinyin3;
    }

    public final int getStockType() {
        return super.getCodeType();
    }

    public final void setFivDayVol(int fivDayVol) {
        this.fivDayVol = fivDayVol;
    }

    public final void setPrevClose(float prevClose) {
        this.prevClose = prevClose;
    }

    public final void setSpecialMarker(long specialMarker) {
        this.specialMarker = specialMarker;
    }

    /**
     * Goes through SecurityCode.setCode, so normalisation uses the current stock type; setting the
     * type afterwards normalises the code again.
     */
    public final void setStockCode(String stockCode) {
        super.setCode(stockCode);
    }

    public final void setStockId(int stockUcode) {
        this.stockId = stockUcode;
    }

    public final void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public final void setStockPinyin1(String stockPinyin1) {
        this.stockPinyin1 = stockPinyin1;
    }

    public final void setStockPinyin2(String stockPinyin2) {
        this.stockPinyin2 = stockPinyin2;
    }

    public final void setStockPinyin3(String stockPinyin3) {
        this.stockPinyin3 = stockPinyin3;
    }

    /**
     * The short is masked to 16 bits in setCodeType, so getStockType always returns a value from 0
     * to 65535.
     */
    public final void setStockType(short stockType) {
        super.setCodeType(stockType);
    }

    public StockInfo() {
    }

    /**
     * This calls the code-and-type constructor, not the "type-code" text parser, so stockCode is
     * taken as the code itself.
     */
    public StockInfo(String stockCode, short stockType) {
        super(stockCode, stockType);
    }
}
