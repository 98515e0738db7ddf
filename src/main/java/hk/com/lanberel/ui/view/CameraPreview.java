package hk.com.lanberel.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface that shows the camera preview; the caller owns the Camera and its release.
 */
public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder;
	private Camera camera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback focusCallback;

	public CameraPreview(Context context, Camera camera,
			Camera.PreviewCallback previewCb,
			Camera.AutoFocusCallback autoFocusCB) {
		super(context);
		this.camera = camera;
		this.previewCallback = previewCb;
		this.focusCallback = autoFocusCB;
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		holder = getHolder();
		// Preview can only be wired to the camera once the surface exists, so setup waits for
		// these callbacks.
		holder.addCallback(this);
		// deprecated setting
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, now tell the camera where to draw the preview.
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			new StringBuilder("Error setting camera preview: ").append(e.getMessage());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Changes can arrive before a surface exists; the camera needs a live surface to draw
		// into.
		if (this.holder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		// stop preview before making changes
		try {
			// The preview must be stopped before its display is changed; stopping when not running
			// can throw, which is ignored here.
			camera.stopPreview();
		} catch (Exception e) {
			// ignore
		}

		// start preview with new settings
		try {
			// Fixed 90 degree rotation to suit portrait layout. Auto focus runs once after the
			// preview starts.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(this.holder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			camera.autoFocus(focusCallback);
		} catch (Exception e) {
			new StringBuilder("Error starting camera preview: ").append(e.getMessage());
		}
	}

}
