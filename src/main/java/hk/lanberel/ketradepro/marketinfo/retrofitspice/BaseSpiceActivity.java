/*
 * Base activity that owns a BaseSpiceManager bound to MarketInfoService and ties it to the
 * activity's start and stop. onStart starts the manager if it is not already started, and onStop
 * asks it to stop. Exceptions from either call are printed, not rethrown, so the lifecycle call to
 * super still runs. reloadData and refreshMarketInfo are empty hooks for subclasses.
 */
package hk.lanberel.ketradepro.marketinfo.retrofitspice;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import hk.lanberel.ketradepro.marketinfo.network.MarketInfoService;

/**
 * spiceActivity基类
 */
public abstract class BaseSpiceActivity extends Activity
{
    /**
     * Created with the activity object, so getSpiceManager returns it even before onStart.
     */
    private BaseSpiceManager spiceManager = new BaseSpiceManager(MarketInfoService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        try
        {
            if (!getSpiceManager().isStarted())
            {
                // The isStarted guard keeps a repeated onStart from starting the manager a second
                // time.
                getSpiceManager().start(this);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Logs the concrete subclass name at error level on every start.
        Log.e("CurrenActivity", getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        try
        {
            if (getSpiceManager() != null && getSpiceManager().isStarted())
            {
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
    public void reloadData()
    {
    }

    /**
     * 刷新行情栏
     */
    public void refreshMarketInfo()
    {

    }

}
