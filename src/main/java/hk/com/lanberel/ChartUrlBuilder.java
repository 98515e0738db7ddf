/*
 * Holds a chart URL template, a product code and a delay type, and fills the template's first two
 * slots with them. getDefault lazily creates one shared instance, so values set on it reach every
 * later caller.
 */
package hk.com.lanberel;

public final class ChartUrlBuilder
{
    private static ChartUrlBuilder defaultInstance;
    private String urlFormat;
    private String productCode;
    private String delayType;
    
    public ChartUrlBuilder() {
        this.urlFormat = "";
        this.productCode = "";
        this.delayType = "";
    }
    
    public final void setURLFormat(final String urlFormat) {
        this.urlFormat = urlFormat;
    }
    
    public final void setProductCode(final String productCode) {
        this.productCode = productCode;
    }
    
    public final void setDelayType(final String delayType) {
        this.delayType = delayType;
    }
    
    public static ChartUrlBuilder getDefault() {
        if (ChartUrlBuilder.defaultInstance == null) {
            ChartUrlBuilder.defaultInstance = new ChartUrlBuilder();
        }
        return ChartUrlBuilder.defaultInstance;
    }
    
    public final String getChartFormatedURL() {
        // Passing "%s" as the third argument puts the placeholder back into the result, which
        // stays a format string. For example, "a/%s/%s/%s" with 700 and D gives "a/700/D/%s".
        return String.format(this.urlFormat, this.productCode, this.delayType, "%s");
    }
}
