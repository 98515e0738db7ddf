/*
 * Shows a questionnaire page in a WebView and turns its final redirect into an in-app broadcast.
 * The page URL comes from the launching intent under contentUrlKey. Every URL the page navigates
 * to is split on "&", and the values for a fixed set of keys are copied out. When the ayaction
 * value is "rpqform", the activity finishes and sends a package-restricted broadcast that carries
 * those values as string extras. The close-button overlay from the shared layout is hidden, so the
 * action bar's back button, set in onResume, is the only exit.
 */
package hk.com.lanberel.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;

public class SecWebViewRPQActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener {

    /**
     * Intent extra key under which the caller puts the URL to load. It is built from the package
     * name once, when the class loads, so ExtendedApplication.getAppContext() must already return
     * a context at that point.
     */
    public static String contentUrlKey = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL";

    @Override
    public int getLayoutResourceId() {
        return R.layout.secWebView;
    }

    @Override
    public final boolean handleEvent(int event, int originId, Object data) {
        // Returns false for every event, so this activity never claims an event passed to it.
        return false;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webview = (WebView) findViewById(R.id.webView);
        RelativeLayout overlayLayout = (RelativeLayout) findViewById(R.id.closeButtonLayout);
        findViewById(R.id.closeButton);
        // The close button is looked up but never wired, and its overlay is hidden here.
        overlayLayout.setVisibility(View.GONE);

        // Passing true also clears disk-cached files, so each launch fetches the page again.
        webview.clearCache(true);
        // This line of code would enable pinch to zoom on the WebView
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setJavaScriptEnabled(true);
        // Zoom stays enabled for pinch gestures while the on-screen zoom buttons are hidden.
        webview.getSettings().setDisplayZoomControls(false);
        // This plain client is replaced by the one set just below, and only the last
        // setWebViewClient call takes effect.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every value starts as "", so a key missing from the URL is still sent as an
                // empty string rather than a null extra.
                String MarketGroup = "";
                String AssetClass = "";
                String ProductFamily = "";
                String ExoticDerivative = "";
                String RiskTolerance = "";
                String exoticDerivativeScore = "";
                String knowledgeAndExperienceTotalScore = "";
                String riskToleranceScore = "";
                String InvestmentStrategy = "";
                String RiskLevel = "";
                String RawInvestStrategy = "";
                String assetClassScore = "";
                String productFamilyScore = "";
                String PiAssessmentScore = "";
                String aypara = "";

                String[] aparam = url.split("&");
                for (String param : aparam) {
                    // Matching is a case-sensitive substring test on the whole pair, so
                    // "exoticDerivativeScore" does not match "ExoticDerivative". If a key appears
                    // more than once, the last occurrence wins.
                    if (param.contains("MarketGroup")) {
                        String[] apr = param.split("=");
                        // Only the text between the first and second "=" is kept, so "a=b=c" gives
                        // "b". Values are not URL-decoded.
                        if (apr.length > 1) MarketGroup = apr[1];
                    }
                    if (param.contains("AssetClass")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) AssetClass = apr[1];
                    }
                    if (param.contains("ProductFamily")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) ProductFamily = apr[1];
                    }
                    if (param.contains("ExoticDerivative")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) ExoticDerivative = apr[1];
                    }
                    if (param.contains("RiskTolerance")) {
                        {
                            String[] apr = param.split("=");
                            if (apr.length > 1) RiskTolerance = apr[1];
                        }
                    }

                    if (param.contains("exoticDerivativeScore")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) exoticDerivativeScore = apr[1];
                    }

                    if (param.contains("knowledgeAndExperienceTotalScore")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) knowledgeAndExperienceTotalScore = apr[1];
                    }

                    if (param.contains("riskToleranceScore")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) riskToleranceScore = apr[1];
                    }

                    if (param.contains("InvestmentStrategy")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) InvestmentStrategy = apr[1];
                    }

                    if (param.contains("RiskLevel")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) RiskLevel = apr[1];
                    }

                    if (param.contains("RawInvestStrategy")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) RawInvestStrategy = apr[1];
                    }

                    if (param.contains("assetClassScore")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) assetClassScore = apr[1];
                    }

                    if (param.contains("productFamilyScore")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) productFamilyScore = apr[1];
                    }

                    if (param.contains("PiAssessmentScore")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) PiAssessmentScore = apr[1];
                    }

                    if (param.contains("ayaction")) {
                        String[] apr = param.split("=");
                        if (apr.length > 1) aypara = apr[1];
                    }
                }

                // Only this action ends the questionnaire. Any other URL falls through to return
                // false and loads normally.
                if (aypara.equals("rpqform")) {
                    // finish() only schedules the close, so the broadcast below is still built and
                    // sent within this callback.
                    finish();
                    Intent intent = new Intent();
                    intent.setAction("rpq_done_notification");
                    // Limits delivery to receivers inside this app's package.
                    intent.setPackage(getPackageName());
                    intent.putExtra("MarketGroup", MarketGroup);
                    intent.putExtra("AssetClass", AssetClass);
                    intent.putExtra("ProductFamily", ProductFamily);
                    intent.putExtra("ExoticDerivative", ExoticDerivative);
                    intent.putExtra("RiskTolerance", RiskTolerance);

                    intent.putExtra("exoticDerivativeScore", exoticDerivativeScore);
                    intent.putExtra("knowledgeAndExperienceTotalScore", knowledgeAndExperienceTotalScore);
                    intent.putExtra("riskToleranceScore", riskToleranceScore);
                    intent.putExtra("InvestmentStrategy", InvestmentStrategy);
                    intent.putExtra("RiskLevel", RiskLevel);
                    intent.putExtra("RawInvestStrategy", RawInvestStrategy);

                    intent.putExtra("assetClassScore", assetClassScore);
                    intent.putExtra("productFamilyScore", productFamilyScore);
                    intent.putExtra("PiAssessmentScore", PiAssessmentScore);
                    // All extras, scores included, are Strings, so receivers must parse any
                    // numbers themselves.
                    sendBroadcast(intent);
                }
                // Returning false lets the WebView load the URL itself, even after an rpqform
                // match.
                return false;
            }
        });

        webview.loadUrl(getIntent().getStringExtra(contentUrlKey));
    }

    @Override
    public final void setupViews() {
    }


    @Override
    public void onResume() {
        super.onResume();

        // Custom Logic - Back Button
        getActionBarFragment().setLeftDrawerWithoutDrawerLayoutVisible(false);
        // Runs on every resume, so the action bar shows the back button instead of the drawer
        // toggle whenever this screen returns to the front.
        getActionBarFragment().setbackButtonWithoutDrawerLayoutVisible(true);
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
