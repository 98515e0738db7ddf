package hk.com.lanberel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import hk.lanberel.ketradepro.marketinfo.activities.NewsDetailActivity;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.FooterBarFragment;
import hk.com.lanberel.util.LanguageManager;

public class AYNewsDetailActivity extends NewsDetailActivity {


    /**
     * Reports this activity to the application on every resume; any failure, including a
     * non-ExtendedApplication application, is swallowed so the screen still shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            ((ExtendedApplication)getApplication()).onActivityResumed(this);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Pairs with onResume so the application sees the activity leave the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            ((ExtendedApplication)getApplication()).markLastBackground();
        } catch (Throwable ignored) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because a window feature can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        FooterBarFragment footerBarFragment;
        // The footer may be absent from the layout, so a null or wrong-typed fragment only logs
        // and the news page still opens.
        try {
            footerBarFragment = (FooterBarFragment) getFragmentManager().findFragmentById(R.id.footerBarFragment);
            footerBarFragment.setDisclaimerURL(ExtendedApplication.disclaimerUrlDzhi + LanguageManager.getInstance().getXMLMessageLanguageKey());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.newsDetailActivity;
    }

    /**
     * Null id or title is passed through nullToEmpty so the extras are never null; the action bar
     * shows a back button instead of the left drawer.
     */
    public static Intent newIntent(Context context , String newsID , String newsTitle){
        Intent intent = new Intent(context, AYNewsDetailActivity.class);
        intent.putExtra("newsID", FormatUtils.nullToEmpty(newsID));
        intent.putExtra("newsTitle", FormatUtils.nullToEmpty(newsTitle));
        intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
        intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
        intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
        return intent;
    }
}
