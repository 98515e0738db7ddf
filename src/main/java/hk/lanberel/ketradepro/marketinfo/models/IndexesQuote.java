package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;

/**
 * Quotes of the requested index codes.
 */
public class IndexesQuote extends ArrayList<Quote> {
}
