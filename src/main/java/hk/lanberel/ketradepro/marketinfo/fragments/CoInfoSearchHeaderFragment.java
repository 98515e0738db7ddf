/*
 * A CoInfoFragment header that picks the shown stock either from a search dialog or from a counter
 * selection, then displays its name and sets the stock code. When auto-complete search is enabled,
 * tapping the search field opens SearchDialogFragment2 with this fragment as its callback.
 * onProductSelected sets the code at once and writes the product name 300 ms later. productName
 * remembers the last name shown so onWillAppear can restore it. onCounterSelected instead derives
 * the name from a path-like identifier with extractNameFromPath.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.res.R;
import hk.com.lanberel.xml.model.product_lite_response_product;

public final class CoInfoSearchHeaderFragment extends CoInfoFragment implements View.OnClickListener, CounterSelectListener, SearchDialogFragment2.ProductSelectionCallback {

    /**
     * Most recent dialog opened by a tap; replaced on each tap.
     */
    SearchDialogFragment2 searchDialog;
    /**
     * Name last written to the header, restored each time the fragment reappears.
     */
    private String productName;

    public static CoInfoSearchHeaderFragment newInstance() {
        final CoInfoSearchHeaderFragment coInfoSearchHeaderFragment;
        coInfoSearchHeaderFragment = new CoInfoSearchHeaderFragment();
        // Created with an empty arguments Bundle.
        coInfoSearchHeaderFragment.setArguments(new Bundle());
        return coInfoSearchHeaderFragment;
    }

    // Takes the last path segment and strips everything from the first dot on.
    private static String extractNameFromPath(final String s) {
        // "x/y/abc.def.g" gives "abc", and a string with no slash or dot comes back whole. A null
        // input throws inside the try and gives "".
        try {
            final String[] split = s.split("/");
            return split[split.length - 1].split("\\.")[0];
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_coinfo_search_header, viewGroup, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The tap-to-search behaviour is installed only when auto-complete search is enabled;
        // otherwise the field keeps its default handling.
        if (MarketInfoManager.getInstance().getAutoCompleteSearch()) {
            this.getSearchEditText().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(final View view, final MotionEvent motionEvent) {
                    // Only ACTION_UP counts, so the dialog opens once per tap and not on the down
                    // event.
                    if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                        // The field is focused and then unfocused at once, so it is left without
                        // focus when the dialog opens.
                        view.requestFocus();
                        view.clearFocus();
                        (CoInfoSearchHeaderFragment.this.searchDialog = SearchDialogFragment2.newInstance("")).show(CoInfoSearchHeaderFragment.this.getFragmentManager(), "target");
                        // The callback is attached right after show, so a product chosen in the
                        // dialog comes back to onProductSelected.
                        CoInfoSearchHeaderFragment.this.searchDialog.setCallback(CoInfoSearchHeaderFragment.this);
                    }
                    // Returning true consumes every touch on the field, so the field's own touch
                    // handling does not run.
                    return true;
                }
            });
        }
    }

    @Override
    public final void onProductSelected(final product_lite_response_product product_lite_response_product) {
        // The name is written after a 300 ms delay, while the stock code is set immediately below.
        AppUtils.postDelayed(new Runnable() {
            @Override
            public final void run() {
                CoInfoSearchHeaderFragment.this.getNameTextView().setText(product_lite_response_product.name);
                CoInfoSearchHeaderFragment.this.productName = product_lite_response_product.name;
            }
        }, 300L);
        this.setStockCode(product_lite_response_product.counter_id);
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        new StringBuilder("partner_coinfo_view : ").append(this.getStockCode());
        // Only a name that was actually picked earlier is rewritten, again after 300 ms.
        if (this.productName != null) {
            AppUtils.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    CoInfoSearchHeaderFragment.this.getNameTextView().setText((CharSequence) CoInfoSearchHeaderFragment.this.productName);
                }
            }, 300L);
        }
    }

    @Override
    public final String getCounterID() {
        return this.getStockCode();
    }

    @Override
    public final void onCounterSelected(final String s) {
        final String counterID = this.getCounterID();
        // A null selection or the counter already shown is ignored. For a new value the name is
        // taken from its last path segment: "a/b/1234.x" shows "1234" and sets the stock code to
        // the full value.
        if (counterID == null || !counterID.equals(s)) {
            if (s != null) {
                this.getNameTextView().setText((CharSequence) (this.productName = extractNameFromPath(s)));
                this.setStockCode(s);
            }
        }
    }

    @Override
    public final void onSearchQuery(final String s) {

    }
}
