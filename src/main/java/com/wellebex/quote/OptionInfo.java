/*
 * Parses one option-information record from a little-endian byte stream into read-only fields. The
 * constructor reads from a given offset and takes, in order: a 2-byte length, four 4-byte dates,
 * two 2-byte chars and several strings, each prefixed by a one-byte length. Next comes either a
 * price-flag string or a 4-byte exercise price, then a status string and three 4-byte integers. If
 * the next field would run past the end of the stream, parsing stops and every later field keeps
 * its default of 0 or null. The getters only return what was parsed.
 */
package com.wellebex.quote;

import com.wellebex.util.bytes.ByteArrayDecoder;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 期权信息数据结构
 */
public final class OptionInfo implements Measurable {

    /**
     * 本数据包的长度
     */
    public short length = 0;

    /**
     * 期权行权价是否以字符串标识给出
     */
    private boolean usesPriceFlag = false;

    /**
     * 期权行权日期
     */
    private int optionExerciseDate;

    /**
     * 期权到期日
     */
    private int optionExpireDate;

    /**
     * 期权开始日
     */
    private int optionStartDate;

    /**
     * 期权结束日
     */
    private int optionEndDate;

    /**
     * 期权类型
     */
    private char optionType;

    /**
     * 认购或认沽
     */
    private char callPut;

    /**
     * 标的证券名称
     */
    private String underlyingSecurityName;

    /**
     * 标的证券代码
     */
    private String underlyingSecurityCode;

    /**
     * 期权行权价格标识
     */
    private String exercisePriceFlag;

    /**
     * 期权行权价
     */
    private int exercisePrice;

    /**
     * 证券状态
     */
    private String securityStatus;

    /**
     * 期权合约单位
     */
    private int optionUnit;

    /**
     * 期权前一天收盘价
     */
    private int preClosePrice;

    /**
     * 期权持仓量
     */
    private int hand;

    /**
     * 获得期权类型-认购或认沽
     *
     * @return callPut
     */
    public final char getCallPut() {
        return callPut;
    }

    /**
     * 获取期权行权价
     *
     * @return 期权行权价
     */
    public final int getExercisePrice() {
        return exercisePrice;
    }

    /**
     * 获得期权行权价标识
     *
     * @return exercisePriceFlag
     */
    public final String getExercisePriceFlag() {
        return exercisePriceFlag;
    }

    /**
     * 获得期权持仓量
     *
     * @return 期权持仓量
     */
    public final int getHand() {
        return hand;
    }

    /**
     * Returns the length field as read from the stream rather than the number of bytes actually
     * consumed, so it is 0 when the stream was null or too short.
     */
    @Override
    public final int getLength() {
        return this.length;
    }

    /**
     * 获得期权结束日
     *
     * @return optionEndDate
     */
    public final int getOptionEndDate() {
        return optionEndDate;
    }

    /**
     * 获得期权行权日期
     *
     * @return optionExerciseDate
     */
    public final int getOptionExerciseDate() {
        return optionExerciseDate;
    }

    /**
     * 获得期权到期日
     *
     * @return optionExpireDate
     */
    public final int getOptionExpireDate() {
        return optionExpireDate;
    }

    /**
     * 获得期权开始日
     *
     * @return optionStartDate
     */
    public final int getOptionStartDate() {
        return optionStartDate;
    }

    /**
     * 获得期权类型
     *
     * @return optionType
     */
    public final char getOptionType() {
        return optionType;
    }

    /**
     * 期权合约单位
     *
     * @return optionUnit
     */
    public final int getOptionUnit() {
        return optionUnit;
    }

    /**
     * 取期权的前收价
     *
     * @return 期权的返回前收价
     */
    public final int getPreClosePrice() {
        return preClosePrice;
    }

    /**
     * 获得期权状态
     *
     * @return securityStatus
     */
    public final String getSecurityStatus() {
        return securityStatus;
    }

    /**
     * 获得期权所对应的标的证券代码
     *
     * @return underlyingSecurityCode
     */
    public final String getUnderlyingSecurityCode() {
        return underlyingSecurityCode;
    }

    /**
     * 获得期权所对应的标的证券名称
     *
     * @return underlyingSecurityName
     */
    public final String getUnderlyingSecurityName() {
        return underlyingSecurityName;
    }

    /**
     * The flag is stored before any checks, so it keeps the caller's value even when nothing else
     * is parsed; it decides whether the exercise price is read as a string or as a 4-byte integer.
     */
    public OptionInfo(byte[] stream, int start, boolean usesPriceFlag) {
        this.usesPriceFlag = usesPriceFlag;

        // A null stream or one shorter than start + 39 leaves every field at its default,
        // including length.
        if ((stream == null) || (stream.length < start + 39)) {
            return;
        }

        this.length = ByteArrayDecoder.readShortLittleEndian(stream, start);
        start += 2;

        // A length of zero or less ends parsing right after the length field.
        if (this.length <= 0) {
            return;
        }

        this.optionExerciseDate = ByteArrayDecoder.readIntLittleEndian(stream, start);
        start += 4;

        this.optionExpireDate = ByteArrayDecoder.readIntLittleEndian(stream, start);
        start += 4;

        this.optionStartDate = ByteArrayDecoder.readIntLittleEndian(stream, start);
        start += 4;

        this.optionEndDate = ByteArrayDecoder.readIntLittleEndian(stream, start);
        start += 4;

        this.optionType = LittleEndianReader.readChar(stream, start);
        start += 2;

        this.callPut = LittleEndianReader.readChar(stream, start);
        start += 2;

        // Each string carries a one-byte prefix, read as a signed Java byte, that gives its
        // length.
        int len = stream[(start++)];
        if (!hasBytes(stream, start, len)) {
            return;
        }
        // A zero-length string leaves the field null rather than empty.
        if (len > 0) {
            this.underlyingSecurityName = ByteArrayDecoder.decodeString(stream, start, len);
        }
        start += len;

        if (!hasBytes(stream, start, 1)) {
            return;
        }
        len = stream[(start++)];
        if (!hasBytes(stream, start, len)) {
            return;
        }
        if (len > 0) {
            this.underlyingSecurityCode = ByteArrayDecoder.decodeString(stream, start, len);
        }
        start += len;
        //行权价标识字符串
        if (this.usesPriceFlag) {
            if (!hasBytes(stream, start, 1)) {
                return;
            }
            len = stream[(start++)];
            if (!hasBytes(stream, start, len)) {
                return;
            }
            if (len > 0) {
                this.exercisePriceFlag = ByteArrayDecoder.decodeString(stream, start, len);
            }
            start += len;
        } else { //行权价整型数字
            // This branch reads a fixed 4-byte integer, so exercisePriceFlag stays null here, and
            // exercisePrice stays 0 in the string branch.
            if (!hasBytes(stream, start, 4)) {
                return;
            }
            this.exercisePrice = ByteArrayDecoder.readIntLittleEndian(stream, start);
            start += 4;
        }

        if (!hasBytes(stream, start, 1)) {
            return;
        }
        len = stream[(start++)];
        if (!hasBytes(stream, start, len)) {
            return;
        }
        if (len > 0) {
            this.securityStatus = ByteArrayDecoder.decodeString(stream, start, len);
        }
        start += len;

        // The 12 bytes cover the three trailing 4-byte integers; if fewer remain, all three stay
        // 0.
        if (!hasBytes(stream, start, 12)) {
            return;
        }
        this.optionUnit = ByteArrayDecoder.readIntLittleEndian(stream, start);
        start += 4;

        this.preClosePrice = ByteArrayDecoder.readIntLittleEndian(stream, start);
        start += 4;

        this.hand = ByteArrayDecoder.readIntLittleEndian(stream, start);
    }

    /**
     * The check is written as count <= stream.length - start, not start + count <= stream.length,
     * so a large start plus count cannot overflow int; for example, a length of 10 with start 8
     * allows a count of at most 2.
     */
    private static boolean hasBytes(byte[] stream, int start, int count) {
        return start >= 0 && count <= stream.length - start;
    }
}
