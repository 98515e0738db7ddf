/*
 * Drives the authenticator end to end under Robolectric against a local TokenServer started for
 * each test with one client account. It covers setting the PIN, accepting the disclaimer,
 * registering a token through the broker page, reading and checking codes, settings, idle lock,
 * languages, partner requests and the version check. Several tests tap while holding synchronized
 * (server), so the server is busy and the screen must react before any answer; waitFor then runs
 * the looper until the answer arrives. setPinAndAcceptDisclaimer builds on acceptDisclaimer, and
 * registerOnPage needs the main screen it returns.
 */
package hk.com.lanberel.LanberelAuthenticator;

import static hk.com.lanberel.LanberelAuthenticator.AuthTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.TextView;

import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;

import launcher.Launch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import tokenserver.TokenServer;

@RunWith(Launch.Runner.class)
@Launch.Line("authenticator")
public class AuthenticatorJobsTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so no token outlives a test.
     */
    private TokenServer server;

    @Before
    public void setUp() throws Exception {
        resetProgramState();
        deviceId();
        // The server gets the app's keyPartOne and qrKey values, and its URL becomes the app's
        // server URL.
        server = TokenServer.start(0, AppConfig.keyPartOne, AppConfig.qrKey);
        // The client is given a login id, a password and a client account; registerToken expects
        // that account number as the first field of the token name.
        server.addClient("chan01", "secret88", "80012345");
        AppConfig.setServerUrl(server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        resetTrustKit();
    }

    private void typePin(android.app.Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            tap(activity.findViewById(digitId(c)));
        }
    }

    private static int digitId(char c) {
        int[] ids = {R.id.keyDigit0, R.id.keyDigit1, R.id.keyDigit2,
                R.id.keyDigit3, R.id.keyDigit4, R.id.keyDigit5,
                R.id.keyDigit6, R.id.keyDigit7, R.id.keyDigit8,
                R.id.keyDigit9};
        // c - '0' maps the characters '0' to '9' to indexes 0 to 9; any other character falls
        // outside the array and throws.
        return ids[c - '0'];
    }

    /** From the start: set a PIN twice, accept the disclaimer, reach the token screen. */
    private LanberelFragmentMainActivity setPinAndAcceptDisclaimer(String pin) throws Exception {
        return next(acceptDisclaimer(pin), LanberelFragmentMainActivity.class);
    }

    private LanberelDisclaimerActivity acceptDisclaimer(String pin) throws Exception {
        LanberelInputPasswordActivity start = Robolectric.buildActivity(LanberelInputPasswordActivity.class).setup().get();
        // The status view appears only after start-up work, so the test waits for it before
        // reading it.
        waitFor(() -> start.findViewById(R.id.txt_pwd_status) != null);
        TextView status = start.findViewById(R.id.txt_pwd_status);
        assertEquals(start.getString(R.string.input_no_password), status.getText().toString());
        typePin(start, pin);
        tap(start.findViewById(R.id.keyConfirm));
        // The first entry is answered by a request to type the same PIN again.
        assertTrue(status.getText().toString().contains("same PIN"));
        typePin(start, pin);
        tap(start.findViewById(R.id.keyConfirm));
        // Advances the looper 300 ms so that the alert shown after confirmation is present before
        // its positive button is pressed.
        idle(300);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        LanberelDisclaimerActivity disclaimer = next(start, LanberelDisclaimerActivity.class);
        tap(disclaimer.agreeButton);
        // Once the user agrees, the PIN is in secure storage.
        assertEquals(pin, AppConfig.getInstance().getSecureValue(disclaimer, AppConfig.passwordKeyName));
        return disclaimer;
    }

    @Test
    public void setPinAndAcceptDisclaimer() throws Exception {
        LanberelFragmentMainActivity main = setPinAndAcceptDisclaimer("246810");
        assertEquals("P", AppConfig.loginMode);
    }

    /** The token screen opens with its help while the token server is busy: the help shows at once, its page when the server answers. */
    @Test
    public void helpAfterDisclaimerFromSlowServer() throws Exception {
        LanberelDisclaimerActivity disclaimer = acceptDisclaimer("602214");
        android.webkit.WebView help;
        // Holding the server's monitor keeps it from answering, so the help dialog must already
        // show, with no page loaded yet.
        synchronized (server) {
            next(disclaimer, LanberelFragmentMainActivity.class);
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            help = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.help_web_view);
            assertNull(org.robolectric.Shadows.shadowOf(help).getLastLoadedUrl());
        }
        // After the monitor is released, the help page URL arrives and is loaded.
        waitFor(() -> AppConfig.helpEnUrl1.equals(org.robolectric.Shadows.shadowOf(help).getLastLoadedUrl()));
    }

    /** What the registration page's browser does: GET, without following redirects. */
    private static String[] browse(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // Redirects are not followed, so a 302 and its Location can be passed to the app's
        // WebViewClient.
        c.setInstanceFollowRedirects(false);
        int code = c.getResponseCode();
        // The body is read only on 200; other codes give an empty body.
        String body = code == 200 ? new String(c.getInputStream().readAllBytes(), "UTF-8") : "";
        return new String[] {String.valueOf(code), c.getHeaderField("Location"), body};
    }

    /** The user fills in the broker's registration page shown in the registration tab. */
    private void registerOnPage(LanberelFragmentMainActivity main) throws Exception {
        tap(main.findViewById(R.id.nav_registration));
        android.webkit.WebView page = main.findViewById(R.id.registration_web_view);
        String url = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
        // The registration tab loads a page from the local server.
        assertTrue(url, url.startsWith(server.url()));
        assertTrue(browse(url)[2].contains("login_id"));
        android.webkit.WebViewClient client = org.robolectric.Shadows.shadowOf(page).getWebViewClient();
        // Keeps everything up to the last slash, so sibling pages can be built from it.
        String base = url.substring(0, url.lastIndexOf('/') + 1);
        String otpPage = base + "SoftwareTokenRegistration_OTPWebView.aspx?site=ALL&lang=eng&login_id=chan01&password=secret88";
        // false means the OTP page is left for the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(page, otpPage));
        assertTrue(browse(otpPage)[2].contains("id=\"otp\""));
        // Sends the SMS code the server recorded for chan01; the right code is answered with a 302
        // whose Location the app must take over.
        String[] verified = browse(base + "SoftwareTokenRegistration_Verify.aspx?site=ALL&login_id=chan01&otp=" + server.sentSms("chan01"));
        assertEquals("302", verified[0]);
        synchronized (server) { // the token server is busy: the app's request waits until it is free
            // true means the app handles the redirect itself and sends its own request, which
            // waits while the monitor is held.
            assertTrue(client.shouldOverrideUrlLoading(page, verified[1]));
        }
        waitFor(() -> main.getString(R.string.registrationSuccess).equals(alertMessage()));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void registerToken() throws Exception {
        LanberelFragmentMainActivity main = setPinAndAcceptDisclaimer("135790");
        registerOnPage(main);
        java.util.List<String> names = new java.util.ArrayList<>();
        AppContext().listNames(names);
        assertEquals(1, names.size());
        // The name fields split on && are client account, site, broker name and token id.
        String[] parts = names.get(0).split("&&");
        assertEquals("80012345", parts[0]);
        assertEquals("ALL", parts[1]);
        assertEquals("Lanberel Securities", parts[2]);
        // The server accepts the app's current code for the token, so both hold the same secret.
        assertTrue(server.verify(parts[3], hk.com.lanberel.LanberelAuthenticator.testability.AppContext.getOtpProvider().generateOtp(names.get(0))));
        assertEquals("P", AppConfig.loginMode);
    }

    /** In the settings tab, Refresh asks each broker's details while the token server is busy: the screen stays live. */
    @Test
    public void refreshBrokersFromSlowServer() throws Exception {
        LanberelFragmentMainActivity main = setPinAndAcceptDisclaimer("192837");
        registerOnPage(main);
        tap(main.findViewById(R.id.nav_settings));
        synchronized (server) {
            // The Refresh tap returns while the server is held; the success alert comes only after
            // the monitor is released.
            tap(main.findViewById(R.id.refreshBrokersButton));
        }
        waitFor(() -> main.getString(R.string.refreshSuccess).equals(alertMessage()));
    }

    /** Another app asks for a code with an empty field in its request: the app offers to return to it. */
    @Test
    public void partnerRequestWithEmptyField() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Stores a key for this partner in vendor_keys, so the app can read the encrypted para
        // extra below.
        app.getSharedPreferences("vendor_keys", 0).edit().putString("BIC01/com.partner/UAT/1", "partner-key").commit();
        org.robolectric.android.controller.ActivityController<LanberelInputPasswordActivity> start =
                Robolectric.buildActivity(LanberelInputPasswordActivity.class).setup();
        waitFor(() -> start.get().findViewById(R.id.txt_pwd_status) != null);
        // Time= is left empty, which is the empty field this test is about; the text is encrypted
        // with the partner key and then URL-encoded.
        String para = Crypto.encrypt("SiteID=ALL&SrcApp=com.partner&ReturnAction=com.partner.RESULT&UserCode=80012345&Time=", "partner-key");
        // newIntent delivers the request to the PIN screen that is already running.
        start.newIntent(new android.content.Intent().putExtra("bic", "BIC01").putExtra("srcapp", "com.partner")
                .putExtra("para", java.net.URLEncoder.encode(para, "UTF-8")));
        idle();
        assertEquals(app.getString(R.string.return_to_app), alertMessage());
    }

    /** The program starts again later: the PIN is asked; a wrong one is refused, the right one opens the tokens. */
    @Test
    public void enterPinWrongPinRefused() throws Exception {
        setPinAndAcceptDisclaimer("975310");
        // Resetting the statics stands for a later start; the stored PIN stays.
        resetProgramState();
        LanberelInputPasswordActivity start = Robolectric.buildActivity(LanberelInputPasswordActivity.class).setup().get();
        waitFor(() -> start.findViewById(R.id.txt_pwd_status) != null);
        // With a PIN stored, the status text differs from the first-run one.
        assertEquals(start.getString(R.string.input_fp_not_set),
                ((TextView) start.findViewById(R.id.txt_pwd_status)).getText().toString());
        typePin(start, "975311");
        tap(start.findViewById(R.id.keyConfirm));
        idle(300);
        assertEquals(start.getString(R.string.wrongPinMessage), alertMessage());
        // A wrong PIN starts nothing and keeps the screen open.
        assertNull(org.robolectric.Shadows.shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());
        typePin(start, "975310");
        tap(start.findViewById(R.id.keyConfirm));
        idle(300);
        // The right PIN finishes the PIN screen and starts the token screen.
        assertTrue(start.isFinishing());
        next(start, LanberelFragmentMainActivity.class);
    }

    /** The version check answers late: the screen stays live meanwhile, then offers the upgrade; Later opens the PIN pad. */
    @Test
    public void slowVersionCheckOffersUpgrade() throws Exception {
        // The latch keeps the version handler from answering until the activity has been built, so
        // the check answers late.
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        com.sun.net.httpserver.HttpServer versions = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        versions.createContext("/version", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                return;
            }
            // The answer offers an optional upgrade, not a forced one.
            byte[] body = "{\"download_link\":\"http://127.0.0.1/app\",\"is_force_upgrade\":\"False\",\"is_optional_upgrade\":\"True\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        versions.start();
        // Set before the activity starts, so the activity's check goes to this server.
        AppConfig.versionCheckUrl = "http://127.0.0.1:" + versions.getAddress().getPort() + "/version?current=";
        try {
            LanberelInputPasswordActivity start = Robolectric.buildActivity(LanberelInputPasswordActivity.class).setup().get();
            answer.countDown();
            waitFor(() -> start.getString(R.string.upgrade_available).equals(alertMessage()));
            // The negative button dismisses the offer, and the PIN pad then shows its first-run
            // status.
            latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(start.getString(R.string.input_no_password),
                    ((TextView) start.findViewById(R.id.txt_pwd_status)).getText().toString());
        } finally {
            // Stopped even when an assertion fails, so the port is freed.
            versions.stop(0);
        }
    }

    /** RFC 6238 with SHA-1, 30 s steps from 0, 6 digits, worked out here from the token's key. */
    private static String totp(String secret, long millis) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        // The counter is the number of whole 30 s steps since 0, written as 8 bytes in
        // ByteBuffer's default big-endian order.
        byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(millis / 1000 / 30).array());
        // The low four bits of the last byte choose where four bytes are taken, and the top bit of
        // the first is cleared.
        int o = h[19] & 0xf;
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        // Keeps the last six decimal digits, zero-padded; for example 1234567 gives "234567".
        return String.format("%06d", bin % 1000000);
    }

    /**
     * The code is the one of the 30 s step at one end of the time from .. to in which the app
     * worked it out (the device clock is real: a step may end in between).
     */
    private static void assertCodeBetween(String secret, long from, long to, String code) throws Exception {
        // The step at from is checked only when the code is not the one for the step at to, so
        // either end passes.
        if (!code.equals(totp(secret, to))) {
            assertEquals(totp(secret, from), code);
        }
    }

    private static android.view.View firstRow(LanberelFragmentMainActivity main) {
        android.widget.ListView list = main.findViewById(R.id.user_list);
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
        // Measuring and laying out at 720 x 1200 makes the ListView create its rows; without this
        // getChildAt(0) would be null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list.getChildAt(0);
    }

    @Test
    public void codesChangeWithCountdown() throws Exception {
        LanberelFragmentMainActivity main = setPinAndAcceptDisclaimer("112358");
        TimeCorrection clock = hk.com.lanberel.LanberelAuthenticator.testability.AppContext.getOtpProvider().getTotpClock();
        // Time before registration; the first code must come from a step between this time and the
        // tap.
        long registered = clock.getCorrectedTimeMillis();
        registerOnPage(main);
        String name = names().get(0);
        // The secret is looked up on the server by token id, the fourth field of the name.
        String secret = server.token(name.split("&&")[3]).secret;
        idle(200);
        android.view.View row = firstRow(main);
        tap(row.findViewById(R.id.tv_get_otp));
        String first = ((TextView) row.findViewById(R.id.tv_login)).getText().toString();
        assertCodeBetween(secret, registered, clock.getCorrectedTimeMillis(), first);
        idle(1000);
        // One second after the tap the countdown shows 89, so it started at 90.
        assertEquals("89", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        // the device clock is a minute behind: the user corrects it in the settings
        long corrected = System.currentTimeMillis() + 60000;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((android.preference.EditTextPreference) settings.findPreference("timeCorrectionMinutes")).setText("1");
        settings.finish();
        // This brings the time to 30 s after the tap, so under the corrected clock the live code
        // belongs to a later step than the first.
        idle(29000);
        row = firstRow(main);
        String live = ((TextView) row.findViewById(R.id.otp_value)).getText().toString();
        assertCodeBetween(secret, corrected, System.currentTimeMillis() + 60000, live);
        assertNotEquals(first, live);
        // 90 - 30 = 60 on both the countdown and the progress bar.
        assertEquals("60", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(60, ((android.widget.ProgressBar) row.findViewById(R.id.progress_bar)).getProgress());

        // 61 s after the tap the code still counts down on screen, and the server takes it
        idle(31000);
        row = firstRow(main);
        // At 61 s the tapped code is still shown, with time left on its countdown.
        assertEquals(first, ((TextView) row.findViewById(R.id.tv_login)).getText().toString());
        assertTrue(Integer.parseInt(((TextView) row.findViewById(R.id.tv_time)).getText().toString()) > 0);
        // The server's clock is moved to match, and it still takes the code.
        server.advanceClock(61000);
        assertTrue(server.verify(name.split("&&")[3], first));
        // when the count ends the row offers Get OTP again, and the server no longer takes the code
        idle(30000);
        row = firstRow(main);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.tv_get_otp).getVisibility());
        server.advanceClock(64000);
        // After the further advance the server refuses the code.
        assertFalse(server.verify(name.split("&&")[3], first));
    }

    /** Long-press a token, choose "Check key value": the code for counter 0 of the token's key. */
    @Test
    public void checkCode() throws Exception {
        LanberelFragmentMainActivity main = setPinAndAcceptDisclaimer("314159");
        registerOnPage(main);
        idle(200);
        String name = names().get(0);
        android.view.View row = firstRow(main);
        // The long press opens a menu whose first item is Check key value.
        row.performLongClick();
        idle();
        android.widget.ListView menu = latestAlert().getListView();
        assertEquals(main.getString(R.string.check_code_menu_item), menu.getAdapter().getItem(0).toString());
        menu.performItemClick(null, 0, 0);
        idle();
        CheckCodeActivity check = next(main, CheckCodeActivity.class);
        String secret = server.token(name.split("&&")[3]).secret;
        // The expected code is worked out by totp from the same secret for time 0, which is
        // counter 0.
        assertEquals(totp(secret, 0), ((TextView) check.findViewById(R.id.code_value)).getText().toString());
        assertTrue(((TextView) check.findViewById(R.id.check_code_message)).getText().toString().contains(name));
    }

    /** In the settings tab: Lock after, the minutes picked from its list, then Set. */
    private static void setLockAfter(LanberelFragmentMainActivity main, String minutes) {
        tap(main.findViewById(R.id.minutesButton));
        org.robolectric.shadows.ShadowAlertDialog list = org.robolectric.Shadows.shadowOf(latestAlert());
        // Clicks the item whose text equals minutes; indexOf gives -1 when no item matches.
        list.clickOnItem(java.util.Arrays.asList(list.getItems()).indexOf(minutes));
        idle();
        // The button shows the picked minutes before Set saves them.
        assertEquals(minutes, ((TextView) main.findViewById(R.id.minutesButton)).getText().toString());
        tap(main.findViewById(R.id.setMinutesButton));
        assertEquals(main.getString(R.string.settingSaved), alertMessage());
    }

    /** In the settings tab: change the PIN (the old one must be given), then the lock time. */
    @Test
    public void changeSettings() throws Exception {
        LanberelFragmentMainActivity main = setPinAndAcceptDisclaimer("271828");
        tap(main.findViewById(R.id.nav_settings));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.setting_view).getVisibility());
        tap(main.findViewById(R.id.certModeButton));
        TextView old = main.findViewById(R.id.oldPasswordField);
        TextView fresh = main.findViewById(R.id.newPasswordField);
        TextView again = main.findViewById(R.id.confirmPasswordField);
        old.setText("271829");
        fresh.setText("161803");
        again.setText("161803");
        tap(main.findViewById(R.id.changePasswordButton));
        // A wrong old PIN is refused.
        assertEquals(main.getString(R.string.oldPasswordIncorrect), alertMessage());
        old.setText("271828");
        tap(main.findViewById(R.id.changePasswordButton));
        assertEquals(main.getString(R.string.passwordChanged), alertMessage());
        // Only after the right old PIN is given is the new PIN stored.
        assertEquals("161803", AppConfig.getInstance().getSecureValue(main, AppConfig.passwordKeyName));

        main.onBackPressed();
        idle();
        setLockAfter(main, "10");
        // 10 minutes is 600000 ms, which the app both saves and puts in the default.
        assertEquals(600000, AppConfig.getInstance().getIdleTime(main));
        assertEquals(600000, AppConfig.idleTimeoutDefault);
    }

    /** Lock after 5 minutes: left idle that long, the token screen gives way to the PIN screen. */
    @Test
    public void idleLockAsksForPin() throws Exception {
        LanberelFragmentMainActivity main = setPinAndAcceptDisclaimer("482916");
        tap(main.findViewById(R.id.nav_settings));
        setLockAfter(main, "5");
        idle(299_000);
        // 299 s after Set, no activity has been started.
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        // One more second reaches 300000 ms, five minutes, and the PIN screen is started.
        idle(1_000);
        LanberelInputPasswordActivity lock = next(main, LanberelInputPasswordActivity.class);
        assertEquals(lock.getString(R.string.input_fp_not_set),
                ((TextView) lock.findViewById(R.id.txt_pwd_status)).getText().toString());
    }

    /** In the settings tab: each language restarts the token screen in it. */
    @Test
    public void languageChoiceTranslatesTheScreens() throws Exception {
        LanberelFragmentMainActivity main = setPinAndAcceptDisclaimer("141421");
        String[][] languages = {
                {"編碼器", "登記", "設定", "尚未有軟件保安編碼器。請在「登記」分頁登記。", "語言", "更改密碼"},
                {"编码器", "注册", "设置", "尚未有软件保安编码器。请在“注册”标签页注册。", "语言", "更改密码"},
                {"Token", "Registration", "Settings", "No soft token yet. Register one in the Registration tab.", "Language", "Change PIN"}};
        // Each button index matches the row of expected texts at the same index.
        int[] buttons = {R.id.modeTwoButton, R.id.modeThreeButton, R.id.modeOneButton};
        for (int i = 0; i < buttons.length; i++) {
            tap(main.findViewById(R.id.nav_settings));
            tap(main.findViewById(buttons[i]));
            // Each language tap starts a new token screen, which then replaces main.
            main = next(main, LanberelFragmentMainActivity.class);
            java.util.List<String> seen = hk.com.lanberel.ui.ScreenDriver.textsOf(main.getWindow().getDecorView());
            // The first four texts are checked on the token screen and the last two in the
            // settings view.
            assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList(languages[i]).subList(0, 4)));
            tap(main.findViewById(R.id.nav_settings));
            seen = hk.com.lanberel.ui.ScreenDriver.textsOf(main.findViewById(R.id.setting_view));
            assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList(languages[i]).subList(4, 6)));
        }
    }

    private static java.util.List<String> names() {
        // A fresh list on each call, filled in the stored account order.
        java.util.List<String> names = new java.util.ArrayList<>();
        AppContext().listNames(names);
        return names;
    }

    private static AccountDb AppContext() {
        // Returns the AccountDb that registration writes into.
        return hk.com.lanberel.LanberelAuthenticator.testability.AppContext.getAccountDb();
    }
}
