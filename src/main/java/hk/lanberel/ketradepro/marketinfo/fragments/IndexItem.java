/*
 * A plain holder for one code, name and value, set by the constructor and left public for direct
 * reads.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

/**
 * One id, title and value entry of a list the user picks from.
 */
public class IndexItem {
    public String code;
    public String name;
    public String value;

    public IndexItem(String code, String name, String value) {
        this.code = code;
        this.name = name;
        this.value = value;
    }
}
