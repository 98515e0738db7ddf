package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;

/**
 * Stock quotes of a top list or an industry, one page at a time.
 */
public class StocksQuote extends ArrayList<Quote> {
}
