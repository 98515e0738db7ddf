/*
 * Turns a counter into a six-digit one-time password. The counter is encoded as eight big-endian
 * bytes and passed through a MAC, and then four digest bytes, chosen by the low nibble of the last
 * byte, are reduced to decimal digits. The Mac constructor wraps a javax.crypto.Mac, so both
 * constructors feed the same generate path.
 */
package hk.com.lanberel.LanberelAuthenticator;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;

/**
 * Class generating OTPs
 */
public final class OtpGenerator
{
    /**
     * Indexed by digit count, so the entry at 6 is 1,000,000.
     */
    private static final int[] POWERS_OF_TEN =
    {
        1,
        10,
        100,
        1_000,
        10_000,
        100_000,
        1_000_000,
        10_000_000,
        100_000_000,
        1_000_000_000
    };

    private final MacFunction macFunction;
    private final int digits;


    public OtpGenerator(final Mac macFunction)
    {
        this
        (
            new MacFunction()
            {
                @Override
                public byte[] apply(byte[] counter)
                {
                    return macFunction.doFinal(counter);
                }
            }
        );
    }

    public OtpGenerator(MacFunction macFunction)
    {
        this.macFunction = macFunction;

        digits = 6;
    }

    /**
     * Generates a password from the counter.
     *
     * @throws GeneralSecurityException if the generation of the MAC digest fails.
     */
    public final String generate(long counter) throws GeneralSecurityException
    {
        byte[] counterBytes = ByteBuffer.allocate(Long.BYTES).putLong(counter).array();
        byte[] preOffset = this.macFunction.apply(counterBytes);

        // The low four bits give an offset of 0 to 15 into the digest.
        int offset = preOffset[preOffset.length - 1] & 0xf;

        int raw = dynamicTruncate(preOffset, offset);

        // Clearing the sign bit keeps the value non-negative before the modulo; for example,
        // 1,357,004,821 becomes 4,821 and is padded to "004821".
        int digit = (raw & 0x7fffffff) % POWERS_OF_TEN[this.digits];
        String result = Integer.toString(digit);

        for (int i = result.length(); i < this.digits; i++)
            result = '0' + result;

        return result;
    }

    /**
     * Dynamic truncation which reads a big-endian int from the byte array at the offset.
     */
    private static int dynamicTruncate(byte[] bytes, int offset)
    {
        DataInput input = new DataInputStream(new ByteArrayInputStream(bytes, offset, bytes.length - offset));

        try
        {
            // If fewer than four bytes follow the offset, readInt throws, and the failure surfaces
            // as an IllegalStateException.
            return input.readInt();
        }
        catch (IOException e)
        {
            // This shouldn't happen
            throw new IllegalStateException(e);
        }
    }

    interface MacFunction
    {
        byte[] apply(byte[] counter) throws GeneralSecurityException;
    }
}
