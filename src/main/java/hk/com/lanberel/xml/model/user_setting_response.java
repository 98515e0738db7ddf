/*
 * Holds per-user settings parsed from an XML message and turns their raw strings into typed
 * values, defaults and URLs for the rest of the app. Simple XML fills the public String fields by
 * name. The accessor methods then read those fields, mostly swallowing parse errors and falling
 * back to fixed defaults, to flags held in ExtendedApplication, or to the current app language
 * from LanguageManager, where 1, 2 and 3 select the Eng, Big5 and GB variants. Several settings
 * are packed lists split on ',', ':' or '|'. Besides the fields, the mutable state is a lazily
 * built tag-filter map and a round-robin index for index-bar product IDs, and a few methods
 * rewrite fields in place or push values into MarketInfoManager.
 */
package hk.com.lanberel.xml.model;

import android.util.Log;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.com.lanberel.CryptoUtil;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.QuoteManager;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.context.ContextFlags;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.util.CipherHelper;
import hk.com.lanberel.util.DzhiSessionManager;
import hk.com.lanberel.util.LanguageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

/**
 * Simple XML maps every field by its own name (DefaultType.FIELD) and marks none as required.
 * strict=false lets the message carry elements that have no matching field, so a missing or
 * unknown element does not fail parsing.
 */
@Default(required=false, value=DefaultType.FIELD)
@Root(name="message", strict=false)
public class user_setting_response extends XMLApiResponseMessage
{
	/**
	 * Field initializers run before this body, so these assignments matter mostly for fields
	 * declared without an initializer, such as the POSANG, OTP and push settings: they start as
	 * the empty string instead of null. On a freshly built object, null-checking getters such as
	 * enablePriceWarning or LanberelFDServiceV2Token therefore return the empty string, not their
	 * fallback.
	 */
	public user_setting_response()
	{
		ETNetVerifyUserKey = "";
		CreditLimitCode = "";
		
		IndexBarHiddenStreamingLanberelProductID = "";
		IndexBarUseLanberelPriceServer = "";
		IndexBarUseLanberelForceToUseRealTime = "";
		PortfolioShowLoading = "";
		LotCalcuationEnabled = "";
		MobileGatewayPricefeedEnabled = "";
		DZHIQuoteMeterBaseURL  = "";
		
		SecOrderInputShowTotalAmount = "";
		SecQuoteZoomSupported = "";
		
		UrlMobilePPS = "";
		LoginDisclaimerAgreeButtonRight = "";
		ExchangePriceQuoteFilter = "";
		PriceQuoteDefaultEmptyString = "";
		PriceQuoteTagFilter = "";
		QuoteMeterTimeOffset = "";
		POSANGFileUploadReferer = "";
		POSANGFileUploadTrustAllEnabledAndroid = "";
		ConditionalOrderUpdatePriceAndQtyOnly = "";
		NVChartURLMapping = "";
		PriceQuoteInfoAPI = "";
		PriceQuoteInfoCaccUserType = "";
		OrderJournalFromDay = "";
		AlternatePriceAPIInfo = "";
		EnablePriceWarning = "";
		EnableApprovalWarning = "";
		LanberelReutersExchangeEntitlement ="";
		FUTURES_CONDITION_ORDER_SUPPORT = "";
		OptionMasterRetryConnection = "";
		FingerPinPWWithPasscode = "";
		SettingConditionDisabled = "";
		PushAccountPrefix = "";
		ResendOTPTimeIntervalForSMS = "";
		ResendOTPTimeIntervalForEMAIL = "";
		EnableLocalNotification = "";
		PriceFeedTechFieldSupported = "";
		SkipAgreedMobDisclaimer = "";
		MobDisclaimerVersion = "";
		
		SHKDataServerDomain = "";
		LanberelFDServiceV2Token = "";
		
		hkex_nominal = "";
		
		FundQuoteFactSheetV2 = "";
		PushService = "";
		
	}
	
	public String hkex_nominal;
	
	public String hkex_nominal() {
		return this.hkex_nominal;
	}

	// ETNet verify-user token key
	public String ETNetVerifyUserKey="";
	/**
	 * Read through CreditLimitCode(), which substitutes a fixed code when this is null or empty.
	 */
	public String CreditLimitCode="";
	public String ExchangePriceQuoteFilter="";
	public String QuoteCheckProductSuspend=""; // Y or N
	public String AutoCompleteSearchEnabled="";// Y or N
	public String SessionID=""; // Session Key
	// property
	public String UrlMobileDisclaimerBig5=""; // Disclaimer Url
	public String UrlMobileDisclaimerEng=""; // Disclaimer Url
	public String UrlMobileDisclaimerGB=""; // Disclaimer Url
	public String UrlMobileDisclaimerEngExtra=""; // Extra disclaimer
	public String UrlMobileDisclaimerBig5Extra=""; // Extra disclaimer
	public String UrlMobileDisclaimerGBExtra=""; // Extra disclaimer
	// property
	public String UrlMobileCMEAgreement4ABig5=""; // CME agreement 4A
	public String UrlMobileCMEAgreement4AEng=""; // CME agreement 4A
	public String UrlMobileCMEAgreement4AGB=""; // CME agreement 4A
	public String UrlMobileCMEAgreement7Big5=""; // CME agreement 7
	public String UrlMobileCMEAgreement7Eng=""; // CME agreement 7
	public String UrlMobileCMEAgreement7GB=""; // CME agreement 7
	public String FundQuoteURLBig5=""; // Fund Quote Url, LandingPage
	public String FundQuoteURLEng=""; // Fund Quote Url , LandingPage
	public String FundQuoteURLGB=""; // Fund Quote Url , LandingPage
	public String UrlMobileChartServerHost="";
	public String APPMode=""; // Trading Mode
	public String DefaultExchange=""; // Default exchange
	
	//price quote
	public String PriceAPIHost="";
	public String PriceAPIPort="";
	public String PriceToken="";
	
	public String PriceAPIHostV2="";
	public String PriceAPIPortV2="";
	public String PriceTokenV2="";
	
	/**
	 * These seven fields have no initializer and are not set in the constructor, so they stay null
	 * until the message supplies them. Their getters below absorb null: the "Y".equals checks give
	 * false, and Integer.parseInt(null) throws and is caught.
	 */
	public String LanberelPQV2DefaultUsername;
	public String DZHSSOEnabled;
	public String HideCNModeMarketCashAndStockQuery;
	public String Level1PriceSkipIntevalAndroid;
	public String Level2PriceSkipIntevalAndroid;
	public String PriceThreadSleepTime;
	public String WebAPIDataServerDomain;
	
	/**
	 * An explicit value wins. When it is null or empty, the name is built from the site ID of the
	 * current connection session, so site ID "S1" gives "S1-mobiledy". A null site ID, or any
	 * exception while reaching the session, falls through to the fixed name returned at the end.
	 */
	public String LanberelPQV2DefaultUsername()
    {
    	try
    	{
    		if(LanberelPQV2DefaultUsername == null || LanberelPQV2DefaultUsername.equals(""))
    		{
    			String committedLoginSiteID = SessionManager.getInstance().getConnectionSessionSetting().SiteID;
    			if(committedLoginSiteID!=null)
    			{ 
    				return String.format("%s-mobiledy", committedLoginSiteID);
    			}
    		}
    		else  return LanberelPQV2DefaultUsername;
    	}
    	catch(Throwable t)
    	{
    	}
    	return "brkr1-mobiledy";
    }
	/**
	 * "Y".equals is null-safe, so a missing value gives false without reaching the catch; any text
	 * other than exactly "Y" is also false.
	 */
	public Boolean HideCNModeMarketCashAndStockQuery()
	{
		try
		{
			return "Y".equals(HideCNModeMarketCashAndStockQuery);
		}
		catch(Throwable e)
		{
			
		}
		return false;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and the
	 * catch turns that into 40; "25" gives 25.
	 */
	public int PriceThreadSleepTime()
	{
		try
		{
			return Integer.parseInt(PriceThreadSleepTime);
		}
		catch(Throwable e)
		{
			return 40;
		}
	}
	
	/**
	 * Same parse-or-default pattern with a default of 100, reading the Android-specific field
	 * Level2PriceSkipIntevalAndroid.
	 */
	public int Level2PriceSkipInteval()
	{
		try
		{
			return Integer.parseInt(Level2PriceSkipIntevalAndroid);
		}
		catch(Throwable e)
		{
			return 100;
		}
	}
	
	/**
	 * Same pattern with a default of 1000, reading Level1PriceSkipIntevalAndroid.
	 */
	public int Level1PriceSkipInteval()
	{
		try
		{
			return Integer.parseInt(Level1PriceSkipIntevalAndroid);
		}
		catch(Throwable e)
		{
			return 1000;
		}
	}
	
	/**
	 * A configured value wins. Otherwise the fixed host depends on
	 * ExtendedApplication.isMarketDataPaused, so the result is never null or empty. FDURLFormatCfg
	 * and AYJSONModelRequestBaseURLCfg build on this.
	 */
	public String SHKDataServerDomain()
    {
    	if(SHKDataServerDomain != null && !SHKDataServerDomain.equals(""))
    	{
    		return SHKDataServerDomain;
    	}
		if(ExtendedApplication.isMarketDataPaused)
		{
			return "https://dev-iv-web.trading.example/SHK";
			
		}
		else
		{
			return "http://prod.mktinfo.quotes.example";
		}
    }
	
	/**
	 * Unlike SHKDataServerDomain, the fallback when market data is not paused is the empty string,
	 * so callers can receive "".
	 */
	public String WebAPIDataServerDomain()
    {
    	if(WebAPIDataServerDomain != null && !WebAPIDataServerDomain.equals(""))
    	{
    		return WebAPIDataServerDomain;
    	}
    	if(ExtendedApplication.isMarketDataPaused)
    	{
    		return "https://dev-iv-web.trading.example/API";
    	}
    	else
    	{
    		return "";
    	}
    }
    /**
     * Returns a format template, not a finished URL. The path with its three %s placeholders is
     * passed as an argument to String.format rather than being part of the format, so those
     * placeholders survive in the result while the token from LanberelFDServiceV2Token() is filled
     * in now. With domain D and token T, the paused branch gives D +
     * "/shk/fd.aspx?mp=N&pc=%s&ac=%s&lg=%s&k=T".
     */
    public String FDURLFormatCfg()
    {
    	String shkDataServerDomain = SHKDataServerDomain();
    	
		// Paused mode uses the shorter /shk/ path; otherwise /mts.web/shk/ follows the domain.
		if(ExtendedApplication.isMarketDataPaused)
		{
			return String.format("%s%s&k=%s", shkDataServerDomain, "/shk/fd.aspx?mp=N&pc=%s&ac=%s&lg=%s",LanberelFDServiceV2Token());
		}
		else
		{
			
			if(shkDataServerDomain != null && !shkDataServerDomain.equals(""))
			{
				return String.format("%s%s&k=%s",shkDataServerDomain,"/mts.web/shk/fd.aspx?mp=N&pc=%s&ac=%s&lg=%s", LanberelFDServiceV2Token());
			}
			else
			{
				if(ExtendedApplication.getInstance().environment == ExtendedApplication.AppEnvironment.UAT || ExtendedApplication.getInstance().environment == ExtendedApplication.AppEnvironment.SYSTEM_TEST)
				{
					return "http://uat.mktinfo.quotes.example/mts.web/shk/fd.aspx?mp=N&pc=%s&ac=%s&lg=%s";
				}
				else if(ExtendedApplication.getInstance().environment == ExtendedApplication.AppEnvironment.PRODUCTION)
				{
					return "http://prod.mktinfo.quotes.example/mts.web/shk/fd.aspx?mp=N&pc=%s&ac=%s&lg=%s";
				}
			}
		}
		
		return null;
    }
    /**
     * Uses the same domain choice as FDURLFormatCfg but returns a plain base URL with no
     * placeholders or token. For example, domain D gives D + "/mts.web/shk/" when market data is
     * not paused and D + "/shk/" when it is.
     */
    public String AYJSONModelRequestBaseURLCfg()
    {
    	String shkDataServerDomain = SHKDataServerDomain();
    	
		if(ExtendedApplication.isMarketDataPaused)
		{
			return  String.format("%s%s", shkDataServerDomain, "/shk/");
		}
		else
		{
			
			if(shkDataServerDomain != null && !shkDataServerDomain.equals(""))
			{
				return String.format("%s%s",shkDataServerDomain,"/mts.web/shk/");
			}
			else
			{
				if(ExtendedApplication.getInstance().environment == ExtendedApplication.AppEnvironment.UAT || ExtendedApplication.getInstance().environment == ExtendedApplication.AppEnvironment.SYSTEM_TEST)
				{
					return "http://uat.mktinfo.quotes.example/mts.web/shk/";
				}
				else if(ExtendedApplication.getInstance().environment == ExtendedApplication.AppEnvironment.PRODUCTION)
				{
					return "http://prod.mktinfo.quotes.example/mts.web/shk/";
				}
			}
		}
		return null;
    }
	public String MobileFundDeposit="";
	public String MobileFundWithdraw="";
	public String ShouldUseProductName="";
	public String MobileIPOApp="";
	public String MobileIPODisclaimerEng="";
	public String MobileIPODisclaimerBig5="";
	public String MobileIPODisclaimerGB="";
	/**
	 * getDefaultComfirmationTimeout multiplies this number by 1000, except "-1", which it passes
	 * through unchanged.
	 */
	public String DefaultComfirmationTimeout="";

	
	public String indexbar_animating_interval="";
	public String indexbar_refresh_time_interval="";
	public String SoftwareTokenEncryptionKeyAndroid="";
	public String SoftwareTokenTokenAppIdAndroid="";
	public String SoftwareTokenTokenStoreURLAndroid="";
	public String SoftwareTokenHelpPageLink="";
	public String MobileFundRPQFormEng="";
	public String MobileFundRPQFormBig5="";
	public String MobileFundRPQFormGB="";
	public String MobileFundRiskHistory="";
	public String MobileFundTradeDisclaimerEng="";
	public String MobileFundTradeDisclaimerBig5="";
	public String MobileFundTradeDisclaimerGB="";
	public String MobileBondTradeDisclaimerEng="";
	public String MobileBondTradeDisclaimerBig5="";
	public String MobileBondTradeDisclaimerGB="";

	public String MobileFundRiskAcceptanceEng="";
	public String MobileFundRiskAcceptanceBig5="";
	public String MobileFundRiskAcceptanceGB="";
	
	/**
	 * Comma list of region names read by getIndexesTable, matched case-insensitively against hk,
	 * china and global.
	 */
	public String indexes_table="";
	public String is_world_indexes_realtime="";
	public String is_hk_indexes_realtime="";
	public String is_china_indexes_realtime="";
	
	public String HKEXShowBrokerPlate="";
	/**
	 * These three comma lists are split as they stand by getHKIndexesCode, getChinaIndexesCode and
	 * getWorldIndexCode.
	 */
	public String hk_indexes_code="";
	public String china_indexes_code="";
	public String world_indexes_code="";
	
	public String QuoteMeterSiteCode="";
	public String QuoteMeterSecretKey="";
	/**
	 * QuoteMeterDateTime() does not read this field; it computes the time from the clock and
	 * QuoteMeterTimeOffset.
	 */
	public String QuoteMeterDateTime="";
	/**
	 * Comma list of exchange codes, read by shouldApplyPriceFilterAfterSearch and rewritten in
	 * place by appendAfterSearchExchangePriceFilter and clearAfterSearchExchangePriceFilter.
	 */
	public String AfterSearchExchangePriceFilter="";
	
	//Indexbar
	public String IndexBarDisabled="";
	
	/**
	 * Comma list of allowed conditional-order type codes for getConditionOrderTypesFilter. Whether
	 * it is non-empty also decides whether ConditionSLVisible() consults ConditionSLVisible at
	 * all.
	 */
	public String ConditionOrderType="";
	/**
	 * Comma list of allowed time-in-force codes for getSeOrderValidityFilter; an empty value means
	 * no filtering.
	 */
	public String SeOrderValidity="";
	public String OrderExpiryDateOffset="";
	public String OrderExpiryDateOffsetIncHoliday="";
	
	//Condition Order for exchange
	public String ExchangeConditionOrderEnabled="";
	public String ConditionSLVisible="";
	
	//PriceConnectionErrorPromptEnabled
	public String PriceConnectionErrorPromptEnabled="";
	public String IsFullVersion="";
	public String CNNewsSupported="";
	/**
	 * LanberelSHKWSEncryptionKey() substitutes a fixed placeholder string when this is null or
	 * empty.
	 */
	public String LanberelSHKWSEncryptionKey="";
	
	public String FundFactSheetURLEng="";
	public String FundFactSheetURLBig5="";
	public String FundFactSheetURLGB="";
	public String LanberelFundQuoteURLEng="";
	public String LanberelFundQuoteURLBig5="";
	public String LanberelFundQuoteURLGB="";
	
	public String LanberelBondQuoteURLEng="";
	public String LanberelBondQuoteURLBig5="";
	public String LanberelBondQuoteURLGB="";
	
	public String LanberelFundQuoteHomeURLEng="";
	public String LanberelFundQuoteHomeURLBig5="";
	public String LanberelFundQuoteHomeURLGB="";
	/**
	 * Reads the ForceUseV2Format field declared further down. Only exactly "Y" enables it; null is
	 * also handled by "Y".equals.
	 */
	public boolean ForceUseV2Format(){
		try{
			return "Y".equals(ForceUseV2Format);
		}catch(Throwable t){
			
		}
		return false;
	}
	/**
	 * Parsed by getPortfolioAutoRefreshTimeInterval, which returns -1 for anything unparsable,
	 * including the initial empty string.
	 */
	public String PortfolioAutoRefreshTimeInterval="";
	
	public String CCOGPriceEnabled="";
	/**
	 * Per-language comma lists of EXCH:text pairs, chosen by app language in
	 * priceEntitlementForExchange.
	 */
	public String ExchangePriceEntitlementEng="";
	public String ExchangePriceEntitlementBig5="";
	public String ExchangePriceEntitlementGB="";
	
	public String LanberelCaccRemarkPriceEntitlementEnabled="";
	/**
	 * Starts null, so getEDDAProviderCode returns its fixed fallback until the message supplies a
	 * value.
	 */
	public String EDDAProviderCode;
	
	/**
	 * Base URL from which UrlMobileEDDAHome and UrlMobileEDDAApplicationHistory are built by
	 * appending a path.
	 */
	public String UrlMobileEDDA;
	public String UrlMobileCorpEvent;
	
	/**
	 * Comma list of exchange codes; once non-empty, shouldChartSupported answers only by
	 * membership in it.
	 */
	public String ChartSupported="";

	public String FundCheckingEnabled="";
	
	/**
	 * Comma list of product IDs that NextIndexBarLanberelProductID cycles through.
	 */
	public String IndexBarHiddenStreamingLanberelProductID="";
	public String IndexBarUseLanberelPriceServer="";
	public String IndexBarUseLanberelForceToUseRealTime="";
	public String PortfolioShowLoading="";
	public String LotCalcuationEnabled="";
	public String MobileGatewayPricefeedEnabled="";
	public String DZHIQuoteMeterBaseURL="";
	public String SecOrderInputShowTotalAmount="";
	
	public String SecQuoteZoomSupported="";
	
	public String UrlMobilePPS="";
	public String LoginDisclaimerAgreeButtonRight="";
	
	/**
	 * Placeholder text for an empty price; the getter falls back to "--" when this is null or
	 * empty.
	 */
	public String PriceQuoteDefaultEmptyString="";
	
	/**
	 * Entries separated by commas, each an exchange code followed by ':'-separated tags, for
	 * example "AA:t1:t2,BB:t3". parsePriceQuoteTagFilter turns it into the tagFilter map.
	 */
	public String PriceQuoteTagFilter="";
	/**
	 * Offset in seconds added to the current time by QuoteMeterDateTime; the value is multiplied
	 * by 1000 before it is added to milliseconds.
	 */
	public String QuoteMeterTimeOffset="";
	
	public String POSANGFileUploadReferer;
	public String POSANGFileUploadTrustAllEnabledAndroid;
	
	public String ConditionalOrderUpdatePriceAndQtyOnly;
	
	/**
	 * Entries separated by '|', each "EXCH,protocol,urlEncodedHost". The exchange code ALL serves
	 * as the fallback entry in NVChartURLMapping(String).
	 */
	public String NVChartURLMapping;
	public String PriceQuoteInfoAPI;
	public String PriceQuoteInfoCaccUserType;
	public String OrderJournalFromDay;
	/**
	 * Colon-packed "host:port:token:EX1,EX2". The fourth field is a comma list of exchanges, and
	 * each part is read by position in the AlternatePriceAPIInfo methods.
	 */
	public String AlternatePriceAPIInfo;
	public String EnablePriceWarning;
	public String EnableApprovalWarning;
	/**
	 * Comma-separated entries of the form EXCH:priceEntitlement:depth. Entries with fewer than
	 * three ':' fields are ignored by every method that reads this.
	 */
	public String LanberelReutersExchangeEntitlement;
	public String FUTURES_CONDITION_ORDER_SUPPORT;
	public String OptionMasterRetryConnection;
	
	public String FingerPinPWWithPasscode;
	public String SettingConditionDisabled;
	public String PushAccountPrefix;
	
	public String ResendOTPTimeIntervalForSMS;
	public String ResendOTPTimeIntervalForEMAIL;
	public String EnableLocalNotification;
	public String PriceFeedTechFieldSupported;
	public String SkipAgreedMobDisclaimer;
	public String MobDisclaimerVersion;
	public String SHKDataServerDomain;
	/**
	 * Filled from the message or overwritten by updateLanberelFDServiceV2TokenFromPriceFeed, and
	 * appended as k= in FDURLFormatCfg.
	 */
	public String LanberelFDServiceV2Token;
	/**
	 * Only exactly "Y" gives true; null, empty or any other text gives false.
	 */
	public boolean FundQuoteFactSheetV2() {
		try {
			if (this.FundQuoteFactSheetV2 != null && !this.FundQuoteFactSheetV2.equals("")) {
				return FundQuoteFactSheetV2.equals("Y");
			}
		} catch (Throwable t) {
			
		}
		return false;
	}
	public String FundQuoteFactSheetV2;
	public String PushService;
	public String EnableHKIDR;
	
	/**
	 * Exchanges with a Reuters entitlement entry get 0 cells, and all others get 4.
	 */
	public int NoOfCellForChartForExchange(String exchCode)
	{
		if(LanberelReutersMarketDataEnabledForExchange(exchCode))
		{
			return 0;
		}
		return 4;
	}
	
	/**
	 * True as soon as any entry has at least three ':' fields, whatever its exchange code. For
	 * example, "AA:P1:D1" is enough, but "AA:P1" alone is not.
	 */
	public boolean LanberelReutersMarketDataEnabled()
	{
		try
		{
			if(this.LanberelReutersExchangeEntitlement != null && !this.LanberelReutersExchangeEntitlement.equals(""))
			{
				String[] exchangeAndEntitlementArray = this.LanberelReutersExchangeEntitlement.split(",");
				for(int i = 0;i < exchangeAndEntitlementArray.length;i++)
				{
					String[] exchangeAndEntitlement = exchangeAndEntitlementArray[i].split("\\:");
					if(exchangeAndEntitlement.length >= 3)
					{
						return true;
					}
				}
			}
		}
		catch(Throwable t)
		{
			
		}
		return false;
	}
	
	/**
	 * Returns whether some well-formed entry's first field equals exchCode exactly. With
	 * "AA:P1:D1,BB:P2:D2", "BB" gives true and "CC" false. A null or empty code, or an unset list,
	 * gives false.
	 */
	public boolean LanberelReutersMarketDataEnabledForExchange(String exchCode)
	{
		try
		{
			if(exchCode != null && !exchCode.equals("") && this.LanberelReutersExchangeEntitlement != null && !this.LanberelReutersExchangeEntitlement.equals(""))
			{
				String[] exchangeAndEntitlementArray = this.LanberelReutersExchangeEntitlement.split(",");
				for(int i = 0;i < exchangeAndEntitlementArray.length;i++)
				{
					String[] exchangeAndEntitlement = exchangeAndEntitlementArray[i].split("\\:");
					if(exchangeAndEntitlement.length >= 3)
					{
						String exchangeCodeFromArray = exchangeAndEntitlement[0];
						if(exchangeCodeFromArray.equals(exchCode))
						{
							return true;
						}
					}
				}
			}
		}
		catch(Throwable t)
		{
			
		}
		return false;
	}
	
	/**
	 * Returns the third field of the first entry whose exchange matches, so "AA:P1:D1,BB:P2:D2"
	 * with "BB" gives "D2". The result is null when nothing matches or when either input is empty.
	 * Exceptions are only logged.
	 */
	public String LanberelReutersMarketDepthForExchange(String exchCode)
	{
		try
		{
			if(exchCode != null && !exchCode.equals("") && this.LanberelReutersExchangeEntitlement != null && !this.LanberelReutersExchangeEntitlement.equals(""))
			{
				String[] exchangeAndEntitlementArray = this.LanberelReutersExchangeEntitlement.split(",");
				for(int i = 0;i < exchangeAndEntitlementArray.length;i++)
				{
					String[] exchangeAndEntitlement = exchangeAndEntitlementArray[i].split("\\:");
					if(exchangeAndEntitlement.length >= 3)
					{
						String exchangeCodeFromArray = exchangeAndEntitlement[0];
						String exchangeEntitlement = exchangeAndEntitlement[2];
						if(exchangeCodeFromArray.equals(exchCode))
						{
							return exchangeEntitlement;
						}
					}
				}
			}
		}
		catch(Throwable t)
		{
			Log.e("AYQuoteFragment3-1","AYQuoteFragment3-1 " + t);
		}
		return null;
	}
	
	/**
	 * Same lookup as LanberelReutersMarketDepthForExchange but returns the second field, so the
	 * same example with "BB" gives "P2".
	 */
	public String LanberelReutersEntitlementForExchange(String exchCode)
	{
		try
		{
			if(exchCode != null && !exchCode.equals("") && this.LanberelReutersExchangeEntitlement != null && !this.LanberelReutersExchangeEntitlement.equals(""))
			{
				String[] exchangeAndEntitlementArray = this.LanberelReutersExchangeEntitlement.split(",");
				for(int i = 0;i < exchangeAndEntitlementArray.length;i++)
				{
					String[] exchangeAndEntitlement = exchangeAndEntitlementArray[i].split("\\:");
					if(exchangeAndEntitlement.length >= 3)
					{
						String exchangeCodeFromArray = exchangeAndEntitlement[0];
						String priceEntitlementFromArray = exchangeAndEntitlement[1];
						if(exchangeCodeFromArray.equals(exchCode))
						{
							return priceEntitlementFromArray;
						}
					}
				}
			}
		}
		catch(Throwable t)
		{
			
		}
		return null;
	}
	
	/**
	 * Only null falls back to "N"; an empty string is returned as is. The next three getters use
	 * the same null-only fallback to "N".
	 */
	public String enablePriceWarning()
	{
		if(this.EnablePriceWarning != null)
		{
			return this.EnablePriceWarning;
		}
		return "N";
	}
	
	public String enableApprovalWarning()
	{
		if(this.EnableApprovalWarning != null)
		{
			return this.EnableApprovalWarning;
		}
		return "N";
	}
	
	public String optionMasterRetryConnection()
	{
		if(this.OptionMasterRetryConnection != null)
		{
			return this.OptionMasterRetryConnection;
		}
		return "N";
	}
	
	public String fingerPinPWWithPasscode()
	{
		if(this.FingerPinPWWithPasscode != null)
		{
			return this.FingerPinPWWithPasscode;
		}
		return "N";
	}
	
	/**
	 * This method shares its name with the field it reads; null gives "N".
	 */
	public String SettingConditionDisabled()
	{
		if(this.SettingConditionDisabled != null)
		{
			return this.SettingConditionDisabled;
		}
		return "N";
	}
	
	/**
	 * Null gives the empty string, so callers can concatenate the prefix without a null check.
	 */
	public String getPushAccountPrefix()
	{
		if(this.PushAccountPrefix != null)
		{
			return this.PushAccountPrefix;
		}
		return "";
	}
	
	public String getPushService()
	{
		return PushService;
	}
	
	public void setPushAccountPrefix(String prefix)
	{
		this.PushAccountPrefix = prefix;
	}
	
	/**
	 * With "h:9000:tok:AA,BB", splitting on ':' gives four parts, and the fourth splits on ','
	 * into AA and BB, so "BB" gives true. Fewer than four parts gives false, and parts after the
	 * fourth are ignored.
	 */
	public boolean AlternatePriceAPIInfoSupportedForExchange(String exchCode)
	{
		try
		{
			if(this.AlternatePriceAPIInfo != null)
			{
				String[] hostPortTokenEntArray = this.AlternatePriceAPIInfo.split("\\:");
				if(hostPortTokenEntArray.length > 3)
				{
					String exchangeCode = "";
					String[] exchangeCodeArray = hostPortTokenEntArray[3].split(",");
					for(int x = 0;x < exchangeCodeArray.length;x++)
					{
						exchangeCode = exchangeCodeArray[x];
						if(exchangeCode.equals(exchCode))
						{
							return true;
						}
					}
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return false;
	}
	
	/**
	 * True when the value splits on ':' into at least four parts; the exchange list itself is not
	 * inspected.
	 */
	public boolean AlternatePriceAPIInfoSupported()
	{
		try
		{
			if(this.AlternatePriceAPIInfo != null)
			{
				String[] hostPortTokenEntArray = this.AlternatePriceAPIInfo.split("\\:");
				if(hostPortTokenEntArray.length > 3)
				{
					return true;
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return false;
	}
	public String RPQHost;
	public String RPQHost() {
		return this.RPQHost;
	}

	/**
	 * Null falls back to a fixed provider code; an empty string is returned as is.
	 */
	public String getEDDAProviderCode()
	{
		if(this.EDDAProviderCode != null)
		{
			return this.EDDAProviderCode;
		}
		return "CCB";
	}
	
	/**
	 * Logs the raw value at debug level on every call; null becomes the empty string.
	 */
	public String UrlMobileEDDA() 
	{
		Log.d("UrlMobileEDDA","UrlMobileEDDA:current " + UrlMobileEDDA);
		if(UrlMobileEDDA != null)
		{
			return UrlMobileEDDA;
		}
		return "";
	}
	
	/**
	 * The suffix is appended even when the base is empty, which yields just "/home";
	 * UrlMobileEDDAApplicationHistory behaves the same with "/history".
	 */
	public String UrlMobileEDDAHome() 
	{
		return UrlMobileEDDA() + "/home";
	}
	
	public String UrlMobileEDDAApplicationHistory() 
	{
		return UrlMobileEDDA() + "/history";
	}
	
	/**
	 * Same null-to-empty handling and debug logging as UrlMobileEDDA.
	 */
	public String UrlMobileCorpEvent() 
	{
		Log.d("UrlMobileCorpEvent","UrlMobileCorpEvent:current " + UrlMobileCorpEvent);
		if(UrlMobileCorpEvent != null)
		{
			return UrlMobileCorpEvent;
		}
		return "";
	}
	
	public String ForceUseV2Format;
	
	/**
	 * Returns field 0 of the colon split, so "h:9000:tok:AA" gives "h". Fewer than four parts
	 * gives null.
	 */
	public String AlternatePriceAPIInfoHost()
	{
		try
		{
			if(this.AlternatePriceAPIInfo != null)
			{
				String[] hostPortTokenEntArray = this.AlternatePriceAPIInfo.split("\\:");
				if(hostPortTokenEntArray.length > 3)
				{
					return hostPortTokenEntArray[0];
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns field 1, so the same example gives "9000", still as text. Fewer than four parts
	 * gives null.
	 */
	public String AlternatePriceAPIInfoPort()
	{
		try
		{
			if(this.AlternatePriceAPIInfo != null)
			{
				String[] hostPortTokenEntArray = this.AlternatePriceAPIInfo.split("\\:");
				if(hostPortTokenEntArray.length > 3)
				{
					return hostPortTokenEntArray[1];
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns field 2, so the same example gives "tok". Fewer than four parts gives null.
	 */
	public String AlternatePriceAPIInfoToken()
	{
		try
		{
			if(this.AlternatePriceAPIInfo != null)
			{
				String[] hostPortTokenEntArray = this.AlternatePriceAPIInfo.split("\\:");
				if(hostPortTokenEntArray.length > 3)
				{
					return hostPortTokenEntArray[2];
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Non-empty text is parsed with Long.parseLong, and a NumberFormatException from it reaches
	 * the caller. Null or empty text uses ExtendedApplication.defaultOrderJournalFromSeconds.
	 */
	public long OrderJournalFromDay()
	{
		if(this.OrderJournalFromDay != null && !this.OrderJournalFromDay.equals(""))
		{
			return Long.parseLong(this.OrderJournalFromDay);
		}
		return ExtendedApplication.defaultOrderJournalFromSeconds;
	}
	
	/**
	 * Null or empty text falls back to the fixed API name price_quote_info_enq.
	 */
	public String PriceQuoteInfoAPI()
	{
		if(this.PriceQuoteInfoAPI != null && !this.PriceQuoteInfoAPI.equals(""))
		{
			return this.PriceQuoteInfoAPI;
		}
		return "price_quote_info_enq";
	}
	
	/**
	 * Null or empty text falls back to the user type "C".
	 */
	public String PriceQuoteInfoCaccUserType()
	{
		if(this.PriceQuoteInfoCaccUserType != null && !this.PriceQuoteInfoCaccUserType.equals(""))
		{
			return this.PriceQuoteInfoCaccUserType;
		}
		return "C";
	}
	
	/**
	 * Makes two passes over the '|' entries: first an exact exchange match, then the ALL entry,
	 * each taking the first hit. Entries with fewer than three comma fields are skipped. With
	 * "AA,https,h1%2Fq|ALL,http,h2", "AA" uses https and h1%2Fq, while "BB" uses http and h2.
	 */
	public String NVChartURLMapping(String exchCode)
	{
		try
		{
			if(this.NVChartURLMapping != null && !this.NVChartURLMapping.isEmpty())
			{
				String[] mapping = this.NVChartURLMapping.split("\\|");
				String protocol = null;
				String host = null;
				
				for(int i = 0;i < mapping.length;i++)
				{
					String[] exchangeMapping = mapping[i].split(",");
					if(exchangeMapping.length > 2)
					{
						if(exchangeMapping[0].equals(exchCode))
						{
							Log.d("l_returnURL","l_returnURL 1 : " + protocol + " " + host);
							protocol = exchangeMapping[1];
							host = exchangeMapping[2];
							break;
						}
					}
				}
				
				if(protocol == null || host == null)
				{
					for(int i = 0;i < mapping.length;i++)
					{
						String[] exchangeMapping = mapping[i].split(",");
						if(exchangeMapping.length > 2)
						{
							if(exchangeMapping[0].equals("ALL"))
							{
								Log.d("l_returnURL","l_returnURL 2 : " + protocol + " " + host);
								protocol = exchangeMapping[1];
								host = exchangeMapping[2];
								break;
							}
						}
					}
				}
				
				if(protocol != null && host != null)
				{
					String urlString = String.format("%s://%s?%s", protocol, URLDecoder.decode(host, "UTF-8"), "symbol=%s&delay=%s&ftype=%s");
					
					return urlString;
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		// Reached when the mapping is unset, nothing matches, or an exception occurs. It returns
		// the app-wide template from ExtendedApplication instead.
		Log.d("l_returnURL","l_returnURL 3 : " + ExtendedApplication.getInstance().quoteUrlTemplateKe);
		return ExtendedApplication.getInstance().quoteUrlTemplateKe;
	}
	
	/**
	 * Null-safe; only exactly "Y" is true.
	 */
	public boolean ConditionalOrderUpdatePriceAndQtyOnly()
	{
		return "Y".equals(this.ConditionalOrderUpdatePriceAndQtyOnly);
	}
	
	/**
	 * Formats the current time plus an offset as yyyyMMddHHmmss in GMT+8 with an English locale.
	 * With the default 120 seconds, the result is two minutes ahead of the clock, and "60" makes
	 * it one minute ahead.
	 */
	public String QuoteMeterDateTime()
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
		df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		int quoteMeterTimeOffset = 2 * 60; //2 mins offset
		try
		{
			if(this.QuoteMeterTimeOffset != null)
			{
				// Unparsable text throws inside parseInt before the assignment, so the 120-second
				// default survives; null skips the parse entirely.
				quoteMeterTimeOffset = Integer.parseInt(this.QuoteMeterTimeOffset);
			}
		}
		catch(Throwable t)
		{
			
		}
		
		Date date = new Date(System.currentTimeMillis() + quoteMeterTimeOffset * 1000);
		String strDate = df.format(date);
		return strDate;
	}
	
	/**
	 * Null or empty text gives "--".
	 */
	public String PriceQuoteDefaultEmptyString()
	{
		try
		{
			if(this.PriceQuoteDefaultEmptyString != null && !this.PriceQuoteDefaultEmptyString.equals(""))
			{
				return PriceQuoteDefaultEmptyString;
			}
		}
		catch(Throwable t)
		{
			
		}
		return "--";
	}
	
	/**
	 * Exchanges not listed in PriceQuoteTagFilter return true for any tag; a listed exchange
	 * returns true only for its listed tags. With "AA:t1:t2": (AA, t1) is true, (AA, t3) false and
	 * (BB, x) true. Exceptions also give true.
	 */
	public boolean PriceQuoteTagFilteredForExchange(String exchCode,String tag)
	{
		try
		{
			// The map is built on the first lookup from either overload and cached in tagFilter.
			if(tagFilter == null)
			{
				parsePriceQuoteTagFilter();
			}
			
			String hasExchange = tagFilter.get(exchCode);
			
			if(hasExchange != null)
			{
				
				String key = String.format("%s_%s", exchCode, tag);
				String value = tagFilter.get(key);
				
				return value != null;
			}
		}
		catch(Throwable t)
		{
			
		}
		return true;
	}
	
	/**
	 * The token is split on '|'. The third field becomes the FD service token, and it is also
	 * pushed into MarketInfoManager as both the FD2 token and the FD service token. Input with fewer
	 * than three fields leaves everything unchanged.
	 */
	public void updateLanberelFDServiceV2TokenFromPriceFeed(String priceToken)
	{
		// The FD service token is the third '|'-separated field
		if(priceToken != null)
		{
			String[] strings = priceToken.split("\\|");
			if(strings!=null && strings.length > 2)
			{
				// Besides the token, this refreshes MarketInfoManager's login name from
				// DzhiSessionManager. With "a|b|c", the stored token is "c" and the same value
				// goes to both MarketInfoManager token slots.
				MarketInfoManager.getInstance().loginName = DzhiSessionManager.getInstance().getUsername();
				this.LanberelFDServiceV2Token = strings[2];
				MarketInfoManager.getInstance().setFd2Token(this.LanberelFDServiceV2Token);
				MarketInfoManager.getInstance().fdServiceToken = this.LanberelFDServiceV2Token;
			}
		}
	}
	
	/**
	 * Null falls back to a fixed token string; an empty string is returned unchanged.
	 */
	public String LanberelFDServiceV2Token()
	{
		if(this.LanberelFDServiceV2Token != null)
		{
			return LanberelFDServiceV2Token;
		}
		return "test";
	}
	
	/**
	 * Answers only whether the exchange appears in PriceQuoteTagFilter. Its default on exceptions
	 * is false, the opposite of the two-argument overload.
	 */
	public boolean PriceQuoteTagFilteredForExchange(String exchCode)
	{
		try
		{
			if(tagFilter == null)
			{
				parsePriceQuoteTagFilter();
			}
			
			String value = tagFilter.get(exchCode);
			
			if(value != null)
			{
				return true;
			}
		}
		catch(Throwable t)
		{
			
		}
		return false;
	}
	
	/**
	 * Cache built by parsePriceQuoteTagFilter. Keys are exchange codes and "EXCH_tag" strings, and
	 * every value is "1"; null means not yet built. Nothing in this class resets it, so it
	 * reflects PriceQuoteTagFilter as of the first lookup.
	 */
	private HashMap<String, String> tagFilter = null;
	
	/**
	 * The map is assigned before parsing, so an exception leaves a partly filled map rather than
	 * null and the parse is not retried. "AA:t1:t2,BB" yields AA, AA_t1 and AA_t2. BB has no tag,
	 * so it is skipped and stays unlisted.
	 */
	private void parsePriceQuoteTagFilter()
	{
		try
		{
			tagFilter = new HashMap<String, String>();
			
			if(this.PriceQuoteTagFilter != null)
			{
				String[] exChTagFilterPairs = this.PriceQuoteTagFilter.split(",");
				for(int i = 0;i < exChTagFilterPairs.length;i++)
				{
					String[] chTagPair = exChTagFilterPairs[i].split("\\:");
					if(chTagPair.length >= 2)
					{
						String key = chTagPair[0];
						tagFilter.put(key, "1");
						for(int j = 1;j < chTagPair.length;j++)
						{
							key = chTagPair[0];
							String tag = chTagPair[j];
							String keyTag = String.format("%s_%s", key, tag);
							tagFilter.put(keyTag, "1");
						}
					}
				}
			}
		}
		catch(Throwable t)
		{
			
		}
	}
	/**
	 * A null field throws inside equals, and the catch returns true; any non-null text other than
	 * "Y" gives false.
	 */
	public boolean SecOrderInputShowTotalAmount()
	{
		try
		{
			return SecOrderInputShowTotalAmount.equals("Y");
		}
		catch(Throwable e)
		{
			
		}
		return true;
	}
	
	public boolean SecQuoteZoomSupported()
	{
		try
		{
			return SecQuoteZoomSupported.equals("Y");
		}
		catch(Throwable e)
		{
			
		}
		return false;
	}
	
	public boolean QuoteCheckProductSuspend()
	{
		try
		{
			return "Y".equals(QuoteCheckProductSuspend);
		}
		catch(Throwable e)
		{
			
		}
		return false;
	}
	
	public boolean MobileGatewayPricefeedEnabled()
	{
		try
		{
			return "Y".equals(MobileGatewayPricefeedEnabled);
		}
		catch(Throwable e)
		{
			
		}
		return false;
	}
	
	/**
	 * Null throws inside equals and the catch gives false, as does any text other than "Y";
	 * PortfolioShowLoading behaves the same way.
	 */
	public boolean LotCalcuationEnabled()
	{
		try
		{
			return LotCalcuationEnabled.equals("Y");
		}
		catch(Throwable e)
		{
			
		}
		return false;
	}
	
	public boolean PortfolioShowLoading()
	{
		try
		{
			return PortfolioShowLoading.equals("Y");
		}
		catch(Throwable e)
		{
			
		}
		return false;
	}
	
	/**
	 * Like SecOrderInputShowTotalAmount, a null field reaches the catch and gives true; non-null
	 * text other than "Y" gives false.
	 */
	public boolean IndexBarUseLanberelForceToUseRealTime()
	{
		try
		{
			return IndexBarUseLanberelForceToUseRealTime.equals("Y");
		}
		catch(Throwable e)
		{
			
		}
		return true;
	}
	public String getLoginDisclaimerAgreeButtonRight()
	{
		return LoginDisclaimerAgreeButtonRight;
	}
	public void setLoginDisclaimerAgreeButtonRight(String LoginDisclaimerAgreeButtonRight)
	{
		this.LoginDisclaimerAgreeButtonRight = LoginDisclaimerAgreeButtonRight;
	}
	public String[] IndexBarHiddenStreamingLanberelProductIDArray(String productID)
	{
		try
		{
			return IndexBarHiddenStreamingLanberelProductID.split(",");
		}
		catch(Throwable e)
		{
			
		}
		return new String[]{};
	}
	
	public boolean IsIndexBarHiddenStreamingLanberelProductID(String productID)
	{
		if(IndexBarHiddenStreamingLanberelProductID == null || IndexBarHiddenStreamingLanberelProductID.equals(""))
		{
			return false;
		}
		else
		{
			if(IndexBarHiddenStreamingLanberelProductID.indexOf(productID) == -1)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}
	
	/**
	 * Round-robin position for NextIndexBarLanberelProductID, kept across calls on this object.
	 */
	private int nextIndexBarLanberelProductIDIndex = 0;
	
	/**
	 * The index is advanced before use, so with "a,b,c" successive calls return b, c, a, b. A
	 * single-ID list returns that ID every time, and an unset list returns "".
	 */
	public String NextIndexBarLanberelProductID()
	{
		try
		{
			if(IndexBarHiddenStreamingLanberelProductID != null && !IndexBarHiddenStreamingLanberelProductID.equals(""))
			{
				String[] productIDArray = IndexBarHiddenStreamingLanberelProductID.split(",");
				nextIndexBarLanberelProductIDIndex++;
				int nextIndex = nextIndexBarLanberelProductIDIndex % productIDArray.length;
				if(productIDArray.length > 0)
				{
					return productIDArray[nextIndex];
				}
				
			}
		}
		catch(Throwable t)
		{
			
		}
		
		return "";
	}
	
	//returns a list of string sepatated with , e.g. 2,3,4
	public String IndexBarHiddenStreamingLanberelProductID()
	{
		return IndexBarHiddenStreamingLanberelProductID;
	}
	
	/**
	 * Null and any text other than exactly "Y" give false.
	 */
	public boolean IndexBarUseLanberelPriceServer()
	{
		if(IndexBarUseLanberelPriceServer != null)
		{
			return "Y".equals(IndexBarUseLanberelPriceServer);
		}
		return false;
	}
	
	/**
	 * Null or empty text falls back to a fixed credit limit code.
	 */
	public String CreditLimitCode()
	{
		if(CreditLimitCode!=null && !CreditLimitCode.equals(""))
		{
			return CreditLimitCode;	
		}
		return "LOAN-E";
	}
	
	/**
	 * Encrypts the input with Triple DES using ETNetVerifyUserKey through CipherHelper and
	 * hex-encodes the ciphertext. Any failure, such as an unusable key, gives "".
	 */
	public String ETNetVerifyUserTokenFromString(String string)
	{
		try
		{
			return CipherHelper.getInstance().toHexString(CipherHelper.getInstance().encryptTripleDes(string, this.ETNetVerifyUserKey));
		}
		catch(Throwable t)
		{
			
		}
		return "";
	}
	
	public String FundCheckingEnabled()
	{
		if(FundCheckingEnabled!=null && !FundCheckingEnabled.equals(""))
		{
			return FundCheckingEnabled;	
		}
		return "";
	}
	
	/**
	 * Only "Y" is true; unset gives false.
	 */
	public boolean LanberelCaccRemarkPriceEntitlementEnabled()
	{
		if(this.LanberelCaccRemarkPriceEntitlementEnabled != null && !this.LanberelCaccRemarkPriceEntitlementEnabled.equals(""))
		{
			return LanberelCaccRemarkPriceEntitlementEnabled.equals("Y");
		}
		return false;
	}
	
	/**
	 * Unlike most flags here, unset defaults to true; only non-empty text other than "Y" turns it
	 * off.
	 */
	public boolean CCOGPriceEnabled()
	{
		if(this.CCOGPriceEnabled != null && !this.CCOGPriceEnabled.equals(""))
		{
			return this.CCOGPriceEnabled.equals("Y");
		}
		return true;
	}
	
	/**
	 * Picks the list for the app language and returns the text after the first ':' of the matching
	 * entry, so "AA:Real time,BB:Delayed" with "BB" gives "Delayed". A language outside 1 to 3
	 * gives null. A matching entry without ':' throws ArrayIndexOutOfBoundsException, which the
	 * catch turns into null.
	 */
	public String priceEntitlementForExchange(String exchCode)
	{
		try
		{
			int l = LanguageManager.getInstance().getCurrentAppLangauge();
			String priceEntitlements = null;
			if(l == 1)
			{
				priceEntitlements = this.ExchangePriceEntitlementEng;
			}
			else if(l == 2)
			{
				priceEntitlements = this.ExchangePriceEntitlementBig5;
			}
			else if(l == 3)
			{
				priceEntitlements = this.ExchangePriceEntitlementGB;
			}
			
			if(priceEntitlements == null)
			{
				return null;
			}
			
			String[] priceEntArray = priceEntitlements.split(",");
			
			for(int i = 0;i < priceEntArray.length;i++)
			{
				String[] priceEntMap = priceEntArray[i].split("\\:");
				if(priceEntMap[0].equals(exchCode))
				{
					return priceEntMap[1];
				}
			}
		}
		catch(Throwable t)
		{
			
		}
		
		return null;
	}
	
	/**
	 * A null code is treated as "", and the [CITI_CODE] marker is replaced. A null field uses the
	 * built-in template. A language outside 1 to 3 keeps the initial empty URL, so the result is
	 * "".
	 */
	public String FundFactSheetURLWithCitiCode(String citiCode)
	{
		int currentAppLangauge = LanguageManager.getInstance().getCurrentAppLangauge();
		String url = "";
		if(citiCode == null)
		{
			citiCode = "";
		}
		if(currentAppLangauge == 1)
		{
			url = this.FundFactSheetURLEng;
		}
		else if(currentAppLangauge == 2)
		{
			url = this.FundFactSheetURLBig5;
		}
		else if(currentAppLangauge == 3)
		{
			url = this.FundFactSheetURLGB;
		}
		if(url == null)
		{
			url = "https://factsheet.example/factsheethtml/broker/zh-sg/Broker/?TypeCode=[CITI_CODE]&specialunittype=ORDN&MPCategoryCode=";
		}
		return url.replace("[CITI_CODE]", citiCode);
	}
	
	/**
	 * A product code containing '%' is URL-encoded again, so "A%B" becomes "A%25B". The chosen
	 * template then gets [PRODUCT_CODE] and [TOKEN] replaced. A language outside 1 to 3 gives an
	 * empty template and therefore "", unless the home-URL branch applies.
	 */
	public String LanberelFundQuoteURLWithProductCode(String productCode)
	{
		int currentAppLangauge = LanguageManager.getInstance().getCurrentAppLangauge();
		if(productCode == null)
		{
			productCode = "";
		}
		if(productCode.contains("%"))
		{
			try
			{
				productCode = URLEncoder.encode(productCode, "UTF-8");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		String url;
		if(currentAppLangauge == 1)
		{
			url = this.LanberelFundQuoteURLEng;
		}
		else if(currentAppLangauge == 2)
		{
			url = this.LanberelFundQuoteURLBig5;
		}
		else if(currentAppLangauge == 3)
		{
			url = this.LanberelFundQuoteURLGB;
		}
		else
		{
			url = "";
		}
		if(url == null)
		{
			url = "http://203.0.113.10/mts.web/FundOrder/PriceQuote?fundSearch=true&productCode=[PRODUCT_CODE]&langCode="
					+ LanguageManager.getInstance().getWebserviceLocale();
		}
		// Token: current time and site ID, encrypted with the fund/bond token key
		String token = "";
		// The time is formatted in the device's default time zone, because this SimpleDateFormat
		// has no zone set, unlike QuoteMeterDateTime. Every catch only prints the trace. A failed
		// encryption leaves the token "", and a failed URL encoding leaves it unencoded.
		try
		{
			token = CryptoUtil.encrypt(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ":"
					+ SessionManager.getInstance().getConnectionSessionSetting().SiteID, ExtendedApplication.getFundBondTokenKey());
			token = URLEncoder.encode(token, "UTF-8");
		}
		catch(InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch(NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch(InvalidAlgorithmParameterException e)
		{
			e.printStackTrace();
		}
		catch(IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch(BadPaddingException e)
		{
			e.printStackTrace();
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		try
		{
			// [TOKEN] is replaced only where the template contains it; the built-in fallback
			// template has no such marker.
			String quoteUrl = url.replace("[PRODUCT_CODE]", productCode).replace("[TOKEN]", token);
			// When the app-wide useFundQuoteHomeUrl flag is set and no product code was given, the
			// home URL field is returned instead of the substituted template.
			if(ExtendedApplication.useFundQuoteHomeUrl && productCode.equals(""))
			{
				url = this.LanberelFundQuoteHomeURLEng;
			}
			else
			{
				url = quoteUrl;
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return url;
	}
	
	/**
	 * Same steps as the fund version: re-encode '%', build the template by language, add the
	 * encrypted time and site token, then substitute. There is no home-URL branch, and the
	 * built-in fallback fixes its language parameter.
	 */
	public String LanberelBondQuoteURLWithProductCode(String productCode)
	{
		int currentAppLangauge = LanguageManager.getInstance().getCurrentAppLangauge();
		String token = "";
		if(productCode == null)
		{
			productCode = "";
		}
		if(productCode.contains("%"))
		{
			try
			{
				productCode = URLEncoder.encode(productCode, "UTF-8");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		String url;
		if(currentAppLangauge == 1)
		{
			url = this.LanberelBondQuoteURLEng;
		}
		else if(currentAppLangauge == 2)
		{
			url = this.LanberelBondQuoteURLBig5;
		}
		else if(currentAppLangauge == 3)
		{
			url = this.LanberelBondQuoteURLGB;
		}
		else
		{
			url = "";
		}
		if(url == null)
		{
			url = "http://203.0.113.10/mts.web/FundOrder/PriceQuote?fundSearch=true&productCode=[PRODUCT_CODE]&langCode=eng";
		}
		try
		{
			token = CryptoUtil.encrypt(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ":"
					+ SessionManager.getInstance().getConnectionSessionSetting().SiteID, ExtendedApplication.getFundBondTokenKey());
			token = URLEncoder.encode(token, "UTF-8");
		}
		catch(InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch(NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch(InvalidAlgorithmParameterException e)
		{
			e.printStackTrace();
		}
		catch(IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch(BadPaddingException e)
		{
			e.printStackTrace();
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		try
		{
			url = url.replace("[PRODUCT_CODE]", productCode).replace("[TOKEN]", token);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return url;
	}
	
	public String LanberelSHKWSEncryptionKey()
	{
		if(this.LanberelSHKWSEncryptionKey != null && !this.LanberelSHKWSEncryptionKey.equals(""))
		{
			return LanberelSHKWSEncryptionKey;
		}
		return "YOUR_SHKWS_ENCRYPTION_KEY";
	}
	
	/**
	 * Only "Y" is true and unset is false; IsCNNewsSupported and IsFullVersion follow the same
	 * rule.
	 */
	public boolean PriceConnectionErrorPromptEnabled()
	{
		if(this.PriceConnectionErrorPromptEnabled != null && !this.PriceConnectionErrorPromptEnabled.equals(""))
		{
			return PriceConnectionErrorPromptEnabled.equals("Y");
		}
		
		return false;
	}
	
	public boolean IsCNNewsSupported()
	{
		if(this.CNNewsSupported != null && !this.CNNewsSupported.equals(""))
		{
			return CNNewsSupported.equals("Y");
		}
		
		return false;
	}
	
	public boolean IsFullVersion()
	{
		if(this.IsFullVersion != null && !this.IsFullVersion.equals(""))
		{
			return IsFullVersion.equals("Y");
		}
		
		return false;
	}
	
	/**
	 * Checked in order: paused market data forces true, then an explicit field value decides, and
	 * otherwise the result is ExtendedApplication's isPinPrompted when
	 * ContextFlags.useActivityContext is false, else false.
	 */
	public boolean DZHSSOEnabled()
	{
		if(ExtendedApplication.isMarketDataPaused == true)
		{
			return true;
		}
		
		if(this.DZHSSOEnabled != null && !this.DZHSSOEnabled.equals(""))
		{
			return DZHSSOEnabled.equals("Y");
		}
		
		if(ContextFlags.useActivityContext == false)
		{
			return ExtendedApplication.getInstance().isPinPrompted;
		}
		return false;
	}
	
	/**
	 * Any non-empty value gives true, even "N", because the field holds a comma list of exchanges
	 * rather than a Y/N flag.
	 */
	public boolean ExchangeConditionOrderEnabled()
	{
		if(this.ExchangeConditionOrderEnabled != null && !this.ExchangeConditionOrderEnabled.equals(""))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Exact, untrimmed membership test, so "AA,BB" with "BB" gives true but "AA, BB" with "BB"
	 * gives false.
	 */
	public boolean ConditionOrderEnabledForExchange(String exchangeCode)
	{
		if(ExchangeConditionOrderEnabled())
		{
			String[] supportedExchange = this.ExchangeConditionOrderEnabled.split(",");
			for(int i = 0;i < supportedExchange.length;i++)
			{
				if(supportedExchange[i].equals(exchangeCode))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * When ConditionOrderType is unset, the result is true without reading ConditionSLVisible.
	 * Otherwise only "Y" gives true, and a null ConditionSLVisible reaches the catch and gives
	 * true.
	 */
	public boolean ConditionSLVisible()
	{
		try
		{
			if(this.ConditionOrderType != null && !this.ConditionOrderType.equals(""))
			{
				return ConditionSLVisible.equals("Y");
			}
		}
		catch(Throwable t)
		{
			
		}
		
		return true;
	}
	
	/**
	 * Unparsable or null values fall back to ExtendedApplication.defaultOrderExpiryDateOffset.
	 */
	public int OrderExpiryDateOffset()
	{
		try
		{
			return Integer.parseInt(OrderExpiryDateOffset);
		}
		catch(Throwable t)
		{
			return ExtendedApplication.getInstance().defaultOrderExpiryDateOffset;
		}
	}
	
	/**
	 * Unparsable or null text gives 0.
	 */
	public int OrderExpiryDateOffsetIncHoliday()
	{
		try
		{
			return Integer.parseInt(OrderExpiryDateOffsetIncHoliday);
		}
		catch(Throwable t)
		{
			return 0;
		}
	}
	
	
	/**
	 * Null throws inside equals, and the catch uses the app-wide isAutoCompleteSearch default; any
	 * non-null text other than "Y" gives false.
	 */
	public boolean AutoCompleteSearchEnabled()
	{  
		try{  
			return AutoCompleteSearchEnabled.equals("Y");  
		} catch(Throwable t){  
			return ExtendedApplication.getInstance().isAutoCompleteSearch;
		}
	} 
	
	/**
	 * An empty list gives null. A null field throws inside equals and also gives null. Otherwise
	 * the comma-split values are returned, untrimmed.
	 */
	private String[] seOrderValidity(String ll_exchange_code)
	{
		try
		{
			if(SeOrderValidity.equals(""))
			{
				return null;
			}
			else
			{
				return SeOrderValidity.split(",");
			}
		}
		catch(Throwable t)
		{
			
		}
		return null;
	}
	
	private String[] conditionOrderTypes()
	{
		try
		{
			return ConditionOrderType.split(",");
		}
		catch(Throwable t)
		{
			
		}
		return null;
	}
	
	/**
	 * When SeOrderValidity is empty or null, ListFilter's default filter is returned. Otherwise
	 * shouldFilter gives false for an empty code or a listed code and true for any other, except
	 * that a listed "GTW" still gives true unless ll_exchange_code is HKEX, SHA or SZA. With
	 * "DAY,GTW" and exchange "AA": DAY is false, GTW true and GTC true.
	 */
	public ListFilter.ListFilterInterface getSeOrderValidityFilter(final String ll_exchange_code)
	{
		final user_setting_response s = this;
		
		if(this.seOrderValidity(ll_exchange_code) == null)
		{
			return ListFilter.getDefault();   
		}
		else
		{
			return new ListFilter.ListFilterInterface() {
				
				@Override
				public boolean shouldFilter(Object object) {
					TradeUtils.TimeInForceType t = (TradeUtils.TimeInForceType)object;
					
					if(t.code.equals(""))
					{
						return false;
					}
					else
					{
						// The list is split again on every call instead of being captured once, so
						// the filter follows SeOrderValidity as it stands at filtering time.
						String[] validity = s.seOrderValidity(ll_exchange_code);
						for(int i = 0 ; i < validity.length;i++)
						{	
							String validityValue= validity[i];
							
							if(validityValue.equals(t.code))
							{
								if(t.code.equals("GTW"))
								{
									if((!ll_exchange_code.equals("HKEX")) &&  (!ll_exchange_code.equals("SHA")) &&  (!ll_exchange_code.equals("SZA")))
									{
										return true;
									}
								}
								
								return false;
							}
						}
					}
					
					return true;
				}
			};
		}
	}
	
	/**
	 * conditionOrderTypes() is null only when ConditionOrderType is null. An empty string splits
	 * into one empty entry, so a filter is still created, and under it every non-empty code
	 * returns true while empty codes return false.
	 */
	public  ListFilter.ListFilterInterface getConditionOrderTypesFilter()
	{
		final user_setting_response s = this;
		
		if(this.conditionOrderTypes() == null)
		{
			return ListFilter.getDefault();
		}
		else
		{
			return new ListFilter.ListFilterInterface() {
				
				@Override
				public boolean shouldFilter(Object object) {
					TradeUtils.ConditionalOrderType t = (TradeUtils.ConditionalOrderType)object;
					
					if(t.code.equals(""))
					{
						return false;
					}
					else
					{
						String[] validity = s.conditionOrderTypes();
						for(int i = 0 ; i < validity.length;i++)
						{	
							String validityValue= validity[i];
							
							if(validityValue.equals(t.code))
							{
								return false;
							}
						}
					}
					
					return true;
				}
			};
		}
	}
	
	/**
	 * Unset defaults to true; only non-empty text other than "Y" keeps the index bar enabled.
	 */
	public boolean shouldIndexBarDisabled()
	{
		try
		{
			if(IndexBarDisabled != null && !IndexBarDisabled.equals(""))
			{
				return IndexBarDisabled.equals("Y");
			}
		}
		catch(Throwable t)
		{
			
		}
		
		return true;
	}
	
	/**
	 * Exact membership in the comma list. A null field throws inside split and gives false.
	 */
	public boolean shouldApplyPriceFilterAfterSearch(String exchange)
	{
		
		try
		{
			String[] strings = AfterSearchExchangePriceFilter.split(",");
			
			for(int i = 0;i < strings.length;i++)
			{
				String string = strings[i];
				
				if(string.equals(exchange))
				{
					return true;
				}
			}
		}
		catch(Throwable t)
		{
			
		}
		
		return false;
	}
	
	/**
	 * When ChartSupported is non-empty, the answer is membership in it. When it is unset or the
	 * exchange is empty, only "HKEX" gives true.
	 */
	public boolean shouldChartSupported(String exchange)
	{
		try
		{
			if(exchange != null && !exchange.equals(""))
			{
				if(ChartSupported != null && !ChartSupported.equals(""))
				{
					String[] strings = ChartSupported.split(",");
							
					for(int i = 0;i < strings.length;i++)
					{
						String string = strings[i];
						
						if(string.equals(exchange))
						{
							return true;
						}
					}
					return false;
				}
			}
		}
		catch(Throwable t)
		{
			
		}
		
		if(exchange.equals("HKEX"))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Joins with a comma unless the list is empty, so "AA" plus "BB" gives "AA,BB". Null is
	 * treated as empty, and duplicates are not checked.
	 */
	public void appendAfterSearchExchangePriceFilter(String exchange)
	{
		String filter = AfterSearchExchangePriceFilter;
		
		if(filter == null)
		{
			filter = "";
		}
		
		if(!filter.equals(""))
		{
			filter += String.format(",%s", exchange);
		}
		else
		{
			filter = exchange;
		}
		
		this.AfterSearchExchangePriceFilter = filter;
		
		Log.d("user_setting_response", "AfterSearchExchangePriceFilter 1 : " + this.AfterSearchExchangePriceFilter);
	}
	
	/**
	 * Removes ",EX", then "EX,", then any remaining EX. For example, "AA,BB,CC" minus "BB" gives
	 * "AA,CC", "AA,BB" minus "AA" gives "BB", and a null list becomes "".
	 */
	public void clearAfterSearchExchangePriceFilter(String exchange)
	{
		String filter = String.format(",%s", exchange);
		String prefilter = String.format("%s,", exchange);
		String str = AfterSearchExchangePriceFilter;
		if(str == null)
		{
			str = "";
		}
		AfterSearchExchangePriceFilter = str.replace(filter, "").replace(prefilter, "").replace(exchange, "");
		Log.d("user_setting_response", "AfterSearchExchangePriceFilter 2 : " + this.AfterSearchExchangePriceFilter);
	}
	
	/**
	 * Only logs the concrete class at debug level; no field is checked.
	 */
	@Override
	public void validate() {
		Log.d("XMLApiResponseMessage","XMLApiResponseMessage " + this.getClass());
	}
	
	/**
	 * Exact, case-sensitive match on "Securities"; isDerivativesMode does the same with
	 * "Derivatives". Any other value makes both false.
	 */
	public boolean isSecuritiesMode()
	{
		try
		{
			if(APPMode!= null && APPMode.equals("Securities"))
			{
				return true;
			}	
		}
		catch(Throwable t)
		{
			
		}
		
		return false;
	}
	
	public boolean isDerivativesMode()
	{
		try
		{
			if(APPMode!= null && APPMode.equals("Derivatives"))
			{
				return true;
			}	
		}
		catch(Throwable t)
		{
			
		}
		
		return false;
	}
	
	/**
	 * Static. It reads the default disclaimer URL for the language from ExtendedApplication, not
	 * the disclaimer fields.
	 */
	public static String getDefaultMobileDisclaimerURL()
	{
		// A language outside 1 to 3 leaves the URL empty, so generatePlatformURL returns just
		// "?platform=android".
		int language = LanguageManager.getInstance().getCurrentAppLangauge();
		String disclaimerUrl = "";
		
		if(language == 1)
		{
			disclaimerUrl = ExtendedApplication.defaultDisclaimerUrlEn;
		}
		else if(language == 2)
		{
			disclaimerUrl = ExtendedApplication.defaultDisclaimerUrlBig5;
		}
		else if(language == 3)
		{
			disclaimerUrl = ExtendedApplication.defaultDisclaimerUrlGb;
		}
		
		return generatePlatformURL(disclaimerUrl);
	}
	
	/**
	 * A language outside 1 to 3 returns "" with no platform parameter; a null field for a known
	 * language also gives "".
	 */
	public String getMobileDisclaimerURLExtra() {
		
		int currentAppLangauge = LanguageManager.getInstance().getCurrentAppLangauge();
		if(currentAppLangauge==1) 
		{
			return generatePlatformURL(user_setting_response.this.UrlMobileDisclaimerEngExtra);
		}
		else if(currentAppLangauge==2) 
		{
			return generatePlatformURL(user_setting_response.this.UrlMobileDisclaimerBig5Extra);
		}	
		else if(currentAppLangauge==3)
		{
			return generatePlatformURL(user_setting_response.this.UrlMobileDisclaimerGBExtra);
		}
		return ""; 
	}
	
	// Timeout in milliseconds, or "-1"
	public String getDefaultComfirmationTimeout() {
		try
		{
			if(this.DefaultComfirmationTimeout != null&&!this.DefaultComfirmationTimeout.equals(""))
			{
				if(this.DefaultComfirmationTimeout.equals("-1"))
				{
					return this.DefaultComfirmationTimeout;
				}
				else
				{
					// Fractional text is scaled and truncated to an int, so "2.5" gives "2500" and
					// "0.0004" gives "0". Unset or unparsable text falls to
					// ExtendedApplication.splashDelayMs.
					return "" + (int)(Float.parseFloat(this.DefaultComfirmationTimeout) * 1000f);
				}
			}
		}
		catch(Throwable t)
		{
			
		}
		
		return "" + ExtendedApplication.splashDelayMs;
	}


	/**
	 * Routes through the per-language getters so that the platform parameter is appended; any
	 * other language gives "".
	 */
	public String getMobileDisclaimerURL() {
		
		int currentAppLangauge = LanguageManager.getInstance().getCurrentAppLangauge();
		if(currentAppLangauge==1) 
		{
			return UrlMobileDisclaimerEng();
		}
		else if(currentAppLangauge==2) 
		{
			return UrlMobileDisclaimerBig5();
		}	
		else if(currentAppLangauge==3)
		{
			return UrlMobileDisclaimerGB();
		}
		return ""; 
	}
	
	
	public String UrlMobileDisclaimerBig5()
	{
		return generatePlatformURL(UrlMobileDisclaimerBig5);
	}
	public String UrlMobileDisclaimerEng() {
		return generatePlatformURL(UrlMobileDisclaimerEng);
	}
	public String UrlMobileDisclaimerGB() {
		return generatePlatformURL(UrlMobileDisclaimerGB);
	}
	
	public String MobileIPODisclaimerBig5() {
		return generatePlatformURL(MobileIPODisclaimerBig5);
	}
	public String MobileIPODisclaimerEng()
	{
		return generatePlatformURL(MobileIPODisclaimerEng);
	}
	public String MobileIPODisclaimerGB()
	{
		return generatePlatformURL(MobileIPODisclaimerGB);
	}
	
	public String UrlMobileCMEAgreement4ABig5() {
		return generatePlatformURL(UrlMobileCMEAgreement4ABig5);
	}
	
	public String UrlMobileCMEAgreement4AEng() {
		return generatePlatformURL(UrlMobileCMEAgreement4AEng);
	}
	public String UrlMobileCMEAgreement4AGB() {
		return generatePlatformURL(UrlMobileCMEAgreement4AGB);
	}
	
	public String UrlMobileCMEAgreement7Big5() {
		return generatePlatformURL(UrlMobileCMEAgreement7Big5);
	}
	
	public String UrlMobileCMEAgreement7Eng() {
		return generatePlatformURL(UrlMobileCMEAgreement7Eng);
	}
	public String UrlMobileCMEAgreement7GB() {
		return generatePlatformURL(UrlMobileCMEAgreement7GB);
	}
	
	public String UrlMobilePPS() {
		return generatePlatformURL(UrlMobilePPS);
	}
	
	public String FundQuoteURLBig5() {
		return generatePlatformURL(FundQuoteURLBig5);  
	}
	public String FundQuoteURLEng() {
		return generatePlatformURL(FundQuoteURLEng);  
	}
	public String FundQuoteURLGB() {
		return generatePlatformURL(FundQuoteURLGB);  
	}
	
	public String getSoftwareTokenEncryptionKeyAndroid() {
		return SoftwareTokenEncryptionKeyAndroid;
	}


	public void setSoftwareTokenEncryptionKeyAndroid(String softwareTokenEncryptionKeyAndroid) {
		SoftwareTokenEncryptionKeyAndroid = softwareTokenEncryptionKeyAndroid;
	}


	public String getSoftwareTokenTokenAppIdAndroid() {
		return SoftwareTokenTokenAppIdAndroid;
	}


	public void setSoftwareTokenTokenAppIdAndroid(String softwareTokenTokenAppIdAndroid) {
		SoftwareTokenTokenAppIdAndroid = softwareTokenTokenAppIdAndroid;
	}


	public String getSoftwareTokenTokenStoreURLAndroid() {
		return SoftwareTokenTokenStoreURLAndroid;
	}


	public void setSoftwareTokenTokenStoreURLAndroid(String softwareTokenTokenStoreURLAndroid) {
		SoftwareTokenTokenStoreURLAndroid = softwareTokenTokenStoreURLAndroid;
	}


	public String getSoftwareTokenHelpPageLink() {
		return SoftwareTokenHelpPageLink;
	}


	public void setSoftwareTokenHelpPageLink(String softwareTokenHelpPageLink) {
		SoftwareTokenHelpPageLink = softwareTokenHelpPageLink;
	}


	public String getMobileFundRPQFormEng() {
		return MobileFundRPQFormEng;
	}


	public void setMobileFundRPQFormEng(String mobileFundRPQFormEng) {
		MobileFundRPQFormEng = mobileFundRPQFormEng;
	}


	public String getMobileFundRPQFormBig5() {
		return MobileFundRPQFormBig5;
	}


	public void setMobileFundRPQFormBig5(String mobileFundRPQFormBig5) {
		MobileFundRPQFormBig5 = mobileFundRPQFormBig5;
	}


	public String getMobileFundRPQFormGB() {
		return MobileFundRPQFormGB;
	}
	public String getMobileFundRiskHistory() {
		return MobileFundRiskHistory;
	}


	public void setMobileFundRiskHistory(String mobileFundRiskHistory) {
		MobileFundRiskHistory = mobileFundRiskHistory;
	}


	public void setMobileFundRPQFormGB(String mobileFundRPQFormGB) {
		MobileFundRPQFormGB = mobileFundRPQFormGB;
	}


	
	
	public String getMobileFundRiskAcceptanceEng() {
		return MobileFundRiskAcceptanceEng;
	}


	public void setMobileFundRiskAcceptanceEng(String mobileFundRiskAcceptanceEng) {
		MobileFundRiskAcceptanceEng = mobileFundRiskAcceptanceEng;
	}


	public String getMobileFundRiskAcceptanceBig5() {
		return MobileFundRiskAcceptanceBig5;
	}


	public void setMobileFundRiskAcceptanceBig5(String mobileFundRiskAcceptanceBig5) {
		MobileFundRiskAcceptanceBig5 = mobileFundRiskAcceptanceBig5;
	}


	public String getMobileFundRiskAcceptanceGB() {
		return MobileFundRiskAcceptanceGB;
	}


	public void setMobileFundRiskAcceptanceGB(String mobileFundRiskAcceptanceGB) {
		MobileFundRiskAcceptanceGB = mobileFundRiskAcceptanceGB;
	}


	/**
	 * Appends the platform marker with '?' or '&' depending on whether a query already exists.
	 * "a/b" gives "a/b?platform=android", "a?x=1" gives "a?x=1&platform=android", and null gives
	 * "".
	 */
	private static String generatePlatformURL(String url)
	{
		if(url == null)
		{
			return "";
		}
		
		if(url.indexOf("?") == -1)
		{
			url += "?platform=android";
		}
		else
		{
			url += "&platform=android";
		}
		return url;
	}

	
	/**
	 * A language outside 1 to 3 falls back to the English IPO disclaimer, unlike
	 * getMobileDisclaimerURL; the three getters below fall back the same way.
	 */
	public String getMobileIPODisclaimerURL() {
		
		int currentAppLangauge = LanguageManager.getInstance().getCurrentAppLangauge();
		if(currentAppLangauge==1) 
		{
			return MobileIPODisclaimerEng();
		}
		else if(currentAppLangauge==2) 
		{
			return MobileIPODisclaimerBig5();
		}	
		else if(currentAppLangauge==3)
		{
			return MobileIPODisclaimerGB();
		}
		return MobileIPODisclaimerEng();
	}

	/**
	 * An unset value gives an empty array rather than null, and the entries are not trimmed;
	 * getChinaIndexesCode and getWorldIndexCode behave the same way.
	 */
	public String[] getHKIndexesCode()
	{
		try
		{
			if(hk_indexes_code != null && !hk_indexes_code.equals(""))
			{
				return hk_indexes_code.split(",");
			}
		}
		catch(Throwable t)
		{
			
		}
		return new String[]{};
	}
	
	public String[] getChinaIndexesCode()
	{
		try
		{
			if(china_indexes_code != null && !china_indexes_code.equals(""))
			{
				return china_indexes_code.split(",");
			}
		}
		catch(Throwable t)
		{
			
		}
		return new String[]{};
	}

	public String[] getWorldIndexCode()
	{
		try
		{
			if(world_indexes_code != null && !world_indexes_code.equals(""))
			{
				return world_indexes_code.split(",");
			}
		}
		catch(Throwable t)
		{
			
		}
		return new String[]{};
	}
	
	public String getMobileCMEAgreement4AURL() {
		int currentAppLangauge = LanguageManager.getInstance().getCurrentAppLangauge();
		
		if(currentAppLangauge == 1)
		{
			return UrlMobileCMEAgreement4AEng();
		}
		else if(currentAppLangauge == 2)
		{
			return UrlMobileCMEAgreement4ABig5();
		}
		else if(currentAppLangauge == 3)
		{
			return UrlMobileCMEAgreement4AGB();
		}
		return UrlMobileCMEAgreement4AEng();
	}
	
	public String getMobileCMEAgreement7URL(){
		int currentAppLangauge = LanguageManager.getInstance().getCurrentAppLangauge();
		
		if(currentAppLangauge == 1)
		{
			return UrlMobileCMEAgreement7Eng();
		}
		else if(currentAppLangauge == 2)
		{
			return UrlMobileCMEAgreement7Big5();
		}
		else if(currentAppLangauge == 3)
		{
			return UrlMobileCMEAgreement7GB();
		}
		return UrlMobileCMEAgreement7Eng();
	}
	
	public String getFundQuoteURL(){
		
		int currentAppLangauge = LanguageManager.getInstance().getCurrentAppLangauge();
		
		if(currentAppLangauge == 1)
		{
			return FundQuoteURLEng();
		}
		else if(currentAppLangauge == 2)
		{
			return FundQuoteURLBig5();
		}
		else if(currentAppLangauge == 3)
		{
			return FundQuoteURLGB();
		}
		
		return FundQuoteURLEng();
	}
	
	/**
	 * The code is lowercased before matching, so "HK" and "hk" both map to HK. Any other value,
	 * including one with spaces around it, gives null.
	 */
	private MarketInfoTypes.IndexRegion getMarketTablesIndex(String marketCode)
	{
		switch (marketCode.toLowerCase()) {
			case "hk":
				return MarketInfoTypes.IndexRegion.HK;
			case "china":
				return MarketInfoTypes.IndexRegion.China;
			case "global":
				return MarketInfoTypes.IndexRegion.Global;
			default:
				return null;
		}
	}
	/**
	 * Unknown names are dropped, so "HK,global,xx" gives [HK, Global] in list order. A null field
	 * throws inside split and leaves the list empty. Each call logs the raw value and each match
	 * at debug level.
	 */
	public ArrayList<MarketInfoTypes.IndexRegion> getIndexesTable()
	{
		ArrayList<MarketInfoTypes.IndexRegion> results = new ArrayList<>();
		
		try
		{
			Log.d("user_setting_response" , "---------getIndexesTable : " + indexes_table);
			String[] indexesTableArray = indexes_table.split(",");
			for(int i = 0 ;i < indexesTableArray.length;i++)
			{
				String indexes = indexesTableArray[i];
				MarketInfoTypes.IndexRegion index = getMarketTablesIndex(indexes);
				if(index != null)
				{
					Log.d("user_setting_response" , "---------getIndexesTable : " + index);
					results.add(index);
				}
			}
		}
		catch(Throwable t)
		{
			
		}
		return results;
	}

	/**
	 * Delegates entirely to QuoteManager; no field of this class is involved.
	 */
	public String getNVQuoteWebServiceAuthCode()
	{
		return QuoteManager.getInstance().getNVQuoteWebServiceAuthCode();
	}

	public int getPortfolioAutoRefreshTimeInterval() {
		try
		{
			return Integer.parseInt(this.PortfolioAutoRefreshTimeInterval);
		}
		catch(Throwable t)
		{
			return -1;
		}
	}
	
	/**
	 * Only "Y" is true; unset gives false.
	 */
	public boolean FUTURES_CONDITION_ORDER_SUPPORT()
	{
		try
		{
			if(this.FUTURES_CONDITION_ORDER_SUPPORT != null && !this.FUTURES_CONDITION_ORDER_SUPPORT.equals(""))
			{
				return FUTURES_CONDITION_ORDER_SUPPORT.equals("Y");
			}
		}
		catch(Throwable t)
		{
			
		}
		
		return false;
	}

	/**
	 * Null or empty text falls back to a fixed quote-meter base URL.
	 */
	public String DZHIQuoteMeterBaseURL() {
		try
		{
			if(this.DZHIQuoteMeterBaseURL != null && !this.DZHIQuoteMeterBaseURL.equals("")){
				return DZHIQuoteMeterBaseURL;
			}
		}
		catch(Throwable t)
		{
			
		}
		return "http://hk1.quotes.example/qm/";
	}
	
	public String POSANGFileUploadReferer()
	{
		try
		{
			return POSANGFileUploadReferer;
		}
		catch(Throwable t)
		{
			
		}
		return null;
	}
	
	public boolean POSANGFileUploadTrustAllEnabledAndroid()
	{
		try
		{
			return "Y".equals(POSANGFileUploadTrustAllEnabledAndroid);
		}
		catch(Throwable t)
		{
			
		}
		return false;
	}
	
	/**
	 * Unparsable or null text gives 30; ResendOTPTimeIntervalForEMAIL uses the same default.
	 */
	public int ResendOTPTimeIntervalForSMS()
	{
		try
		{
			return Integer.parseInt(ResendOTPTimeIntervalForSMS);
		}
		catch(Throwable e)
		{
			return 30;
		}
	}
	
	public int ResendOTPTimeIntervalForEMAIL()
	{
		try
		{
			return Integer.parseInt(ResendOTPTimeIntervalForEMAIL);
		}
		catch(Throwable e)
		{
			return 30;
		}
	}
	
	/**
	 * Enabled unless the value is exactly "N", so null, empty or any other text gives true.
	 */
	public boolean EnableLocalNotification()
	{
		try
		{
			return !"N".equals(EnableLocalNotification);
		}
		catch(Throwable t)
		{
			
		}
		return true;
	}
	
	public boolean PriceFeedTechFieldSupported()
	{
		try
		{
			return "Y".equals(PriceFeedTechFieldSupported);
		}
		catch(Throwable t)
		{
			
		}
		return false;
	}
	
	public boolean SkipAgreedMobDisclaimer()
	{
		try
		{
			return "Y".equals(SkipAgreedMobDisclaimer);
		}
		catch(Throwable t)
		{
			
		}
		return false;
	}

	/**
	 * Null-safe; only exactly "Y" is true.
	 */
	public boolean enableHKIDR(){
		try
		{
			return "Y".equals(EnableHKIDR);
		}
		catch(Throwable t)
		{

		}
		return false;
	}

	/**
	 * Unparsable or null text gives version 0.
	 */
	public int MobDisclaimerVersion()
	{
		try
		{
			return Integer.parseInt(MobDisclaimerVersion);
		}
		catch(Throwable t)
		{
			
		}
		return 0;
	}
}
