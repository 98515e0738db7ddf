/*
 * A plain bean with a getter and a setter per field; both fields stay null until set and are
 * stored as given.
 */
package hk.lanberel.ketradepro.marketinfo.models;

/**
 * One title and value line of a company information table.
 */
public class TitleValuePhillip {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
