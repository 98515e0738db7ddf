/*
 * A plain holder set by its constructor; name, subtitle and market are stored exactly as passed,
 * nulls included.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

/**
 * One product found by a search: its code, its name and its exchange.
 */
public class MarketRow {
    public String name;
    public String subtitle;
    public String market;

    public MarketRow(String name, String subtitle, String market) {
        this.name = name;
        this.subtitle = subtitle;
        this.market = market;
    }
}
