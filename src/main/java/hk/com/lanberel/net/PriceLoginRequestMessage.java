/*
 * Builds the login body in isValid: explicit credentials give a CMLO= form, while without them
 * format 102 gets an empty CMLO= and other formats get a LOGIN= line signed with an MD5 of the
 * price token and the current time.
 */
package hk.com.lanberel.net;

import hk.com.lanberel.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PriceLoginRequestMessage extends Message2  {

    private String priceToken;

    public String loginUser;

    public String loginPassword;

    public String loginSuffix;

    public PriceLoginRequestMessage() {
        super();
    }

    private PriceLoginRequestMessage(PriceLoginRequestMessage msg) {
        super(msg);
        this.priceToken = msg.priceToken;
    }

    public final void setPriceToken(String priceToken) {
        this.priceToken = priceToken;
    }

    private String getPriceTokenOrEmpty() {
        return (this.priceToken != null) ? this.priceToken : "";
    }

    @Override
    public final boolean isValid() {
        setMessageTimeout(0);
        StringBuilder login = new StringBuilder();
        // With both credentials set, the token only decides whether loginSuffix is added as a
        // third ::-separated part; the token itself is not sent in this form.
        if (this.loginUser != null && this.loginPassword != null) {
            if (this.priceToken != null)
                login.append(String.format("CMLO=%s::%s::%s", this.loginUser, this.loginPassword, this.loginSuffix));
            else
                login.append(String.format("CMLO=%s::%s", this.loginUser, this.loginPassword));
        } else {
            if(super.format == 102) {
                login.append("CMLO=::");
            } else {
                // LOGIN= body: the local time as yyyyMMdd-HHmmss, a dash, then the lowercase MD5
                // hex of the token followed by that same time string, with a null token treated as
                // empty.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ENGLISH);
                String datetimeWithoutToken = sdf.format(new Date());
                login.append("LOGIN=");
                login.append(datetimeWithoutToken);
                login.append("-");
                login.append(CommonUtils.md5Hex(getPriceTokenOrEmpty() + datetimeWithoutToken).toLowerCase());


                new StringBuilder("-----PriceLoginRequestMessage createMessage Login : ")
                        .append(getPriceTokenOrEmpty());
            }
        }

        new StringBuilder("-----PriceLoginRequestMessage createMessage Login : ")
                .append(login);

        // getBytes without a charset encodes with the platform default.
        this.content = login.toString().getBytes();

        writeContentLength();

        return true;
    }

    /**
     * The copy carries priceToken only; loginUser, loginPassword and loginSuffix start out null in
     * it.
     */
    @Override
    public final Message2 copy() {
        return new PriceLoginRequestMessage(this);
    }
}
