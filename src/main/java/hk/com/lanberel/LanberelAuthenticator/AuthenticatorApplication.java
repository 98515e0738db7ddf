/*
 * Sets up the application before any activity runs. attachBaseContext configures ACRA to post JSON
 * crash reports over HTTP. onCreate then loads TrustKit pinning from the securityConfig XML and,
 * on Android P and later, gives WebView a data directory suffix per process. It also enables
 * WebView debugging in debuggable builds and tries to restrict the data directory's permissions,
 * ignoring any failure. AppContext is initialised last, and onTerminate shuts it down again.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import hk.com.lanberel.LanberelAuthenticator.testability.AppContext;

import java.io.IOException;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;

@AcraCore(reportFormat = StringFormat.JSON, buildConfigClass = org.acra.BuildConfig.class)
public class AuthenticatorApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();

        com.datatheorem.android.trustkit.TrustKit.initializeWithNetworkSecurityConfiguration(this, R.xml.securityConfig);

        Log.e( "morgan oc","onCreate Application 4 : ");
        // From Android P, WebView data directories cannot be shared between processes, so the
        // suffix is this process's name. The loop finds the running-process entry whose pid
        // matches; if none matches, processName stays null and is passed as is.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            Log.e("morgan oc", "onCreate Application 4 : setDataDirectorySuffix started");
            ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            String processName = null;
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses())
            {
                if (process.pid == android.os.Process.myPid())
                {
                    processName = process.processName;
                    break;
                }
            }
            Log.e("morgan oc", "onCreate Application 4 : setDataDirectorySuffix ended " + processName);
            WebView.setDataDirectorySuffix(processName);
            Log.e("morgan oc", "onCreate Application 4 : setDataDirectorySuffix ended");
        }
        Log.e( "morgan oc","onCreate Application 4 : ");


        // setWebContentsDebuggingEnabled exists only from API 19, and it is turned on only when
        // the build's debuggable flag is set.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            if ( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) ) {
                WebView.setWebContentsDebuggingEnabled( true );
            }
        }

        // Restrict the data directory to the owner (0700)
        try {
            // Every failure here, including the IOExceptions thrown below, is caught by the outer
            // Throwable handler and ignored. Startup then goes on with the directory as it was.
            String dataDir = getApplicationContext().getApplicationInfo().dataDir;
            int status;
            try {
                // android.os.FileUtils is not in the public SDK, so setPermissions is reached by
                // reflection. Any reflection error is wrapped into an IOException.
                status = ((Integer)Class
                        .forName("android.os.FileUtils")
                        .getMethod("setPermissions", String.class, int.class, int.class, int.class)
                        .invoke(null, dataDir, 448, -1, -1))
                        .intValue();
            } catch(Exception ex) {
                throw new IOException("Failed to set permissions: " + ex);
            }

            // Any non-zero status from setPermissions counts as failure.
            if(status != 0) {
                throw new IOException("FileUtils.setPermissions failed with error code " + status);
            }
        } catch(Throwable ex) {
        }
        // Runs after the steps above, so code that uses AppContext sees a finished setup.
        AppContext.init( getApplicationContext() );
    }
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        // attachBaseContext runs before onCreate, so ACRA is ready to report failures that happen
        // in onCreate.
        final CoreConfigurationBuilder configBuilder = new CoreConfigurationBuilder(this)
                .setBuildConfigClass(org.acra.BuildConfig.class)
                .setReportFormat(StringFormat.JSON);
        configBuilder.getPluginConfigurationBuilder(org.acra.config.HttpSenderConfigurationBuilder.class);

        // The package name and a millisecond timestamp are added as query parameters. The
        // timestamp is taken once, here at startup, so every report from this process carries the
        // same time value.
        String url="https://crash-reports.example:8443/acra/report.php?api_key=YOUR_API_KEY&package=";
        url=url+getPackageName();
        url=url+"&time="+System.currentTimeMillis();
        configBuilder.getPluginConfigurationBuilder(org.acra.config.HttpSenderConfigurationBuilder.class).setUri(url).setHttpMethod(HttpSender.Method.POST).setEnabled(true);
        configBuilder.getPluginConfigurationBuilder(org.acra.config.HttpSenderConfigurationBuilder.class);
        getResources().getString(R.string.crashReportText);
        ACRA.init(this, configBuilder);
    }

    @Override
    public void onTerminate() {
        // AppContext is shut down before the framework's own terminate handling.
        AppContext.shutdown();
        super.onTerminate();
    }
}
