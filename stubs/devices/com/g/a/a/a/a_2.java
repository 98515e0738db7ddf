// Stand-in for the fingerprint library's manager (device): identifies through Android's FingerprintManager.
package com.g.a.a.a;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class a_2 {

	private final Context context;
	private boolean supportAndroidL;
	private com.g.a.a.a.b.a_2.a_3 exceptionListener;
	private FingerprintManager fingerprintManager;
	private CancellationSignal cancellationSignal;

	public a_2(Context context) {
		this.context = context;
	}

	public void setSupportAndroidL(boolean supportAndroidL) {
		this.supportAndroidL = supportAndroidL;
	}

	public void setExceptionListener(com.g.a.a.a.b.a_2.a_3 listener) {
		this.exceptionListener = listener;
	}

	/** Initialises: looks up the device's fingerprint service. */
	public void a() {
		try {
			fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
		} catch (Throwable t) {
			fingerprintManager = null;
			if (exceptionListener != null) exceptionListener.a(t);
		}
	}

	/** Starts identifying: a() on a match, c() on a finger that does not match, b() on an error, d() when unavailable. */
	@SuppressWarnings("MissingPermission")
	public void a(final com.g.a.a.a.b.a_2.b_2 callback) {
		if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()
				|| !fingerprintManager.hasEnrolledFingerprints()) {
			callback.d();
			return;
		}
		cancellationSignal = new CancellationSignal();
		try {
			fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
				@Override
				public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
					callback.a();
				}

				@Override
				public void onAuthenticationFailed() {
					callback.c();
				}

				@Override
				public void onAuthenticationError(int errorCode, CharSequence errString) {
					if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) callback.b();
				}
			}, null);
		} catch (Throwable t) {
			if (exceptionListener != null) exceptionListener.a(t);
			callback.d();
		}
	}

	/** Stops identifying. */
	public void b() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}

	/** The device keeps no key bound to the enrolled set, so a change is never seen. */
	public boolean isFingerprintChanged() {
		return false;
	}
}
