/*
 * Shows a quote's detail fields as rows of two name/value cells, each row built from one
 * Quote.PropertyPair whose first and second IndexField pick what to show. bindView sizes and
 * shades the row, then calls bindNameValue once for each cell. bindNameValue sets fonts, chooses a
 * label, formats the value from the single Quote held by the adapter, then applies text and
 * colors. The quote, the large-font flag and the row height are adapter-wide state shared by every
 * row. setData swaps the quote and the pairs together in one call.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.text.DecimalFormat;
import java.util.List;

public final class PropertyListAdapter extends BaseListAdapter {

    /**
     * Kept alongside the base adapter's own item list; setData updates both.
     */
    private List<Quote.PropertyPair> pairs;
    /**
     * One quote serves every row; each pair only names which of its fields to show.
     */
    private Quote quote;

    private Activity activity;
    /**
     * Read during each bind, so a change shows only when rows are rebound; unlike
     * setListItemHeight, setIsLargeFont does not refresh the list itself.
     */
    private boolean largeFont = false;
    /**
     * Zero means the row layout keeps its own height.
     */
    private int listItemHeight = 0;

    public PropertyListAdapter(Activity context, Quote quote, List<Quote.PropertyPair> pairs ) {
        super(pairs);
        this.activity = context;
        this.quote = quote;
        this.pairs = pairs;
    }

    public void setIsLargeFont(boolean isLarge) {
        largeFont = isLarge;
    }

    public void setListItemHeight(int height) {
        listItemHeight = height;
        notifyDataSetChanged();
    }

    public void setData(Quote quote , List<Quote.PropertyPair> pairs) {
        this.quote = quote;
        this.pairs = pairs;
        setItems(pairs);
    }

    // ListView
    @Override
    public void bindView(int position, BaseListAdapter.ViewHolder holder, Object item) {
        Quote.PropertyPair pair = (Quote.PropertyPair) item;

        // Layout params can be null before the view has a parent, and in that case the forced
        // height is skipped for this bind.
        if (listItemHeight > 0) {
            ViewGroup.LayoutParams params = holder.getRootView().getLayoutParams();
            if (params != null) {
                params.height = listItemHeight;
                holder.getRootView().setLayoutParams(params);
            }
        }

        // Even rows get colorValue and odd rows colorTitle, giving striped rows.
        if (position % 2 == 0)
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorValue);
        else
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorTitle);

        bindNameValue(holder.findTextView(R.id.firstNameText), holder.findTextView(R.id.firstValueText), pair.first);
        bindNameValue(holder.findTextView(R.id.secondNameText), holder.findTextView(R.id.secondValueText), pair.second);
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        return inflate(R.layout.propertyPairItem, parent);
    }

    /**
     * The cast binds before the division, so power is the whole decimal exponent divided by 3. For
     * 1,234,567, log10 is about 6.09, power is 6 / 3 = 2, n1 is 1.234567 and the result is
     * "1.23M". For 950, power is 0 and the suffix is the space at index 0, giving "950 ".
     */
    private static String formatLargeNumber(double n) {
        // format the number with a K/M/B suffix
        DecimalFormat formatter = new DecimalFormat("#,###.##");
        int power = (int) StrictMath.log10(n) / 3;
        double n1 = n / (Math.pow(10, power * 3));
        String numInSI = formatter.format(n1) + " KMB".charAt(power);

        return numInSI;
    }

    /**
     * Fills one name/value cell pair for the given field. Text size, line count and colors are set
     * again on every call because the same views may be bound to different fields.
     */
    private void bindNameValue(TextView title, TextView value, MarketInfoTypes.IndexField field) {
        String name;
        String msg;

        {
            MarketInfoManager.getInstance().getquoteTitlefontSize();
            MarketInfoManager.getInstance().getquoteValuefontSize();
        }

        // True only when the manager is in US market mode, a quote exists and its stock's exchange
        // code is "US". Later it turns empty values into "--" and, under isPhillip_logic, hides
        // P/E and yield.
        boolean isUSMarket = MarketInfoManager.getInstance().isUsMarketMode() && quote != null && "US".equals(quote.getStock().getExchangeCode())? true: false;

        // Empty at normal size. In large font it is a line break inserted after the slash of
        // two-part values, so a low/high pair is split across the two lines the value view is
        // given.
        String line = "";
        if (largeFont) {
            value.setLines(2);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP,MarketInfoManager.getInstance().getquoteTitlefontSize() * 1.2F);
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP,MarketInfoManager.getInstance().getquoteValuefontSize()* 1.2F);
            line = "\r\n";
        } else {
            value.setLines(1);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP,MarketInfoManager.getInstance().getquoteTitlefontSize());
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP,MarketInfoManager.getInstance().getquoteValuefontSize());
        }


        // With no quote or an empty stock code, both cells are blanked and the method returns
        // before any label, color or typeface is set.
        if (quote == null || StockCodeUtils.isEmpty(quote.getStock().getCode())) {
            title.setText("");
            value.setText("");
            return;
        }

        // Defaults for every field; only the bid and ask cases pick other value colors.
        int titleColor = MarketColors.getInstance().colorAccent;
        int valueColor = MarketColors.getInstance().colorSecondary;
        switch (field) {
            case Spread:
                name = activity.getString(R.string.propertySpread);
                msg = String.format("%s/%s%s",FormatUtils.formatPrice(quote.spreadUp), line, FormatUtils.formatPrice(quote.spreadDown));
                break;

            case Open_Close:
                name = activity.getString(R.string.propertyOpenClose);
                msg = String.format("%s/%s%s", FormatUtils.formatPrice(quote.open), line, FormatUtils.formatPrice(quote.close));
                break;
            case Close_Open:
                name = activity.getString(R.string.propertyCloseOpen);
                msg = String.format("%s/%s%s", FormatUtils.formatPrice(quote.close), line, FormatUtils.formatPrice(quote.open));
                break;

            case Low_High:
                name = activity.getString(R.string.propertyLowHigh);
                msg = String.format("%s/%s%s", FormatUtils.formatPrice(quote.low), line, FormatUtils.formatPrice(quote.high));
                break;

            case Month1High:
                name = activity.getString(R.string.propertyMonth1High);
                msg = FormatUtils.formatPrice(quote.month1High);
                break;

            case Month1Low:
                name = activity.getString(R.string.propertyMonth1Low);
                msg = FormatUtils.formatPrice(quote.month1Low);
                break;

            case Month1Low_High:
                name = activity.getString(R.string.propertyMonth1LowHigh);
                msg = String.format("%s/%s%s", FormatUtils.formatPrice(quote.month1Low),line, FormatUtils.formatPrice(quote.month1High));
                break;
            case Week52High:
                name = activity.getString(R.string.propertyWeek52High);
                msg = FormatUtils.formatPrice(quote.week52High);
                // Under isPhillip_logic a zero 52-week price shows as "N/A" instead of a formatted
                // zero.
                if (MarketInfoManager.getInstance().isPhillip_logic() && quote.week52High == 0) {
                    msg = "N/A";
                }
                break;
            case Week52Low:
                name = activity.getString(R.string.propertyWeek52Low);
                msg = FormatUtils.formatPrice(quote.week52Low);
                if (MarketInfoManager.getInstance().isPhillip_logic() && quote.week52Low == 0) {
                    msg = "N/A";
                }
                break;
            case Week52Low_High:
                name = activity.getString(R.string.propertyWeek52LowHigh);
                msg = String.format("%s/%s%s", FormatUtils.formatPrice(quote.week52Low),line, FormatUtils.formatPrice(quote.week52High));
                // Only the low side is tested here, so a zero low alone makes the whole range
                // "N/A".
                if (MarketInfoManager.getInstance().isPhillip_logic() && quote.week52Low == 0) {
                    msg = "N/A";
                }
                break;
            case Turnover:
                name = activity.getString(R.string.propertyTurnover);
                // In US market mode the turnover is parsed as a number and shortened with
                // formatLargeNumber, for example 1234567 to "1.23M". Outside US mode, or when
                // parsing or formatting throws, the raw string is shown.
                try {
                    msg = ((quote.getTurnover() != "") && MarketInfoManager.getInstance().isUsMarketMode())?formatLargeNumber(Double.parseDouble(quote.getTurnover())):quote.getTurnover();
                } catch (Throwable e) {
                    msg = quote.getTurnover();
                }
                break;
            case Volume:
                name = activity.getString(R.string.propertyVolume);
                try {
                    // Same handling as turnover, applied to the volume string.
                    msg = ((quote.getVolume() != "") && MarketInfoManager.getInstance().isUsMarketMode())?formatLargeNumber(Double.parseDouble(quote.getVolume())):quote.getVolume();
                } catch (Throwable e) {
                    msg = quote.getVolume();
                }
                break;

            case P_E:
                name = activity.getString(R.string.propertyPE);
                msg = FormatUtils.formatTwoDecimals(quote.p_e);
                // Under isPhillip_logic, P/E is shown as "--" for US stocks and as "N/A" when
                // zero.
                if (MarketInfoManager.getInstance().isPhillip_logic()) {
                    if (isUSMarket) {
                        msg = "--";
                    } else if (quote.p_e == 0) {
                        msg = "N/A";
                    }
                }
                break;

            case Yield:
                name = activity.getString(R.string.propertyYield);
                // US mode turns yield into a percentage of the nominal price: yield 2 on nominal
                // 50 gives 2 / 50 * 100 = 4. Otherwise the stored yield is formatted as it is.
                if (MarketInfoManager.getInstance().isUsMarketMode()) {
                    msg = FormatUtils.formatPercent(quote.yield / quote.nominal *100);
                }  else {
                    msg = FormatUtils.formatPercent(quote.yield);
                }

                if (MarketInfoManager.getInstance().isPhillip_logic()) {
                    if (isUSMarket) {
                        msg = "--";
                    } else if (quote.yield == 0.00) {
                        msg = "N/A";
                    }
                }

                break;

            case MarketCap:
                name = activity.getString(R.string.propertyMarketCap);
                msg = quote.getMarketCap();
                // An empty market cap string becomes "N/A" only under isPhillip_logic.
                if (MarketInfoManager.getInstance().isPhillip_logic() && msg.isEmpty()) {
                    msg = "N/A";
                }
                break;

            case Lot:
                name = activity.getString(R.string.propertyLot);
                msg = String.valueOf(quote.lot);
                break;
            case Bid1Price:
                name = activity.getString(R.string.propertyBid);
                // The top bid price uses the larger value font, replacing the size set above, and
                // its own value color.
                msg = String.format("%s", FormatUtils.formatPrice(quote.bidPrices[0]));
                valueColor = MarketColors.getInstance().colorIndexText;
                if (largeFont) {
                    value.setLines(2);
                    value.setTextSize(TypedValue.COMPLEX_UNIT_SP, MarketInfoManager.getInstance().getquoteValueLargefontSize()* 1.2F);
                } else {
                    value.setLines(1);
                    value.setTextSize(TypedValue.COMPLEX_UNIT_SP, MarketInfoManager.getInstance().getquoteValueLargefontSize());
                }
                break;
            case Ask1Price:
                name = activity.getString(R.string.propertyAsk);
                // Same as the bid case, using the ask price and a different value color.
                msg = String.format("%s", FormatUtils.formatPrice(quote.askPrices[0]));
                valueColor = MarketColors.getInstance().colorIndexBackground;
                if (largeFont) {
                    value.setLines(2);
                    value.setTextSize(TypedValue.COMPLEX_UNIT_SP, MarketInfoManager.getInstance().getquoteValueLargefontSize()* 1.2F);
                } else {
                    value.setLines(1);
                    value.setTextSize(TypedValue.COMPLEX_UNIT_SP, MarketInfoManager.getInstance().getquoteValueLargefontSize());
                }
                break;
            case Bid1Price_Vol:
                name = activity.getString(R.string.propertyBid);
                // Shown in the form price(volume); the font size stays as set above.
                msg = String.format("%s(%s)", FormatUtils.formatPrice(quote.bidPrices[0]), quote.bidVolumeAt(0));
                valueColor = MarketColors.getInstance().colorIndexText;
                break;
            case Ask1Price_Vol:
                name = activity.getString(R.string.propertyAsk);
                msg = String.format("%s(%s)", FormatUtils.formatPrice(quote.askPrices[0]), quote.askVolumeAt(0));
                valueColor = MarketColors.getInstance().colorIndexBackground;
                break;


            case I_V:
                name = activity.getString(R.string.propertyIV);
                msg = FormatUtils.formatPercent(quote.i_v);

                break;
            case E_Price:
                name = activity.getString(R.string.propertyEPrice);
                msg = FormatUtils.formatPrice(quote.e_price);
                break;
            case DaystoExp:
                name = activity.getString(R.string.propertyDaysToExp);
                msg = String.valueOf(quote.daysToExp);
                break;

            case EGRatio:
                name = activity.getString(R.string.propertyEGRatio);
                msg = FormatUtils.formatTwoDecimals(quote.egRatio);
                break;

            case CallPrice:
                name = activity.getString(R.string.propertyCallPrice);
                msg = FormatUtils.formatPrice(quote.callPrice);
                break;

            case CCY:
                name = activity.getString(R.string.propertyCcy);
                msg = quote.getCCY();
                break;
            // Fields not listed here leave both cells blank.
            default:
                name = "";
                msg = "";
        }

        if (name == null) {
            title.setText("");
        } else {
            title.setText(name);
        }

        // A local quote shows "--" whatever was formatted. For US-market stocks an empty or null
        // value also becomes "--".
        if(quote.isQuoteLocal) {
            value.setText("--");
        } else {
            if (isUSMarket && (msg == null || msg.equals(""))) {
                value.setText("--");
            } else {
                value.setText(msg);
            }
        }

        title.setTextColor(titleColor);
        value.setTextColor(valueColor);

        // Bold text is applied only when the running app's package name equals this one value.
        if( activity.getPackageName().equals("hk.com.lanberel.sunint.trade") ) {
            title.setTypeface(null, Typeface.BOLD);
            value.setTypeface(null, Typeface.BOLD);
        }

    }

}
