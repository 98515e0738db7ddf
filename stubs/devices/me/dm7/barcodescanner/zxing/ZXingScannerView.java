// Stand-in for the dm7 camera scanner view (no camera here): a preview frame handed to onPreviewFrame is decoded with zxing and its text goes to the result handler.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean previewing;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** Starts the camera preview. */
    public void a() {
        previewing = true;
    }

    /** Stops the camera. */
    public void b() {
        previewing = false;
    }

    public void stopScanning() {
        previewing = false;
    }

    /** A greyscale (or YUV) preview frame from the camera. */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!previewing || resultHandler == null) {
            return;
        }
        Result result;
        try {
            // The whole frame is decoded as it comes, unrotated and uncropped; dm7's view rotates
            // a portrait frame and crops it to its framing rectangle before decoding.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        }
        // one result per preview, as the camera view stops after a hit
        previewing = false;
        resultHandler.handleResult(result);
    }
}
