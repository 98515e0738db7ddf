/*
 * Base fragment that inflates a layout chosen by the subclass, adjusts optional labels from
 * application-wide flags, and passes "will appear" and "will hidden" notices down to child
 * fragments listed by id. onActivityCreated registers a receiver for the "calllWillAppear"
 * broadcast, which calls onWillAppear, and onDestroyView unregisters it, so those two calls come
 * in pairs. onResume and onPause send the notices only when the fragment is added and not hidden,
 * and either sits in an activity with a drawer or has fragmentLiveCycle set. The notice methods
 * then look up each child id through the child fragment manager. The show and hide helpers queue
 * child operations on a transaction the caller supplies, and leave committing it to the caller.
 */
package hk.com.lanberel.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;

public abstract class ExtendedFragment extends Fragment implements MarketInfoFragment.OnFragmentViewCreatedListener, EventHandler {

    protected ParentCallback callback;
    /**
     * Set in onAttach only when the context is an ExtendedActivity; otherwise it stays null, so
     * getMActivity can return null.
     */
    protected ExtendedActivity activity;
    /**
     * Empty by default, so the child loops do nothing until ids are set.
     */
    private int childFragmentIds[] = {};
    /**
     * Null until isInsideDrawer first runs, then holds its last result; isInsideDrawer itself
     * always checks the view tree again.
     */
    public Boolean insideDrawer = null;
    /**
     * When true, appear and hide notices are still passed on outside a drawer activity; see
     * onResume, onPause, onWillAppear and onWillHidden.
     */
    public boolean fragmentLiveCycle = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ExtendedActivity) {
            activity = (ExtendedActivity) context;

        }
    }

    public ExtendedActivity getMActivity() {
        return activity;
    }

    public int[] getChildFragmentIDs() {
        return childFragmentIds;
    }

    /**
     * Stores the caller's array as given; it must not be null, because the notify loops read its
     * length outside their try blocks.
     */
    public void setChildFragmentIDs(int[] ids) {
        childFragmentIds = ids;
    }

    /**
     * The layout to inflate; 0 when the subclass makes its own view.
     */
    public int getLayoutResourceId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-zero id is inflated without attaching, so the fragment manager adds the view
        // itself; zero falls back to Fragment's default, which gives no view unless overridden.
        int layoutResId = getLayoutResourceId();
        if (layoutResId != 0) {
            return inflater.inflate(layoutResId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new StringBuilder("ExtendedFragment onCreate called ").append(this.getClass().toString());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclass theming runs after the view exists and before the label visibility changes
        // below.
        applyTheme();
        willAppearReceiver = new WillAppearReceiver();
        // With hideOptionalLabels both labels are hidden if present; otherwise the optional button
        // is hidden. The showOptionalLabels check runs afterwards, so when both flags are set the
        // labels end up visible.
        if(ExtendedApplication.getInstance().hideOptionalLabels) {
            if (getView().findViewById(R.id.optional_label) != null)
                ((TextView) getView().findViewById(R.id.optional_label)).setVisibility(View.GONE);
            if (getView().findViewById(R.id.optional_label_secondary) != null)
                ((TextView) getView().findViewById(R.id.optional_label_secondary)).setVisibility(View.GONE);
        } else {
            // A view with this id that is not a Button throws a ClassCastException, which is
            // printed and does not stop the rest of this method.
            try {
                if (getView().findViewById(R.id.optional_button) != null)
                    ((Button) getView().findViewById(R.id.optional_button)).setVisibility(View.GONE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if(ExtendedApplication.getInstance().showOptionalLabels) {
            if (getView().findViewById(R.id.optional_label) != null)
                ((TextView) getView().findViewById(R.id.optional_label)).setVisibility(View.VISIBLE);
            if (getView().findViewById(R.id.optional_label_secondary) != null)
                ((TextView) getView().findViewById(R.id.optional_label_secondary)).setVisibility(View.VISIBLE);
        }
        // The action string must match the one WillAppearReceiver checks exactly, or the broadcast
        // is never acted on.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("calllWillAppear");
        getActivity().registerReceiver(willAppearReceiver, intentFilter);
        // Client selection is refreshed only when logged in, not skipped by the application flag,
        // and hosted by an ExtendedActivity.
        if (SessionManager.getInstance().isLoggedIn() && !ExtendedApplication.skipClientSelectionUpdate && getActivity() instanceof ExtendedActivity) {
            ((ExtendedActivity) getActivity()).updateClientSelection();
        }
    }

    private WillAppearReceiver willAppearReceiver;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(willAppearReceiver);
    }

    // True when the hosting activity contains the drawer view
    public boolean isInsideDrawer() {
        // Any throwable, such as from getActivity returning null after detach, counts as not in a
        // drawer; each outcome is also stored in insideDrawer.
        try {
            if (getActivity().findViewById(R.id.drawerLayout) != null) {
                insideDrawer = true;
                return insideDrawer;
            } else {
                insideDrawer = false;
                return insideDrawer;
            }
        } catch (Throwable t) {
            insideDrawer = false;
            return insideDrawer;
        }
    }

    /**
     * Lets a fragment outside a drawer activity still react to and forward the appear and hide
     * notices.
     */
    public void setFragmentLiveCycle(boolean val) {
        fragmentLiveCycle = val;
    }

    /**
     * Ignores a null intent and any other action; a throwable from getAction or onWillAppear is
     * printed and not rethrown.
     */
    private final class WillAppearReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (intent == null)
                return;
            try {
                if (intent.getAction().equals("calllWillAppear")) {
                    onWillAppear();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder("ExtendedFragment_status_onResume  ").append(isAdded()).append(" ").append(isHidden()).append(" ").append(isVisible()).append(" ").append(getClass());
        // Hidden or detached fragments get no appear notice on resume; the drawer or
        // fragmentLiveCycle condition then decides whether one is sent.
        if (isAdded() && !isHidden()) {
            new StringBuilder("ex_willAppear_1 : ").append(getClass().getName());
            if (isInsideDrawer() || fragmentLiveCycle)
                onWillAppear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        new StringBuilder("pauseresume willHidden extendedFragment : ").append(getClass().toString());
        new StringBuilder("ExtendedFragment_status_onPause  ").append(isAdded()).append(" ").append(isHidden()).append(" ").append(isVisible()).append(" ").append(getClass());
        // Uses the same guard as onResume, so a fragment that got an appear notice on resume gets
        // a matching hide notice on pause.
        if (isAdded() && !isHidden()) {
            new StringBuilder("ex_willHidden_1 : ").append(getClass().getName());
            if (isInsideDrawer() || fragmentLiveCycle)
                onWillHidden();
        }
        new StringBuilder("ExtendedFragment onPause ").append(getClass().getSimpleName());
    }
    /**
     * Calls onWillAppear on every child found by id; a missing or non-ExtendedFragment child
     * throws and is skipped, so the loop keeps going.
     */
    private void notifyChildrenWillAppear() {
        final FragmentManager fragmentManager = this.getChildFragmentManager();
        // Reads the ids through getChildFragmentIds, so a subclass override of that method changes
        // which children are notified.
        final int[] childFragmentIds = getChildFragmentIds();
        for (int i = 0; i < childFragmentIds.length; i++) {
            try {
                new StringBuilder("ex_willAppear_4 : ").append(getClass().getName());
                new StringBuilder("ex_notifyAllChildWillAppear : ").append(i).append(childFragmentIds[i]);
                new StringBuilder("ex_notifyAllChildWillAppear : ").append(i).append(" ").append(((ExtendedFragment) fragmentManager.findFragmentById(childFragmentIds[i])).getClass());
                final ExtendedFragment fragment = (ExtendedFragment) fragmentManager.findFragmentById(childFragmentIds[i]);

                new StringBuilder("ex_willAppear_4 : ").append(fragment.getClass().getName());
                fragment.onWillAppear();
            } catch (Throwable t) {}
        }
    }

    /**
     * Passes onWillHidden down to every listed child; failures for single children are
     * swallowed.
     */
    private void notifyChildrenWillHide() {
        final FragmentManager fragmentManager = this.getChildFragmentManager();
        final int[] childFragmentIds = getChildFragmentIds();
        for (int i = 0; i < childFragmentIds.length; i++) {
            try {
                new StringBuilder("ex_willHidden_2 : ").append(((ExtendedFragment) fragmentManager.findFragmentById(childFragmentIds[i])).getClass().getName());
                ((ExtendedFragment) fragmentManager.findFragmentById(childFragmentIds[i])).onWillHidden();
            } catch (Throwable t) {}
        }
    }

    public void setVisibleAnimated(boolean visible) {
        // commit only schedules the transaction, so isHidden does not change until the fragment
        // manager runs it.
        final FragmentManager fragmentManager = this.getFragmentManager();

        // Uses the fragment manager that holds this fragment.
        if (visible)
            fragmentManager.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).show(this).commit();
        else
            fragmentManager.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).hide(this).commit();
    }

    public void setVisible(boolean visible) {
        FragmentManager fragmentManager;
        // The fragment manager that holds this fragment is used in both cases.
        if (this.getChildFragmentIDs().length != 0)
            fragmentManager = this.getFragmentManager();
        else
            fragmentManager = this.getFragmentManager();
        if (visible)
            fragmentManager.beginTransaction().show(this).commit();
        else
            fragmentManager.beginTransaction().hide(this).commit();
    }

    public void setCallback(ParentCallback mCallback) {
        callback = mCallback;
    }

    public void onWillAppear() {
        new StringBuilder("ex_willAppear_1112 notifyAllChildWillAppear___1111 : ").append(getClass().getName());
        // Passes the notice down only while this fragment is added and not hidden, which matches
        // the check in onResume.
        if ((isAdded() && !isHidden())) {
            // Children are reached only through this call, so a subclass override that skips super
            // stops the notice from reaching them.
            if (isInsideDrawer() || fragmentLiveCycle)
                notifyChildrenWillAppear();
        }
    }

    public void onWillHidden() {
        new StringBuilder("ex_willHidden_1112 notifyAllChildWillHidden : ").append(this.isHidden());
        // Unlike onWillAppear there is no added or hidden check here, so children of a hidden
        // fragment still get the hide notice.
        if (isInsideDrawer() || fragmentLiveCycle)
            notifyChildrenWillHide();
    }

    @Override
    public boolean handleEvent(final int mode, final int position, Object childViewHolder) {
        return false;
    }

    public int[] getChildFragmentIds() {
        return this.childFragmentIds;
    }

    /**
     * Queues a hide for each child id on the caller's transaction and returns true. A null id
     * array, or an id whose fragment is not an ExtendedFragment, throws and returns false; hides
     * queued before the failure stay in the transaction.
     */
    public final boolean hideChildFragments(final FragmentTransaction transaction) {
        boolean allHidden;
        try {
            final FragmentManager fragmentManager = this.getChildFragmentManager();
            final int[] childFragmentIds = this.getChildFragmentIds();
            int i = 0;

            while (true) {
                // Reset on every pass, so leaving by the break always gives true; only the catch
                // gives false.
                allHidden = true;
                if (i >= childFragmentIds.length) {
                    break;
                }

                transaction.hide((ExtendedFragment) fragmentManager.findFragmentById(childFragmentIds[i]));
                ++i;
            }

        } catch (Throwable t) {
            new StringBuilder("showAllChildFragment failed : ").append(t.getMessage());
            t.printStackTrace();
            allHidden = false;
        }

        return allHidden;
    }

    public final boolean showChildFragments(final FragmentTransaction transaction) {
        boolean ret;
        try {
            final FragmentManager fragmentManager = this.getChildFragmentManager();
            final int[] childFragmentIds = this.getChildFragmentIds();
            int i = 0;

            while (true) {
                ret = true;
                if (i >= childFragmentIds.length) {
                    break;
                }

                // Any failure here, as in hideChildFragments, returns false and leaves the earlier
                // operations queued in the caller's transaction.
                final ExtendedFragment fragment = (ExtendedFragment) fragmentManager.findFragmentById(childFragmentIds[i]);
                transaction.show(fragment);
                // Detaching and then attaching in one transaction tears down the child's view and
                // builds it again when the transaction runs, so the child is redrawn as it is
                // shown.
                transaction.detach(fragment);
                transaction.attach(fragment);
                ++i;
            }

        } catch (Throwable t) {
            new StringBuilder("showAllChildFragment failed : ").append(t.getMessage());
            t.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * Called from onActivityCreated after the view is created.
     */
    public abstract void applyTheme();
}
