/*
 * An abstract base that only passes the result type and the Retrofit interface to
 * RetrofitSpiceRequest, and requires a cache key from each subclass.
 */
package hk.lanberel.ketradepro.marketinfo.retrofitspice;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * 行情请求基类: a RoboSpice request run by MarketInfoService through its Retrofit interface R.
 * Subclasses give the cache key and load their result with getService().
 */
public abstract class BaseRequest<T, R> extends RetrofitSpiceRequest<T, R> {

    /**
     * clazz is the result type RoboSpice hands back; retrofitedInterfaceClass is the type of the
     * proxy that getService() returns.
     */
    public BaseRequest(Class<T> clazz, Class<R> retrofitedInterfaceClass) {
        super(clazz, retrofitedInterfaceClass);
    }

    /**
     * The key under which RoboSpice keeps the result of this request.
     */
    protected abstract String createCacheKey();
}
