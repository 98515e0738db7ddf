/*
 * Positive-button handler for the password validation alerts. It does nothing itself, and the
 * alert closes through the standard AlertDialog button behaviour.
 */
package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;

final class DialogNoopListener implements DialogInterface.OnClickListener {
    final PasswordSubmitListener owner;

    DialogNoopListener(PasswordSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
