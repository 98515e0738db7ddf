/*
 * Shows one query result list chosen by intent extras. createFragment reads the title, content
 * kind and market, sets the header text and the button background for the theme, then picks a
 * fragment. "Deal" gives trade history, "Entrust" an order list, "Cash" cash history and "Stock" a
 * stock list. showFragment swaps the chosen fragment into detailContainer. For Cash and Stock the
 * action button opens a 10/30/60 interval dialog, whose choice rebuilds the list through
 * showFragment.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.fragment.CashHistoryFragment;
import hk.com.lanberel.ui.fragment.OrderListFragment2;
import hk.com.lanberel.ui.fragment.StockListFragment;
import hk.com.lanberel.ui.fragment.TradeHistoryFragment;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;

/**
 * A activity to show TradeHistoryFragment, OrderListFragment2,
 * CashHistoryFragment or StockListFragment
 */

public class CNTradeQueryDetailActivity extends BeforeLoginMainActivity {

    /**
     * String resource id read from the "title" extra and shown in the header.
     */
    private int titleRes;
    /**
     * Content kind from the "content" extra; it picks the fragment type.
     */
    private String content;
    private Button actionButton;
    private ExtendedFragment contentFragment;
    /**
     * Market from the "market" extra. It is passed to the Deal, Entrust and Stock fragments, and
     * again when the Stock interval changes.
     */
    private String market;

    public CNTradeQueryDetailActivity() {
    }

    /**
     * Initialize the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionButton = ((Button) findViewById(R.id.actionButton));
        // The listener field is set when the object is built, so it is non-null here.
        actionButton.setOnClickListener(intervalClickListener);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.queryDetailLayout;
    }

    @Override
    protected final void onTabSelected(final int tabBarId) {
        super.onTabSelected(tabBarId);
    }

    @Override
    protected final void onTabPrepared(final int tabBarId) {
        super.onTabPrepared(tabBarId);

    }

    /**
     * Returns null because the fragment is shown directly through showFragment rather than handed
     * back to the caller.
     */
    @Override
    protected final Fragment createFragment(final int pageId) {

        titleRes = getIntent().getExtras().getInt("title");
        content = getIntent().getExtras().getString("content");

        // titleRes must be a valid string resource id; getString throws for an unknown id.
        getCNActionBarFragment().setheaderLogoTextViewStr(
                getResources().getString(titleRes));

        // Looked up again rather than relying on onCreate, so the button is found whichever of the
        // two runs first.
        actionButton = ((Button) findViewById(R.id.actionButton));
        // Theme 100 chooses the background from the watchlist flag, theme 101 uses the theme
        // background, and any other theme keeps the layout's background.
        if (AppSettings.getInstance().getThemeSetting() == AppSettings
                .themeCode100) {
            if (ExtendedApplication.isWatchlistEnabled) {
                actionButton.setBackgroundResource(R.drawable.buttonbg_watchlist);
            } else {
                actionButton.setBackgroundResource(R.drawable.buttonbg_default);
            }
        } else if (AppSettings.getInstance().getThemeSetting() == AppSettings
                .themeCode101) {
            actionButton.setBackgroundResource(R.drawable.buttonbg_theme);
        }

        market = getIntent().getExtras().getString("market");

        contentFragment = null;
        ExtendedFragment fragment = null;

        // Only Cash and Stock show the button, since only those lists take an interval.
        if (content.equals("Deal")) {
            actionButton.setVisibility(View.GONE);
            fragment = TradeHistoryFragment.newInstance(getIntent()
                            .getExtras().getString("kind"),
                    market);
        } else if (content.equals("Entrust")) {
            actionButton.setVisibility(View.GONE);
            try {
                fragment = OrderListFragment2.newInstance(getIntent()
                                .getExtras().getString("kind"),
                        market);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (content.equals("Cash")) {
            actionButton.setVisibility(View.VISIBLE);
            // Starts at 30, the same value the dialog's default case labels.
            fragment = CashHistoryFragment.newInstance(30);
        } else if (content.equals("Stock")) {
            actionButton.setVisibility(View.VISIBLE);
            fragment = StockListFragment.newInstance(30, market);
        }
        // Each call replaces the fragment in detailContainer, so only the latest list is shown.
        showFragment(fragment);

        return null;
    }

    /**
     * The cast requires every fragment passed in to be an ExtendedFragment.
     */
    private void showFragment(Fragment f) {
        ((ExtendedFragment) f).setFragmentLiveCycle(true);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.detailContainer, f);
        ft.commit();
    }


    /**
     * Public field initialised with the object, so it exists before onCreate attaches it. The
     * content extra is read again on each click; content other than Cash or Stock makes a click do
     * nothing.
     */
    public View.OnClickListener intervalClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {

            String[] items = {"10", "30", "60"};

            if (CNTradeQueryDetailActivity.this.getIntent().getExtras().getString("content").equals("Cash")) {
                AppUtils.getInstance();
                AppUtils.showListDialog(CNTradeQueryDetailActivity.this, items,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The label comes from this switch and the number from
                                // items[which], so the two stay in step only while items keeps the
                                // order 10, 30, 60. Example: which 2 sets interval60 and builds
                                // CashHistoryFragment(60).
                                switch (which) {
                                    case 0:
                                        actionButton.setText(R.string.interval10);
                                        break;
                                    case 1:
                                        actionButton.setText(R.string.interval30);
                                        break;
                                    case 2:
                                        actionButton.setText(R.string.interval60);
                                        break;
                                    default:
                                        actionButton.setText(R.string.interval30);
                                        break;
                                }

                                Fragment f = CashHistoryFragment.newInstance(Integer.valueOf(items[which]));
                                showFragment(f);

                            }
                        });
            } else if (CNTradeQueryDetailActivity.this.getIntent().getExtras().getString("content").equals("Stock")) {
                AppUtils.getInstance();
                AppUtils.showListDialog(CNTradeQueryDetailActivity.this, items,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        actionButton.setText(R.string.interval10);
                                        break;
                                    case 1:
                                        actionButton.setText(R.string.interval30);
                                        break;
                                    case 2:
                                        actionButton.setText(R.string.interval60);
                                        break;
                                    default:
                                        actionButton.setText(R.string.interval30);
                                        break;
                                }
                                // Unlike cash history, the stock list keeps the market given at
                                // startup along with the new interval.
                                Fragment f = StockListFragment.newInstance(Integer.valueOf(items[which]), market);
                                showFragment(f);
                            }
                        });
            }
        }
    };
}
