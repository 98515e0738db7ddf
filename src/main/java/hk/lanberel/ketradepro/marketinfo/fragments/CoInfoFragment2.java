/*
 * Fetches and shows a company's long description for the current stock code. Both setStockCode and
 * onWillAppear call refreshMarketInfo. For a valid code, it shows the progress dialog and, after
 * 500 ms, sends a co-info request of type coInfoIndexEight through the HttpConnectionManager
 * singleton. The response does not come back through a return value. CoInfoReceiver listens for
 * the "QUOTE_ENQ_CO_INFO" broadcast while the view exists, reads the singleton's resultObj, puts
 * the long description into the text view and dismisses the dialog. An invalid code clears the
 * profile and calls reloadData instead of requesting.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.pdfview.HttpConnectionManager;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoPhillip;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoProfile;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;
import hk.lanberel.ketradepro.marketinfo.fragments.CoInfoFragment.StockCodeListener;

/**
 * Shows the long description of a company.
 */
public final class CoInfoFragment2 extends BaseTabFragment implements StockCodeListener {
    /**
     * Last code passed to setStockCode; the delayed request reads it when it runs, not when it was
     * scheduled.
     */
    private String stockCode;

    private CoInfoProfile profile;

    private TextView longDescView;

    /**
     * Non-null only between onViewCreated and onDestroyView, so the receiver never outlives the
     * text view it writes to.
     */
    private CoInfoReceiver coInfoReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coInfoDescFragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Register for the particular broadcast based on ACTION string
        IntentFilter filter = new IntentFilter();
        filter.addAction("QUOTE_ENQ_CO_INFO");
        
        // A new receiver is registered each time the view is created and is unregistered
        // when the view is destroyed.
        Context ctx = getActivity();
        coInfoReceiver = new CoInfoReceiver();
        // Registered on the activity context, so onDestroyView must unregister it through the same
        // activity.
        ctx.registerReceiver(coInfoReceiver, filter);

        this.longDescView = (TextView)view.findViewById(R.id.longDescText);
    }

    @Override
    public void onDestroyView() {
        // Nulling the field after unregistering makes a repeated call skip the unregister step.
        if (coInfoReceiver != null) {
            getActivity().unregisterReceiver(coInfoReceiver);
            coInfoReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Refreshes unless old and new codes are equal non-null strings: "00005" then "00005" is
     * skipped, but null then null refreshes twice.
     */
    @Override
    public void setStockCode(String newStockcode) {
        // Do not update if the stock code is same
    	if (this.stockCode == null || newStockcode == null || !this.stockCode.equals(newStockcode)) {
    		this.stockCode =newStockcode;
            this.refreshMarketInfo();
    	}
    }

    @Override
    public void onWillAppear() {
        super.onWillAppear();
        this.refreshMarketInfo();
    }

    @Override
    public void refreshMarketInfo() {
        new StringBuilder("reloadData textView :refreshMarketInfo").append(profile);

        // Only a code that StockCodeUtils accepts triggers a network request and a progress
        // dialog.
        if (StockCodeUtils.isValid(stockCode)) {
            MarketInfoManager.getInstance().showProgressDialog(getActivity());

            // The request runs 500 ms later and uses stockCode as it is at that moment.
            AppUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The query is the co-info base URL plus device_id, coinfo_type and
                    // counter_id; code "00005" ends the URL with "&counter_id=00005".
                    String url = MarketInfoManager.getCoInfoUrl();
                    url += ("&device_id=" + MarketInfoManager.getInstance().getDevice_id());
                    url += ("&coinfo_type=" + MarketInfoManager.getInstance().coInfoIndexEight);
                    url += ("&counter_id=" + stockCode);
                    try {
                        HttpConnectionManager.getInstance().sendHttpRequest(getActivity(), url, HttpConnectionManager.getInstance().QUOTE_ENQ_CO_INFO);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            profile = null;
            this.reloadData();
        }
    }

    private final class CoInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            try{
                // The intent carries nothing used here; the data is whatever the singleton's
                // resultObj holds when the broadcast arrives.
                CoInfoPhillip coinfo = (CoInfoPhillip) HttpConnectionManager.getInstance().resultObj;
                String longDescString = "";
                if (coinfo != null) {
                    longDescString = coinfo.getLong_desc();
                }

                // A null result leaves the view showing an empty string rather than the previous
                // description.
                longDescView.setText(longDescString);
                MarketInfoManager.getInstance().dismissProgressDialog(getActivity());
            }
            catch(Throwable e){
            	e.printStackTrace();
            }
        }
    }
}
