/*
 * Shows a six-tab bottom navigation bar and keeps its highlighted tab in step with whichever
 * screen is showing. onCreateView inflates the bar's layout. onActivityCreated registers
 * TabSwitchReceiver on the global context for six screen-name actions, looks up each tab's layout,
 * icon and label, and wires the click listeners. A tab click schedules a back press on the host
 * activity and a "goToPageIndex" broadcast that carries the tab number. Incoming screen actions
 * reset every tab through resetAllTabs and then highlight one, so the view fields must be assigned
 * before the receiver or resetAllTabs use them; onDestroyView unregisters the receiver.
 */
package hk.com.lanberel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment.OnFragmentViewCreatedListener;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;

public class UOBOBottomNavigationBarFragment extends ExtendedFragment implements OnFragmentViewCreatedListener {


    /**
     * Tab containers that take the clicks; they stay null until onActivityCreated assigns them,
     * and tab6Layout also gets a background colour when the settings or web view actions arrive.
     */
    public RelativeLayout tab1Layout;
    public RelativeLayout tab2Layout;
    public RelativeLayout tab3Layout;
    public RelativeLayout tab4Layout;
    public RelativeLayout tab5Layout;
    public RelativeLayout tab6Layout;


    /**
     * Icons that resetAllTabs and the receiver swap between each tab's Normal and Selected
     * drawables.
     */
    public ImageView tab1Icon;
    public ImageView tab2Icon;
    public ImageView tab3Icon;
    public ImageView tab4Icon;
    public ImageView tab5Icon;
    public ImageView tab6Icon;

    /**
     * Labels whose text colour switches between tabLabelNormal and a selected colour.
     */
    public TextView tab1Label;
    public TextView tab2Label;
    public TextView tab3Label;
    public TextView tab4Label;
    public TextView tab5Label;
    public TextView tab6Label;


    /**
     * Built once with the fragment, so onActivityCreated registers and onDestroyView unregisters
     * the same object; as an inner class it reaches the tab fields and resetAllTabs directly.
     */
    public BroadcastReceiver tabReceiver = new TabSwitchReceiver();

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.uoboBottomNavigationBar, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        this.getArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getActivity();

        // Each action is a screen name that TabSwitchReceiver maps to one tab. Registration uses
        // AppUtils.getGlobalContext() and not the activity, so onDestroyView must unregister
        // through that same context.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("settingActivity");
        intentFilter.addAction("webViewOpened");
        intentFilter.addAction("derivativeSelectFragment");
        intentFilter.addAction("UOBOStockOptionFragment");
        intentFilter.addAction("watchlistFragment");
        intentFilter.addAction("orderTradesFragment");
        AppUtils.getGlobalContext().registerReceiver(tabReceiver, intentFilter);


        // getView() is non-null here because onCreateView has already returned the layout; an id
        // missing from that layout would give null and only fail later, in a listener or in
        // resetAllTabs.
        tab1Layout = (RelativeLayout) getView().findViewById(R.id.tab1Layout);
        tab2Layout = (RelativeLayout) getView().findViewById(R.id.tab2Layout);
        tab3Layout = (RelativeLayout) getView().findViewById(R.id.tab3Layout);
        tab4Layout = (RelativeLayout) getView().findViewById(R.id.tab4Layout);
        tab5Layout = (RelativeLayout) getView().findViewById(R.id.tab5Layout);
        tab6Layout = (RelativeLayout) getView().findViewById(R.id.tab6Layout);

        tab1Icon = (ImageView) getView().findViewById(R.id.tab1Icon);
        tab2Icon = (ImageView) getView().findViewById(R.id.tab2Icon);
        tab3Icon = (ImageView) getView().findViewById(R.id.tab3Icon);
        tab4Icon = (ImageView) getView().findViewById(R.id.tab4Icon);
        tab5Icon = (ImageView) getView().findViewById(R.id.tab5Icon);
        tab6Icon = (ImageView) getView().findViewById(R.id.tab6Icon);

        tab1Label = (TextView) getView().findViewById(R.id.tab1Label);
        tab2Label = (TextView) getView().findViewById(R.id.tab2Label);
        tab3Label = (TextView) getView().findViewById(R.id.tab3Label);
        tab4Label = (TextView) getView().findViewById(R.id.tab4Label);
        tab5Label = (TextView) getView().findViewById(R.id.tab5Label);
        tab6Label = (TextView) getView().findViewById(R.id.tab6Label);


        // Each tab posts two Runnables with the same 100 ms delay: the back press is posted first
        // and the broadcast second. getActivity() is read when each Runnable runs, not at click
        // time. The index goes out as a String, here "1", so receivers must read it with
        // getStringExtra.
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                }, 100);
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent();
                        intent.setAction("goToPageIndex");
                        intent.putExtra("tabIndex", "1");
                        getActivity().sendBroadcast(intent);
                    }
                }, 100);

            }
        });
        // Same two-step pattern as the first tab, sending tabIndex "2".
        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                }, 100);
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent();
                        intent.setAction("goToPageIndex");
                        intent.putExtra("tabIndex", "2");
                        getActivity().sendBroadcast(intent);
                    }
                }, 100);

            }
        });
        // Same pattern, sending tabIndex "3".
        tab3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                }, 100);

                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent();
                        intent.setAction("goToPageIndex");
                        intent.putExtra("tabIndex", "3");
                        getActivity().sendBroadcast(intent);
                    }
                }, 100);
            }
        });
        // Same pattern, sending tabIndex "4".
        tab4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                }, 100);

                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent();
                        intent.setAction("goToPageIndex");
                        intent.putExtra("tabIndex", "4");
                        getActivity().sendBroadcast(intent);
                    }
                }, 100);
            }
        });
        // Same pattern, sending tabIndex "5".
        tab5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                }, 100);
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent();
                        intent.setAction("goToPageIndex");
                        intent.putExtra("tabIndex", "5");
                        getActivity().sendBroadcast(intent);
                    }
                }, 100);
            }
        });
        // Same pattern, sending tabIndex "6".
        tab6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                }, 100);
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent();
                        intent.setAction("goToPageIndex");
                        intent.putExtra("tabIndex", "6");
                        getActivity().sendBroadcast(intent);
                    }
                }, 100);
            }
        });
    }

    /**
     * Only tab1Layout is affected. The null check makes a call made before onActivityCreated do
     * nothing instead of throwing, and both branches amount to setClickable(clickable).
     */
    public void setTradeButtonClickable(boolean clickable) {
        this.getActivity();
        if (tab1Layout != null)

        {
            if (clickable) {
                tab1Layout.setClickable(true);
            } else {
                tab1Layout.setClickable(false);
            }
        }

    }

    /**
     * GONE removes the bar from layout measurement, unlike INVISIBLE. getView() is non-null only
     * between onCreateView and onDestroyView, so call this only in that window.
     */
    public void setBarHidden(boolean hidden) {
        getView().findViewById(R.id.navigationBar).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView stops screen actions from reaching a receiver
        // whose views are being torn down.
        AppUtils.getGlobalContext().unregisterReceiver(tabReceiver);
        super.onDestroyView();
    }


    // Resets every tab to its unselected icon and label colour.
    public final void resetAllTabs() {
        // Needs the icon and label fields assigned by onActivityCreated. It changes only icons and
        // label colours, not layout backgrounds.
        tab1Icon.setImageDrawable(getResources().getDrawable(R.drawable.tab1IconNormal));
        tab2Icon.setImageDrawable(getResources().getDrawable(R.drawable.tab2IconNormal));
        tab3Icon.setImageDrawable(getResources().getDrawable(R.drawable.tab3IconNormal));
        tab4Icon.setImageDrawable(getResources().getDrawable(R.drawable.tab4IconNormal));
        tab5Icon.setImageDrawable(getResources().getDrawable(R.drawable.tab5IconNormal));
        tab6Icon.setImageDrawable(getResources().getDrawable(R.drawable.tab6IconNormal));

        // All six labels share one normal colour, while the selected colour is tab6LabelSelected
        // for tab 6 and tabLabelSelected for the others.
        tab1Label.setTextColor(getResources().getColor(R.color.tabLabelNormal));
        tab2Label.setTextColor(getResources().getColor(R.color.tabLabelNormal));
        tab3Label.setTextColor(getResources().getColor(R.color.tabLabelNormal));
        tab4Label.setTextColor(getResources().getColor(R.color.tabLabelNormal));
        tab5Label.setTextColor(getResources().getColor(R.color.tabLabelNormal));
        tab6Label.setTextColor(getResources().getColor(R.color.tabLabelNormal));
    }

    // Highlights the tab that belongs to the screen named by the broadcast action.
    private final class TabSwitchReceiver extends BroadcastReceiver {


        /**
         * The receiver was registered without a Handler, so this runs on the main thread and may
         * touch views. The mapping is: settingActivity and webViewOpened to tab 6,
         * derivativeSelectFragment to tab 1, watchlistFragment to tab 2, UOBOStockOptionFragment
         * to tab 3, orderTradesFragment to tab 5. No action here selects tab 4.
         */
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                // Any Throwable, for example a NullPointerException from a still-null tab field or
                // a null action, is printed and swallowed. Because resetAllTabs may already have
                // run, the bar can be left with no tab highlighted.
                try {
                    // Every branch first resets all tabs through resetAllTabs, so at most one
                    // tab stays highlighted. The checks are independent ifs, but an action can
                    // only equal one of these strings.
                    if (intent.getAction().equals("settingActivity")) {
                        resetAllTabs();
                        tab6Icon.setImageDrawable(getResources().getDrawable(R.drawable.tab6IconSelected));
                        tab6Label.setTextColor(getResources().getColor(R.color.tab6LabelSelected));

                        // The two tab-6 branches are the only ones that also set a layout
                        // background.
                        tab6Layout.setBackgroundResource(R.color.tab6SelectedBackground);
                    }
                    if (intent.getAction().equals("webViewOpened")) {
                        resetAllTabs();
                        tab6Icon.setImageDrawable(getResources().getDrawable(R.drawable.tab6IconSelected));
                        tab6Label.setTextColor(getResources().getColor(R.color.tab6LabelSelected));
                        tab6Layout.setBackgroundResource(R.color.tab6SelectedBackground);
                    }
                    // The derivative selection screen selects tab 1.
                    if (intent.getAction().equals("derivativeSelectFragment")) {
                        resetAllTabs();
                        tab1Icon.setImageDrawable(getResources().getDrawable(R.drawable.tab1IconSelected));
                        tab1Label.setTextColor(getResources().getColor(R.color.tabLabelSelected));
                    }
                    // The stock option screen selects tab 3.
                    if (intent.getAction().equals("UOBOStockOptionFragment")) {
                        resetAllTabs();
                        tab3Icon.setImageDrawable(getResources().getDrawable(R.drawable.tab3IconSelected));
                        tab3Label.setTextColor(getResources().getColor(R.color.tabLabelSelected));
                    }
                    // The watchlist screen selects tab 2.
                    if (intent.getAction().equals("watchlistFragment")) {
                        resetAllTabs();
                        tab2Icon.setImageDrawable(getResources().getDrawable(R.drawable.tab2IconSelected));
                        tab2Label.setTextColor(getResources().getColor(R.color.tabLabelSelected));
                    }
                    // The order and trades screen selects tab 5.
                    if (intent.getAction().equals("orderTradesFragment")) {
                        resetAllTabs();
                        tab5Icon.setImageDrawable(getResources().getDrawable(R.drawable.tab2IconSelected));
                        tab5Label.setTextColor(getResources().getColor(R.color.tabLabelSelected));
                    }

                } catch (Throwable e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Empty overrides: the bar does nothing when the theme is applied or when the fragment is
     * about to hide or appear.
     */
    @Override
    public final void applyTheme() {
    }

    @Override
    public final void onWillHidden() {
    }

    @Override
    public final void onWillAppear() {
    }
}
