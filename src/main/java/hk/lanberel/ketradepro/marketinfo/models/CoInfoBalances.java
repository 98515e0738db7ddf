/*
 * Groups a company's balance-sheet periods with the stock identity inherited from Stock. setStock
 * copies that identity in from another Stock, and getStock returns this object.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class CoInfoBalances extends Stock {
    @JsonProperty("bst")
    private String type;

    @JsonProperty("bsrl")
    private List<CoInfoBalance> list = new ArrayList<>();

    public void setStock(Stock stock) {
        super.copyFrom(stock);
    }

    public List<CoInfoBalance> getList() {
        return list;
    }

    public boolean isBank() {
        return type != null && type.equals("B");
    }

    public Stock getStock() {
        return this;
    }

}
