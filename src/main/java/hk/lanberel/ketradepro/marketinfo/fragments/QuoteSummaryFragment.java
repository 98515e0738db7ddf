/*
 * Shows a quote summary panel inside a QuoteFragment: change figures with a highlight background,
 * rows of comma-separated values, and two grids of broker entries. showIn adds the panel hidden to
 * the host's container and stores the host in a static field, which the buy and sell buttons call
 * back into, and the close button hides the panel again. The setters write straight into views
 * looked up in onCreateView and do nothing while those views are still null, so data sent before
 * the view exists is dropped. The inflated root view is kept and returned again on later
 * onCreateView calls.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.lanberel.ketradepro.R;

import java.util.ArrayList;

public final class QuoteSummaryFragment extends BaseTabFragment {

    private GridLayout  askGrid;
    private GridLayout  bidGrid;
    private LinearLayout listContainer;

    private TextView    lastPriceView;
    private TextView    changePercentView;
    private View        highlightView;

    TextView    priceView;
    TextView    changeView;

    /**
     * Kept across onCreateView calls so the same view tree, with its current values, is returned
     * again.
     */
    View rootView = null;

    private String placeholder = "";
    /**
     * Static, so every instance shares the last host passed to showIn; the buy and sell handlers
     * call it.
     */
    private static QuoteFragment host;

    public final void clearQuote() {
        // lastPriceView stands in for all the view fields, since onCreateView sets them together.
        if (lastPriceView != null) {
            highlightView.setBackground(null);
            lastPriceView.setText("");
            changePercentView.setText("");
        }
    }

    /**
     * Formats with an explicit sign and two decimals, e.g. change 1.5 and changePercent -0.256
     * show "+1.50" and "-0.26%"; backgroundColor is used as a resource ID.
     */
    public final void showQuote(double change, double changePercent, int backgroundColor) {
        if (lastPriceView != null) {
            lastPriceView.setText(String.format("%+.2f", change));
            changePercentView.setText(String.format("%+.2f%%", changePercent));
            highlightView.setBackgroundResource(backgroundColor);
            lastPriceView.setTextColor(Color.BLACK);
            changePercentView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Row j gets the j-th string split on commas, one piece per cell, e.g. "A,B" in a three-cell
     * row shows A, B, ---, and rows beyond the list show *** in every cell.
     */
    public final void setRows(ArrayList<String> texts) {
        if (listContainer != null) {
            for (int j = 0; j < listContainer.getChildCount(); j++) {
                LinearLayout row = (LinearLayout) listContainer.getChildAt(j);
                if (j < texts.size()) {
                    String[] components = texts.get(j).split(",");
                    for (int i = 0; i < row.getChildCount(); i++) {
                        if (i < components.length) {
                            ((TextView) row.getChildAt(i)).setText(components[i]);
                        } else {
                            ((TextView) row.getChildAt(i)).setText("---");
                        }
                    }
                } else {
                    for (int i = 0; i < row.getChildCount(); i++) {
                        ((TextView) row.getChildAt(i)).setText("***");
                    }
                }
            }
        }
    }

    /**
     * Writes askGrid cell by cell from values; cells past the end of values show a dash
     * placeholder.
     */
    public final void setBidBrokers(ArrayList<String> values) {
        if (askGrid != null) {
            for (int i = 0; i < askGrid.getChildCount(); i++) {
                TextView tv = (TextView) askGrid.getChildAt(i);
                if (i < values.size()) {
                    // %-4s pads each value on the right to four characters, e.g. "12" becomes "12
                    // "; longer values are kept whole.
                    Spannable item = new SpannableString(String.format("%-4s", values.get(i)));
                    // After trimming, entries made of a sign, digits and s or S, such as "+2s" or
                    // "-10S", are shown in bold.
                    if (values.get(i).trim().matches("^[+-][0-9]+[sS]$")) {
                        item.setSpan(new StyleSpan(Typeface.BOLD), 0, item.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv.setText(item);
                } else {
                    tv.setText("———");
                }
            }
        }
    }

    /**
     * Works like setBidBrokers but writes bidGrid and does not pad the values.
     */
    public final void setAskBrokers(ArrayList<String> values) {
        if (bidGrid != null) {
            for (int i = 0; i < bidGrid.getChildCount(); i++) {
                TextView tv = (TextView) bidGrid.getChildAt(i);
                if (i < values.size()) {
                    Spannable item = new SpannableString(values.get(i));
                    if (values.get(i).trim().matches("^[+-][0-9]+[sS]$")) {
                        item.setSpan(new StyleSpan(Typeface.BOLD), 0, item.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv.setText(item);
                } else {
                    tv.setText("———");
                }
            }
        }
    }


    /**
     * Adds froto hidden to the host's summary container, so it appears only when a later
     * transaction shows it; the host is stored even when there is no fragment manager and nothing
     * is added.
     */
    public static void showIn(QuoteFragment fragment, QuoteSummaryFragment froto) {
        host = fragment;

        if (fragment.getFragmentManager() != null) {
            FragmentManager fm = fragment.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            int layout_id = R.id.quoteSummaryContainer;
            ft.add(layout_id, froto);
            ft.hide(froto);
            ft.commit();
        }
    }


    //----------------------------------------------------------------------------------------------
    //#region Fragment life

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later calls reuse the kept root, while the lookups below refresh the view
        // fields each time.
        if (rootView == null) {
            int layout_id = R.layout.quoteSummaryFragment;
            rootView = inflater.inflate(layout_id, container, false);
        }
        askGrid           = (GridLayout)   rootView.findViewById(R.id.askGrid);
        bidGrid           = (GridLayout)   rootView.findViewById(R.id.bidGrid);
        listContainer     = (LinearLayout) rootView.findViewById(R.id.rowContainer);

        priceView              = (TextView) rootView.findViewById(R.id.priceText);
        changeView             = (TextView) rootView.findViewById(R.id.changeText);

        highlightView = rootView.findViewById(R.id.highlightView);
        lastPriceView = (TextView) rootView.findViewById(R.id.lastPriceText);
        changePercentView = (TextView) rootView.findViewById(R.id.changePercentText);

        rootView.findViewById(R.id.buyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buy and sell go to the static host, which is whichever fragment showIn received
                // last.
                host.onBuyClick();
            }
        });

        rootView.findViewById(R.id.sellButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onSellClick();
            }
        });

        ((ImageButton) rootView.findViewById(R.id.closeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only hides the panel; it stays added and keeps its view for the next show.
                getFragmentManager()
                        .beginTransaction()
                        .hide(QuoteSummaryFragment.this)
                        .commit();
            }
        });

        return rootView;
    }
}
