/*
 * Shows a screen with an option button, a submit button and a back button. After the activity is
 * created it loads the two option labels from resources and wires the buttons: the option button
 * opens a list dialog whose choice is written back onto it through OptionsClickListener, and the
 * back button pops the fragment back stack. The context saved in onAttach is cleared in onDetach,
 * so the resource lookups work only while attached.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.uiview.PressedEffectButton;

public final class OptionsFragment extends Fragment
{
    /**
     * Package-visible, like options, so OptionsClickListener can set the chosen label on it.
     */
    PressedEffectButton optionButton;
    private PressedEffectButton actionButton;
    private PressedEffectButton backButton;

    /**
     * Holds the two labels shown in the dialog; indexes 0 and 1 match the dialog's which values.
     */
    String options[] = new String[2];

    private Context context;

    /**
     * Created once when the class loads; getInstance returns this same object each time.
     */
    private static OptionsFragment instance = new OptionsFragment();

    public static OptionsFragment getInstance()
    {
        return instance;
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();

        this.context = null;
    }

    @Override
    public final View onCreateView
    (
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    )
    {
        final View rootView = inflater.inflate
        (
            R.layout.fragment_options,
            container,
            false
        );

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        this.options[0] = this.context.getResources().getString(R.string.first_option);

        this.options[1] = this.context.getResources().getString(R.string.second_option);

        // getView returns the layout inflated in onCreateView, which has run by this point, so the
        // buttons can be looked up.
        this.optionButton = (PressedEffectButton) getView().findViewById
        (
            R.id.option_button
        );

        this.actionButton = (PressedEffectButton) getView().findViewById
        (
            R.id.submit_button
        );

        this.backButton = (PressedEffectButton) getView().findViewById
        (
            R.id.back_button
        );

        this.optionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final Activity optionsDialogList = (Activity)getContext();
                final OptionsClickListener optionsClickListener = new OptionsClickListener(OptionsFragment.this);

                // Copies the labels into a fresh array handed to the dialog.
                String[] listOne = new String[options.length];

                for (int i=0; i < options.length; i++)
                    listOne[i] = options[i];

                // Builds the dialog on the host activity with the platform Holo dialog theme.
                AlertDialog.Builder optionsDialog = new AlertDialog.Builder
                (
                    optionsDialogList, android.R.style.Theme_Holo_Dialog
                );

                optionsDialog.setItems(listOne, optionsClickListener);

                optionsDialog.show();
            }
        });

        this.actionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String text = OptionsFragment.this.optionButton.getText().toString();
            }
        });

        this.backButton.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Undoes the last back-stack transaction, such as the replace RegisterFragment
                    // performs on submit.
                    getFragmentManager().popBackStack();
                }
            }
        );
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }
}
