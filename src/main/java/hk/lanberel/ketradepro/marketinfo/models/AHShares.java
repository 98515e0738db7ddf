package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;

/**
 * A and H share pairs with their premium.
 */
public class AHShares extends ArrayList<AHStock> {
}
