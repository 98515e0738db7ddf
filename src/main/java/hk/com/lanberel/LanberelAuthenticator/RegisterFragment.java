/*
 * Shows a two-field form with clear and submit buttons. Once the activity is created, the views
 * are looked up from the inflated layout. Clear empties both fields. Submit hides the form, shows
 * a frame layout and swaps a new OptionsFragment into the fragment container through a transaction
 * added to the back stack, so the back button of that fragment can return here.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import hk.com.lanberel.uiview.PressedEffectButton;

public final class RegisterFragment extends Fragment
{

    /**
     * Created once at class load; getInstance hands out this same object every time.
     */
    private static RegisterFragment instance = new RegisterFragment();

    private EditText firstField;
    private EditText secondField;

    private PressedEffectButton submitButton;
    private PressedEffectButton clearButton;

    private RelativeLayout formLayout;
    private FrameLayout fragmentContainer;

    public static RegisterFragment getInstance()
    {
        return instance;
    }

    @Override
    public final View onCreateView
    (
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    )
    {
        View registerLayout = inflater.inflate
        (
            R.layout.fragment_register,
            container,
            false
        );

        return registerLayout;
    }

    /**
     * Views are looked up here because getView returns the layout inflated in onCreateView, which
     * has already run.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        this.clearButton = (PressedEffectButton) getView().findViewById
        (
            R.id.clear_button
        );

        this.submitButton = (PressedEffectButton) getView().findViewById
        (
            R.id.submit_button
        );

        this.firstField = (EditText) getView().findViewById
        (
            R.id.first_field
        );

        this.secondField = (EditText) getView().findViewById
        (
            R.id.second_field
        );

        this.formLayout = (RelativeLayout) getView().findViewById
        (
            R.id.form_layout
        );

        // Kept so submit can make the frame visible while the form is hidden.
        this.fragmentContainer = (android.widget.FrameLayout) getView().findViewById
        (
            R.id.fragment_frame
        );

        this.clearButton.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    RegisterFragment.this.firstField.setText("");
                    RegisterFragment.this.secondField.setText("");
                }
            }
        );

        this.submitButton.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // GONE removes the form from layout entirely rather than just hiding it, and
                    // the frame is then shown for the replacing fragment.
                    RegisterFragment.this.formLayout.setVisibility(View.GONE);

                    RegisterFragment.this.fragmentContainer.setVisibility(View.VISIBLE);

                    // A new OptionsFragment is made on each submit rather than reusing the shared
                    // instance from getInstance.
                    OptionsFragment possibleFragment = new OptionsFragment();

                    FragmentTransaction fragTrns = getFragmentManager().beginTransaction();

                    fragTrns.replace(R.id.fragment_container, possibleFragment);

                    // Recording the transaction on the back stack lets popBackStack in
                    // OptionsFragment undo the replace.
                    fragTrns.addToBackStack("uobRegister");

                    fragTrns.commit();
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
