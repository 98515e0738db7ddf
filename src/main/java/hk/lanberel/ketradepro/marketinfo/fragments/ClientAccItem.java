/*
 * A plain holder filled once by its constructor; its fields stay public and mutable.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

/**
 * A managed client account with its English, big5 and gb names.
 */
public class ClientAccItem {
    public String ClientAccNumber;
    public String clientAccEName;
    public String clientAccCName;
    /**
     * clientAccCName holds the big5 name and clientAccCName1 the gb name, in constructor argument
     * order.
     */
    public String clientAccCName1;

    public ClientAccItem(String accountNumber, String englishName, String big5Name, String gbName) {
        this.ClientAccNumber = accountNumber;
        this.clientAccEName = englishName;
        this.clientAccCName = big5Name;
        this.clientAccCName1 = gbName;
    }
}
