/*
 * A row holder that always builds two three-slot arrays in argument order; null arguments become
 * null slots, so readers must check each slot.
 */
package hk.lanberel.ketradepro.marketinfo.models;

/**
 * One row of the related warrants or CBBCs table: up to three codes on each side.
 */
public class CoInfoRelatedItem {
    public String[] leftItems;
    public String[] rightItems;

    public CoInfoRelatedItem(String left0, String left1, String left2, String right0, String right1, String right2) {
        leftItems = new String[]{left0, left1, left2};
        rightItems = new String[]{right0, right1, right2};
    }
}
