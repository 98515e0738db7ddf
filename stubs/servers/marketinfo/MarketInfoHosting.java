// Host-side settings for runs of the market-info module against MarketInfoServer under Robolectric.
package marketinfo;

import android.app.Application;
import android.content.ComponentName;

import com.octo.android.robospice.SpiceService;

import hk.lanberel.ketradepro.StubWrapper;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.IndexRegion;
import hk.lanberel.ketradepro.marketinfo.network.MarketInfoService;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * pointModuleAt(MarketInfoServer.baseUrl()) sets every base URL of the module (the host screen's
 * StubWrapper and MarketInfoManager's) to the server, and the index regions and codes the host
 * shows. bindSpiceService(app) creates the module's RoboSpice service and hands its binder to
 * bindService, so the screens' SpiceManagers run their requests through it. As on a device, the
 * service is created when the first screen binds to it, i.e. after the host has installed its
 * wrapper.
 */
public final class MarketInfoHosting {

    public static void pointModuleAt(String baseUrl) {
        StubWrapper.quoteServerUrl = baseUrl + "dzhi_qm/";
        StubWrapper.webApiUrl = baseUrl.substring(0, baseUrl.length() - 1);
        MarketInfoManager manager = MarketInfoManager.getInstance();
        manager.marketInfoUrl = baseUrl + "mts.web/shk/";
        manager.nextViewUrl = baseUrl + "next/";
        manager.mobileUrl = baseUrl + "mobapi/";
        manager.keMobileUrl = baseUrl + "mobile/";
        manager.newsUrl = baseUrl + "dzhi_news/";
        manager.setIndexesTable(new ArrayList<>(Arrays.asList(IndexRegion.HK, IndexRegion.China, IndexRegion.Global)));
        manager.setHKIndexesCode(new String[]{"HSI", "HSCEI", "HSCCI", "HSTECH"});
        manager.setChinaIndexesCode(new String[]{"SSEC", "SZSC", "CSI300"});
        manager.setWorldIndexCode(new String[]{"DJI", "IXIC", "SPX", "N225", "FTSE"});
    }

    public static void bindSpiceService(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MarketInfoService.class), new ServiceBinder());
    }

    /** Hands SpiceManager the service, created on the first bind. */
    private static final class ServiceBinder extends SpiceService.SpiceServiceBinder {
        private SpiceService service;

        ServiceBinder() {
            // RoboSpice's binder returns the service passed to its constructor; here null is
            // passed, and getSpiceService builds the service on its first call.
            super(null);
        }

        @Override
        public SpiceService getSpiceService() {
            if (service == null) {
                service = Robolectric.buildService(MarketInfoService.class).create().get();
            }
            return service;
        }
    }
}
