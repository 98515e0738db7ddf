/*
 * Shows an agreement page in a web view and only lets the user accept after reading it. The agree
 * checkbox becomes enabled once the page is scrolled to the bottom, or once the page loads and
 * fits without scrolling. The accept button follows the checkbox state, and the buttons report to
 * the activity given through setParent, which must be set before either is clicked.
 */
package hk.com.lanberel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ObservableWebView;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.HKIDRAgreementActivity;

public final class HkidAgreementFragment extends ExtendedFragment {

    Button declineButton, acceptButton;

    ToggleButton agreeCheckBox;

    ObservableWebView agreementWebView;

    TextView agreeText;

    /**
     * Must be set through setParent before a button is clicked; both click handlers call it
     * directly.
     */
    HKIDRAgreementActivity parent;

    public final void setParent(HKIDRAgreementActivity parent) {
        this.parent = parent;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates directly instead of going through getLayoutResourceId, which stays at the base
        // default of 0.
        return inflater.inflate(R.layout.hk_hkidr_agreement_page, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // The base class registers its receiver and adjusts the optional labels here, using the
        // view inflated above.
        super.onActivityCreated(savedInstanceState);

        declineButton = getView().findViewById(R.id.button_decline);
        acceptButton = getView().findViewById(R.id.button_accept);
        agreeCheckBox = getView().findViewById(R.id.agree_checkbox);
        agreementWebView = getView().findViewById(R.id.agreement_webView);
        agreeText = getView().findViewById(R.id.agree_text);

        // Both controls start disabled, so nothing can be accepted before the page is read.
        setAgreeEnabled(false);
        setAcceptEnabled(false);

        /**
         * Implementation of finger scrolled WebView listener
         */
        agreementWebView.setOnScrollChangeListener(new ObservableWebView.OnScrollChangeListener() {
            @Override
            public final void onPageScrolled(WebView webView, int contentHeightWithScroll) {
                // The bottom is reached when the scroll range equals the measured height plus the
                // reported value; for example, a range of 3000 and a height of 800 enable the
                // checkbox only at exactly 2200.
                if (((ObservableWebView) webView).computeVerticalScrollRange() == webView.getMeasuredHeight() + contentHeightWithScroll) {
                    setAgreeEnabled(true);
                }
            }
        });

        agreementWebView.setWebViewClient(new WebViewClient() {
            // Holds the last URL this client loaded, so onPageFinished reacts only to that page.
            String url = ExtendedApplication.getInstance().getHkidrAgreementUrl();

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every link opens inside this web view; returning true keeps the system from
                // handling it.
                url = request.getUrl().toString();
                view.loadUrl(url);
                return true;
            }

            // Enables the checkbox when the loaded page fits without scrolling
            @Override
            public final void onPageFinished(WebView view, String loadedUrl) {
                super.onPageFinished(view, loadedUrl);
                // loadedUrl must equal the stored URL string exactly; a page finishing under a
                // different string can only enable the checkbox by being scrolled.
                if (url.equals(loadedUrl) &&
                        ((ObservableWebView) view).computeVerticalScrollRange() <= view.getMeasuredHeight()) {
                    setAgreeEnabled(true);
                }
            }
        });
        agreementWebView.loadUrl(ExtendedApplication.getInstance().getHkidrAgreementUrl());

        // Unchecking the box disables accept again.
        agreeCheckBox.setOnCheckedChangeListener(this::onAgreeCheckedChanged);

        acceptButton.setOnClickListener(this::onAcceptClicked);

        declineButton.setOnClickListener(this::onDeclineClicked);
    }

    private void onAgreeCheckedChanged(CompoundButton checkBox, boolean checked) {
        setAcceptEnabled(checked);
    }

    private void onAcceptClicked(View v) {
        // Accept only records the agreement, while decline also calls continueToNextScreen.
        parent.setAgreed(true);
    }

    private void onDeclineClicked(View v) {
        // Records the refusal before moving on, so the next screen sees false.
        parent.setAgreed(false);
        parent.continueToNextScreen();
    }

    public final void setAgreeEnabled(boolean enabled) {
        // Any exception, for example getContext returning null after detach, is ignored; the
        // checkbox may already be updated when the color lookup fails.
        try {
            agreeCheckBox.setEnabled(enabled);
            agreeText.setTextColor(ContextCompat.getColor(getContext(),
              enabled ? R.color.text_enabled : R.color.text_disabled));
        }catch(Exception e) {

        }
    }

    private void setAcceptEnabled(boolean enabled) {
        acceptButton.setEnabled(enabled);
    }

    @Override
    public final void applyTheme() {

    }
}
