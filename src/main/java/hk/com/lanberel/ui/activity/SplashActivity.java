/*
 * Shows activity_splash and posts openNext to the main looper each time the screen resumes.
 * Pausing removes the post, so the delay starts over after every return. The base context is
 * wrapped by LanguageManager before it is attached, so the screen's resources follow the chosen
 * language. Subclasses decide what openNextScreen opens.
 */
package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.LanguageManager;

/**
 * Shows the splash screen, then calls openNextScreen after ExtendedApplication.splashDelayMs.
 */
public abstract class SplashActivity extends Activity {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable openNext = new Runnable() {
		@Override
		public void run() {
			// A finishing activity never opens the next screen, even if the run was already
			// queued.
			if (!isFinishing()) {
				openNextScreen();
			}
		}
	};

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageManager.getInstance().applyLanguage(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.postDelayed(openNext, ExtendedApplication.splashDelayMs);
	}

	@Override
	protected void onPause() {
		// Leaving the splash before the delay ends opens nothing.
		handler.removeCallbacks(openNext);
		super.onPause();
	}

	public abstract void openNextScreen();
}
