/*
 * Holds one A/H share pair as deserialized by Jackson: the H and A last prices, their percentage
 * changes, the premium, and the codes and names. The name setters trim whitespace, and the code
 * and name getters return an empty string when a value is missing.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.HashMap;

public class AHStock {

    @JsonProperty("response")
    public String response;
    @JsonProperty("hchgpct")
    public double hChangePer;
    @JsonProperty("achgpct")
    public double aChangePer;
    @JsonProperty("hlast")
    public double hNominal;
    @JsonProperty("alast")
    public double aNominal;
    @JsonProperty("premium")
    public double premium;

    /**
     * Builds "H code/ref symbol", then a CRLF, then the H name. It reads the fields directly, so a
     * missing value prints as "null" rather than empty.
     */
    public String getFormatedNameString() {
        try {
            return String.format("%s/%s\r\n%s", hCode, s_refsymbol, hName);
        }catch (java.lang.Throwable ex){
            return gethName();
        }
    }

    @JsonProperty("hsymbol")
    private String hCode;
    @JsonProperty("s_refsymbol")
    private String s_refsymbol;
    @JsonProperty("hname")
    private String hName;
    @JsonProperty("asymbol")
    private String aCode;
    @JsonProperty("aname")
    private String aName;

    public String gethCode() {
        return hCode==null?"":hCode;
    }

    public void sethCode(String hCode) {
        this.hCode = hCode;
    }

    public String gethName() {
        return hName==null?"":hName;
    }

    /**
     * Jackson calls this for "hname", so names are stored trimmed. A null stays null, and the
     * getter turns it into "".
     */
    @JsonSetter("hname")
    public void sethName(String val) {
        if (val != null) {
            this.hName = val.trim();
        } else {
            this.hName = val;
        }
    }

    public String getaCode() {
        return aCode==null?"":aCode;
    }

    public void setaCode(String aCode) {
        this.aCode = aCode;
    }

    public String getaName() {
        return aName==null?"":aName;
    }

    @JsonSetter("aname")
    public void setaName(String val) {
        if (val != null) {
            this.aName = val.trim();
        } else {
            this.aName = val;
        }
    }

    public double rateRMBToHKD;

    public void setRateRMBToHKD(double rateRMBToHKD) {
        this.rateRMBToHKD = rateRMBToHKD;
    }

    /**
     * Derives the rate from the H price, the A price and the premium taken as a percentage. For
     * example, H 9.00, A 10.00 and premium -10 give 9 / (10 × 0.9) = 1.0.
     */
    public double deriveRMBToHKD() {
        double rateRMBseekHKD = -1L;
        try {
            rateRMBseekHKD = hNominal / (aNominal * (1 + premium / 100.0));
        } catch (java.lang.Throwable ex) {

        }
        return rateRMBseekHKD;
    }

    public void updateQuoteFromPriceDictLiteWithHPrice(HashMap<Integer,String> inPriceDict,HashMap<Integer,String> inHPriceDict) {
    }
}
