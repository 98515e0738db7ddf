/*
 * Holds the compile-time settings for the server connection. ENVIRONMENT picks one of the
 * Environment site codes, and BASE_URL is resolved from it. SECURE_TYPE and every endpoint
 * constant are then built from BASE_URL, so pointing the app at another server means changing
 * ENVIRONMENT alone. The file also holds the logging switch, a request timeout, a markup pattern
 * and the price-feed codes.
 */
package com.gartador.stocktrader.util;

import java.util.regex.Pattern;

/**
 * Global parameters
 */
public final class AppConfig {

    /* Environment */
    public static final int ENVIRONMENT = Environment.SITE_C;

    /**
     * Plain int codes, compared with == in the BASE_URL and LIVE_GIVER_SERVLET chains; a code not
     * listed in those chains leaves BASE_URL empty.
     */
    public static final class Environment  {

        /* Environments */
        public static final int SITE_A = 1;
        public static final int SITE_B = 2;
        public static final int SITE_C = 3;
        public static final int SITE_D = 4;

        protected Environment()  { }

        private static final int[] ALL = new int[] {
                SITE_A,
                SITE_B,
                SITE_C,
                SITE_D
        };
    }

    /**
     * Each feed maps to the integer that getValue returns: Delay gives 1 and RealTime gives 0, so
     * the numbers run opposite to declaration order and ordinal() cannot stand in for getValue.
     */
    public enum PriceFeed {

        Delay(1),
        RealTime(0);

        private Integer value;

        PriceFeed(final Integer type) {
            value = type;
        }

        public Integer getValue() {
            return value;
        }
    }

    /**
     * The nested conditionals test ENVIRONMENT against each site in turn, and the first match
     * supplies the base; with SITE_C set, the third branch is taken. A value matching none yields
     * an empty string, which turns every endpoint below into a bare path.
     */
    public static final String BASE_URL = ENVIRONMENT == Environment.SITE_A
            ? "https://connex.example"
            : ( ENVIRONMENT == Environment.SITE_B
            ? "https://10.83.17.3:443"
            : ( ENVIRONMENT == Environment.SITE_C
            ? "http://10.128.1.64:3337"
            : ( ENVIRONMENT == Environment.SITE_D
            ? "http://203.0.113.85:3337"
            : "")));

    /**
     * SECURE_TYPE below is derived from the scheme of BASE_URL: an https base gives SSL, and
     * anything else, an empty base included, gives NONE. It must stay declared after BASE_URL,
     * because static fields are initialized in textual order.
     */
    public enum SecureType {
        NONE,
        SSL
    }

    /* Transport of BASE_URL */
    public static final SecureType SECURE_TYPE = BASE_URL.startsWith("https") ? SecureType.SSL : SecureType.NONE;

    /**
     * Only SITE_B gets a trailing slash; SITE_A and the fallback branch produce the same plain
     * path.
     */
    public static final String LIVE_GIVER_SERVLET = ENVIRONMENT == Environment.SITE_A
            ? BASE_URL + "/mobile/servlet/LiveGiverServlet"
            : ( ENVIRONMENT == Environment.SITE_B
            ? BASE_URL + "/mobile/servlet/LiveGiverServlet/"
            : BASE_URL + "/mobile/servlet/LiveGiverServlet");

    public static final String ORDER_SERVLET = BASE_URL + "/mobile/servlet/OrderServlet";
    public static final String ORDER_SERVLET_SECONDARY = BASE_URL + "/mobile/servlet/OrderServlet";

    /**
     * Each endpoint is BASE_URL plus a fixed path, and all are compile-time constants copied into
     * the classes that use them, so a change to ENVIRONMENT needs those classes rebuilt too.
     */
    public static final String PRE_LOGIN_INFO = BASE_URL + "/mobile/v2/SLMT_GetPreLoginInfo_3.jsp";
    public static final String MOBILE_LOGIN = BASE_URL + "/mobile/v2/SLMT_MobileLogin_3.jsp";
    public static final String MOBILE_LOGOFF = BASE_URL + "/mobile/v2/SLMT_MobileLogoff.jsp";

    public static final String UPD_COUNTER_LIST = BASE_URL + "/mobile/v2/SLMT_GetUpdCounterList_3.jsp";

    public static final String WATCH_LIST = BASE_URL + "/mobile/v2/SLMT_WatchList_CTR_3.jsp";
    public static final String TABLE_CACHE = BASE_URL + "/mobile/v2/SLMT_GetTableCache_3.jsp";
    public static final String LOGIN_CHANGE_PIN = BASE_URL + "/mobile/v2/SLMT_LoginChangePin_3.jsp";
    public static final String CHANGE_PIN = BASE_URL + "/mobile/v2/SLMT_ChangePin.jsp";

    public static final String UNRPL_PORTFOLIO = BASE_URL + "/mobile/v2/SLMT_UNRPLPortfolio_3.jsp";
    public static final String RPL_PORTFOLIO = BASE_URL + "/mobile/v2/SLMT_RPLPortfolio_3.jsp";
    public static final String OUTSTANDING_POSITION = BASE_URL + "/mobile/v2/SLMT_OutstandgPosition_3.jsp";

    public static final String PORTFOLIO_DETAILS = BASE_URL + "/mobile/v2/SLMT_GetPortfolioDetails_3.jsp";
    public static final String SNAP_SHOT = BASE_URL + "/mobile/v2/SLMT_GetSnapShot.jsp";

    public static final String TRADE_SUMMARY = BASE_URL + "/mobile/v2/SLMT_TradeSummary_3.jsp";
    public static final String TRANSACTION_LOG = BASE_URL + "/mobile/v2/SLMT_TransactionLog.jsp";

    public static final String WATCH_LIST_SYN_CTR = BASE_URL + "/mobile/v2/SLMT_WatchList_SynCtr_3.jsp";
    public static final String WATCH_LIST_EDIT = BASE_URL + "/mobile/v2/SLMT_WatchList_Edit_3.jsp";
    public static final String WATCH_LIST_SYN_WL = BASE_URL + "/mobile/v2/SLMT_WatchList_SynWL_3.jsp";

    public static final String LIST_ORDERS = BASE_URL + "/mobile/v2/SLMT_MobileListOrders_3.jsp";
    public static final String ORDER_DETAILS = BASE_URL + "/mobile/v2/SLMT_GetOrderDetails_3.jsp";
    public static final String ALERT_CRITERIA = BASE_URL + "/mobile/v2/SLMT_AlertCriteria.jsp";
    public static final String ADV_SG_ORDERS  = BASE_URL + "/mobile/v2/TC_SG_adv_orders.jsp";
    public static final String ADV_HK_ORDERS  = BASE_URL + "/mobile/v2/TC_HK_adv_orders.jsp";
    public static final String ADV_US_ORDERS  = BASE_URL + "/mobile/v2/TC_US_adv_orders.jsp";

    public static final String DISCLAIMER = BASE_URL + "/mobile/v2/SLMT_Disclaimer_act.jsp";
    public static final String ORDER_ENTRY_CHECKS = BASE_URL + "/mobile/v2/SLMT_MobileOrderEntryChecks_3.jsp";
    public static final String TWO_FA_OTP = BASE_URL + "/mobile/v2/SLMT_2FAOtpAuthentication.jsp";
    public static final String LIMITS = BASE_URL + "/mobile/v2/SLMT_GetLimits_3.jsp";
    public static final String E2E_DATA = BASE_URL + "/mobile/v2/SLMT_GetE2EData.jsp";
    public static final String ADD_CONTRACTS = BASE_URL + "/mobile/v2/SLMT_AddContracts.jsp";

    public static final String CUSTODY_BALANCE = BASE_URL + "/mobile/v2/SLMT_CustodyBalance_3.jsp";
    public static final String ACCT_BALANCE = BASE_URL + "/mobile/v2/SLMT_AcctBalance_3.jsp";
    public static final String MARGIN_VAL = BASE_URL + "/mobile/v2/SLMT_MarginVal_3.jsp";
    public static final String LOGIN_PAGE = BASE_URL + "/mobile/v2/TC_Login.jsp";
    public static final String MARKET_PAGE = BASE_URL + "/mobile/v2/TC_xxx_mkt.jsp";
    public static final String PDPA_PAGE = BASE_URL + "/mobile/v2/TC_PDPA.jsp";
    public static final String FEIP_PAGE = BASE_URL + "/mobile/v2/TC_FEIP.jsp";
    public static final String ANNOUNCEMENT = BASE_URL + "/mobile/v2/SLMT_Announcement_3.jsp";

    public static final Boolean ENABLED_FLAG     = false; // Enable (true) / Disable (false)
    /**
     * Gates the Log.e calls in Decryptor; while false, the exceptions caught there leave no trace.
     */
    public static final Boolean DEBUG_LOGGING    = false;
    public static final Pattern HTML_TAG_PATTERN = Pattern.compile("<P><I[^<]+?>");
    /**
     * 300000 ms is 300 seconds, or five minutes.
     */
    public static final Integer TIMEOUT_MILLIS = 300000;

}
