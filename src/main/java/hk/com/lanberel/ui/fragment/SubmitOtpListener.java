/*
 * Collects the second-factor code from the input layout that the static authType selects, then
 * closes the drawer and submits the code through client2ndAuthWithBio. An authType outside 1 to 4
 * ends the click silently, and an empty code shows an invalid-input message instead of submitting.
 */
package hk.com.lanberel.ui.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;

final class SubmitOtpListener implements View.OnClickListener {
    final LoginFragment.OtpDialogFragment owner;

    SubmitOtpListener(LoginFragment.OtpDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        String result = "";

        if (LoginFragment.OtpDialogFragment.authType == 1) {
            result = ((EditText) owner.rootView.findViewById(R.id.otpInput)).getText().toString();
        } else if (LoginFragment.OtpDialogFragment.authType == 2) {
            result = ((EditText) owner.rootView.findViewById(R.id.passwordInput)).getText().toString();
        } else if (LoginFragment.OtpDialogFragment.authType == 3) {
            // Eight digit fields exist. The loop reads only the first six, and the final step
            // picks the seventh or the eighth.
            int[] digitIds = {
                    R.id.otpDigit1,
                    R.id.otpDigit2,
                    R.id.otpDigit3,
                    R.id.otpDigit4,
                    R.id.otpDigit5,
                    R.id.otpDigit6,
                    R.id.otpDigit7,
                    R.id.otpDigit8
            };
            int offset = 1;

            // The pattern names which of the first six digit fields are taken, in order
            for (int i = 0; i < 6; i++) {
                EditText digit = (EditText) owner.rootView.findViewById(digitIds[i]);
                // digitPattern is read at indices 1 and 3 as single digits, and offset stops after
                // two matches found in one ascending pass. For example, a 2 at index 1 and a 5 at
                // index 3 take fields 2 then 5, while a 5 then a 2 take only field 5.
                if (offset < 4 && i + 1 == Integer.parseInt(LoginFragment.OtpDialogFragment.digitPattern.substring(offset, 1 + offset))) {
                    offset += 2;
                    result = result + digit.getText().toString();
                }
            }

            // A 1 at index 5 appends the eighth field and any other digit appends the seventh. A
            // non-digit there throws NumberFormatException.
            if (Integer.parseInt(LoginFragment.OtpDialogFragment.digitPattern.substring(5, 6)) == 1) {
                result = result + ((EditText) owner.rootView.findViewById(digitIds[7])).getText().toString();
            } else {
                result = result + ((EditText) owner.rootView.findViewById(digitIds[6])).getText().toString();
            }
        } else {
            if (LoginFragment.OtpDialogFragment.authType != 4) {
                return;
            }

            EditText field = (EditText) owner.rootView.findViewById(R.id.singleLineInput);
            field.setGravity(Gravity.CENTER_HORIZONTAL);
            result = field.getText().toString();
        }

        // Only the combined text is tested, so for authType 3 one filled field is enough to pass.
        if (result.isEmpty()) {
            AppUtils.getInstance().showMessageRes(owner.getActivity(), R.string.invalidInputMessage);
            return;
        }

        ((ExtendedActivity) owner.getActivity()).closeDrawer();
        OrderSubmitter.getInstance().client2ndAuthWithBio(result, 1008);
    }
}
