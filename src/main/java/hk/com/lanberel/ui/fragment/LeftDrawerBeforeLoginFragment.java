/*
 * Fills the drawer shown before login and routes taps on its rows. The row adapter comes from the
 * host activity. When statements are enabled and the host's class name contains
 * "QuotePriceActivity", that activity supplies it; otherwise BeforeLoginMainActivity does. From
 * QuotePriceActivity, a tap closes that activity and broadcasts the row position. Elsewhere, the
 * corporate-event row opens a web page and every other row selects the tab with the same position.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.FlutterWebViewActivity;
import hk.com.lanberel.ui.activity.QuotePriceActivity;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.adapter.MapRowAdapter;

import java.util.Collection;
import java.util.HashMap;

public class LeftDrawerBeforeLoginFragment extends ExtendedFragment
        implements MarketInfoFragment.OnFragmentViewCreatedListener {

    @Override
    public void applyTheme() {
    }

    @Override
    public void onWillAppear() {
    }

    @Override
    public void onWillHidden() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_left_drawer_before_login, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 此onActivityCreated() method 是继承自Fragment的，一定要叫super.
        // onActivityCreated() method
        super.onActivityCreated(savedInstanceState);

        View parentView = getView();

        ListView leftDrawerListView = (ListView) parentView
                .findViewById(R.id.left_drawer_before_login_list_view);
        MapRowAdapter productMA = null;
        // The host is identified by a substring match on its class name. When the test fails, the
        // host must be a BeforeLoginMainActivity, or the cast throws ClassCastException.
        if (getActivity().getClass().getName().contains("QuotePriceActivity") &&
            ExtendedApplication.isStatementsEnabled) {
            productMA = ((QuotePriceActivity) getActivity()).getLeftDrawerListViewAdapter();
        } else
        	productMA = ((BeforeLoginMainActivity) getActivity()).getLeftDrawerListViewAdapter();

        leftDrawerListView.setAdapter(productMA);
        // Final copy, so that the anonymous listener can capture whichever adapter was chosen
        // above.
        final MapRowAdapter adapter = productMA;

        leftDrawerListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        // Repeats the adapter-selection test at tap time, so routing follows the
                        // same host choice.
                        if (getActivity().getClass().getName()
                                .contains("QuotePriceActivity") &&
                            ExtendedApplication.isStatementsEnabled) {
                            final Context appContext = getActivity().getApplicationContext();
                            // The broadcast is posted 150 ms after finish() is called. The
                            // position travels as a string (row 2 is sent as "2"), so the receiver
                            // has to parse it.
                            getActivity().finish();
                            AppUtils.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    Intent mIntent = new Intent();
                                    mIntent.setAction("QuotePriceToFragment");
                                    mIntent.putExtra("position", "" + position);
                                    // This runs after finish(), so the application context
                                    // captured beforehand is used.
                                    appContext.sendBroadcast(mIntent);
                                }
                            }, 150L);
                        } else {
                            // A row counts as the corporate-event row when any value in its map
                            // equals the localized corporate-event title, so the check depends on
                            // the row's text, not its position.
                            HashMap<String, Object> map = adapter
                                    .getDataObject().get(position);
                            Collection<Object> values = map.values();
                            boolean inBound = values
                                    .contains(LeftDrawerBeforeLoginFragment.this
                                            .getString(R.string.left_drawer_corporate_event));
                            if (inBound) {
                                // Runs the action bar's closeDrawers before the corporate event page
                                // is opened in FlutterWebViewActivity, and skips tab selection.
                                LeftDrawerBeforeLoginFragment.this.getMActivity().getActionBarFragment().closeDrawers();

                                Intent intent = new Intent(ExtendedApplication.getTopActivity(),
                                        FlutterWebViewActivity.class);
                                // The URL comes from the session's user settings and is passed
                                // under the key that SecWebViewActivity defines.
                                String url = SessionManager.getInstance().getUserSetting().UrlMobileCorpEvent();
                                intent.putExtra(SecWebViewActivity.contentUrlKey, url);

                                startActivity(intent);
                                return;
                            }
                            ((BeforeLoginMainActivity) getActivity()).selectTab(position);
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        getArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
