/*
 * Places an agreement screen between a caller and its next screen. The screen appears only when
 * the user setting enables HKIDR and the session's client_bcan_status_response exists and reports
 * not enabled; otherwise callers go straight on. setAgreed sends the user's choice through
 * OrderSubmitter. The reply reaches onResponse because onCreate made this activity the
 * SessionManager callback. An enabled reply swaps in the submitted fragment; any other reply to an
 * agreement moves on. forceChangePassword decides whether "moving on" opens nextActivity directly
 * or goes through DisclaimerActivity with messagePrompt.
 */
package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.HkidAgreementFragment;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.HKIDRAgreementFragment;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_bcan_status_response;
import hk.com.lanberel.xml.model.client_bcan_status_update_response;

public class HKIDRAgreementActivity extends ExtendedActivity implements ResponseListener {
    HkidAgreementFragment agreementFragment;
    HKIDRAgreementFragment submittedFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * nextActivity holds a class name that Class.forName resolves when forceChangePassword is set;
     * otherwise it is handed to DisclaimerActivity together with messagePrompt.
     */
    String nextActivity, messagePrompt;
    boolean forceChangePassword;
    /**
     * Set by setAgreed. While it is false, onResponse drops status-update replies.
     */
    boolean agreed;
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_hkidr_agreement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here routes replies to updateClientBcanStatus into onResponse. Nothing in
        // this class clears the registration.
        SessionManager.getInstance().setCallback(this);
        Intent intent = getIntent();
        nextActivity = intent.getStringExtra("nextActivity");
        messagePrompt = intent.getStringExtra("message_prompt");
        forceChangePassword = intent.getBooleanExtra("forceChangePassword", false);
        fragmentManager = getFragmentManager();
        agreementFragment = new HkidAgreementFragment();
        agreementFragment.setParent(this);
        fragmentTransaction = fragmentManager.beginTransaction();
        // The agreement fragment fills hkidr_fragment_container. After a successful agreement,
        // onResponse replaces it in that same container.
        fragmentTransaction.replace(R.id.hkidr_fragment_container, agreementFragment, "hkidrAgreementFragment");
        fragmentTransaction.commit();
    }

    /**
     * Shared by both public launchers. It decides between opening this screen and skipping it,
     * using the same next-screen rule as continueToNextScreen.
     */
    private static void launchAgreement(Activity activity, String nextActivity, String messagePrompt, boolean forceChangePassword) {
        client_bcan_status_response bcanStatusResponse = SessionManager.getInstance().getClientBcanStatusResponse();
        boolean doLaunch = true;
        new StringBuilder().append(SessionManager.getInstance().getUserSetting().enableHKIDR()).append("::").append((bcanStatusResponse != null) ? bcanStatusResponse.bcan_enable : "null");
        // All three conditions must hold to launch. Example: the setting is on but the session has
        // no status response yet, so doLaunch becomes false and the caller goes straight to the
        // next screen.
        if (SessionManager.getInstance().getUserSetting().enableHKIDR() && bcanStatusResponse != null && !bcanStatusResponse.isEnable()) {
            doLaunch = true;
        } else {
            doLaunch = false;
        }
        if (doLaunch) {
            Intent newIntent = new Intent(activity, HKIDRAgreementActivity.class);
            // All header buttons are hidden, and onBackPressed is empty, so the user cannot leave
            // without answering.
            newIntent.putExtra(ActionBarFragment.backButtonVisibleExtra, false);
            newIntent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, false);
            newIntent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
            newIntent.putExtra("nextActivity", nextActivity);
            newIntent.putExtra("message_prompt", messagePrompt);
            newIntent.putExtra("forceChangePassword", forceChangePassword);
            activity.startActivity(newIntent);
        } else {
            // The same branch as continueToNextScreen, so skipping the agreement and completing it
            // lead to the same place.
            if (forceChangePassword)
                startNextActivity(activity, nextActivity);
            else
                DisclaimerActivity.launchWithClass(nextActivity, messagePrompt, activity);
        }
    }

    public static void launch(Activity activity, String nextActivity, String messagePrompt) {
        launchAgreement(activity, nextActivity, messagePrompt, false);
    }

    public static void launchForChangePassword(Activity activity, String nextActivity) {
        // The prompt is empty because forceChangePassword is true on this path, and the prompt is
        // read only when it is false.
        launchAgreement(activity, nextActivity, "", true);
    }

    /**
     * Resolves the class by name. If no such class is found, it falls back to
     * ChangePasswordActivity with the same header flags.
     */
    private static void startNextActivity(Activity activity, String nextActivity) {
        try {
            Intent startNextIntent = new Intent(activity, Class.forName(nextActivity));
            startNextIntent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
            startNextIntent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
            startNextIntent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
            activity.startActivity(startNextIntent);
        }
        catch(ClassNotFoundException e) {
            Intent startNextIntent = new Intent(activity, ChangePasswordActivity.class);
            startNextIntent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
            startNextIntent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
            startNextIntent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
            activity.startActivity(startNextIntent);
        }
    }

    /**
     * The update is sent for both choices. Only agree set to true can lead to a screen change in
     * onResponse.
     */
    public final void setAgreed(boolean agree) {
        this.agreed=agree;
        OrderSubmitter.getInstance().updateClientBcanStatus(agree);
    }

    public final void continueToNextScreen() {
        if (forceChangePassword)
            startNextActivity(this, nextActivity);
        else
            DisclaimerActivity.launchWithClass(nextActivity, messagePrompt, this);
    }

    /* (non-Javadoc)
     * @see hk.com.lanberel.net.ResponseListener#onResponse(hk.com.lanberel.net.XmlRequest, hk.com.lanberel.xml.model.XMLApiResponseMessage, int)
     */
    @Override
    public final void onResponse(XmlRequest request, XMLApiResponseMessage message, int resId) {
        // Replies of other types reaching this shared callback are ignored.
        if (message != null && message instanceof client_bcan_status_update_response) {
            new StringBuilder().append(message.getStatus()).append("::").append(((client_bcan_status_update_response)message).bcan_enable);
            client_bcan_status_update_response updatedBcanStatusResponse = (client_bcan_status_update_response)message ;
            // A decline still sends an update, but its reply stops here, leaving the user on the
            // agreement screen.
            if (!agreed)
                return;
            // Example: the user agrees and the server replies enabled, so the confirmation
            // fragment is shown. If the reply is still not enabled, the flow moves on immediately.
            if (updatedBcanStatusResponse.isEnable()) {
                submittedFragment = new HKIDRAgreementFragment();
                submittedFragment.setParent(this);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.hkidr_fragment_container, submittedFragment, "hkidrAgreeSubmittedFragment");
                fragmentTransaction.commit();
            } else
                continueToNextScreen();
        }
    }

    @Override
    public final void onError() {
    }

    @Override
    public final boolean handleEvent(int what, int id, Object obj) {
        return false;
    }

    @Override
    public final void setupViews() {
    }

    /**
     * Back is swallowed, so the only way out is through the agreement flow.
     */
    @Override
    public void onBackPressed() {}// suppress back press
}
