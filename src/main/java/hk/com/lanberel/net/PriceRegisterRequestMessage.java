/*
 * Builds the body of a price registration request from a code string and three flags, choosing
 * among a ranking form (EF=), a format-102 form (EI=) and REGISTER variants in isValid. isValid
 * also saves the finished body in codeStringRaw, which createRawMessage sends again without
 * rebuilding it. getTopicName and the flag accessors let other code read back what the message was
 * set up for.
 */
package hk.com.lanberel.net;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.util.DzhiSessionManager;

public final class PriceRegisterRequestMessage extends Message2  {
    /**
     * useLE and delayed pick the prefix; which one takes precedence depends on the format, as
     * traced in isValid.
     */
    private boolean useLE = false;
    private boolean delayed = false;

    /**
     * When set, isValid builds the EF= form and useLE is ignored.
     */
    private boolean rankingRequest = false;

    private String codeString = "";

    /**
     * The last body built by isValid, or a body set directly; createRawMessage sends this text as
     * it stands.
     */
    private String codeStringRaw = "";

    public PriceRegisterRequestMessage() {
        super();
    }

    private PriceRegisterRequestMessage(PriceRegisterRequestMessage msg) {
        super(msg);
        this.codeString = msg.codeString;
        this.codeStringRaw = msg.codeStringRaw;
        this.useLE = msg.useLE;
        this.delayed = msg.delayed;
        this.rankingRequest = msg.rankingRequest;
    }

    public final boolean isRankingRequestMessage() {
        return rankingRequest;
    }

    public final void setRankingRequestMessage(boolean value) {
        rankingRequest = value;
    }

    public final void setUseLE(boolean value) {
        this.useLE = value;
    }

    public final void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    public final boolean getDelayed() {
        return this.delayed;
    }

    public final String getCodeString() { return this.codeString; }

    public final void setCodeString(String code) { this.codeString = code; }

    public final String getCodeStringRaw() { return codeStringRaw; }

    public final void setCodeStringRaw(String code) { codeStringRaw = code; }

    /**
     * Returns the text before the first colon, or null when splitting on colons yields one piece:
     * "A:B" gives "A", while "A" and "A:" give null because split drops trailing empty strings.
     */
    public final String getTopicName() {
        try {
            String codeString = "";
            String[] ret = null;

            ret = this.codeString.split("\\:");
            if (ret.length > 1) {
                codeString = ret[0];
            } else {
                return null;
            }

            return codeString;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Resends whatever isValid or setCodeStringRaw stored last, with the same timeout of 8 that
     * isValid sets.
     */
    public final boolean createRawMessage() {
        setMessageTimeout(8);

        StringBuilder builder = new StringBuilder("");

        builder.append(codeStringRaw);

        content = builder.toString().getBytes();

        writeContentLength();

        return true;
    }

    /**
     * Puts exactly one * after each colon whether or not one was there: "A:B" and "A:*B" both give
     * "A:*B".
     */
    private String delayedCodeString() {
        return codeString.replace(":*", ":").replace(":", ":*");
    }

    @Override
    public final boolean isValid() {
        setMessageTimeout(8);
        StringBuilder builder = new StringBuilder("");

        // Ranking form: EF=, the code (starred if delayed), |9999| and the username, so a delayed
        // A:B for user u gives EF=A:*B|9999|u.
        if (rankingRequest) {
            builder.append("EF=");
            if (delayed) {
                builder.append(delayedCodeString());
            } else {
                builder.append(codeString);
            }
            builder.append("|9999");
            builder.append("|");
            builder.append(DzhiSessionManager.getInstance().getUsername());
        }
        else {
            // Format 102: delayed wins over useLE and gives EI=, the starred code, || and the
            // username; otherwise EI= and the code, with |LITE appended when useLE is set.
            if(super.format == 102) {
                builder.append("EI=");
                if (delayed) {
                    builder.append(delayedCodeString());
                    builder.append("|");
                    builder.append("|");
                    builder.append(DzhiSessionManager.getInstance().getUsername());
                } else {
                    if(useLE) {
                        builder.append(codeString);
                        builder.append("|LITE");
                    } else {
                        builder.append(codeString);
                    }
                }
            } else {
                // Other formats: useLE wins over delayed. REGISTER_LE_TECH= is used only when
                // migration is done, the code is not a short tail and the user setting supports
                // tech fields; every other useLE case uses REGISTER_LE=.
                if(useLE) {
                    if (!ExtendedApplication.isMigrationDone) {
                        builder.append("REGISTER_LE=");
                    } else {
                        if (CommonUtils.isShortTail(codeString)) {
                            builder.append("REGISTER_LE=");
                        } else {
                            boolean is_register_method = SessionManager.getInstance().getUserSetting().PriceFeedTechFieldSupported();
                            if (is_register_method) {
                                builder.append("REGISTER_LE_TECH=");
                            } else {
                                builder.append("REGISTER_LE=");
                            }
                        }
                    }
                } else if (delayed) {
                    builder.append("REGISTER_DLY=");
                } else {
                    builder.append("REGISTER=");
                }
                builder.append(codeString);
            }
        }

        new StringBuilder ("test : ").append(builder);
        // Saving the body here lets createRawMessage resend it without repeating the session and
        // setting lookups above.
        setCodeStringRaw(builder.toString());
        this.content = builder.toString().getBytes();

        writeContentLength();

        return true;
    }

    /**
     * The copy carries both code strings and all three flags along with the Message2 state.
     */
    @Override
    public final Message2 copy() {
        return new PriceRegisterRequestMessage(this);
    }
}
