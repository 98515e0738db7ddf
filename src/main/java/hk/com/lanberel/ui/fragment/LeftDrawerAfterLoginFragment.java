/*
 * Builds the side drawer shown after login: a fixed list of seven menu rows, a logout row and an
 * account label. A tap on a row passes its list position directly to
 * AfterLoginMainActivity.selectTab, so row order has to match the activity's tab order. While
 * resumed, the fragment is the session's logout callback. When a logout_log_enq_response arrives,
 * it restarts the app at BeforeLoginMainActivity in a fresh task.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.adapter.MapRowAdapter;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.logout_log_enq_response;

public class LeftDrawerAfterLoginFragment extends ExtendedFragment
        implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener {

    @Override
    public void applyTheme() {
        // Draws a border on the logout row in the theme's main colour and sets the logout icon to
        // the current theme's drawable. Views are found through the activity, so the drawer's
        // layout must already be attached to the activity's view hierarchy.
        Activity activity = getActivity();
        ThemeHelper.applyBorderStyle(
                (RelativeLayout) activity.findViewById(R.id.left_drawer_logout_layout),
                true, true, false, false, ThemeHelper.getInstance().getMainColor());
        ImageButton logoutIB = (ImageButton) activity.findViewById(R.id.left_drawer_logout_button);
        logoutIB.setImageResource(ThemeHelper.getInstance().getThemeDrawableId("left_drawer_logout"));
    }

    @Override
    public void onError() {

    }

    @Override
    public void onResponse(XmlRequest request, XMLApiResponseMessage response,
                            int statusCode) {
        // Null replies and replies of other types are ignored, so only the logout reply triggers
        // navigation.
        if (response == null)
            return;
        if (!(response instanceof logout_log_enq_response))
            return;
        Activity activity = getActivity();
        Intent intent = new Intent(activity, BeforeLoginMainActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes every logged-in activity from the task, so
        // Back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and cleared in onPause, so only the resumed drawer reacts to the
        // logout reply and a paused one never starts the login screen.
        SessionManager.getInstance().setLogoutCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SessionManager.getInstance().setLogoutCallback(null);
    }

    @Override
    public void onWillAppear() {
    }

    @Override
    public void onWillHidden() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_left_drawer_after_login, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 此onActivityCreated() method 是继承自Fragment的，一定要叫super.
        // onActivityCreated() method
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        View parentView = getView();

        ListView leftDrawerListView = (ListView) parentView.findViewById(R.id.left_drawer_after_login_list_view);

        MapRowAdapter productMA = new MapRowAdapter();
        // Rows appear in this order and onItemClick uses the list position as the tab index, so
        // inserting or reordering a row here changes which tab each row opens. The second argument
        // is the icon name used for the row.
        productMA.addWithIconName(activity.getString(R.string.left_drawer_product), "left_drawer_product")
                .addWithIconName(activity.getString(R.string.left_drawer_watchlist), "left_drawer_watchlist")
                .addWithIconName(activity.getString(R.string.left_drawer_order_outstanding), "left_drawer_order_outstanding")
                .addWithIconName(activity.getString(R.string.left_drawer_order_journal), "left_drawer_order_journal")
                .addWithIconName(activity.getString(R.string.left_drawer_summary), "left_drawer_summary")
                .addWithIconName(activity.getString(R.string.left_drawer_portfolio), "left_drawer_profolio")
                .addWithIconName(activity.getString(R.string.left_drawer_setting), "left_drawer_setting");
        leftDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AfterLoginMainActivity mAct = (AfterLoginMainActivity) getActivity();
                mAct.selectTab(position);
            }
        });
        RelativeLayout logoutlayout = parentView.findViewById(R.id.left_drawer_logout_layout);
        logoutlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server-side logout request is sent only when broker logic and chat are both
                // off; the local logout in ExtendedApplication runs in every case.
                if (!ExtendedApplication.brokerLogicEnabled && !ExtendedApplication.isChatEnabled) {
                    OrderSubmitter.getInstance().requestClientLogout();
                }
                ExtendedApplication.getInstance().logout(null);
            }
        });
        leftDrawerListView.setAdapter(productMA);
        TextView leftDrawerAccountTV = (TextView) parentView
                .findViewById(R.id.left_drawer_account_text);

        String accountStr;
        // When no account name is known, the label shows only the localized account text.
        // Otherwise it reads label, hyphen, name: for example, label "Account" and name "ABC" give
        // "Account - ABC".
        if (SessionManager.getInstance().getClientAccName() != null) {
            accountStr = String.format("%s - %s", LanguageManager.getInstance()
                    .getStringById(R.string.left_drawer_account), SessionManager.getInstance().getClientAccName());
        } else {
            accountStr = LanguageManager.getInstance().getStringById(
                    R.string.left_drawer_account);
        }

        leftDrawerAccountTV.setText(accountStr);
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
