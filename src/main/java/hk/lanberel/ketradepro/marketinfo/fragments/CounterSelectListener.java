/*
 * Contract for reporting a selected counter ID and reading the current one.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

public interface CounterSelectListener {
    void onCounterSelected(String counterID);
    String getCounterID();
}
