/*
 * Plain holder for a bond and its issuer; testing fills every field with generated sample values.
 */
package hk.com.lanberel.xml.model;

import java.util.Random;

public class bond_model {

    public String bondIssuerID;
    public String bondIssuerName;

    public String bondCode;
    public String bondName;

    public String bondCurrency;

    public void testing(int i)
    {
        // i % 4 cycles issuer IDs over four values for non-negative i; for -1, Java's remainder is
        // -1, giving "Random ID-1", the same ID bond_issuer.testing() sets.
        bondIssuerID = "Random ID" + String.valueOf(i%4);
        bondIssuerName = "RbondIssuerName" + String.valueOf(i);
        bondCode = "RbondCode" + String.valueOf(i);
        bondName = "RbondName" + String.valueOf(i);
        Random rand = new Random();
        rand.nextInt(5);
        bondCurrency = "Temp";
    }

    public void testing()
    {
        testing(-1);
    }
}
