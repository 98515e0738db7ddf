/*
 * Handles a pick from the options dialog by copying the chosen label from the fragment's options
 * array onto its option button.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.DialogInterface;

final class OptionsClickListener implements DialogInterface.OnClickListener
{
    final OptionsFragment optionsFragment;


    OptionsClickListener(OptionsFragment optionsFragment)
    {
        this.optionsFragment = optionsFragment;
    }

    @Override
    public void onClick
    (
        DialogInterface dialog,
        int which
    )
    {
        switch (which)
        {
            case 0:
                this.optionsFragment.optionButton.setText(this.optionsFragment.options[0]);
                break;

            case 1:
                this.optionsFragment.optionButton.setText(this.optionsFragment.options[1]);
                break;

            // Any index other than 0 or 1 falls back to the first label.
            default:
                this.optionsFragment.optionButton.setText(this.optionsFragment.options[0]);
        }
    }
}
