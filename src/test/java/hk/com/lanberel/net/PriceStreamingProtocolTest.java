/*
 * Checks the client side of the price streaming protocol against a local price server whose clock
 * is fixed. Two helpers build frames the way the app sends them. md5 recomputes the login
 * signature, and write sends a message's four-byte length header and then its body. firstAnswer
 * logs in, registers one code and reads back a single framed reply. The tests cover the signed
 * login frame, the text of registration lines for each format and delay setting, the parsing and
 * merging of quote lines into the manager's cache, and the throttled posting of updates in the
 * chosen language.
 */
package hk.com.lanberel.net;

import android.os.Looper;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.util.LanguageManager;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import priceserver.PriceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the price streaming protocol: framing, login, registration lines, quote lines. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExtendedApplication.class)
public class PriceStreamingProtocolTest {

    /**
     * Returns the lowercase hex of the MD5 digest of the text's UTF-8 bytes, two digits per byte,
     * so the 16-byte digest gives the 32 characters the login pattern below expects.
     */
    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // The mask turns a signed byte into 0..255, so a byte of -1 prints as "ff" and not as
            // a sign-extended value.
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    static void write(OutputStream out, Message2 message) throws Exception {
        // The header and content are read only after isValid, the same order the tests below keep
        // after every setter change; its boolean result is not used here.
        message.isValid();
        out.write(message.getByteHeader());
        // The body follows the header on the same stream, and the flush puts the whole frame on
        // the wire before the caller starts reading the answer.
        out.write(message.getByteContent());
        out.flush();
    }

    /** The first answer line, or null when the server closed the connection. */
    static String firstAnswer(String token) throws Exception {
        // Port 0 lets the server pick a free port, which start returns. The fixed clock gives the
        // server a set time, however late the test runs.
        int port = PriceServer.start(0, Clock.fixed(Instant.parse("2024-03-05T02:00:00Z"), ZoneOffset.UTC));
        try (Socket socket = new Socket("127.0.0.1", port)) {
            // With a 5 s read timeout, a server that never answers makes the read throw instead of
            // hanging the test.
            socket.setSoTimeout(5000);
            PriceLoginRequestMessage login = new PriceLoginRequestMessage();
            login.setPriceToken(token);
            PriceRegisterRequestMessage register = new PriceRegisterRequestMessage();
            register.setCodeString("HKEX:700");
            // The login goes first and the registration second, on the same socket.
            write(socket.getOutputStream(), login);
            write(socket.getOutputStream(), register);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The reply length is four bytes, low byte first. A -1 on the very first byte means
            // the server closed the connection, which is how a refused token comes back as null.
            int length = in.read();
            if (length < 0) {
                return null;
            }
            // The remaining three bytes are shifted into place. For example, bytes 0x10 0x00 0x00
            // 0x00 give 16, and bytes 0x00 0x01 0x00 0x00 give 256.
            length |= in.read() << 8 | in.read() << 16 | in.read() << 24;
            byte[] body = new byte[length];
            in.readFully(body);
            return new String(body, StandardCharsets.UTF_8);
        } finally {
            // Stop runs even when the read throws, so the next call's start does not find a server
            // still running.
            PriceServer.stop();
        }
    }

    @Test
    public void loginIsFramedAndSignedWithTheToken() throws Exception {
        PriceLoginRequestMessage login = new PriceLoginRequestMessage();
        login.setPriceToken("price-token");
        login.isValid();
        byte[] head = login.getByteHeader();
        String line = new String(login.getByteContent(), StandardCharsets.UTF_8);

        // The header holds the body length, little-endian. It is compared with line.length(), a
        // char count, which equals the byte count only because this line is ASCII.
        assertEquals(line.length(), (head[0] & 0xFF) | (head[1] & 0xFF) << 8 | (head[2] & 0xFF) << 16 | (head[3] & 0xFF) << 24);
        // The login value is an 8-digit and a 6-digit timestamp joined by a dash, then another
        // dash and 32 hex digits.
        Matcher m = Pattern.compile("LOGIN=(\\d{8}-\\d{6})-([0-9a-f]{32})").matcher(line);
        assertTrue(line, m.matches());
        // The signature is the MD5 of the token followed by that same timestamp text, so the token
        // itself never appears on the wire.
        assertEquals(md5("price-token" + m.group(1)), m.group(2));

        // A good token gets a tab-separated reply: exchange, code, source QUOTE, then tag=value
        // fields.
        assertTrue(firstAnswer("price-token").startsWith("HKEX\t700\tQUOTE\t1="));
        // With a wrong token the server closes the connection without any answer.
        assertNull(firstAnswer("wrong-token"));
    }

    @Test
    public void registrationLinesNameTheFeedAndTheDelay() {
        PriceRegisterRequestMessage r = new PriceRegisterRequestMessage();
        r.setCodeString("HKEX:700");
        r.isValid();
        // By default the raw line is REGISTER= followed by the code string as set.
        assertEquals("REGISTER=HKEX:700", r.getCodeStringRaw());
        r.setDelayed(true);
        r.isValid();
        // The delayed flag switches only the keyword and leaves the code untouched.
        assertEquals("REGISTER_DLY=HKEX:700", r.getCodeStringRaw());

        // Format 102 uses the EI= form. With delay still on, something follows the two bars, so
        // only the prefix is checked.
        r.setMessageFormat(102);
        r.setCodeString("HKEX:*700");
        r.isValid();
        assertTrue(r.getCodeStringRaw(), r.getCodeStringRaw().startsWith("EI=HKEX:*700||"));
        r.setDelayed(false);
        r.setUseLE(true);
        r.isValid();
        // With delay off and useLE on, the EI line ends in a single bar and LITE.
        assertEquals("EI=HKEX:*700|LITE", r.getCodeStringRaw());
        // The topic is the exchange part before the colon.
        assertEquals("HKEX", r.getTopicName());
    }

    @Test
    public void quoteLinesAreParsedAndMergedIntoTheCache() {
        PriceStreamingManager manager = new PriceStreamingManager();
        // A line with too few fields gives null.
        assertNull(manager.parseQuoteLine("HKEX\t700"));
        // A line whose source is not QUOTE also gives null, even though it carries a tag.
        assertNull(manager.parseQuoteLine("HKEX\t700\tPRO_CHG\t1=320.000"));

        HashMap<Integer, String> first = manager.parseQuoteLine("HKEX\t700\tQUOTE\t1=320.000\t7=1500\t8=");
        assertEquals("QUOTE", first.get(PriceStreamingManager.TAG_SOURCE));
        assertEquals("320.000", first.get(PriceStreamingManager.TAG_NOMINAL));
        // An empty value ("8=") is stored as "--" and not as an empty string.
        assertEquals("--", first.get(PriceStreamingManager.TAG_KEY_8));
        manager.cacheQuote(first);

        // cacheQuote merges the new fields into the entry for the same exchange and code. The
        // nominal is overwritten, tag 7 is kept from the first line, and the merged map is what
        // getCachedQuote then returns.
        HashMap<Integer, String> merged = manager.cacheQuote(manager.parseQuoteLine("HKEX\t700\tQUOTE\t1=320.200"));
        assertEquals("320.200", merged.get(PriceStreamingManager.TAG_NOMINAL));
        assertEquals("1500", merged.get(PriceStreamingManager.TAG_KEY_7));
        assertEquals(merged, manager.getCachedQuote("HKEX", "700"));
    }

    @Test
    public void updatesAreThrottledAndNamedByLanguage() {
        PriceStreamingManager manager = new PriceStreamingManager();
        final List<HashMap<Integer, String>> posted = new ArrayList<>();
        manager.setCallback(posted::add);
        // Language 2 decides which of the bar-separated names in tag 81 becomes TAG_NAME; the test
        // expects the Chinese one.
        LanguageManager.getInstance().setCurrentAppLanguage(2);
        byte[] first = "HKEX\t700\tQUOTE\t1=320.000\t81=Harbour|海港|海港".getBytes(StandardCharsets.UTF_8);
        byte[] second = "HKEX\t700\tQUOTE\t1=320.200".getBytes(StandardCharsets.UTF_8);

        // onMessage takes raw UTF-8 bytes. Posts go through the main looper, so the callback sees
        // nothing until idle runs the queued work.
        manager.onMessage(first);
        manager.onMessage(second);
        shadowOf(Looper.getMainLooper()).idle();

        // the second update comes within the level-1 interval (1000 ms): cached, not posted
        assertEquals(1, posted.size());
        assertEquals("海港", posted.get(0).get(PriceStreamingManager.TAG_NAME));
        // The throttled second update still reached the cache, even though it was not posted.
        assertEquals("320.200", manager.getCachedQuote("HKEX", "700").get(PriceStreamingManager.TAG_NOMINAL));
    }
}
