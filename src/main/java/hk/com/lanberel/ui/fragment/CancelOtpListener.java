/*
 * Handles the cancel button of the OTP dialog. It blanks both password fields in the parent login
 * view, restores the saved username, disconnects the session, dismisses the dialog and then stops
 * the resend countdown.
 */
package hk.com.lanberel.ui.fragment;

import android.view.View;
import android.widget.EditText;

import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;

final class CancelOtpListener implements View.OnClickListener {
    final LoginFragment.OtpDialogFragment owner;

    CancelOtpListener(LoginFragment.OtpDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        new StringBuilder("left_button 1 ").append(LoginFragment.OtpDialogFragment.parent);
        new StringBuilder("left_button 2 ").append(LoginFragment.OtpDialogFragment.parent.getView());

        ((EditText) LoginFragment.OtpDialogFragment.parent.getView().findViewById(R.id.passwordInput1))
                .setText("");
        ((EditText) LoginFragment.OtpDialogFragment.parent.getView().findViewById(R.id.passwordInput2))
                .setText("");
        // Runs after both password fields are emptied, so the parent sees blank inputs when it
        // restores the saved username.
        LoginFragment.OtpDialogFragment.parent.restoreSavedUsername();

        SessionManager.getInstance().onDisconnect();
        owner.dismiss();

        // The resend timer is cancelled after dismissal, so no countdown keeps running once the
        // dialog is gone.
        owner.resendTimer.cancel();
    }
}
