/*
 * Closes the owning OTP dialog when clicked and touches no fields, session state or timers.
 */
package hk.com.lanberel.ui.fragment;

import android.view.View;

final class DismissListener implements View.OnClickListener {
    final LoginFragment.OtpDialogFragment owner;

    DismissListener(LoginFragment.OtpDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
    }
}
