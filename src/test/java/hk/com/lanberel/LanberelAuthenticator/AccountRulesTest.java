/*
 * Exercises the authenticator's core rules under Robolectric. It covers HOTP counters in
 * AccountDb, lookup and ordering by the client-account&&site prefix, and codes handed to other
 * apps through AuthenticatorHelper. It also checks that an expired registration code is refused
 * and that a new PIN must be long enough and confirmed. Each test starts from resetProgramState
 * and a fixed device id, and ends by clearing TrustKit's statics, because the program keeps its
 * state in statics that would otherwise carry from one test into the next.
 */
package hk.com.lanberel.LanberelAuthenticator;

import static hk.com.lanberel.LanberelAuthenticator.AuthTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import hk.com.lanberel.LanberelAuthenticator.testability.AppContext;
import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import launcher.Launch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: account storage, code making, registration and PIN checks. */
@RunWith(Launch.Runner.class)
@Launch.Line("authenticator")
public class AccountRulesTest {
    /**
     * This is the shared secret for every account here; the HOTP test expects the first two HOTP
     * codes that RFC 4226 lists for it.
     */
    private static final String RFC_KEY = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    @Before
    public void setUp() throws Exception {
        resetProgramState();
        deviceId();
    }

    @After
    public void tearDown() throws Exception {
        resetTrustKit();
    }

    /** HOTP codes come from the stored counter, which each code moves on (RFC 4226 values). */
    @Test
    public void hotpCounterMovesOnWithEachCode() throws Exception {
        AccountDb db = AppContext.getAccountDb();
        // The counter starts at 0. The third argument names an existing account to replace, and
        // null adds a new one, as the rename below shows.
        db.saveAccount("desk", RFC_KEY, null, AccountDb.OtpType.HOTP, 0);
        Decryptor codes = AppContext.getOtpProvider();
        assertEquals("287082", codes.generateOtp("desk"));
        assertEquals("359152", codes.generateOtp("desk"));
        // Two codes moved the counter from 0 to 2, so each generateOtp uses the stored value and
        // stores it plus one.
        assertEquals(Integer.valueOf(2), db.getCounter("desk"));
        try {
            // An unknown name throws AccountException instead of giving a code.
            codes.generateOtp("nobody");
            fail("code for an unknown account");
        } catch (AccountException expected) {
        }
    }

    /** A token is found by "client account&&site" only; the list keeps the user's order and renames in place. */
    @Test
    public void accountsByClientAndSiteInTheirOrder() {
        AccountDb db = AppContext.getAccountDb();
        db.saveAccount("8001&&HK&&Broker&&R1&&**01", RFC_KEY, null, AccountDb.OtpType.TOTP, 0);
        db.saveAccount("8001&&HKX&&Broker&&R2&&**01", RFC_KEY, null, AccountDb.OtpType.TOTP, 0);
        db.saveAccount("9001&&HK&&Broker&&R3&&**01", RFC_KEY, null, AccountDb.OtpType.TOTP, 0);
        // The lookup matches both fields exactly, so "8001&&HKX" is not taken though it starts
        // with the same text.
        assertEquals("8001&&HK&&Broker&&R1&&**01", db.getRecords("8001&&HK"));
        // Moves the entry at position 2 to position 0, giving the order 9001, 8001 at HK, 8001 at
        // HKX.
        db.moveAccount(2, 0);
        // The rename keeps the entry's place, which is last after the move.
        db.saveAccount("renamed", RFC_KEY, "8001&&HKX&&Broker&&R2&&**01", AccountDb.OtpType.TOTP, 0);
        List<String> names = new ArrayList<>();
        db.listNames(names);
        assertEquals(List.of("9001&&HK&&Broker&&R3&&**01", "8001&&HK&&Broker&&R1&&**01", "renamed"), names);
        db.deleteAccount("renamed");
        names.clear();
        db.listNames(names);
        assertEquals(2, names.size());
    }

    /** Another app of this package asks for the code of a client account at a site. */
    @Test
    public void codeForClientAccountAtSite() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.getAccountDb().saveAccount("8001&&HK&&Broker&&R1&&**01", RFC_KEY, null, AccountDb.OtpType.TOTP, 0);
        // This is the step the provider's counter gives for the corrected time in seconds;
        // computePin of the key at that step is the expected code.
        long step = AppContext.getOtpProvider().getTotpCounter()
                .counterAt(AppContext.getOtpProvider().getTotpClock().getCorrectedTimeMillis() / 1000);
        String code = AuthenticatorHelper.generateCode(context, "HK", "8001");
        assertEquals(OtpProvider.computePin(RFC_KEY, step), code);
        // There is no account for client 8002 at HK, so the helper gives an empty string rather
        // than throwing.
        assertEquals("", AuthenticatorHelper.generateCode(context, "HK", "8002"));
    }

    /**
     * Builds the key query value the way a registration code carries it: Blowfish/ECB with PKCS5
     * padding under AppConfig.qrKey, then Base64 without line breaks, then URI-encoded so that +,
     * / and = survive in the query.
     */
    private static String qrKey(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AppConfig.qrKey.getBytes("UTF-8"), "Blowfish"));
        return Uri.encode(Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP));
    }

    /** A registration code past its expiry date is refused before anything is sent. */
    @Test
    public void expiredRegistrationIsRefused() throws Exception {
        LanberelRegistrationActivity activity = Robolectric.buildActivity(LanberelRegistrationActivity.class).setup().get();
        LanberelRegistrationView view = activity.findViewById(R.id.registration_view);
        // no server listens on port 9: a request would fail with "registration failed"
        view.processUri(activity, Uri.parse("http://127.0.0.1:9/mts.web/Web2/front/ST/SoftwareTokenAction.aspx?key="
                + qrKey("otp=123456&site=ALL&cacc=8001&login_id=chan01&expiry_date=20200101093000000&masked_cacc=**01")));
        idle();
        assertEquals(activity.getString(R.string.registrationExpired), alertMessage());
        // An empty retry URL preference shows nothing was saved for a later retry.
        assertTrue(AppConfig.getInstance().getPreference(activity, AppConfig.retryUrlKeyName).isEmpty());
    }

    /** Setting a PIN: too short, then a confirmation that differs, are both refused. */
    @Test
    public void newPinMustBeLongEnoughAndConfirmed() throws Exception {
        LanberelInputPasswordActivity start = Robolectric.buildActivity(LanberelInputPasswordActivity.class).setup().get();
        waitFor(() -> start.findViewById(R.id.keyboardInput) != null);
        TextView input = start.findViewById(R.id.keyboardInput);
        input.setText("1234");
        tap(start.findViewById(R.id.keyConfirm));
        assertEquals(start.getString(R.string.pinTooShortMessage), alertMessage());
        // Four digits are refused, and fingerprint mode stays at N.
        assertEquals("N", AppConfig.fingerprintMode);
        input.setText("123456");
        tap(start.findViewById(R.id.keyConfirm));
        // A six-digit PIN is taken as the first entry and moves fingerprint mode from N to R; the
        // next entry is compared with it.
        assertEquals("R", AppConfig.fingerprintMode);
        input.setText("123457");
        tap(start.findViewById(R.id.keyConfirm));
        assertEquals(start.getString(R.string.pinMismatchMessage), alertMessage());
        // After the mismatch no PIN is stored, so the secure value is still empty.
        assertEquals("", AppConfig.getInstance().getSecureValue(start, AppConfig.passwordKeyName));
    }
}
