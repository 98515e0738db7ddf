/*
 * Clickable text span that opens the token app's store page. The URL is built from the configured
 * package name and is replaced by the configured store URL when one is set.
 */
package hk.com.lanberel.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import hk.com.lanberel.net.SessionManager;

final class StoreLinkSpan extends ClickableSpan {
    final LoginFragment.OtpDialogFragment owner;

    StoreLinkSpan(LoginFragment.OtpDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Unlike the token setup handler, these checks test for null only. An empty package name
        // therefore yields a store URL with no id, and an empty configured URL still replaces the
        // built one.
        String storeLink = "https://play.google.com/store/apps/details?id=" +
                ((SessionManager.getInstance().getUserSetting().getSoftwareTokenTokenAppIdAndroid() != null)
                        ? SessionManager.getInstance().getUserSetting().getSoftwareTokenTokenAppIdAndroid()
                        : "");

        if (SessionManager.getInstance().getUserSetting().getSoftwareTokenTokenStoreURLAndroid() != null) {
            storeLink = SessionManager.getInstance().getUserSetting().getSoftwareTokenTokenStoreURLAndroid();
        }

        try {
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
