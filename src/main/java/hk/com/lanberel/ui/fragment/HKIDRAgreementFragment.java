/*
 * Shows an agreement screen with the user's masked email address or addresses and a confirm
 * button. The button tells the parent HKIDRAgreementActivity to move on. setParent must be called
 * before confirm is tapped, because onConfirmClick dereferences parentActivity. The email comes
 * from the first authentication response if present, otherwise from the second, otherwise it shows
 * "--".
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.HKIDRAgreementActivity;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.client_auth_response;

import java.util.Arrays;
import java.util.stream.Collectors;

public final class HKIDRAgreementFragment extends ExtendedFragment {
    Button confirmButton;
    HKIDRAgreementActivity parentActivity;
    TextView emailText;

    /**
     * This is the only place parentActivity is assigned.
     */
    public final void setParent(HKIDRAgreementActivity hkidrAgreementActivity) {
        this.parentActivity = hkidrAgreementActivity;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_hkidr_agreement, viewGroup, false);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.emailText = (TextView) getView().findViewById(R.id.email_text);
        Button button = (Button) getView().findViewById(R.id.confirm_button);
        this.confirmButton = button;
        this.emailText.setText(getUserEmail());
        HKIDRAgreementFragment fragment = this;
        this.confirmButton.setOnClickListener(view -> fragment.onConfirmClick(view));
    }

    private void onConfirmClick(View view) {
        this.parentActivity.continueToNextScreen();
    }

    public final String getUserEmail() {
        client_auth_response clientAuthResponse = SessionManager.getInstance().getClientAuthResponse();
        client_2nd_auth_response client2ndAuthResponse = SessionManager.getInstance().getClient2ndAuthResponse();
        // The first-auth email takes precedence. The second-auth email is used only when the first
        // response or its email is null, and "--" when both are missing.
        String email = (clientAuthResponse == null || clientAuthResponse.email == null) ? (client2ndAuthResponse == null || client2ndAuthResponse.email == null) ? "--" : maskEmails(client2ndAuthResponse.email) : maskEmails(clientAuthResponse.email);
        return email;
    }

    // Masks each address of a ';'-separated list and puts one per line
    private static String maskEmails(String emails) {
        String[] split = emails.trim().split(";");
        for (int i = 0; i < split.length; i++) {
            split[i] = maskEmail(split[i]);
        }
        return Arrays.stream(split).collect(Collectors.joining("\n"));
    }

    private static String maskEmail(String email) {
        String[] split = email.split("@");
        // An address without exactly one '@', or with a local part of zero or one character, is
        // returned unmasked.
        if (split.length != 2 || split[0].length() <= 1) {
            return email;
        }
        String localPart = split[0];
        String maskedDomain = "....@" + split[1];
        // A local part longer than 4 keeps its first 4 characters, so "alice" gives "alic....@". A
        // local part of 2 to 4 characters drops only its last character, so "bob" gives "bo....@"
        // and "ab" gives "a....@".
        if (localPart.length() > 4) {
            return localPart.substring(0, 4) + maskedDomain;
        }
        return localPart.substring(0, localPart.length() - 1) + maskedDomain;
    }

    @Override
    public final void applyTheme() {
    }
}
