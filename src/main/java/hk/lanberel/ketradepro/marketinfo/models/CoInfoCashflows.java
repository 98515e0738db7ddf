/*
 * Pairs a list of cash-flow periods with the stock identity inherited from Stock. setStock copies
 * that identity in, and getStock returns this object.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class CoInfoCashflows extends Stock {
    @JsonProperty("cfrl")
    private List<CoInfoCashflow> list = new ArrayList<>();

    public void setStock(Stock stock) {
        super.copyFrom(stock);
    }

    public List<CoInfoCashflow> getList() {
        return list;
    }

    public Stock getStock() {
        return this;
    }
}
