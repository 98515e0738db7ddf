/*
 * Plain holder for a bond issuer's ID and name; the testing methods fill it with generated sample
 * values, such as "Random ID3" for 3.
 */
package hk.com.lanberel.xml.model;

public class bond_issuer {

    public String bondIssuerID;
    public String bondIssuerName;

    public void testing(int i)
    {
        bondIssuerID = "Random ID" + String.valueOf(i);
        bondIssuerName = "RbondIssuerName" + String.valueOf(i);
    }

    public void testing()
    {
        bondIssuerID = "Random ID-1";
        bondIssuerName = "RbondIssuerName-1";
    }
}
