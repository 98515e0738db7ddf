/*
 * Plain holder for one market quote: every field is a String stored exactly as set, with a
 * no-argument constructor and a getter and setter per field. Nothing is parsed or defaulted, so
 * any unset field reads back as null. It carries the same quote fields as IndexPhillip except
 * counter_id and pmp_topic, and adds delay_indicator.
 */
package hk.lanberel.ketradepro.marketinfo.models;

public class MarketPhillip {
    /**
     * Kept as raw text; no values of it are checked or interpreted here.
     */
    String delay_indicator;

    /**
     * Package-private fields let code in the models package read them without the getters.
     */
    String s_symbol;
    String l_day_high;
    String l_day_low;
    String l_day_open;
    String l_last; //Last
    String l_change;
    /**
     * The timestamp stays the raw string and is not parsed into a date.
     */
    String l_timestamp;
    String l_chgpct;
    String l_vol;
    String l_prev; //Prev Close
    /**
     * The value is text, like volume; numeric formatting is up to the caller.
     */
    String l_value;
    String s_longname;
    String s_altname1;
    String s_altname2;

    /**
     * Leaves every field null until a setter runs.
     */
    public MarketPhillip() {
    }

    public String getL_day_open() {
        return l_day_open;
    }

    public void setL_day_open(String l_day_open) {
        this.l_day_open = l_day_open;
    }

    public String getL_day_high() {
        return l_day_high;
    }

    public void setL_day_high(String l_day_high) {
        this.l_day_high = l_day_high;
    }

    public String getL_day_low() {
        return l_day_low;
    }

    public void setL_day_low(String l_day_low) {
        this.l_day_low = l_day_low;
    }

    public String getL_last() {
        return l_last;
    }

    public void setL_last(String l_last) {
        this.l_last = l_last;
    }

    public String getL_change() {
        return l_change;
    }

    public void setL_change(String l_change) {
        this.l_change = l_change;
    }

    public String getL_vol() {
        return l_vol;
    }

    public void setL_vol(String l_vol) {
        this.l_vol = l_vol;
    }

    public String getL_value() {
        return l_value;
    }

    public void setL_value(String l_value) {
        this.l_value = l_value;
    }

    public String getL_prev() {
        return l_prev;
    }

    public void setL_prev(String l_prev) {
        this.l_prev = l_prev;
    }

    public String getL_timestamp() {
        return l_timestamp;
    }

    public void setL_timestamp(String l_timestamp) {
        this.l_timestamp = l_timestamp;
    }

    public String getL_chgpct() {
        return l_chgpct;
    }

    public void setL_chgpct(String l_chgpct) {
        this.l_chgpct = l_chgpct;
    }

    public String getS_symbol() {
        return s_symbol;
    }

    public void setS_symbol(String s_symbol) {
        this.s_symbol = s_symbol;
    }

    public String getS_longname() {
        return s_longname;
    }

    public void setS_longname(String s_longname) {
        this.s_longname = s_longname;
    }

    public String getS_altname1() {
        return s_altname1;
    }

    public void setS_altname1(String s_altname1) {
        this.s_altname1 = s_altname1;
    }

    public String getS_altname2() {
        return s_altname2;
    }

    public void setS_altname2(String s_altname2) {
        this.s_altname2 = s_altname2;
    }

    /**
     * Returns null when never set.
     */
    public String getDelay_indicator() {
        return delay_indicator;
    }

    public void setDelay_indicator(String delay_indicator) {
        this.delay_indicator = delay_indicator;
    }
}
