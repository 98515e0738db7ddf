/*
 * A single-method callback interface that hands a String to its implementer through onText.
 */
package hk.com.lanberel.ui.fragment;

public interface TextCallback {
    void onText(String text);
}
