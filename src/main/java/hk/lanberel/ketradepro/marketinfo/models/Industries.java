/*
 * Jackson fills the list from the reply's "il" key.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The industry list that the industry screen offers in its spinner.
 */
public class Industries {
    @JsonProperty("il")
    private List<Industry> industries = new ArrayList<>();

    public List<Industry> getIndustries() {
        return industries;
    }
}
