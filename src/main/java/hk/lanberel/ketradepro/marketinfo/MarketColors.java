/*
 * Reads the market color values from resources once into a single shared instance, and maps the
 * sign of a price change to a rise, fall or unchanged color or drawable id, with a flag that swaps
 * rise and fall. Static helpers choose a stock icon or market badge drawable from a Stock's flags
 * and type, and return null when nothing matches. The constructor gets resources from AppUtils'
 * global context, so that context must exist before the class is first used.
 */
package hk.lanberel.ketradepro.marketinfo;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.models.Stock;

public final class MarketColors {
    // Common color values.
    // init color from resource
    public int colorNeutral;
    public int colorAccent;
    public int colorHighlight;
    public int colorUnchanged;
    public int colorSecondary;
    public int colorTitle;
    public int colorValue;
    public int colorScroll;
    public int colorRise;
    public int colorFall;
    public int colorIndexText;
    public int colorIndexBackground;

    /**
     * Built during class initialization, so the first use of any member, static helpers included,
     * runs the constructor.
     */
    private static MarketColors ourInstance = new MarketColors();

    /**
     * @return Singleton instance.
     */
    public static MarketColors getInstance() {
        return ourInstance;
    }

    private MarketColors() {
        // Colors are read only once, here, so later resource changes do not reach these public,
        // non-final fields, and any caller can overwrite a field for every user.
        Resources res = AppUtils.getGlobalContext().getResources();
        colorNeutral = res.getColor(R.color.neutral);
        colorAccent = res.getColor(R.color.accent);
        colorHighlight = res.getColor(R.color.highlight);

        colorUnchanged = res.getColor(R.color.unchanged);
        colorSecondary = res.getColor(R.color.secondary);
        colorTitle = res.getColor(R.color.title);
        colorValue = res.getColor(R.color.value);
        colorScroll = res.getColor(R.color.scroll);
        colorRise = res.getColor(R.color.rise);
        colorFall = res.getColor(R.color.fall);
        colorIndexText = res.getColor(R.color.index_text);
        colorIndexBackground = res.getColor(R.color.index_background);
    }

    // Quick helper to get color based on number.

    public final int getChangeColor(double value) {
        // When inverted, a negative value gets the rise color and a positive one the fall color,
        // so -1.5 gives colorRise. Zero, and NaN (every comparison with it is false), give
        // colorUnchanged in either mode.
        if (riseFallColorInverted) {
            return (value < 0) ? colorRise
                    : (value > 0 ? colorFall : colorUnchanged);
        }
        return (value > 0) ? colorRise
                : (value < 0 ? colorFall : colorUnchanged);
    }

    // Quick helper to get image based on number.
    public final int getChangeColorResId(double change) {
        // Uses the same sign rules as getChangeColor but returns a drawable resource id instead of
        // a color.
        if (riseFallColorInverted) {
            return (change < 0) ? R.drawable.change_rise
                    : (change > 0 ? R.drawable.change_fall : R.drawable.change_unchanged);
        }
        return (change > 0) ? R.drawable.change_rise
                : (change < 0 ? R.drawable.change_fall : R.drawable.change_unchanged);
    }

    // Get stock icon.
    public static Drawable getStockIcon(Stock stock) {
        // SHHK is tested before SZHK, so a stock with both flags gets the SHHK icon. Type picks an
        // icon only when neither flag is set, and any type other than 3 or 4 falls through to
        // null, which callers must handle.
        if (stock.isSHHK) {
            return AppUtils.getGlobalContext().getResources().getDrawable(R.drawable.icon_shhk);
        } else if (stock.isSZHK) {
            return AppUtils.getGlobalContext().getResources().getDrawable(R.drawable.icon_szhk);
        } else {
            switch (stock.type) {
                case 3:
                    return AppUtils.getGlobalContext().getResources().getDrawable(R.drawable.icon_type_3);
                case 4:
                    return AppUtils.getGlobalContext().getResources().getDrawable(R.drawable.icon_type_4);
            }
        }
        return null;
    }

    // Get stock icon. (alt color)
    public static Drawable getStockIconAlt(Stock stock) {
        if (stock.isSHHK) {
            return AppUtils.getGlobalContext().getResources().getDrawable(R.drawable.icon_shhk_alt);
        } else if (stock.isSZHK) {
            return AppUtils.getGlobalContext().getResources().getDrawable(R.drawable.icon_szhk_alt);
        } else {
            switch (stock.type) {
                case 3:
                    return AppUtils.getGlobalContext().getResources().getDrawable(R.drawable.icon_type_3_alt);
                case 4:
                    return AppUtils.getGlobalContext().getResources().getDrawable(R.drawable.icon_type_4_alt);
            }
        }
        return null;
    }

    // Get market badge.
    public static Drawable getMarketBadge(Stock stock) {
        // A-share is checked first, so a stock for which both checks hold gets the A-share badge;
        // otherwise the result may be null.
        if (stock.isAShare()) {
            return AppUtils.getGlobalContext().getResources().getDrawable(R.drawable.badge_a_share);
        } else if (stock.isHShare()) {
            return AppUtils.getGlobalContext().getResources().getDrawable(R.drawable.badge_h_share);
        }
        return null;
    }

    private boolean riseFallColorInverted = false;

    public final void setRiseFallColorInverted(boolean inverted) {
        this.riseFallColorInverted = inverted;
    }
}
