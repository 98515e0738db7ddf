/*
 * Validates a new second password typed twice in the dialog and submits it through OrderSubmitter
 * only when it passes, closing the activity drawer first. Each failure shows a non-cancelable
 * alert with a single OK button and leaves both fields untouched, so the user can correct them.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;

final class PasswordSubmitListener implements View.OnClickListener {
    final LoginFragment.OtpDialogFragment owner;

    PasswordSubmitListener(LoginFragment.OtpDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        EditText passwordField = (EditText) owner.rootView.findViewById(R.id.newPasswordInput);
        EditText confirmField = (EditText) owner.rootView.findViewById(R.id.confirmPasswordInput);

        String password = passwordField.getText().toString();
        String confirmPassword = confirmField.getText().toString();

        boolean valid = false;

        // Both entries must be 8 to 16 characters inclusive. The too-short check runs first, so a
        // 5-character password with a 20-character confirmation reports too short, not too long.
        if (password.length() < 8 || confirmPassword.length() < 8) {
            String error = owner.getResources().getString(R.string.passwordTooShortMessage);
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.rootView.getContext());
            builder.setTitle(R.string.dialogTitle);
            builder.setMessage(error)
                    .setCancelable(false)
                    .setPositiveButton(owner.getResources().getString(R.string.okLabel),
                            new DialogNoopListener(this));
            builder.create().show();
        } else if (password.length() > 16 || confirmPassword.length() > 16) {
            String error = owner.getResources().getString(R.string.passwordTooLongMessage);
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.rootView.getContext());
            builder.setTitle(R.string.dialogTitle);
            builder.setMessage(error)
                    .setCancelable(false)
                    .setPositiveButton(owner.getResources().getString(R.string.okLabel),
                            new DialogNoopListener(this));
            builder.create().show();
        } else if (!password.equals(confirmPassword)) {
            String error = owner.getResources().getString(R.string.passwordMismatchMessage);
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.rootView.getContext());
            builder.setTitle(R.string.dialogTitle);
            builder.setMessage(error).setCancelable(false);
            builder.setPositiveButton(owner.getResources().getString(R.string.okLabel),
                    new DialogNoopListener(this));
            builder.create().show();
        } else {
            valid = true;
        }

        // Each invalid case has already shown exactly one alert, so nothing is submitted.
        if (!valid) {
            return;
        }

        new StringBuilder("regPwTF1.getText().toString(): ").append(passwordField.getText().toString());
        new StringBuilder("regPwTF1.getText().toString(): ").append(passwordField.getText().toString());

        ((ExtendedActivity) owner.getActivity()).closeDrawer();
        // The value is re-read from the password field, which equals the confirmation at this
        // point.
        OrderSubmitter.getInstance().changeSecondPassword(passwordField.getText().toString());
    }
}
