/*
 * Pairs the dividend records read from "drl" with the stock identity inherited from Stock.
 * setStock copies that identity in, and getStock returns this object.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class CoInfoDividends extends Stock {
    @JsonProperty("drl")
    private List<Dividend> list = new ArrayList<>();

    public void setStock(Stock stock) {
        super.copyFrom(stock);
    }

    public List<Dividend> getList() {
        return list;
    }

    public Stock getStock() {
        return this;
    }
}
