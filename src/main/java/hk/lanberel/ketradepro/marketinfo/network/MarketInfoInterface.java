/*
 * Retrofit builds an implementation of this interface. Each method issues one GET and returns the
 * body already converted to its declared model, blocking the calling thread until the reply
 * arrives, so these calls belong on a background thread such as the one RoboSpice provides.
 * Parameters become query pairs by their annotations, and a null query value is left out of the
 * URL. A method whose name ends in 2 repeats its base call with an extra tk token.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.marketinfo.models.AHShares;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoBalances;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoCashflows;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoDividends;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoPLs;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoProfile;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelates;
import hk.lanberel.ketradepro.marketinfo.models.Dividends;
import hk.lanberel.ketradepro.marketinfo.models.IndexesQuote;
import hk.lanberel.ketradepro.marketinfo.models.Industries;
import hk.lanberel.ketradepro.marketinfo.models.Newses;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

/**
 * The market-info web service as the requests call it. A "specialServer" header names the base URL
 * of a call that does not go to the quote server (MarketInfoService swaps it in); calls without it
 * go to the quote server.
 */
public interface MarketInfoInterface {

    /**
     * Index quotes for the given codes. rt, json and fields pass through untouched, and sid
     * carries authCode, as on every quote-server style call here.
     */
    @GET("/indexes")
    IndexesQuote IndexesQuote(@Header("specialServer") String url, @Query("market") String market,
                              @Query("list") String list, @Query("rt") String realTime, @Query("codes") String codes,
                              @Query("json") String json, @Query("fields") String fields, @Query("sid") String authCode);

    /**
     * Has no specialServer header, so it always reaches the quote server; page size and number go
     * out as strings here, unlike StocksQuote_industry.
     */
    @GET("/stocks")
    StocksQuote StocksQuote(@Query("size") String pageSize, @Query("page") String pageNumber, @Query("market") String market,
                            @Query("list") String list, @Query("license") int licenseType, @Query("json") String json,
                            @Query("fields") String fields, @Query("sid") String authCode);

    /**
     * Uses the same path as StocksQuote, but filters by industry instead of list and takes int
     * paging values; it also always reaches the quote server.
     */
    @GET("/stocks")
    StocksQuote StocksQuote_industry(@Query("market") String market, @Query("industry") String industryCode,
                                     @Query("license") int licenseType, @Query("page") int pageNumber, @Query("size") int pageSize,
                                     @Query("json") String json, @Query("fields") String fields, @Query("sid") String authCode);

    /**
     * A and H share pairs. license is an int, lang selects the reply language, and sid carries
     * authCode.
     */
    @GET("/ahshares")
    AHShares AHShares(@Header("specialServer") String url, @Query("license") int licenseType, @Query("lang") String language,
                      @Query("sid") String authCode);

    /**
     * All company-data calls share fd.aspx. The t value picks the data set, and the declared
     * return type only fixes how the body is parsed, so t must request the data that CoInfoProfile
     * expects. On these calls, ac carries authCode.
     */
    @GET("/fd.aspx")
    CoInfoProfile CoInfoProfile(@Header("specialServer") String url, @Query("t") String type, @Query("pc") String code,
                                @Query("lg") String encoding, @Query("ac") String authCode);

    /**
     * Same as CoInfoProfile plus tk and fmt; passing null for either leaves it off the query.
     */
    @GET("/fd.aspx")
    CoInfoProfile CoInfoProfile2(@Header("specialServer") String url, @Query("t") String type, @Query("pc") String code,
                                 @Query("lg") String encoding, @Query("ac") String authCode, @Query("tk") String token,
                                 @Query("fmt") String format);

    /**
     * CoInfoPLs data for the period given in pd; t must match this return type, as with every
     * fd.aspx call.
     */
    @GET("/fd.aspx")
    CoInfoPLs CoInfoPLs(@Header("specialServer") String url, @Query("t") String type, @Query("pc") String code,
                        @Query("lg") String encoding, @Query("pd") String period, @Query("ac") String authCode);

    /**
     * CoInfoPLs with the extra tk token.
     */
    @GET("/fd.aspx")
    CoInfoPLs CoInfoPLs2(@Header("specialServer") String url, @Query("t") String type, @Query("pc") String code,
                         @Query("lg") String encoding, @Query("pd") String period, @Query("ac") String authCode,
                         @Query("tk") String token);

    /**
     * CoInfoBalances for the period in pd; the reply is parsed as CoInfoBalances whatever t asks
     * for.
     */
    @GET("/fd.aspx")
    CoInfoBalances CoInfoBalances(@Header("specialServer") String url, @Query("t") String type, @Query("pc") String code,
                                  @Query("lg") String encoding, @Query("pd") String period, @Query("ac") String authCode);

    /**
     * Token variant of CoInfoBalances.
     */
    @GET("/fd.aspx")
    CoInfoBalances CoInfoBalances2(@Header("specialServer") String url, @Query("t") String type, @Query("pc") String code,
                                   @Query("lg") String encoding, @Query("pd") String period, @Query("ac") String authCode,
                                   @Query("tk") String token);

    /**
     * CoInfoCashflows for the period in pd.
     */
    @GET("/fd.aspx")
    CoInfoCashflows CoInfoCashflows(@Header("specialServer") String url, @Query("t") String type, @Query("pc") String code,
                                    @Query("lg") String encoding, @Query("pd") String period, @Query("ac") String authCode);

    /**
     * Token variant of CoInfoCashflows.
     */
    @GET("/fd.aspx")
    CoInfoCashflows CoInfoCashflows2(@Header("specialServer") String url, @Query("t") String type, @Query("pc") String code,
                                     @Query("lg") String encoding, @Query("pd") String period, @Query("ac") String authCode,
                                     @Query("tk") String token);

    /**
     * CoInfoDividends takes no pd, unlike the statement calls above, so the period cannot be
     * chosen here.
     */
    @GET("/fd.aspx")
    CoInfoDividends CoInfoDividends(@Header("specialServer") String url, @Query("t") String type, @Query("pc") String code,
                                    @Query("lg") String encoding, @Query("ac") String authCode);

    /**
     * Token variant of CoInfoDividends.
     */
    @GET("/fd.aspx")
    CoInfoDividends CoInfoDividends2(@Header("specialServer") String url, @Query("t") String type, @Query("pc") String code,
                                     @Query("lg") String encoding, @Query("ac") String authCode, @Query("tk") String token);

    /**
     * CoInfoRelates for one product code, again with t selecting the data set.
     */
    @GET("/fd.aspx")
    CoInfoRelates CoInfoRelates(@Header("specialServer") String url, @Query("t") String type, @Query("pc") String code,
                                @Query("lg") String encoding, @Query("ac") String authCode);

    /**
     * Token variant of CoInfoRelates.
     */
    @GET("/fd.aspx")
    CoInfoRelates CoInfoRelates2(@Header("specialServer") String url, @Query("t") String type, @Query("pc") String code,
                                 @Query("lg") String encoding, @Query("ac") String authCode, @Query("tk") String token);

    /**
     * A market-wide dividend page; page and size are ints, and the reply maps onto Dividends
     * through its "drl" key.
     */
    @GET("/dividends.aspx")
    Dividends Dividends(@Header("specialServer") String url, @Query("page") int pageNumber, @Query("size") int pageSize,
                        @Query("lg") String encoding, @Query("ac") String authCode);

    /**
     * Token variant of Dividends.
     */
    @GET("/dividends.aspx")
    Dividends Dividends2(@Header("specialServer") String url, @Query("page") int pageNumber, @Query("size") int pageSize,
                         @Query("lg") String encoding, @Query("ac") String authCode, @Query("tk") String token);

    /**
     * The industry list for the mp value, read into Industries through its "il" key.
     */
    @GET("/industries.aspx")
    Industries Industries(@Header("specialServer") String url, @Query("mp") String mp, @Query("ac") String authCode);

    /**
     * Token variant of Industries.
     */
    @GET("/industries.aspx")
    Industries Industries2(@Header("specialServer") String url, @Query("mp") String mp, @Query("ac") String authCode,
                           @Query("tk") String token);

    /**
     * News headlines by market, page by page; no auth parameter is sent on any of the news calls.
     */
    @GET("/newslist")
    Newses NewsList(@Header("specialServer") String url, @Query("page") int pageNumber, @Query("size") int pageSize,
                    @Query("market") String market, @Query("lang") String language);

    /**
     * Same path as NewsList, filtered by stock code instead of market.
     */
    @GET("/newslist")
    Newses NewsList_Company(@Header("specialServer") String url, @Query("page") int pageNumber, @Query("size") int pageSize,
                            @Query("stock") String stockCode, @Query("lang") String language);

    /**
     * A single story by id, still returned as a Newses list, so the caller reads its first
     * element.
     */
    @GET("/news")
    Newses Newses(@Header("specialServer") String url, @Query("id") String newsID, @Query("lang") String language);
}
