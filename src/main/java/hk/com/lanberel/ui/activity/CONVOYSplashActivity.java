/*
 * Splash screen whose next screen is CONVOYBeforeLoginMainActivity; it finishes itself so back
 * does not return to the splash.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;

public class CONVOYSplashActivity extends SplashActivity {

    @Override
    public final void openNextScreen() {
        Intent intent = new Intent(this, CONVOYBeforeLoginMainActivity.class);
        startActivity(intent);
        finish();
    }

}
