/*
 * Dialog button handler that cancels the dialog it is attached to, whichever button was pressed,
 * while keeping its FundQuoteFragment.
 */
package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final FundQuoteFragment fragment;

    DialogCancelListener(FundQuoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
