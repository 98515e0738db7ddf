/*
 * Shows a disclaimer in a WebView that must be agreed to or declined. When AppConfig.sessionToken
 * is empty, the language preference (2, 3 or 1) picks a pair of disclaimer URLs that are tried in
 * order. Otherwise AppConfig.authMessage is loaded as HTML, with AppConfig.lastSite inserted
 * before its closing body tag. The "pwd" extra is held until agree stores it securely and opens
 * the main activity with a tutorial flag. Decline clears fingerprint mode and goes back to
 * password input, and Back does nothing, so one button must be used.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;
import hk.com.lanberel.LanberelAuthenticator.testability.AppContext;

import java.io.IOException;

public class LanberelDisclaimerActivity extends Activity {

    public Button  agreeButton;
    public Button  declineButton;
    public ImageView logoImage;
    public WebView disclaimerWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer);
        getActionBar().hide();
        final Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras returns null when there are
        // none.
        final String pwd = extras.getString("pwd");
        disclaimerWebView = (WebView)findViewById(R.id.disclaimerWebView);

        agreeButton = (Button) findViewById(R.id.agreeButton);
        declineButton = (Button) findViewById(R.id.declineButton);
        logoImage = (ImageView) findViewById(R.id.logoImage);
        // The disclaimer logo is shown only when the environment is 0.
        if ( AppConfig.environment == 0 ) {
            logoImage.setImageDrawable(
                    getResources().getDrawable( R.drawable.disclaimerLogo ) );
        }

        // sessionToken must not be null. An empty token selects the URL-based disclaimer.
        if ( AppConfig.sessionToken.equals("")) {
            // Any language value other than 2, 3 or 1 leaves the WebView with nothing loaded. The
            // second URL is tried only if checking the first throws IOException. If the first
            // check simply returns false, nothing is loaded.
            if ( AppConfig.getInstance().getIntPreference( this, AppConfig.languageKeyName) == 2 ) {
                try {
                    if ( AppConfig.getInstance().isUrlReachable( AppConfig.disclaimerBig5Url1 ) ) {
                        disclaimerWebView.loadUrl(AppConfig.disclaimerBig5Url1);
                    }
                }catch ( IOException ex0 ) {
                    try {
                        if ( AppConfig.getInstance().isUrlReachable( AppConfig.disclaimerBig5Url2 ) ) {
                            disclaimerWebView.loadUrl(AppConfig.disclaimerBig5Url2);
                        }
                    }catch (IOException ex1) {
                        // The Big5 and GB branches fall back to a network-problem page, but the
                        // English branch only prints the stack trace.
                        disclaimerWebView.loadUrl(AppConfig.networkProblemBig5Url);
                    }
                }
            } else if ( AppConfig.getInstance().getIntPreference( this, AppConfig.languageKeyName) == 3 ) {
                try {
                    if ( AppConfig.getInstance().isUrlReachable( AppConfig.disclaimerGbUrl1 ) ) {
                        disclaimerWebView.loadUrl(AppConfig.disclaimerGbUrl1);
                    }
                }catch ( IOException ex0 ) {
                    try {
                        if ( AppConfig.getInstance().isUrlReachable( AppConfig.disclaimerGbUrl2 ) ) {
                            disclaimerWebView.loadUrl(AppConfig.disclaimerGbUrl2);
                        }
                    }catch (IOException ex1) {
                        disclaimerWebView.loadUrl(AppConfig.networkProblemGbUrl);
                    }
                }
            } else if ( AppConfig.getInstance().getIntPreference( this, AppConfig.languageKeyName) == 1 ) {
                try {
                    if ( AppConfig.getInstance().isUrlReachable( AppConfig.disclaimerEnUrl1 ) ) {
                        disclaimerWebView.loadUrl(AppConfig.disclaimerEnUrl1);
                    }
                }catch ( IOException ex0 ) {
                    try {
                        if ( AppConfig.getInstance().isUrlReachable( AppConfig.disclaimerEnUrl2 ) ) {
                            disclaimerWebView.loadUrl(AppConfig.disclaimerEnUrl2);
                        }
                    }catch (IOException ex1) {
                        ex1.printStackTrace();
                    }
                }
            }
        } else {
            new StringBuilder( "dkkdk defaulturl: ").append(AppConfig.authMessage);
            new StringBuilder( "dkkdk extraurl: ").append(AppConfig.lastSite);
            disclaimerWebView.clearCache(true);
            // Clearing the cache first stops stale content from showing. For example, authMessage
            // "<body>Hi</body>" with lastSite "X" becomes "<body>HiX</body>". If there is no
            // "</body>", lastSite is silently dropped.
            disclaimerWebView.loadDataWithBaseURL(null,
                    AppConfig.authMessage.trim().replace(
                            "</body>",
                            AppConfig.lastSite.trim()+"</body>"
                    ), "text/html", "UTF-8", null);
            // For this package, the page is reloaded with authMessage alone, replacing the
            // combined content.
            if ( AppContext.getContext().getPackageName()
                    .equals("hk.com.lanberel.qmis.token") ) {
                disclaimerWebView.clearCache(true);
                disclaimerWebView.loadDataWithBaseURL(null, AppConfig.authMessage.trim(), "text/html", "UTF-8", null);
            }
        }

        agreeButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view){
                // The password from the intent is saved only after the user agrees.
                AppConfig.getInstance().putSecureValue(
                        AppContext.getContext(),
                        AppConfig.passwordKeyName, pwd);
                Intent i = new Intent(
                        AppContext.getContext(),
                        LanberelFragmentMainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the
                // application context, not this activity.
                finish();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra( "ShowTuto", "Y");
                AppContext.getContext().startActivity(i);
            }
        });

        declineButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view){
                // Declining turns fingerprint mode off before returning to password entry.
                AppConfig.fingerprintMode = "N";
                finish();
                Intent i = new Intent(
                        AppContext.getContext(),
                        LanberelInputPasswordActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(i);
            }
        });

    }

    /**
     * Empty on purpose, so Back cannot skip the agree or decline choice.
     */
    @Override
    public void onBackPressed() {

    }
}
