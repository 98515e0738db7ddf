/*
 * Shows one CN news article on top of AYNewsDetailActivity. onCreate applies the active theme
 * before the base onCreate inflates the layout given by getLayoutResId, then points the footer's
 * disclaimer link at a language-specific address. onResume tells the application this activity is
 * on top, and onPause marks the app as going to the background. Other screens open it through
 * newIntent, which packs the article id, the title and the action-bar button flags.
 */
package hk.com.lanberel.ui.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.logging.AppLogger;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.AYNewsDetailActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.FooterBarFragment;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ThemeHelper;

public class CNNewsDetailActivity extends AYNewsDetailActivity {

    @Override protected void onResume() {
        super.onResume();
        try {
            // Any failure, such as an application that is not an ExtendedApplication, is ignored so
            // resuming never crashes.
            ((ExtendedApplication) getApplication()).setTopActivityContext(this);
        } catch (Throwable t) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            ((ExtendedApplication) getApplication()).markLastBackground();
        } catch (Throwable t) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.setTheme(ThemeHelper.getInstance().getActiveAndroidTheme());

        AppLogger.getInstance().log("ExtendedActivity onCreate called " + this.getClass().toString());
        setTheme(ThemeHelper.getInstance().getActiveAndroidTheme());

        // The theme is applied before this call, so the layout inflated in the base onCreate picks
        // it up.
        super.onCreate(savedInstanceState);

        try {
            // If the layout has no footer fragment, the lookup yields null and the resulting
            // exception is caught and printed, so the screen still opens.
            FooterBarFragment footerBarFragment = (FooterBarFragment) getFragmentManager().findFragmentById(R.id.footer_bar_fragment);
            // The disclaimer address is the fixed base string with the current XML message
            // language key appended directly after it.
            footerBarFragment.setDisclaimerURL(ExtendedApplication.disclaimerUrlDzhi + LanguageManager.getInstance().getXMLMessageLanguageKey());
        } catch (Exception e){e.printStackTrace();}


    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.cn_news_detail;
    }

    public static Intent newIntent(Context parentCtx, String newsID, String newsTitle) {
        Intent intent = new Intent(parentCtx, CNNewsDetailActivity.class);
        intent.putExtra("newsID", FormatUtils.nullToEmpty(newsID));
        intent.putExtra("newsTitle", FormatUtils.nullToEmpty(newsTitle));
        // The detail screen shows both back buttons and hides the left drawer button.
        intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
        intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
        intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
        return intent;
    }
}
