/*
 * Decodes one tagged field value and reports how many bytes it spans. A caller walks a record by
 * adding fieldLength to its offset after each fieldValue. Both methods read the shared static
 * mode, so it must be set before decoding, and a change applies to every caller at once.
 */
package com.wellebex.quote.net.core.packet.timeline.codec;

import com.wellebex.quote.OptionInfo;
import com.wellebex.util.bytes.ByteArrayDecoder;
import com.wellebex.util.bytes.LittleEndianReader;

import java.nio.charset.StandardCharsets;

/**
 * 股票列表应答中按字段标记解码字段值<br>
 * 标记1为名称（1字节长度 + UTF-8），标记117为期权信息（2字节长度 + 内容），其余为数值：
 * 模式1下4字节整数，模式2下8字节整数，均为小端序
 */
public final class FieldCodec {

    public static final int TAG_NAME = 1;

    public static final int TAG_OPTION_INFO = 117;

    private static byte mode = 1;

    public static void setMode(byte value) {
        mode = value;
    }

    public static Object fieldValue(byte tag, byte[] data, int ofs) {
        // The tag is read unsigned, so tags above 127 compare correctly.
        int t = tag & 0xFF;
        if (t == TAG_NAME) {
            int len = data[ofs] & 0xFF;
            // A length byte of 3 decodes the next three bytes, and fieldLength then returns 4.
            return new String(data, ofs + 1, len, StandardCharsets.UTF_8);
        }
        if (t == TAG_OPTION_INFO) {
            // OptionInfo is told whether 8-byte mode is on.
            return new OptionInfo(data, ofs, mode == 2);
        }
        if (mode == 2) {
            return Long.valueOf(LittleEndianReader.readLong(data, ofs));
        }
        return Integer.valueOf(ByteArrayDecoder.readIntLittleEndian(data, ofs));
    }

    public static int fieldLength(byte tag, byte[] data, int ofs) {
        int t = tag & 0xFF;
        if (t == TAG_NAME) {
            return 1 + (data[ofs] & 0xFF);
        }
        if (t == TAG_OPTION_INFO) {
            // A negative length read counts as 0, so the field spans at least its 2 length bytes.
            return 2 + Math.max(0, ByteArrayDecoder.readShortLittleEndian(data, ofs));
        }
        // Any mode other than 2, including the default 1, means 4-byte values.
        return mode == 2 ? 8 : 4;
    }
}
