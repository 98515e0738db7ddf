package hk.lanberel.ketradepro.marketinfo;

/**
 * Shared enums for the market info screens; code elsewhere may rely on declaration order through
 * ordinal(), so append new values rather than inserting them.
 */
public interface MarketInfoTypes {

    /**
     * The selected value picks the name column, encoding, locale tag and suffix in
     * MarketInfoManager; any value other than CHS or CHT falls back to the English forms there.
     */
    enum Language2 {
        English, // English
        CHS,    // Simple Chinese
        CHT;    // Complex Chinese

        Language2() {
        }
    }

    /**
     * Unknown comes first so the default field has ordinal zero.
     */
    enum IndexField {
        Unknown, Low_High, Open_Close,
        Close_Open, Volume, Turnover,
        Spread, Lot, P_E,
        Yield, Month1Low_High, Week52Low_High,
        MarketCap, CCY, Bid1Price_Vol,
        Ask1Price_Vol, Month1Low, Month1High,
        Week52Low, Week52High, Bid1Price,
        Ask1Price, I_V, E_Price,
        DaystoExp, EGRatio, CallPrice;

        IndexField() {
        }
    }

    enum FinancialPeriod {
        None,  // For None
        FullYear, // For Full Year
        HalfYear; // For Half Year

        FinancialPeriod() {
        }
    }

    // For Stock Detail
    enum StockDetailTab {
        None,               // For None
        Profile,            // For Company Profile
        PL,                 // For P/L
        Balance,            // For Balance Sheet
        Cashflow,           // For Cash Flow
        Dividend,           // For Dividend
        RelatedWarrants,    // For Related Warrants
        RelatedCBBCs,       // For Related CBBCs
        Summary,            // For Summary
        Earnings,           // For Earnings
        Statistics,         // For Statistics
        FinancialStrength,  // For Financial Strength
        AnnualStmt,         // For Annual Statements
        QuarterStmt,        // For Quarter Statements
        PeerComparsion;     // For Peer Group Comparsion

        StockDetailTab() {
        }
    }

    enum IndexRegion {
        None, HK, China, Global;

        IndexRegion() {
        }
    }

    enum QuoteCategory {
        None,
        News,
        Chart,
        Info,
        Industry,
        Fund,
        Warrant,
        CBBC;

        QuoteCategory() {
        }
    }

    /**
     * Top20 lists and the gainer and loser lists sit in the same enum as the index groups, so one
     * switch covers every list screen.
     */
    enum TopListType {
        None,
        Indexes,
        Top20Stock,
        Top20Warrant,
        Top20CBBC,
        BlueChips,
        RedChips,
        HShares,
        AHShares,
        Industry,
        TopVolume,
        TopGainers,
        TopLosers;

        TopListType() {
        }
    }

    enum CoInfoSection {
        None,
        HK,
        GGT,
        CN,
        HGT,
        Latest,
        Company,
        CompanyWebPage;

        CoInfoSection() {
        }
    }

    enum NavigationTarget {
        None,
        Home,
        Quote,
        News,
        Market,
        Dividend,
        IPO,
        Industry,
        CoInfo,
        Index,
        CoInfoPhillip,
        LinkToOrderJournal,
        LinkToOutstandingOrder;

        NavigationTarget() {
        }
    }
}
