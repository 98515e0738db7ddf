/*
 * Device-admin receiver that shows the same status toast when admin rights are enabled, disabled
 * or the password changes. When the user asks to disable admin, it hands back a fixed warning
 * text.
 */
package hk.com.lanberel;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AYDeviceAdmin extends DeviceAdminReceiver {

    private static void showStatusToast(Context context) {
        Toast.makeText(context, "admin_receiver_status", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        showStatusToast(context);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        showStatusToast(context);
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        showStatusToast(context);
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The returned text is what the system shows the user before they confirm disabling.
        return "admin_receiver_status_disable_warning";
    }
}
