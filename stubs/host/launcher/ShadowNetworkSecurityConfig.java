// Host stand-in: the manifest's network security config in ApplicationInfo, which Robolectric leaves out, so that TrustKit finds it.
package launcher;

import android.content.pm.ApplicationInfo;
import android.util.Printer;

import hk.com.lanberel.LanberelAuthenticator.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric leaves the manifest's android:networkSecurityConfig out of ApplicationInfo; TrustKit
 * reads it from ApplicationInfo.dump, so the dump names it here.
 */
@Implements(ApplicationInfo.class)
public class ShadowNetworkSecurityConfig {
    @Implementation
    protected void dump(Printer pw, String prefix) {
        // The real ApplicationInfo.dump prints many fields; this prints only the security config
        // resource line.
        pw.println(prefix + "networkSecurityConfigRes=0x" + Integer.toHexString(R.xml.securityConfig));
    }
}
