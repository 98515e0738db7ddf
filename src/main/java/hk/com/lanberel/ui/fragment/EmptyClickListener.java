/*
 * Click handler with an empty body. Attaching it gives a view a listener that triggers no action
 * in the owning dialog.
 */
package hk.com.lanberel.ui.fragment;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final LoginFragment.OtpDialogFragment owner;

    EmptyClickListener(LoginFragment.OtpDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
    }
}
