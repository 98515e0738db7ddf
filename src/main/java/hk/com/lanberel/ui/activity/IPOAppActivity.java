/*
 * Shows a web page whose address arrives in the intent under contentUrlExtraKey. Below it are two
 * buttons: one closes the screen, the other hides the content layout and reveals the submit layout
 * inside the same activity. getLayoutResourceId picks between two layouts by a global flag, so
 * both layouts must provide the view IDs looked up in onCreate. Buttons with plain colour
 * backgrounds get a BorderDrawable of the same colour.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.ui.BorderDrawable;
import hk.com.lanberel.ui.ExtendedActivity;

public class IPOAppActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener{
    /**
     * The key is prefixed with the package name. Callers must put the URL under this exact key for
     * onCreate to find it.
     */
    public static String contentUrlExtraKey = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL";

    @Override
    public int getLayoutResourceId() {
        // Read each time the layout is requested, so the flag must be set before the activity is
        // created.
        if (ExtendedApplication.useAlternateIpoLayout)
            return R.layout.activity_ipo_app_alternate;
        else
            return R.layout.activity_ipo_app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while setting up the web view is printed and ignored, so the buttons below are
        // still wired.
        try {
            WebView wv = (WebView) findViewById(R.id.ipo_web_view);
            // A plain WebViewClient keeps link navigation inside this WebView instead of passing
            // it to an external browser.
            wv.setWebViewClient(new WebViewClient());
            Intent intent = getIntent();
            String newUrl = intent.getStringExtra(contentUrlExtraKey);
            AppUtils.configureWebViewZoom(wv, this);
            wv.loadUrl(newUrl);
        }
        catch(Exception e){e.printStackTrace();}
        final Button toSubmitButton = (Button)findViewById(R.id.ipo_to_submit_button);
        final Button backButton = (Button)findViewById(R.id.ipo_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only visibility changes here: nothing is sent, and the web view keeps its page
                // behind the hidden layout.
                findViewById(R.id.ipo_content_layout).setVisibility(View.GONE);
                findViewById(R.id.ipo_submit_layout).setVisibility(View.VISIBLE);
            }
        });
        Drawable d = backButton.getBackground();
        // Only a ColorDrawable exposes a single colour to copy. Any other background is left as
        // the layout defined it.
        if (d instanceof ColorDrawable) {
            int color = ((ColorDrawable)d).getColor();
            BorderDrawable bd = new BorderDrawable();
            bd.setFillColor(color);
            // The back button gets two border flags set and the submit button only one, as passed
            // to setBorders.
            bd.setBorders(true, false, false, true);
            backButton.setBackgroundDrawable(bd);
        }

        d = toSubmitButton.getBackground();
        if (d instanceof ColorDrawable) {
            int color = ((ColorDrawable)d).getColor();
            BorderDrawable bd = new BorderDrawable();
            bd.setFillColor(color);
            bd.setBorders(true, false, false, false);
            toSubmitButton.setBackgroundDrawable(bd);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final boolean handleEvent(int what, int id, Object obj) {
        return false;
    }

    @Override
    public final void setupViews() {
    }

}
