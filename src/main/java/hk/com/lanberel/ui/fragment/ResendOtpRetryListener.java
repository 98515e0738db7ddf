/*
 * Does the same steps as the other resend handler: a requestPasswordReset call with an empty first
 * argument and the session's client account code, followed by a restart of the owner's resend
 * timer.
 */
package hk.com.lanberel.ui.fragment;

import android.view.View;

import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;

final class ResendOtpRetryListener implements View.OnClickListener {
    final LoginFragment.OtpDialogFragment owner;

    ResendOtpRetryListener(LoginFragment.OtpDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        OrderSubmitter.getInstance().requestPasswordReset("",
                SessionManager.getInstance().getClientAccCode());
        owner.startResendTimer();
    }
}
