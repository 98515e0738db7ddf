/*
 * Holds one line of text for a row in TextItemAdapter.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

public final class TextItem {
    public String text;
    public TextItem(String text) {
        this.text = text;
    }
}
