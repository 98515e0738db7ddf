/*
 * ImageView that fetches a chart image from a URL on an AsyncTask and displays it, ignoring a
 * repeat request for the same URL within seven seconds.
 */
package hk.lanberel.ketradepro.marketinfo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ChartView extends ImageView {

    String lastUrl = null;
    long lastLoadTime = 0;

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Downloads and decodes the image off the main thread. onPostExecute sets the result on the
     * target view, and any failure or undecodable data yields null, which leaves the view with no
     * image.
     */
    static final class ChartImageTask extends AsyncTask {
        ImageView target;

        public ChartImageTask(ImageView target) {
            this.target = target;
        }

        @Override
        protected final Object doInBackground(Object[] obj) {
            return downloadBitmap((String[])obj);
        }

        @Override
        protected final void onPostExecute(Object obj) {
            Bitmap result = (Bitmap)obj;
            target.setImageBitmap(result);
        }
        private static Bitmap downloadBitmap(String...urls) {
            String chartURL = urls[0];
            Bitmap bitmap = null;
            try {
                URL aURL = new URL(chartURL);
                InputStream data = aURL.openStream();
                bitmap = BitmapFactory.decodeStream(data);
            } catch (Exception e) {
                "------------> ChartImageDownload _downloadURL doInBackground".concat(String.valueOf(e));
                e.printStackTrace();
                return null;
            }
            return bitmap;
        }
    }

    public final void loadChart(String url) {

        String downloadURL = url;
        Log.e("_downloadURL", "chart _downloadURL : " + downloadURL);
        long currentTime = System.currentTimeMillis();
        // Skip reloading the same chart within 7 seconds
        if (downloadURL.equals(lastUrl) && (currentTime - lastLoadTime) <= 7000) {
            return;
        }

        lastUrl = downloadURL;
        lastLoadTime = System.currentTimeMillis();
        // The random rand value makes each fetched URL distinct, while the throttle still compares
        // the plain url. Appending with & assumes the url already has a query string.
        new ChartImageTask(this).execute(new String[]{downloadURL + "&rand=" + Math.random()});
    }
}
