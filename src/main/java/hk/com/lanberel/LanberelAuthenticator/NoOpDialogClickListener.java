/*
 * A dialog click listener whose onClick does nothing. It is built with the main activity, which it
 * keeps in a field.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.DialogInterface;

final class NoOpDialogClickListener
        implements DialogInterface.OnClickListener
    {
    final LanberelFragmentMainActivity activity;

    NoOpDialogClickListener(LanberelFragmentMainActivity activity)
        {
        this.activity = activity;
        }

    @Override
    public final void onClick(DialogInterface dialog, int which)
        {
        }
    }
