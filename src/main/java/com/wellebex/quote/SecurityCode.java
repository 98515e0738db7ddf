/*
 * Represents a security as a code string plus a 16-bit code type. The low byte of the type is the
 * kind, the high byte is used for identity, and the top four bits are the market. An instance can
 * be built from "type-code" text, from a code and a type, or from 8 bytes inside a packet. When
 * NetConfig enables the code filter, each route that sets the code also passes it through
 * CodeNormalizer. Instances serve as Measurable items of 8 bytes in requests.
 */
package com.wellebex.quote;

import com.wellebex.a.a.codes.CodeNormalizer;
import com.wellebex.quote.net.core.codec.futures.FuturesCodeDecoder;
import com.wellebex.net.config.NetConfig;
import com.wellebex.util.convert.ConvertUtil;
import com.wellebex.util.bytes.ByteArrayDecoder;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SecurityCode implements Measurable, Serializable {

    public static Map<String, byte[]> rawCache = new ConcurrentHashMap();

    /**
     * The byte constructor reads this shared map to turn a decoded futures-option key into a code;
     * if the key is missing, the code is null.
     */
    public static Map<String, String> codeLookup = new ConcurrentHashMap();

    private String code;

    private int codeType;

    public SecurityCode() {
    }

    /**
     * Two codes are equal when the strings match and the high byte of the type matches, so types
     * that differ only in the low kind byte compare equal. Two null codes are equal whatever their
     * types.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SecurityCode other = (SecurityCode) obj;
        if (this.code == null) {
            if (other.code != null) {
                return false;
            }
        } else if ((other.code == null)
                || (!this.code.equals(other.code))
                || ((this.codeType & 0xFF00) != (other.getCodeType() & 0xFF00))) {
            return false;
        }
        return true;
    }

    public String getCode() {
        return this.code;
    }

    public int getCodeType() {
        return this.codeType;
    }

    /**
     * For example, a codeType of 0x1234 gives a kind of 0x34 and a market of 0x1000.
     */
    public int getKind() {
        return this.codeType & 0xFF;
    }

    public int getMarket() {
        return this.codeType & 0xF000;
    }

    /**
     * The hash depends only on code, which keeps it consistent with equals, since equals also
     * needs equal codes.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime
                * result
                + (this.code == null
                ? 0
                : this.code.hashCode());

        return result;
    }

    /**
     * Only the high byte is compared, against four fixed values.
     */
    public boolean isFuturesOptionMarket() {
        int market = this.codeType & 0xFF00;
        return (market == 29440)
                || (market == 29696)
                || (market == 29952)
                || (market == 30208);
    }

    /**
     * The code is normalised with the codeType already set, so calling setCodeType afterwards
     * normalises it again under the new type.
     */
    public void setCode(String code) {
        this.code = code;
        if (NetConfig.getInstance().isOpenCodeFilter()) {
            this.code = CodeNormalizer.normalizeCode(code, this.codeType);
        }
    }

    /**
     * The short is sign-extended and then masked, so (short) 0x9001, which is -28671, is stored as
     * 36865 (0x9001).
     */
    public void setCodeType(short codeType) {
        this.codeType = codeType;
        this.codeType &= 65535;
        if (NetConfig.getInstance().isOpenCodeFilter()) {
            this.code = CodeNormalizer.normalizeCode(this.code, codeType);
        }
    }

    /**
     * The text must be "type-code"; for example, "17-ABC" gives type 17 and code "ABC". Only the
     * first two dash-separated parts are used, this path never normalises, and input without a
     * dash leaves the code null and the type 0.
     */
    public SecurityCode(String code) {
        if (code == null) {
            return;
        }
        String[] arrContact = code.split("-");

        if ((arrContact == null) || (arrContact.length < 2)) {
            return;
        }

        this.code = arrContact[1];

        this.codeType = ConvertUtil.parseNumber(arrContact[0]);
        this.codeType &= 65535;
    }

    /**
     * Uses the same rule as equals, code plus the high type byte, but without the class check; the
     * argument must be non-null.
     */
    public final boolean isSameCode(SecurityCode securityCode) {
        if (this.code == null) {
            return securityCode.getCode() == null;
        }
        if (securityCode.getCode() == null) {
            return false;
        }
        return (this.code.equals(securityCode.getCode()))
                && ((this.codeType & 0xFF00)
                == (securityCode.getCodeType() & 0xFF00));
    }

    /**
     * The type is masked to 16 bits before it is stored, but normalisation receives the unmasked
     * argument.
     */
    public SecurityCode(String code, int codeType) {
        this.code = code;
        this.codeType = codeType;
        this.codeType &= 65535;
        if (NetConfig.getInstance().isOpenCodeFilter()) {
            this.code = CodeNormalizer.normalizeCode(code, codeType);
        }
    }

    /**
     * A buffer with fewer than 8 bytes after offset leaves the code null and the type 0.
     */
    public SecurityCode(byte[] buffer, int offset) {
        if ((buffer == null) || (buffer.length < offset + 8)) {
            return;
        }

        // 前两个字节为小端序的代码类型,其后6个字节为代码
        this.codeType = ((buffer[(offset + 0)] & 0xFF) + buffer[(offset + 1)]
                * 256);
        // The high byte is signed, so bytes 0x01 and 0x90 first give 1 + (-112 * 256) = -28671,
        // and the mask turns this into 36865.
        this.codeType &= 65535;

        int codePos = offset + 2;
        // The market decides how the 6 code bytes are decoded: as a lookup key, as a little-endian
        // int, or as text.
        if (isFuturesOptionMarket()) {
            byte[] codeByte = new byte[6];
            System.arraycopy(buffer, codePos, codeByte, 0, codeByte.length);
            String key = FuturesCodeDecoder.decode(codeByte);
            this.code = codeLookup.get(key);
        } else if (28672 == (this.codeType & 0xF000)) {
            // 该市场的代码以整数形式存放
            this.code = String.valueOf(ByteArrayDecoder.readIntLittleEndian(buffer, codePos));
        } else {
            // The text is cut at the first NUL when that NUL is not at position 0; it is decoded
            // with the platform default charset.
            this.code = new String(buffer, codePos, 6);

            int index = this.code.indexOf(0);

            if (index > 0) {
                this.code = this.code.substring(0, index);
            }
        }
        if (NetConfig.getInstance().isOpenCodeFilter()) {
            this.code = CodeNormalizer.normalizeCode(this.code, this.codeType);
        }
    }

    @Override
    public int getLength() {
        return 8;
    }
}
