/*
 * Builds the post-login home screen: a grid of fourteen image-and-title cells whose images come
 * from bitmaps held on CONVOYApplication, plus the version label. The layout is inflated once in
 * onCreateView and the same root view is reused on later view creations. onActivityCreated needs
 * that view to exist, because it fills the grid and wires the click handlers. Each handler casts
 * the host activity to BeforeLoginMainActivity and calls selectTab, so this fragment only works
 * inside that activity.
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
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment.OnFragmentViewCreatedListener;
import hk.com.lanberel.CONVOYApplication;
import hk.com.lanberel.convoy.trade1.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.adapter.ImageTitleAdapter;
import hk.com.lanberel.ui.adapter.ImageTitleItem;
import hk.com.lanberel.util.DeviceInfo;

import java.util.ArrayList;

/**
 * Home screen shown after login.
 */
public final class AfterLoginHomeFragment extends ExtendedFragment implements  OnFragmentViewCreatedListener {

    @Override
    public void onWillHidden() {

    }

    @Override
    public void onWillAppear() {

    }

    /**
     * the root view
     */
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A reused root view may still be attached to the container from the previous view
        // creation, and Android throws IllegalStateException when a view that already has a parent
        // is added again, so it is detached first.
        if (this.rootView != null) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        } else {
            // Inflated only the first time; attachToRoot is false because the fragment manager
            // adds the returned view to the container itself.
            this.rootView = inflater.inflate(R.layout.view_kimeng_home_after_login, container,
                    false);
        }
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();

        // The item list is handed to the adapter before it is filled and is not touched after
        // setAdapter, so cells appear in the order the add calls run.
        ArrayList<ImageTitleItem> items = new ArrayList<ImageTitleItem>();

        GridView gridView;
        gridView = (GridView) getView().findViewById(R.id.kimengHomeGridView);

        ImageTitleAdapter imageTitleAdapter = new ImageTitleAdapter(activity,R.layout.cell_kimeng_custom_grid_after_login,items);
        // Grid position follows this add order, and the click handler maps position p to tab p +
        // 1, so reordering these lines changes which tab each cell opens.
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_2,getString(R.string.leftdrawer_watchlist_title_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_3,getString(R.string.leftdrawer_bs_title_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_4,getString(R.string.leftdrawer_quote_title_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_6,getString(R.string.leftdrawer_orderjournal_title_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_7,getString(R.string.leftdrawer_pendingorder_title_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_10,getString(R.string.leftdrawer_ipoapplist_title_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_15,getString(R.string.leftdrawer_fundorderjournal_bs_title_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_8Alt,getString(R.string.leftdrawer_fundquote_title_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_9,getString(R.string.leftdrawer_fundorderjournal_title_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_5,getString(R.string.leftdrawer_accountprofolio_title_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_12,getString(R.string.leftdrawer_cashinout_title_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_17,getString(R.string.leftdrawer_fundorderjournal_rpq_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_18,getString(R.string.leftdrawer_fundorderjournal_riskrecord_text)));
        items.add(new ImageTitleItem(CONVOYApplication.landingBitmap2_11,getString(R.string.leftdrawer_setting_title_text)));
        gridView.setAdapter(imageTitleAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                Intent intent = new Intent(getActivity(), SecWebViewActivity.class);
                intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);

                // The cast throws ClassCastException if the host activity is not a
                // BeforeLoginMainActivity.
                BeforeLoginMainActivity bMainActivity = (BeforeLoginMainActivity) getActivity();
                // Example: tapping the first cell (position 0) selects tab 1, and the last of the
                // fourteen cells (position 13) selects tab 14.
                bMainActivity.selectTab(position + 1);

            }
        });

        // These buttons are looked up in the activity's layout, not in this fragment's view, and
        // may be missing there; the null checks skip wiring in that case.
        Button loginButton = (Button) activity.findViewById(R.id.loginButton);
        Button settingButton = (Button) activity.findViewById(R.id.settingButton);

        if(loginButton != null){
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BeforeLoginMainActivity bMainActivity = (BeforeLoginMainActivity) getActivity();
                    // The login button opens tab 1, the same tab as the first grid cell.
                    bMainActivity.selectTab(1);
                }
            });
        }

        if(settingButton != null){
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BeforeLoginMainActivity bMainActivity = (BeforeLoginMainActivity) getActivity();
                    // The setting button opens tab 2.
                    bMainActivity.selectTab(2);
                }
            });
        }

        // The label text comes from DeviceInfo.getVersionLabel each time the activity is created.
        TextView tv = (TextView) getView().findViewById(R.id.versionNumberTextView);
        tv.setText(DeviceInfo.getVersionLabel());
    }



    @Override
    public void applyTheme() {
    }

    @Override
    public void onStart() {
        super.onStart();
        getArguments();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }




}
