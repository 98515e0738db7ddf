/*
 * A portrait activity that scans barcodes from the camera preview with ZBar. onCreate opens the
 * camera and hands it, with the frame and focus callbacks, to a CameraPreview. Each preview frame
 * is scanned, and on the first hit the camera stops, the trimmed text of the first symbol is
 * broadcast under qrScanningSuccess 200 ms later, and the activity finishes. Autofocus loops by
 * re-posting itself every second until autoFocusEnabled turns false.
 */
package hk.com.lanberel.ui.view;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.resources.R;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class BarcodeScanner extends AppCompatActivity {
	

	static {
		// Loaded once, when the class is first initialised, before any scanner is created.
		System.loadLibrary("iconv");
	}
	

	private Camera camera;

	private CameraPreview previewView;
	private Handler handler;
	private ImageScanner scanner;

	private boolean resultFound = false;
	private boolean autoFocusEnabled = true;
	/**
	 * Each run starts one focus pass, and the pass's callback posts this runnable again. Clearing
	 * autoFocusEnabled ends the loop.
	 */
	private Runnable autoFocusRunnable = new Runnable() {
		@Override
		public void run() {
			if (autoFocusEnabled)
				camera.autoFocus(autoFocusCallback);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scannerLayout);
		// The preview callback relies on portrait when it reads the preview size.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		handler = new Handler();

		// This may be null when the camera cannot be opened, and that null is passed on to
		// CameraPreview as is.
		camera = getCameraInstance();
		scanner = new ImageScanner();
		// ZBar scans every third pixel column and row, which trades accuracy for speed.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		previewView = new CameraPreview(this, camera, previewCallback,autoFocusCallback);
		FrameLayout scannerContainer = (FrameLayout) findViewById(R.id.scannerContainer);
		scannerContainer.addView(previewView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Nulling the field after release makes the guarded release in onDestroy skip a second
			// release.
			if (camera != null) {
				autoFocusEnabled = false;
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}

		}
		

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (camera != null) {
			autoFocusEnabled = false;
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
		super.onDestroy();
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c;
	}

	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Wraps the raw frame as a greyscale Y800 image sized to the current preview size.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// A non-zero result means at least one symbol was decoded.
			if (result != 0) {
				autoFocusEnabled = false;
				BarcodeScanner.this.camera.setPreviewCallback(null);
				BarcodeScanner.this.camera.stopPreview();
				SymbolSet syms = scanner.getResults();
				// only the first decoded symbol is used
				for (Symbol sym : syms) {
					final String code = sym.getData().trim();
					// The broadcast is sent from the global context after a 200 ms delay, by which
					// time finish below has already been called.
					AppUtils.postDelayed(new Runnable() {
						public void run() {
							AppUtils.getGlobalContext().sendBroadcast(
									AppUtils.buildIntentWithExtra("qrScanningSuccess", "qrScanningSuccess",
											code));

						}
					}, 200);
					finish();
					resultFound = true;
					break;
				}
			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			handler.postDelayed(autoFocusRunnable, 1000);
		}
	};
}
