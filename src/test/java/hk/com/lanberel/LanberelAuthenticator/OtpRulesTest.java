/*
 * Checks the one-time-code parts against the published HOTP, TOTP and Base32 test vectors.
 * OtpGenerator turns a counter into a six-digit code with the HMAC-SHA1 Mac it is given. TimeSteps
 * maps Unix seconds to that counter and back. HexCodec converts keys to and from Base32 text. The
 * TOTP test feeds TimeSteps.counterAt into generate, so a fault in either part shows there.
 */
package hk.com.lanberel.LanberelAuthenticator;

import static org.junit.Assert.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The code generation rules against the RFC test vectors. */
public class OtpRulesTest {
    /**
     * The shared secret of the SHA-1 vectors, which keysAreBase32 also uses for its round trip.
     */
    private static final byte[] RFC_SECRET = "12345678901234567890".getBytes();

    /**
     * The Mac is keyed before OtpGenerator receives it, so each test gets a new generator bound to
     * the vector secret.
     */
    private static OtpGenerator generator() throws Exception {
        Mac mac = Mac.getInstance("HMACSHA1");
        mac.init(new SecretKeySpec(RFC_SECRET, ""));
        return new OtpGenerator(mac);
    }

    @Test
    public void hotpFollowsRfc4226() throws Exception {
        // Index i holds the expected code for counter i, so the loop checks counters 0 to 9 in
        // order.
        String[] expected = {"755224", "287082", "359152", "969429", "338314", "254676", "287922", "162583", "399871", "520489"};
        OtpGenerator generator = generator();
        for (int counter = 0; counter < expected.length; counter++) {
            assertEquals("counter " + counter, expected[counter], generator.generate(counter));
        }
    }

    /** RFC 6238 SHA-1 vectors (their last 6 digits), zero padding included. */
    @Test
    public void totpFollowsRfc6238() throws Exception {
        // Times are Unix seconds. With 30 s steps, 59 maps to counter 1, so its expected code is
        // the HOTP code for counter 1 above. The last time is beyond int range, so counterAt takes
        // a long.
        long[] times = {59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L};
        String[] expected = {"287082", "081804", "050471", "005924", "279037", "353130"};
        TimeSteps steps = new TimeSteps();
        OtpGenerator generator = generator();
        for (int i = 0; i < times.length; i++) {
            assertEquals("t=" + times[i], expected[i], generator.generate(steps.counterAt(times[i])));
        }
    }

    @Test
    public void timeStepsAreThirtySecondsFromZero() {
        TimeSteps steps = new TimeSteps();
        // 29 and 30 fall on either side of the first step edge. timeAt(3) is 3 × 30 = 90, the
        // start of step 3.
        assertEquals(0, steps.counterAt(29));
        assertEquals(1, steps.counterAt(30));
        assertEquals(90, steps.timeAt(3));
        // Times before zero have no counter; fail runs only if no IllegalArgumentException is
        // thrown.
        try {
            steps.counterAt(-1);
            fail("negative time accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** Keys are Base32 (RFC 4648 vectors, no padding); case, spaces and dashes don't matter. */
    @Test
    public void keysAreBase32() throws Exception {
        String[] plain = {"f", "fo", "foo", "foob", "fooba", "foobar"};
        String[] encoded = {"MY", "MZXQ", "MZXW6", "MZXW6YQ", "MZXW6YTB", "MZXW6YTBOI"};
        for (int i = 0; i < plain.length; i++) {
            // Each pair is checked both ways: encode gives unpadded Base32 of the UTF-8 bytes, and
            // decode gives the bytes back.
            assertEquals(encoded[i], HexCodec.encode(plain[i].getBytes("UTF-8")));
            assertEquals(plain[i], new String(HexCodec.decode(encoded[i]), "UTF-8"));
        }
        assertEquals("GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ", HexCodec.encode(RFC_SECRET));
        assertArrayEquals(RFC_SECRET, HexCodec.decode("gezd gnbv-gy3t qojq gezd gnbv gy3t qojq"));
        try {
            // '1' is outside the Base32 alphabet (A–Z and 2–7), so decode must throw
            // DecodeException.
            HexCodec.decode("MZXW1");
            fail("1 is not Base32");
        } catch (HexCodec.DecodeException expected) {
        }
    }
}
