/*
 * Shows the pre-login home screen as a grid of six image tiles. Tapping a tile opens a web page in
 * SecWebViewReDirectActivity, using a URL chosen by the tile's position and the current web
 * service locale, with the app id, device id and model appended. onCreateView inflates the root
 * view once and reuses it on later calls, detaching it from any old parent first.
 * onActivityCreated then fills the grid and wires the host activity's login and setting buttons to
 * switch tabs, which only works when the host is a BeforeLoginMainActivity, since the cast would
 * otherwise fail.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import hk.com.lanberel.CONVOYApplication;
import hk.com.lanberel.convoy.trade1.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;
import hk.com.lanberel.ui.adapter.ImageTitleAdapter;
import hk.com.lanberel.ui.adapter.ImageTitleItem;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.LanguageManager;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;

import java.util.ArrayList;

public final class BeforeLoginHomeFragment extends ExtendedFragment implements
        MarketInfoFragment.OnFragmentViewCreatedListener {

    /**
     * Kept across onCreateView calls so the grid is inflated once for the fragment's lifetime and
     * returned again when the view is recreated.
     */
    private View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to the container from the previous view creation.
        // Android throws when a view that already has a parent is added again, so it is detached
        // before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.view_kimeng_home_before_login, container, false);
        }
        return rootView;
    }




    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();

        final ArrayList<ImageTitleItem> listEntryList = new ArrayList<ImageTitleItem>();
        // getView() returns the view from onCreateView, which has already run by this callback, so
        // the grid lookup succeeds on both fresh and reused views.
        GridView gridView = (GridView) getView().findViewById(R.id.kimengHomeGridView);

        final ImageTitleAdapter adapter = new ImageTitleAdapter(activity, R.layout.cell_kimeng_custom_grid, listEntryList);
        // The order of these adds fixes each tile's position: title_1 is position 0, title_6 is
        // position 5. The click switch below maps those positions to urlXx1 through urlXx6, so the
        // two lists must stay in the same order.
        listEntryList.add(new ImageTitleItem(CONVOYApplication.landingBitmap1, getString(R.string.kehomebeforelogin_title_1)));
        listEntryList.add(new ImageTitleItem(CONVOYApplication.landingBitmap2, getString(R.string.kehomebeforelogin_title_2)));
        listEntryList.add(new ImageTitleItem(CONVOYApplication.landingBitmap3, getString(R.string.kehomebeforelogin_title_3)));
        listEntryList.add(new ImageTitleItem(CONVOYApplication.landingBitmap4, getString(R.string.kehomebeforelogin_title_4)));
        listEntryList.add(new ImageTitleItem(CONVOYApplication.landingBitmap5, getString(R.string.kehomebeforelogin_title_5)));
        listEntryList.add(new ImageTitleItem(CONVOYApplication.landingBitmap6, getString(R.string.kehomebeforelogin_title_6)));

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(BeforeLoginHomeFragment.this.getActivity(), SecWebViewReDirectActivity.class);
                // These extras configure the web page's action bar: the back buttons are shown and
                // the left drawer button is hidden.
                intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);

                // The suffix starts with "&" and is concatenated directly onto the base URL, so it
                // joins whatever query string that URL already carries. It has the form
                // "&app_id=<package>&device_id=<id>&model=<model>".
                String urlPara = "&app_id=" + BeforeLoginHomeFragment.this.getActivity().getPackageName().toString() + "&device_id=" + DeviceInfo.getUniqueId() + "&model=" + DeviceInfo.getDeviceModel();
                // Stays empty if the locale is none of "eng", "big5" or "gb". In that case the
                // empty string is still passed as the content URL and the activity is still
                // started.
                String url = "";

                // each tile opens its page in the language of the current web service locale
                switch (position) {
                    case 0:
                        // Locale codes map to URL sets as eng→En, big5→Tc, gb→Sc. For example,
                        // tapping position 2 with locale "big5" gives urlTc3 + urlPara.
                        if (LanguageManager.getInstance().getWebserviceLocale().equals("eng")) {
                            url = CONVOYApplication.urlEn1 + urlPara;
                        } else if (LanguageManager.getInstance().getWebserviceLocale().equals("big5")) {
                            url = CONVOYApplication.urlTc1 + urlPara;
                        } else if (LanguageManager.getInstance().getWebserviceLocale().equals("gb")) {
                            url = CONVOYApplication.urlSc1 + urlPara;
                        }

                        // Each case puts its own URL and starts the activity. A position outside
                        // 0–5 matches no case, so nothing is started.
                        intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, url);
                        BeforeLoginHomeFragment.this.getActivity().startActivity(intent);
                        break;
                    case 1:
                        if (LanguageManager.getInstance().getWebserviceLocale().equals("eng")) {
                            url = CONVOYApplication.urlEn2 + urlPara;
                        } else if (LanguageManager.getInstance().getWebserviceLocale().equals("big5")) {
                            url = CONVOYApplication.urlTc2 + urlPara;
                        } else if (LanguageManager.getInstance().getWebserviceLocale().equals("gb")) {
                            url = CONVOYApplication.urlSc2 + urlPara;
                        }

                        intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, url);
                        BeforeLoginHomeFragment.this.getActivity().startActivity(intent);
                        break;
                    case 2:
                        if (LanguageManager.getInstance().getWebserviceLocale().equals("eng")) {
                            url = CONVOYApplication.urlEn3 + urlPara;
                        } else if (LanguageManager.getInstance().getWebserviceLocale().equals("big5")) {
                            url = CONVOYApplication.urlTc3 + urlPara;
                        } else if (LanguageManager.getInstance().getWebserviceLocale().equals("gb")) {
                            url = CONVOYApplication.urlSc3 + urlPara;
                        }

                        intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, url);
                        BeforeLoginHomeFragment.this.getActivity().startActivity(intent);
                        break;
                    case 3:
                        if (LanguageManager.getInstance().getWebserviceLocale().equals("eng")) {
                            url = CONVOYApplication.urlEn4 + urlPara;
                        } else if (LanguageManager.getInstance().getWebserviceLocale().equals("big5")) {
                            url = CONVOYApplication.urlTc4 + urlPara;
                        } else if (LanguageManager.getInstance().getWebserviceLocale().equals("gb")) {
                            url = CONVOYApplication.urlSc4 + urlPara;
                        }

                        intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, url);
                        BeforeLoginHomeFragment.this.getActivity().startActivity(intent);
                        break;
                    case 4:
                        if (LanguageManager.getInstance().getWebserviceLocale().equals("eng")) {
                            url = CONVOYApplication.urlEn5 + urlPara;
                        } else if (LanguageManager.getInstance().getWebserviceLocale().equals("big5")) {
                            url = CONVOYApplication.urlTc5 + urlPara;
                        } else if (LanguageManager.getInstance().getWebserviceLocale().equals("gb")) {
                            url = CONVOYApplication.urlSc5 + urlPara;
                        }

                        intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, url);
                        BeforeLoginHomeFragment.this.getActivity().startActivity(intent);
                        break;
                    case 5:
                        if (LanguageManager.getInstance().getWebserviceLocale().equals("eng")) {
                            url = CONVOYApplication.urlEn6 + urlPara;
                        } else if (LanguageManager.getInstance().getWebserviceLocale().equals("big5")) {
                            url = CONVOYApplication.urlTc6 + urlPara;
                        } else if (LanguageManager.getInstance().getWebserviceLocale().equals("gb")) {
                            url = CONVOYApplication.urlSc6 + urlPara;
                        }

                        intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, url);
                        BeforeLoginHomeFragment.this.getActivity().startActivity(intent);
                        break;
                }
            }
        });

        // These buttons are looked up in the host activity's layout, not in this fragment's view,
        // so either may be absent; the null checks skip wiring in that case.
        Button loginButton = (Button) activity.findViewById(R.id.loginButton);
        Button settingButton = (Button) activity.findViewById(R.id.settingButton);

        if (loginButton != null) {
            // Login selects tab 1 and setting selects tab 2 on the host BeforeLoginMainActivity.
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BeforeLoginMainActivity) getActivity()).selectTab(1);
                }
            });
        }

        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BeforeLoginMainActivity) getActivity()).selectTab(2);
                }
            });
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        getArguments();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void applyTheme() {

        getActivity();
    }

    @Override
    public final void onWillAppear() {

    }

    @Override
    public final void onWillHidden() {

    }

}
