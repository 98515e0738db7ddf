/*
 * Dismisses the OTP dialog and then has the static parent login fragment open its disclaimer, in
 * that order.
 */
package hk.com.lanberel.ui.fragment;

import android.util.Log;
import android.view.View;

final class OtpSuccessListener implements View.OnClickListener {
    final LoginFragment.OtpDialogFragment owner;

    OtpSuccessListener(LoginFragment.OtpDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
        Log.e("Kai", "didLoginSuccess 9");
        LoginFragment.OtpDialogFragment.parent.openDisclaimer();
    }
}
