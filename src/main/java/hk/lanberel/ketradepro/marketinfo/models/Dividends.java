/*
 * Jackson fills the list from the reply's "drl" key.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the market's dividend announcements.
 */
public class Dividends {
    /**
     * Starts empty, so a reply without "drl" gives an empty list, not null.
     */
    @JsonProperty("drl")
    private List<Dividend> list = new ArrayList<>();

    public List<Dividend> getList() {
        return list;
    }
}
