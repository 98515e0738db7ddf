/*
 * Holds the three text cells and their colours for one row of a company-info grid. The numeric
 * constructors format both value cells with FormatUtils.formatGroupedMax, using 0 decimal places
 * unless a count is given. Every constructor starts all three colours at MarketColors' secondary
 * colour, and the public colour fields can be changed afterwards. The getters return an empty
 * string for a null cell.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

public class CoInfoGridSheetItem {

    private String col0_Text;

    private String col1_Text;

    private String col2_Text;

    public int col2_TextColor;

    public int col1_TextColor;

    public int col0_TextColor;

    public String getCol0_Text() {
        return col0_Text == null ? "" : col0_Text;
    }

    public String getCol1_Text() {
        return col1_Text == null ? "" : col1_Text;
    }

    public String getCol2_Text() {
        return col2_Text == null ? "" : col2_Text;
    }

    public CoInfoGridSheetItem(String col0Text, String col1Text, String col2Text) {
        col0_Text = col0Text;
        col1_Text = col1Text;
        col2_Text = col2Text;
        col2_TextColor = col1_TextColor = col0_TextColor = MarketColors.getInstance().colorSecondary;
    }

    public CoInfoGridSheetItem(String col0Text, double col1_num, double col2_num) {
        col0_Text = col0Text;
        col1_Text = FormatUtils.formatGroupedMax(col1_num, 0);
        col2_Text = FormatUtils.formatGroupedMax(col2_num, 0);
        col2_TextColor = col1_TextColor = col0_TextColor = MarketColors.getInstance().colorSecondary;
    }

    /**
     * For values that need decimals: decimalPlace is passed to formatGroupedMax for both value
     * cells.
     */
    public CoInfoGridSheetItem(String col0Text, double col1_num, double col2_num, int decimalPlace) {
        col0_Text = col0Text;
        col1_Text = FormatUtils.formatGroupedMax(col1_num, decimalPlace);
        col2_Text = FormatUtils.formatGroupedMax(col2_num, decimalPlace);
        col2_TextColor = col1_TextColor = col0_TextColor = MarketColors.getInstance().colorSecondary;
    }
}
