/*
 * Fragment version of the spice base class. It starts its own BaseSpiceManager in onStart and asks
 * it to stop in onStop, printing rather than rethrowing any exception so the super call still
 * runs. reloadData and refreshMarketInfo are empty hooks for subclasses.
 */
package hk.lanberel.ketradepro.marketinfo.retrofitspice;

import android.app.Fragment;

import hk.lanberel.ketradepro.marketinfo.network.MarketInfoService;

/**
 *spiceFragment基类
 */
public class BaseSpiceFragment extends Fragment
{
    private BaseSpiceManager spiceManager = new BaseSpiceManager(MarketInfoService.class);

 

    @Override
    public void onStart()
    {
        try
        {
            if (!getSpiceManager().isStarted())
            {
                // Uses the host activity as the manager's context; if start throws, the error is
                // printed and onStart continues.
                getSpiceManager().start(getActivity());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onStop()
    {
        try
        {
            if (getSpiceManager() != null && getSpiceManager().isStarted())
            {
                // Guarded by isStarted, so a stop without an earlier successful start is skipped.
                getSpiceManager().shouldStop();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onStop();
    }

    protected BaseSpiceManager getSpiceManager()
    {
        return spiceManager;
    }
    
    /**
     * 重新加载数据
     */
    public void reloadData(){
        
    }
    /**
     * 刷新行情栏
     */
    public void refreshMarketInfo(){
        
    }
}
