/*
 * Binds portfolio product records to list rows. Callers pass in the product and position lists
 * through the setters. getView inflates account_portfolio_row only when no recycled view is given,
 * caches its child views in a ViewHolder stored as the view tag, and on every call clears and
 * refills those views from products at the given position. The change against previous close sets
 * the price and change colours, while the sign of the profit/loss picks the indicator icon and row
 * background. The static flags isDepositEnabled and isStatementsEnabled switch the title format
 * and the average cost and P/L formats.
 */
package hk.com.lanberel.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.util.UiResources;
import hk.com.lanberel.xml.model.portfolio_phillip_response_product_pos;
import hk.com.lanberel.xml.model.portfolio_response_product;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for portfolio rows; getItem reads products while it is non-empty, otherwise
 * phillipPositions, but getCount counts and getView renders products only.
 */
public class AccountPortfolioAdapter extends BaseAdapter {

    /**
     * Holds the row's child views, looked up once when the row is inflated, plus the product most
     * recently bound to that row.
     */
    public static final class ViewHolder {
        public TextView codeNameView;
        public portfolio_response_product product;
        public TextView avgCostView;
        public ImageView indicatorView;
        public TextView plView;
        public TextView qtyView;
        public TextView priceView;
        public TextView changeView;
        public TextView coverQtyView;
        public LinearLayout rowBackground;
    }

    /**
     * Starts as an empty list, so getCount returns 0 until data is set.
     */
    public List<portfolio_response_product> products;

    /**
     * Read only by getItem, and only when products is empty or null.
     */
    public List<portfolio_phillip_response_product_pos> phillipPositions;
    private Activity activity;
    static String TITLE_KEY = "Title";
    static  String VALUE_KEY = "Value";

    public AccountPortfolioAdapter() {
        this.activity = null;
        products = new ArrayList<portfolio_response_product>();
        phillipPositions = new ArrayList<>();
    }

    public void setActivityContext(Activity ctx) {
        this.activity = ctx;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up the
     * next time rows are drawn.
     */
    public void setDataObject(ArrayList<portfolio_response_product> data) {
        this.products = data;
    }

    public void setDataObject_philllip(ArrayList<portfolio_phillip_response_product_pos> data) {
        this.phillipPositions = data;
    }

    @Override
    public int getCount() {
        if(products == null && phillipPositions == null)
            return 0;
        new StringBuilder("AccountPortfolioListViewAdapter getCount : ").append(products.size());
        new StringBuilder("AccountPortfolioListViewAdapter getCount : ").append(phillipPositions.size());
        // Only products are counted: getView renders no row from phillipPositions.
        return products.size();
    }

    /**
     * Takes from products when it has entries, otherwise from phillipPositions. An out-of-range
     * position or a null list throws inside the try, and the method then returns null.
     */
    @Override
    public Object getItem(int position) {
        try {
            if (products != null && products.size() > 0)
                return products.get(position);
            else
                return phillipPositions.get(position);
        } catch (Throwable t) {

        }
        return null;
    }

    /**
     * Like getItem but never falls back to phillipPositions: returns null for an empty or null
     * list or a bad position.
     */
    public final portfolio_response_product getProduct(int position) {
        try {
            if (products != null && products.size() > 0)
                return products.get(position);
            else
                return null;
        } catch (Throwable t) {

        }
        return null;
    }

    /**
     * The id is the position itself, so an id names a different product once the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewCell = convertView;
        ViewHolder viewHolder = null;
        // Returning null here is only reached for a stale size, since getCount counts products
        // alone.
        if (products == null)
            return null;
        if (position >= products.size())
            return null;
        // No recycled view is given, so a new row is inflated against the parent without attaching
        // it, and its holder is built once.
        if (viewCell == null) {
            LayoutInflater inf = UiResources.getInstance().getLayoutInflater();
            viewCell = inf.inflate(R.layout.account_portfolio_row, parent, false);
            viewHolder = new ViewHolder();
            viewCell.setTag(viewHolder);
            viewHolder.codeNameView = (TextView) viewCell.findViewById(R.id.portfolio_code_name);
            viewHolder.qtyView = (TextView) viewCell.findViewById(R.id.portfolio_qty);
            viewHolder.priceView = (TextView) viewCell.findViewById(R.id.portfolio_price);
            viewHolder.changeView = (TextView) viewCell.findViewById(R.id.portfolio_change);
            viewHolder.avgCostView = (TextView) viewCell.findViewById(R.id.portfolio_avg_cost);
            viewHolder.plView = (TextView) viewCell.findViewById(R.id.portfolio_pl);
            viewHolder.coverQtyView = (TextView) viewCell.findViewById(R.id.portfolio_cover_qty);
            viewHolder.indicatorView = (ImageView) viewCell.findViewById(R.id.portfolio_pl_indicator);
            viewHolder.rowBackground = (LinearLayout) viewCell.findViewById(R.id.portfolio_row_background);
        } else {
            // A recycled row reuses the holder stored in its tag.
            viewHolder = (ViewHolder) viewCell.getTag();
        }

        viewHolder.product = products.get(position);
        // All texts are blanked before filling, so a recycled row keeps no text from the product
        // it showed before.
        viewHolder.codeNameView.setText("");
        viewHolder.avgCostView.setText("");
        viewHolder.plView.setText("");
        viewHolder.qtyView.setText("");
        viewHolder.priceView.setText("");
        viewHolder.changeView.setText("");
        viewHolder.coverQtyView.setText("");
        // Default title is "exchange - code - name". It is replaced below when deposits are
        // enabled.
        String title = String.format("%s - %s - %s", viewHolder.product.exchange_code , viewHolder.product.product_code , viewHolder.product.product_name);
        if(ExtendedApplication.isDepositEnabled){
            String productName = viewHolder.product.product_name;
            String displayName = "";
            // In app languages 3 and 2 only option names are shown, with a translated option type
            if (LanguageManager.getInstance().getCurrentAppLangauge() == 3 || LanguageManager.getInstance().getCurrentAppLangauge() == 2){
                 if(productName != null){
                     if(productName.contains("PUT OPTIONS")){
                         displayName = productName.replace("PUT OPTIONS",ExtendedApplication.getAppContext().getString(R.string.put_options));
                     }else if(productName.contains("CALL OPTIONS")) {
                         displayName = productName.replace("CALL OPTIONS",ExtendedApplication.getAppContext().getString(R.string.call_options));
                     }
                 }
            } else {
                 displayName = productName;
            }
             // In languages 2 and 3, a name that contains neither option phrase leaves displayName
             // empty, giving a title like "CODE - ".
             title = String.format("%s - %s",viewHolder.product.product_code  , displayName);
        }
        String qtyText = String.format("%s %s", LanguageManager.getInstance().
               getStringById(R.string.portfolio_qty_label), CommonUtils.formatThreeDecimals(viewHolder.product.qty));
        String priceText = String.format("%s", CommonUtils.formatThreeDecimals(viewHolder.product.price));
        // For price "10.5" and prev_close "10", chg is 0.5 and per is 5. A parse failure resets
        // chg to 0, and per stays 0 when the failure comes before the division.
        double chg = 0, per = 0;
        try {
            chg = Double.parseDouble(viewHolder.product.price) - Double
                    .parseDouble(viewHolder.product.prev_close);
            per = chg / Double.parseDouble(viewHolder.product.prev_close) * 100;
        } catch (Exception ex) {
            chg = 0;
        }
        String changeText = "";
        // Only a positive change gets an explicit "+". A negative chg and per already carry their
        // own minus sign, and zero gets none.
        if (chg > 0) {
            changeText += "+"
                    + String.format("%s", CommonUtils.formatThreeDecimals(String.valueOf(chg)))
                    + "(+"
                    + String.format("%s",
                            CommonUtils.formatTwoDecimals("" + per) + "%)");
        } else {
            changeText += String.format("%s", CommonUtils.formatThreeDecimals(String.valueOf(chg)))
                    + "("
                    + String.format("%s",
                            CommonUtils.formatTwoDecimals("" + per) + "%)");
        }
        int chgColour;
        // The 1E-12 margin keeps float noise neutral in colour. A change of 1E-13 still gets the
        // "+" text above but keeps the neutral colour.
        if (chg > 0 + 1E-12) {
            chgColour = ThemeHelper.getInstance().getUpTextColour();
        } else if (chg < 0 - 1E-12) {
            chgColour = ThemeHelper.getInstance().getDownTextColour();
        } else {
            // An unchanged price takes the title's current text colour.
            chgColour = viewHolder.codeNameView.getCurrentTextColor();
        }
        viewHolder.priceView
                .setTextColor(chgColour);
        viewHolder.changeView
                .setTextColor(chgColour);
        String avgCostText;
        String plText;
        // With statements enabled, average cost and P/L are grouped numbers and P/L has no label.
        // Otherwise average cost is a whole number and P/L is labelled with three decimals.
        // avg_cost and pl must parse as doubles here, because a NumberFormatException is not
        // caught.
        if(ExtendedApplication.isStatementsEnabled){
            avgCostText = String.format("%s %s", LanguageManager.getInstance().getStringById
                            (R.string.portfolio_avg_cost_label),
                    CommonUtils.formatGrouped(Double.parseDouble(viewHolder.product.avg_cost))

            );
            plText = String.format("%s %s",
                    CommonUtils.formatGrouped(Double.parseDouble(viewHolder.product.pl)), viewHolder.product.ccy);
        }else{
            avgCostText = String.format("%s %s", LanguageManager.getInstance().getStringById
                            (R.string.portfolio_avg_cost_label),
                    CommonUtils.normalizeNumber(CommonUtils.formatWhole(Double.parseDouble(viewHolder.product.avg_cost)))
             );
            plText = String.format("%s %s %s", LanguageManager.getInstance().
                            getStringById(R.string.portfolio_pl_label), CommonUtils.formatThreeDecimals(viewHolder.product.pl), viewHolder.product.ccy);
        }
        String couverQtyText = String.format("%s %s", LanguageManager.getInstance().getStringById
                        (R.string.portfolio_cover_qty_label), CommonUtils.formatThreeDecimals(
                viewHolder.product.cover_qty));
         viewHolder.codeNameView.setText(title);
         viewHolder.qtyView.setText(qtyText);
         viewHolder.avgCostView.setText(avgCostText);
         viewHolder.plView.setText(plText);
         viewHolder.priceView.setText(priceText);
         viewHolder.changeView.setText(changeText);
         viewHolder.coverQtyView.setText(couverQtyText);

        // The match runs on the final title, so it finds the English phrase only where no
        // translation replaced it. Calls take the "B" side colour and puts the "S" side colour.
        if (ExtendedApplication.isDepositEnabled){
            if (title.contains("CALL OPTIONS")){
                viewHolder.codeNameView.setTextColor(ThemeHelper.getInstance()
                        .getColorForSide("B"));}
            else if (title.contains("PUT OPTIONS")){
                viewHolder.codeNameView.setTextColor(ThemeHelper.getInstance()
                        .getColorForSide("S"));}
             }
        // A pl that does not parse leaves currPL at 0 and falls into the neutral branch.
        double currPL = 0;
        try {
            currPL = Double.parseDouble(viewHolder.product.pl);
        } catch (Exception ex) {
        }
        new StringBuilder("currPLcurrPL : ").append(currPL).append("<<>>").append(viewHolder.product.pl).append("<<>>");
        // The sign of P/L drives the indicator, the row background and, only with statements
        // enabled, the P/L text colour.
        if (currPL > 0) {
            viewHolder.indicatorView.setVisibility(View.VISIBLE);
            viewHolder.indicatorView
                    .setImageResource(R.drawable.pl_up_indicator);
            if(ExtendedApplication.isStatementsEnabled){
                viewHolder.plView
                        .setTextColor(ThemeHelper.getInstance().getColor2(R.color.pl_text_nonzero));
            }

            viewHolder.rowBackground
                    .setBackgroundColor(ThemeHelper.getInstance()
                            .getUpTextColour());
        } else if (currPL < 0) {
            viewHolder.indicatorView.setVisibility(View.VISIBLE);
            viewHolder.indicatorView
                    .setImageResource(R.drawable.pl_down_indicator);
            if(ExtendedApplication.isStatementsEnabled){
                viewHolder.plView
                        .setTextColor(ThemeHelper.getInstance().getColor2(R.color.pl_text_nonzero));
            }
            viewHolder.rowBackground
                    .setBackgroundColor(ThemeHelper.getInstance()
                            .getDownTextColour());
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not
            // shift between zero and non-zero rows.
            viewHolder.indicatorView.setVisibility(View.INVISIBLE);
            if(ExtendedApplication.isStatementsEnabled){
                viewHolder.plView.setTextColor(ThemeHelper.getInstance().
                        getColor2(R.color.pl_text_zero));
           }
            viewHolder.rowBackground.setBackgroundColor(ThemeHelper.getInstance().getColor2(R.color.neutral_background));
        }
        return viewCell;
    }
}
