/*
 * Calls requestPasswordReset with an empty first argument and the session's client account code,
 * then restarts the owner's resend timer so the countdown begins again.
 */
package hk.com.lanberel.ui.fragment;

import android.view.View;

import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;

final class ResendOtpListener implements View.OnClickListener {
    final LoginFragment.OtpDialogFragment owner;

    ResendOtpListener(LoginFragment.OtpDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        OrderSubmitter.getInstance().requestPasswordReset("",
                SessionManager.getInstance().getClientAccCode());
        owner.startResendTimer();
    }
}
