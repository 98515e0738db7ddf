/*
 * Ties a market-info BaseSpiceManager to the fragment's started period. It starts the manager in
 * onStart when not already started and stops it in onStop, printing any exception instead of
 * throwing it. applyTheme is final and empty, and refreshMarketInfo and reloadData are empty hooks
 * for subclasses.
 */
package hk.com.lanberel.ui.cn.news;

import hk.lanberel.ketradepro.marketinfo.network.MarketInfoService;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseSpiceManager;
import hk.com.lanberel.ui.ExtendedFragment;

public class BaseSpiceFragment2 extends ExtendedFragment {

    private BaseSpiceManager spiceManager = new BaseSpiceManager(MarketInfoService.class);

    @Override
    public final void applyTheme() {
    }

    @Override
    public void onStart() {
        try {
            if (!spiceManager.isStarted()) {
                this.spiceManager.start(this.getActivity());
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            if (null != this.spiceManager && this.spiceManager.isStarted()) {
                this.spiceManager.shouldStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    public void refreshMarketInfo() {

    }

    public void reloadData() {

    }

}
