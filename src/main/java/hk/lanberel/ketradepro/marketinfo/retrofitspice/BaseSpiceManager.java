/*
 * Spice manager for market-info requests that also turns request failures into display text.
 * failedDescriptionByException checks the throwable in a fixed order. Network exceptions map to
 * the network_error string, a RetrofitError cause maps to its response body as text, and anything
 * else maps to its localized message. It returns an empty string instead of null.
 * failedDescription wraps it and returns "-1" if it throws.
 */
package hk.lanberel.ketradepro.marketinfo.retrofitspice;

import roboguice.util.temp.Ln;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;

import retrofit.RetrofitError;

/**
 * 行情SpiceManager类
 */
public class BaseSpiceManager extends SpiceManager
{

    public BaseSpiceManager(Class<? extends SpiceService> spiceServiceClass)
    {
        super(spiceServiceClass);
        // Sets the logging level on the static Ln configuration each time a manager is built.
        Ln.getConfig().setLoggingLevel(6);
    }

    /**
     * 行情请求失败时候返回错误描述
     */
    public String failedDescription(SpiceException exceptionA)
    {
        String result = null;
        try
        {
            result = failedDescriptionByException(exceptionA);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // "-1" marks a failure while building the description, as distinct from the empty
            // string for no description.
            result = "-1";
        }
        return result;

    }

    /**
     * 行情请求失败只能描述转化
     */
    public static String failedDescriptionByException(Throwable exceptionA)
    {
        String resultDescription = null;
        if (exceptionA == null)
        {
            // A null throwable gives an empty string, not null.
            return "";
        }
        try
        {
            // Network exceptions are tested first, so they show the localized network message even
            // when their cause is a RetrofitError.
            if (exceptionA instanceof NetworkException || exceptionA instanceof NoNetworkException)
            {
                resultDescription = AppUtils.getGlobalContext().getString(R.string.network_error);
            }
            else if (exceptionA.getCause() != null && exceptionA.getCause() instanceof RetrofitError)
            {
                RetrofitError err = (RetrofitError) exceptionA.getCause();
                // The error response body is read as a String; a null body gives an empty
                // description.
                Object errM = err.getBodyAs(String.class);
                resultDescription = errM != null ? errM.toString() : "";
            }
            else
            {
                resultDescription = exceptionA.getLocalizedMessage();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            resultDescription = "";
        }
        // Any null left by the branches, such as a throwable with no message, becomes an empty
        // string.
        return resultDescription == null ? "" : resultDescription;
    }

}
