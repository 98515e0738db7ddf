/*
 * Configures the background service that runs the market info requests. It supplies the base
 * server URL, a Jackson converter built on BaseResponse's global mapper, three worker threads and
 * a rest adapter with logging turned off. A request interceptor lets any request move to a
 * different base URL by carrying a "specialServer" header.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import com.octo.android.robospice.retrofit.RetrofitJackson2SpiceService;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseResponse;
import hk.lanberel.ketradepro.marketinfo.util.ReflectionUtils;

import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.converter.Converter;
import retrofit.converter.JacksonConverter;

public class MarketInfoService extends RetrofitJackson2SpiceService {
    /**
     * Created lazily on the first adapter build and then reused by every later build.
     */
    private RequestInterceptor requestInterceptor;
    @Override
    protected String getServerUrl() {
        // Falls back to a fixed base URL when no wrapper instance has been set yet.
        if (WrapperHolder.getWrapperInstance() == null) {
            return "http://hk1.dzhintl.com/dzhi_qm/";
        }
        return WrapperHolder.getWrapperInstance().getQuoteMeterBaseUrl();
    }

    @Override
    protected Converter createConverter() {
        return new JacksonConverter(BaseResponse.getGlobalMapper());
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        // The lazy check means only one interceptor instance is ever created for this service.
        if (requestInterceptor == null) {
            requestInterceptor = new RequestInterceptor() {
                // A "specialServer" header redirects the request to another base URL and is then dropped
                @Override
                public void intercept(RequestFacade request) {
                    try {
                        @SuppressWarnings("unchecked")
                        List<Header> headers = (List<Header>)ReflectionUtils.getFieldValue(request, "headers");

                        if (headers != null) {
                            for (Header header:headers) {
                                if (header.getName().equals("specialServer")) {
                                    if (header.getValue().length() > 0) {
                                        // An empty header value leaves the base URL as it is, but
                                        // the header is still removed.
                                        ReflectionUtils.setFieldValue(request, "apiUrl", header.getValue());
                                    }

                                    // The loop breaks right after removing the header, because
                                    // continuing to iterate over the list it just changed would
                                    // throw ConcurrentModificationException. Only the first
                                    // "specialServer" header is acted on.
                                    headers.remove(header);
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception e) {e.printStackTrace();}
                }
            };
        }
        // Logging is off, so request and response bodies are never written to the log.
        RestAdapter.LogLevel l = RestAdapter.LogLevel.NONE;
        return super.createRestAdapterBuilder().setRequestInterceptor(requestInterceptor).setLogLevel(l);
    }

    @Override
    public int getThreadPriority() {
        return super.getThreadPriority();
    }

    @Override
    public int getThreadCount() {
        // At most three requests run at the same time.
        return 3;
    }
}
