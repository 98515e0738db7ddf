/*
 * Shows a full-screen landscape chart for one product named in the launching intent. onCreate
 * reads the product and exchange codes, creates an empty stock model and finds the chart view.
 * Each onResume requests the product's price and name fields over HTTP, fills the stock from the
 * JSON reply, and hands it to the chart after a short delay. The endpoint is chosen from the
 * user's HKEX real-time entitlement. Errors are printed and dropped, except that a failed chart
 * update finishes the activity.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.wellebex.quote.CodeInfo;

import hk.lanberel.ketradepro.HttpRequests;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.view.WinnerLandScapeView;
import hk.com.lanberel.util.DzhiSessionManager;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.LanberelStock;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanberelChartActivity
        extends ExtendedActivity {
    WinnerLandScapeView chartView;
    String productCode;
    String exchangeCode;
    /**
     * Set to 1 in onCreate and passed to setStockData with every chart update.
     */
    int dataReady = 0;
    /**
     * Delay in milliseconds between filling the stock and passing it to the chart view.
     */
    int refreshDelayMs = 150;
    String stockName;
    private int lotSize;
    LanberelStock stock;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            String baseDomain = SessionManager.getInstance().getUserSetting().WebAPIDataServerDomain();
            long ts = System.currentTimeMillis();
            boolean bHasAccessToHKEX = SessionManager.getInstance().hasRealtimeEntitlement("HKEX");
            // With HKEX real-time entitlement, the Product endpoint is used with a req_time
            // timestamp; without it, DelayProduct is used with no timestamp. Both request fields
            // 1, 16, 24, 25 and 66 in JSON.
            String strURL = bHasAccessToHKEX ?
                            String.format("%s%s", baseDomain, "/api/MarketData/Product?uid=" + DzhiSessionManager.getInstance().getUsername() + "&P=[EXCHANGE_CODE]:[PRODUCT_CODE]&k=" + SessionManager.getInstance().getUserSetting().LanberelFDServiceV2Token() + "&fmt=j&f=1,16,24,25,66&req_time=" + ts) :
                            String.format("%s%s", baseDomain, "/api/MarketData/DelayProduct?uid=" + DzhiSessionManager.getInstance().getUsername() + "&P=[EXCHANGE_CODE]:[PRODUCT_CODE]&k=" + SessionManager.getInstance().getUserSetting().LanberelFDServiceV2Token() + "&fmt=j&f=1,16,24,25,66");

            // The placeholders are filled after formatting. A null exchange or product code makes
            // replace throw; the outer catch prints it and no request is sent.
            strURL = strURL.replace( "[EXCHANGE_CODE]", exchangeCode );
            strURL = strURL.replace( "[PRODUCT_CODE]", productCode );
            HttpRequests.getInstance().getAsyncWithTimeouts(strURL, new Callback() {
                // Called if the request could not be executed due to cancellation, a connectivity problem or timeout.
                // Because networks can fail during an exchange, it is possible that the remote server accepted the request before the failure.
                @Override
                public final void onFailure(Call call, IOException error) {

                }

                // Called when the HTTP response was successfully returned by the remote server. The callback may proceed to read the response body with Response.body().
                // The response is still live until its response body is closed with response.body().close(). The recipient of the callback may even consume the response body on another thread.
                @Override
                public final void onResponse(Call call, Response response) throws IOException {
                    response.isSuccessful();
                    try {
                        // The reply is read as an object whose array "p" has a first element
                        // holding an object "d" keyed by field number. A missing "p" or an empty
                        // array ends in an exception caught below, and the chart is not updated.
                        JSONObject packet = new JSONObject( new String( response.body().bytes(), "UTF-8" ) );
                        JSONArray jsonArray = packet.getJSONArray( "p" );
                        JSONObject jsonData = jsonArray.optJSONObject( 0 ).optJSONObject( "d" );
                        String currentPx = jsonData.optString( "1" );
                        String name24 = jsonData.optString( "24" );
                        String name25 = jsonData.optString( "25" );
                        String lastClosePx = jsonData.optString( "66" );

                        // Field 24 is used for US products or when the app language code is 1;
                        // otherwise field 25 is used.
                        if ( LanguageManager.getInstance().getCurrentAppLangauge() == 1 || exchangeCode.equalsIgnoreCase( "us" ) ) {
                            stockName = name24;
                        } else {
                            stockName = name25;
                        }

                        // Each of these two lines drops everything up to and including the first
                        // comma, so at most two leading segments are removed. For example,
                        // "A,B,C,D" becomes "B,C,D" and then "C,D".
                        if(stockName.contains(",")) stockName = stockName.substring(stockName.indexOf(",") + 1);//截断
                        if(stockName.contains(",")) stockName = stockName.substring(stockName.indexOf(",") + 1);

                        // Both prices stay 0 unless both strings parse, because the current price
                        // is assigned only after the close price also parses. For example, "12.3"
                        // with an empty close string gives 0 and 0.
                        float fLastClosePrice = 0;
                        float fCurrentPrice = 0;
                        try {
                            float parsedCurrentPrice = Float.parseFloat(currentPx);
                            fLastClosePrice = Float.parseFloat(lastClosePx);
                            fCurrentPrice = parsedCurrentPrice;

                        } catch (Throwable ignored) {
                        }
                        stock.setAnyPersent(null);
                        stock.setNewPrice(fCurrentPrice);
                        stock.setPrevClosePrice(fLastClosePrice);
                        stock.setStockName(stockName);
                        CodeInfo codeInfo;
                        // US products are keyed by the code string with 0. Other products need a
                        // numeric code; a non-numeric code throws here, and the catch below skips
                        // the chart update.
                        if(exchangeCode.equalsIgnoreCase("us")) {
                            codeInfo = new CodeInfo(productCode, 0);
                        }
                        else {
                            codeInfo = new CodeInfo("8451", Integer.parseInt(productCode));
                        }
                        stock.setCodeInfo(codeInfo);
                        stock.setExchange(exchangeCode);
                        chartView.setExchange(exchangeCode);
                        chartView.setProduct(productCode);

                        // After refreshDelayMs the chart receives the stock. If setStockData
                        // throws, the activity finishes.
                        AppUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    chartView.setStockData(stock, dataReady);
                                } catch (Throwable ignored) {
                                    finish();
                                }
                            }
                        }, refreshDelayMs);

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setupViews() {
    }

    @Override
    public final boolean handleEvent(int msgid, int status, Object obj) {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lanberelChartActivity);
        // get product and exchange code
        productCode = this.getIntent().getStringExtra("mainProduct");
        exchangeCode = this.getIntent().getStringExtra("mainExchange");
        // Defaults to 1000 when the intent has no lotSize extra.
        lotSize = this.getIntent().getIntExtra("lotSize", 1000);
        Window _window = getWindow();
        _window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // One stock model is reused by every onResume reply, and each reply overwrites its prices,
        // name, code info and exchange.
        stock = new LanberelStock(null);
        dataReady = 1;
        chartView = (WinnerLandScapeView)findViewById(R.id.winnerLandScapeView);

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
