package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;

/**
 * A page of news headlines, or the one story asked for by its id.
 */
public class Newses extends ArrayList<News> {
}
