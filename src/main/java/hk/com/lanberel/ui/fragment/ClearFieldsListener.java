/*
 * Resets the new-password and confirm-password fields of the dialog's root view to empty text, so
 * the user can retype both values.
 */
package hk.com.lanberel.ui.fragment;

import android.view.View;
import android.widget.EditText;

import hk.com.lanberel.resources.R;

final class ClearFieldsListener implements View.OnClickListener {
    final LoginFragment.OtpDialogFragment owner;

    ClearFieldsListener(LoginFragment.OtpDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Both lookups go through the owner's rootView, so the dialog's view must already be
        // inflated when this runs.
        EditText passwordField = (EditText) owner.rootView.findViewById(R.id.newPasswordInput);
        EditText confirmField = (EditText) owner.rootView.findViewById(R.id.confirmPasswordInput);

        passwordField.setText("");
        confirmField.setText("");
    }
}
