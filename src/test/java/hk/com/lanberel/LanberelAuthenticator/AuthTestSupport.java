/*
 * Shared helpers for the authenticator tests. They reset the static program state and the TrustKit
 * singleton between tests, fix the device id, and drive the Robolectric main looper. Taps, started
 * activities and alert dialogs can then be checked. tap and next run the looper afterwards, so
 * work that was posted is done before the caller asserts.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** What the authenticator's tests share: a clean program state and the user's taps. */
final class AuthTestSupport {
    private AuthTestSupport() {
    }

    /** TrustKit starts once a process; each test's application starts it again. */
    static void resetTrustKit() throws Exception {
        // Both statics are set to null through reflection; if a field name did not match the
        // TrustKit classes, getDeclaredField would throw NoSuchFieldException.
        Field trustKit = com.datatheorem.android.trustkit.TrustKit.class.getDeclaredField("trustKitInstance");
        trustKit.setAccessible(true);
        trustKit.set(null, null);
        Field baseline = com.datatheorem.android.trustkit.pinning.TrustManagerBuilder.class.getDeclaredField("baselineTrustManager");
        baseline.setAccessible(true);
        baseline.set(null, null);
    }

    /** The program's state lives in statics, which outlive one test in Robolectric's class loader. */
    static void resetProgramState() throws Exception {
        // The modes go back to P, M and N, isFirstRun goes back to true, and every other flag goes
        // back to false.
        AppConfig.loginMode = "P";
        AppConfig.registerMode = "M";
        AppConfig.fingerprintMode = "N";
        AppConfig.isFirstRun = true;
        AppConfig.isPinRequired = false;
        AppConfig.isLoginInProgress = false;
        AppConfig.isDialogShowing = false;
        AppConfig.isAppLocked = false;
        AppConfig.isFingerprintCancelled = false;
        AppConfig.isSessionExpired = false;
        AppConfig.registrationRetryUrl = "";
        AppConfig.pendingMessage = "";
        AppConfig.scannerView = null;
        // The caches are cleared in place rather than replaced.
        AppConfig.siteCache.clear();
        AppConfig.vendorCache.clear();
        AppConfig.mappingCache.clear();
        AppConfig.keyCache.clear();
        AppConfig.otpBySite.clear();
        AppConfig.otpSecondsLeftBySite.clear();
        AppConfig.recentSites.clear();
        AppConfig.getInstance().setUserToBeDelete("");
        AccountData.editMode = false;
        // A timer left from an earlier test's main screen is cancelled so it cannot fire during
        // the next test.
        if (LanberelFragmentMainActivity.inactivityTimer != null) {
            LanberelFragmentMainActivity.inactivityTimer.cancel();
        }
    }

    static void deviceId() {
        // Gives ANDROID_ID the same value in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0a7c3d2b9e48");
    }

    static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        ShadowLooper.idleMainLooper();
    }

    static void idle(long millis) {
        // Moves the looper clock forward by millis and runs every task that falls due, which lets
        // tests step through timers and countdowns.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Lets the main looper run until condition holds; the program's network threads answer meanwhile. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The 10 s limit is wall-clock time; the looper clock is not moved here, and only tasks
        // already due run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // The sleep gives the program's network threads time to post their results to the
            // looper.
            Thread.sleep(10);
            idle();
        }
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Starts the activity that activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity activity, Class<T> type) {
        // Looks first at activities started from this activity, then at ones started from the
        // application context.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // A missing intent, or one for another class, fails with the intent in the message.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + " but got " + intent);
        }
        // The activity is built with the intent, so it sees the intent's extras.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog has shown or when the latest one is not an AlertDialog.
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    static String alertMessage() {
        AlertDialog dialog = latestAlert();
        // Gives null without an alert; String.valueOf turns a null message into the text "null".
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
