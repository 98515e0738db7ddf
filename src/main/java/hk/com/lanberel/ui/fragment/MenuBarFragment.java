/*
 * Drives a menu bar with two rows, logout and settings. Logout asks for confirmation, closes the
 * host's drawer and sends a client logout request. The reply reaches onResponse only while the
 * fragment is the session callback, between onWillAppear and onWillHidden; a
 * logout_log_enq_response then runs the app-wide logout. Settings opens SettingActivity after a
 * short delay and sends a broadcast shortly after that.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.SettingActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.logout_log_enq_response;

public class MenuBarFragment extends ExtendedFragment
        implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener {

    @Override
    public void applyTheme() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_menu_bar, container, false);

        return v;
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
        View parentView = getView();

        RelativeLayout menubar_lv_ll = (RelativeLayout) parentView.findViewById(R.id.menu_bar_logout_layout);
        RelativeLayout menubar_setting_ll = (RelativeLayout) parentView.findViewById(R.id.menu_bar_setting_layout);

        menubar_lv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提示框
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The cancel label sits on the positive button, which only dismisses the dialog;
                // the confirm label sits on the negative button, which performs the logout.
                builder.setMessage(R.string.logout_confirm_message);

                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 设置确定呼应事件
                        ((ExtendedActivity)getActivity()).closeDrawer();
                        // This only sends the request. The local logout waits for the server's
                        // reply in onResponse, so if no reply arrives while the callback is set,
                        // the session stays open.
                        OrderSubmitter.getInstance().requestClientLogout();
                    }
                });

                builder.show();
            }
        });

        menubar_setting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap schedules two posts: SettingActivity starts at 100 ms and the
                // "settingActivity" broadcast goes out at 300 ms, 200 ms later. Both call
                // getActivity() when they run, so the fragment must still be attached at that
                // time.
                AppUtils.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), SettingActivity.class);

                        // These extras show the back button and back image and hide the
                        // left-drawer button in the settings screen's action bar.
                        intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                        intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                        intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);

                        startActivity(intent);
                    }
                }, 100L);



                AppUtils.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent mIntent = new Intent();
                        // The action name and the extra's key and value are all the same string.
                        mIntent.setAction("settingActivity");
                        mIntent.putExtra("settingActivity", "settingActivity");
                        getActivity().sendBroadcast(mIntent);
                    }
                }, 300L);
            }
        });
    }

    @Override
    public void onWillAppear() {
        // The response callback is set here and cleared in onWillHidden, so this fragment only
        // gets the logout reply between those two calls.
        SessionManager.getInstance().setCallback(this);
    }

    @Override
    public void onWillHidden() {
        SessionManager.getInstance().setCallback(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the logout callback, not the response callback set in onWillAppear.
        SessionManager.getInstance().setLogoutCallback(null);
    }

    @Override
    public void onResponse(XmlRequest request, XMLApiResponseMessage response, int statusCode) {

        // Null replies and other reply types are ignored; only the logout reply ends the session
        // locally.
        if (response == null)
            return;
        if (!(response instanceof logout_log_enq_response)) {
            return;
        }
        // Runs the app-wide logout with null as its argument, after the server has confirmed.
        ExtendedApplication.getInstance().logout(null);

    }

    @Override
    public void onError() {

    }
}
