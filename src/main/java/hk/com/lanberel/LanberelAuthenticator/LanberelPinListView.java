/*
 * A container view that, on construction, applies the saved language preference to its hosting
 * Activity and then places a new AccountData fragment into pinFragmentContainer. It uses the
 * platform fragment manager, so its context must be an Activity.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;

public class LanberelPinListView extends FrameLayout {

    public LanberelPinListView(Context context) {
        super(context);
        initView();
    }

    public LanberelPinListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LanberelPinListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.pinListLayout, this);
        setupPinFragment();
    }

    private void setupPinFragment() {
        int selected = AppConfig.getInstance().getIntPreference(
                getContext(), AppConfig.languageKeyName);
        // The language index comes from an int preference and is applied before the fragment
        // transaction is started.
        AppConfig.getInstance().setLanguage((Activity) getContext(), selected);

        AccountData listFragment = new AccountData();
        FragmentTransaction ft = ((Activity) getContext()).getFragmentManager().beginTransaction();
        ft.replace(R.id.pinFragmentContainer, listFragment);
        // Adding the replacement to the back stack lets a back press pop this transaction.
        ft.addToBackStack(null);
        ft.commit();
    }
}
