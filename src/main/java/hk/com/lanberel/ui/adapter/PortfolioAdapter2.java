/*
 * Shows portfolio holdings in a list, one portfolioItem row per product with name, currency, code,
 * quantity, price, average cost and a market value computed from price times quantity. When
 * ExtendedApplication.isDisclaimerRequired is set, rows also reveal a profit/loss panel whose
 * amount and percentage are coloured by the sign of the profit/loss. Row views are reused through
 * a holder in the view's tag. Each bind attaches a click listener that writes the product into the
 * OrderInfo singleton, then either broadcasts a reload when a CNTradeDetail screen is on top or
 * starts CNTradeDetailActivity on the tab for the product's exchange. Two static helpers compute
 * the percentage change and pick the profit/loss colour.
 */
package hk.com.lanberel.ui.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.xml.model.portfolio_response_product;

import java.util.ArrayList;

public final class PortfolioAdapter2 extends BaseAdapter {

    /**
     * Null until setDataObject stores the caller's list; getCount answers 0 and getView returns
     * null while it is null.
     */
    private ArrayList<portfolio_response_product> dataObject = null;


    public final void setDataObject(ArrayList<portfolio_response_product> data) {
        this.dataObject = data;
    }

    public final ArrayList<portfolio_response_product> getDataObject() {
        return dataObject;
    }

    @Override
    public final int getCount() {
        if (dataObject == null) {
            return 0;
        }
        return dataObject.size();
    }

    @Override
    public final Object getItem(int position) {
        return dataObject.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (dataObject == null) {
            return null;
        }

        // With 4 holdings, position 4 or above returns null.
        if (position >= dataObject.size()) {
            return null;
        }

        final portfolio_response_product portfolioObject = dataObject.get(position);
        PortfolioViewHolder holder;

        //1. inflate the resource in case of null (the ViewHolder helps to store the view inside the tag)
        if (convertView == null) {
            convertView = LayoutInflater.from(parent
                    .getContext()).inflate(
                    R.layout.portfolioItem, parent, false);
            holder = new PortfolioViewHolder();
            convertView.setTag(holder);
            //set the views to be stored in holder
            holder.productName = (TextView) convertView
                    .findViewById(R.id.productName);
            holder.ccy = (TextView) convertView
                    .findViewById(R.id.ccy);
            holder.marketValue = (TextView) convertView
                    .findViewById(R.id.marketValue);
            holder.pl = (TextView) convertView
                    .findViewById(R.id.profitLoss);
            holder.plPercent = (TextView) convertView
                    .findViewById(R.id.profitLossPercent);

            holder.qty = (TextView) convertView
                    .findViewById(R.id.portfolioQty);
            holder.avgCost = (TextView) convertView
                    .findViewById(R.id.avgCost);
            holder.price = (TextView) convertView
                    .findViewById(R.id.portfolioPrice);
            holder.productCode = (TextView) convertView
                    .findViewById(R.id.productCode);

        } else { // 2. the view is not empty, simply retrieve it
            holder = (PortfolioViewHolder) convertView.getTag();

        }
        //set values to the Views (retrieved from the holder)
        holder.productName.setText(portfolioObject.product_name);
        holder.ccy.setText(portfolioObject.ccy);
        // The shown price falls back in order: price, then delay_price, then prev_close, then an
        // empty string; price null and delay_price "10.2" give "10.2" even when prev_close is set.
        String price = "";
        if (portfolioObject.price != null) {
            price = portfolioObject.price;
        } else if (portfolioObject.delay_price != null) {
            price = portfolioObject.delay_price;
        } else if (portfolioObject.prev_close != null) {
            price = portfolioObject.prev_close;
        }
        holder.qty.setText(CommonUtils.formatWithDigits(portfolioObject.qty, 3));
        // For the "igbsc" trade app the code gets the exchange code appended and the price cell
        // shows price and average cost together; code "700", exchange "HK", price "10.2" and avg
        // cost "9.8" give "700.HK" and "10.2/9.8". The avgCost view is not written in that branch.
        if (ExtendedApplication.getInstance().isTradeApp("igbsc"))
        {
            holder.productCode.setText(portfolioObject.product_code + "."+ portfolioObject.exchange_code);
            holder.price.setText(price + "/"+portfolioObject.avg_cost);
        }
        else {
            holder.productCode.setText(portfolioObject.product_code);
            holder.avgCost.setText(portfolioObject.avg_cost);
            holder.price.setText(price);
        }
        // An empty or non-numeric price or qty makes parseDouble throw; the market value text is
        // then cleared. For example, price "2.5" and
        // qty "400" give "1000.0" before formatting.
        try {
            // The price parsed here is the fallback chosen above, so a delayed or previous-close
            // price also drives the market value.
            double tmp_price = Double.parseDouble(price);
            double tmp_qty = Double.parseDouble(portfolioObject.qty);
            String tmp_marketValue = tmp_price * tmp_qty + "";
            holder.marketValue.setText(CommonUtils.formatWithDigits(tmp_marketValue, 3));
        } catch (Exception e) {
            holder.marketValue.setText("");
            e.printStackTrace();
        }

        // The panel lookup runs on every bind; if the layout has no profitLossPanel, findViewById
        // returns null, the call throws, the exception is printed and the pl texts are still set.
        if (ExtendedApplication.isDisclaimerRequired) {
            try {
                convertView.findViewById(R.id.profitLossPanel).setVisibility(
                        View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.pl.setText(CommonUtils.formatWithDigits(portfolioObject.pl, 3));
            // With corporate actions enabled the percentage is recomputed from the shown price
            // against avg_cost; otherwise the record's pl_percent is parsed by
            // CommonUtils.parseDoubleSafe. Either value is formatted to two decimals plus "%", so
            // 20.0 becomes "20.00%".
            if (ExtendedApplication.isCorporateActionEnabled) {
                holder.plPercent.setText(
                        String.format("%.02f", percentChange(price, portfolioObject.avg_cost)) + "%");
            } else {
                holder.plPercent.setText(String.format("%.02f", CommonUtils.parseDoubleSafe(portfolioObject.pl_percent)) + "%");
            }

            // The colour follows the sign of pl, not of the percentage, and both texts share it.
            int color = plColor(portfolioObject.pl);
            holder.pl.setTextColor(color);
            holder.plPercent.setTextColor(color);

        }
        // Each bind installs a new listener that replaces the one from the row's previous item, so
        // a recycled row opens the product it now shows; portfolioObject must be final for the
        // anonymous class to capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // OrderInfo gets product code, exchange code and name before either branch runs,
                // so both the broadcast and the activity start happen after it is filled.
                OrderInfo.getInstance().setProduct_code(portfolioObject.product_code);
                String country = portfolioObject.exchange_code;
                OrderInfo.getInstance().setExchange_code(portfolioObject.exchange_code);
                OrderInfo.getInstance().setProduct_name(portfolioObject.product_name);
                // The test matches the top activity's class name as a string, so any class whose
                // name contains "CNTradeDetail" takes the broadcast path instead of starting a new
                // activity.
                if (ExtendedApplication.getTopActivity().getClass().toString().contains("CNTradeDetail")) {
                    // The broadcast carries "reloadDatainTrade" with the exchange code under
                    // "currentMarket" and the product name under "currentName", and is sent
                    // through AppUtils.getGlobalContext.
                    AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithStringExtra("reloadDatainTrade", "currentMarket", portfolioObject.exchange_code, "currentName", portfolioObject.product_name));
                } else {
                    int initTabIndex = CommonUtils.getCountryIndex(portfolioObject.exchange_code);
                    // A negative index from CommonUtils.getCountryIndex is logged as an unknown
                    // market and the click does nothing further.
                    if (initTabIndex < 0) {
                        Log.e("Helper", "Cannot find market " + country);
                        return;
                    }
                    Intent intent = new Intent(ExtendedApplication.getTopActivity(), CNTradeDetailActivity.class);
                    // The new screen is told to show the back button, hide the left drawer button
                    // and open on tab initTabIndex.
                    intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                    intent.putExtra("initTab", initTabIndex);
                    ExtendedApplication.getTopActivity().startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Returns (p1 - p2) / p2 * 100, so p1 "12" and p2 "10" give 20.0. Either string failing to
     * parse, null included, gives 0.0; a p2 of "0" does not throw, since double division yields an
     * infinite or NaN result, which is returned.
     */
    private static Double percentChange(String p1, String p2) {
        Double percentage = 0.0;
        try {
            double price1 = Double.parseDouble(p1);
            double price2 = Double.parseDouble(p2);

            percentage = (price1 - price2) / price2 * 100.0;
        } catch (Exception e) {
            percentage = 0.0;
        }
        return percentage;
    }

    /**
     * Negative pl takes index 1 of AppSettings.getUpDownColours and positive takes index 0, both
     * for the top activity; exactly zero, such as "0.00", uses defaultTextColor. A null or
     * unparsable pl is caught and leaves 0, which as an Android colour int is fully transparent.
     */
    private static int plColor(String pl) {
        int color = 0;
        try {

            if (Double.valueOf(pl) < 0) {

                AppSettings.getInstance();
                color = AppSettings.getUpDownColours(ExtendedApplication.getTopActivity())[1];

            } else if (Double.valueOf(pl) > 0) {

                AppSettings.getInstance();
                color = AppSettings.getUpDownColours(ExtendedApplication.getTopActivity())[0];

            } else {

                color = ContextCompat.getColor(ExtendedApplication.getTopActivity(), R.color.defaultTextColor);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * The ViewHolder helps to store the View of the row elements
     *
     */
    public static final class PortfolioViewHolder {
        private TextView productName;
        private TextView ccy;
        private TextView marketValue;
        /**
         * pl and plPercent are written only when ExtendedApplication.isDisclaimerRequired is set;
         * otherwise they keep whatever text the view already had.
         */
        private TextView pl;
        private TextView plPercent;
        private TextView qty;
        private TextView avgCost;
        private TextView price;
        private TextView productCode;
    }
}
