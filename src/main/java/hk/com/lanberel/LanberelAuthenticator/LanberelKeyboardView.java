/*
 * A numeric PIN pad whose confirm key acts on the shared static AppConfig.fingerprintMode. Mode
 * "N" takes a first PIN of at least six characters, keeps it in AppConfig.pendingMessage, switches
 * the mode to "R" and broadcasts "receive_password". Mode "R" needs the same PIN typed again, then
 * asks about fingerprint use and opens the disclaimer screen with the PIN. Modes "C" and "D"
 * compare the entry with the stored secure password, to log in or to start deleting the user. A
 * receiver registered at construction and removed on detach turns local fingerprint broadcasts
 * into the same login and delete navigation.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;

/**
 * Digit, delete and confirm keys all share this view as their click listener, and onClick tells
 * them apart by tag or id.
 */
public class LanberelKeyboardView extends FrameLayout implements View.OnClickListener {
    private EditText inputField;
    /**
     * One receiver instance is created with the view, so the object registered in bindKeys is the
     * same one unregistered in onDetachedFromWindow; LocalBroadcastManager matches receivers by
     * instance.
     */
    private final BroadcastReceiver receiver = new FingerprintReceiver();


    public LanberelKeyboardView(Context context) {
        super(context);
        initView();
    }

    public LanberelKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LanberelKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor ends here; the layout must be inflated before bindKeys looks up ids, or
     * findViewById would return null and setOnClickListener would throw.
     */
    private void initView() {
        inflate(getContext(), R.layout.keyboardLayout, this);
        bindKeys();
    }

    private void bindKeys() {
        inputField = (EditText) super.findViewById(R.id.keyboardInput);
        super.findViewById(R.id.keyDigit0).setOnClickListener(this);
        super.findViewById(R.id.keyDigit1).setOnClickListener(this);
        super.findViewById(R.id.keyDigit2).setOnClickListener(this);
        super.findViewById(R.id.keyDigit3).setOnClickListener(this);
        super.findViewById(R.id.keyDigit4).setOnClickListener(this);
        super.findViewById(R.id.keyDigit5).setOnClickListener(this);
        super.findViewById(R.id.keyDigit6).setOnClickListener(this);
        super.findViewById(R.id.keyDigit7).setOnClickListener(this);
        super.findViewById(R.id.keyDigit8).setOnClickListener(this);
        super.findViewById(R.id.keyDigit9).setOnClickListener(this);
        super.findViewById(R.id.keyDelete).setOnClickListener(this);
        super.findViewById(R.id.keyConfirm).setOnClickListener(this);

        // Registration happens once, at construction, while unregistering happens on each detach,
        // so these broadcasts reach the view only until it first leaves the window.
        IntentFilter filter = new IntentFilter();
        filter.addAction("receive_fingerprint");
        filter.addAction("receive_fingerprint_delete");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        // Digit keys are recognised by their "number_button" tag rather than by id, and their
        // visible label is appended, so the label is what enters the PIN; pressing keys labelled
        // 1, 2, 3 gives "123".
        if (v.getTag() != null && "number_button".equals(v.getTag())) {
            inputField.append(((TextView) v).getText());
        }

        else if (v.getId() == R.id.keyDelete) {
            Editable editable = inputField.getText();
            int length = editable.length();
            // The guard stops delete(-1, 0) on an empty field, which would throw.
            if (length > 0) {
                editable.delete(length - 1, length);
            }
        }

        else if (v.getId() == R.id.keyConfirm) {
            // The loading indicator is shown before the mode is checked; the branches below hide
            // it on their own paths, and if the mode matches none of them nothing hides it.
            AppConfig.getInstance().showLoading(getContext());

            // Initial PIN setup
            if (AppConfig.fingerprintMode.equals("N")) {
                if (AppConfig.getInstance().isNullOrEmpty(getInputText())) {
                    AppConfig.getInstance().hideLoading(getContext());
                    AppConfig.getInstance().showMessageDialog(getContext(), getResources().getString(R.string.pinSetMessage));
                    return;
                }
                // The length is counted in characters, so "12345" is rejected and "123456" passes.
                if (getInputText().length() < 6) {
                    AppConfig.getInstance().hideLoading(getContext());
                    AppConfig.getInstance().showMessageDialog(getContext(), getResources().getString(R.string.pinTooShortMessage));
                    return;
                }

                // Pending PIN only; to be confirmed
                AppConfig.pendingMessage = getInputText();

                // Switching to "R" makes the next confirm press take the confirmation branch;
                // clearing the field before the broadcast means the second entry starts empty.
                AppConfig.fingerprintMode = "R";

                Intent intent = new Intent();
                intent.setAction("receive_password");
                intent.putExtra("receive_password", "receive_password");
                inputField.setText(null);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                AppConfig.getInstance().hideLoading(getContext());
            }

            // PIN confirmation
            else if (AppConfig.fingerprintMode.equals("R")) {

                // Password confirmation failed
                if (!getInputText().equals(AppConfig.pendingMessage)) {
                    // On a mismatch the mode stays "R", pendingMessage is kept and the field is
                    // not cleared, so the user edits the entry and confirms again.
                    AppConfig.getInstance().hideLoading(getContext());
                    AppConfig.getInstance().showMessageDialog(getContext(), getResources().getString(R.string.pinMismatchMessage));
                    return;
                }

                // Confirmed; fingerprint registration prompt
                AppConfig.getInstance().runDelayedOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The prompt is built 200 ms later through runDelayedOnMainThread and
                        // cannot be cancelled, so the user must press one of the two buttons. The
                        // loading indicator stays up until then.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(getResources().getString(R.string.fingerprintPromptTitle));
                        builder.setMessage(getResources().getString(R.string.fingerprintPromptMessage));
                        builder.setCancelable(false);
                        builder.setNegativeButton(R.string.negativeButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The two button handlers differ only in the flag passed to
                                // setFingerprintEnabled: true here for the negative button, false
                                // for the positive one. The PIN is read before the field is
                                // cleared two lines later, so the disclaimer screen receives the
                                // confirmed entry.
                                AppConfig.getInstance().setFingerprintEnabled(getContext(), true);
                                Intent intent2 = new Intent(getContext(), LanberelDisclaimerActivity.class);
                                intent2.putExtra("pwd", getInputText());
                                getContext().startActivity(intent2);
                                AppConfig.getInstance().hideLoading(getContext());
                                inputField.setText(null);
                            }
                        });
                        builder.setPositiveButton(R.string.positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppConfig.getInstance().setFingerprintEnabled(getContext(), false);
                                Intent intent2 = new Intent(getContext(), LanberelDisclaimerActivity.class);
                                intent2.putExtra("pwd", getInputText());
                                getContext().startActivity(intent2);
                                AppConfig.getInstance().hideLoading(getContext());
                                inputField.setText(null);
                            }
                        });
                        builder.show();
                    }
                }, 200);
                return;
            }

            // Password confirmation within app
            else if (AppConfig.fingerprintMode.equals("C")) {
                AppConfig.getInstance().runDelayedOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The entry is read when the delayed task runs, 200 ms after the press,
                        // not at the moment of the click.
                        String key = getInputText();

                        // Password confirmation failed
                        if (!AppConfig.getInstance().getSecureValue(getContext(), AppConfig.passwordKeyName).equals(key)) {
                            AppConfig.getInstance().hideLoading(getContext());
                            AppConfig.getInstance().showMessageDialog(getContext(), getResources().getString(R.string.wrongPinMessage));
                            // A wrong PIN clears the field and leaves the mode at "C", so another
                            // attempt goes through this same branch.
                            inputField.setText(null);
                        }

                        // Log-in success
                        else {
                            ((Activity) getContext()).finish();
                            // The preceding cast needs the view's context to be an Activity; that
                            // activity is finished before the main screen is started, so back
                            // navigation does not return to the PIN pad.
                            Intent popupIntent = new Intent(getContext(), LanberelFragmentMainActivity.class);
                            getContext().startActivity(popupIntent);
                            AppConfig.getInstance().hideLoading(getContext());
                            inputField.setText(null);
                        }
                    }
                }, 200);
            }

            // Password confirmation before deleting the user
            else if (AppConfig.fingerprintMode.equals("D")) {
                AppConfig.getInstance().runDelayedOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String key = getInputText();

                        // Password confirmation failed
                        if (!AppConfig.getInstance().getSecureValue(getContext(), AppConfig.passwordKeyName).equals(key)) {
                            AppConfig.getInstance().hideLoading(getContext());
                            AppConfig.getInstance().showMessageDialog(getContext(), getResources().getString(R.string.wrongPinMessage));
                            inputField.setText(null);
                        }

                        // Confirmed; delete the user
                        else {
                            // Unlike login, the current activity is not finished here; the main
                            // screen is started with the "delete_user" action instead.
                            Intent popupIntent = new Intent(getContext(), LanberelFragmentMainActivity.class);
                            popupIntent.setAction("delete_user");
                            getContext().startActivity(popupIntent);
                            AppConfig.getInstance().hideLoading(getContext());
                            inputField.setText(null);
                        }
                    }
                }, 200);
            }
        }
    }

    // Get user input
    public String getInputText() {
        // The PIN is read from the field at call time, so callers that run after a delay see the
        // field as it is then.
        return inputField.getText().toString();
    }

    /**
     * Broadcasts with the two actions registered in bindKeys arrive here after a fingerprint
     * check, and skip the PIN comparison entirely.
     */
    private final class FingerprintReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            // Catching Throwable also covers an intent with a null action, where equals would
            // throw, and a context that is not an Activity; in both cases only the stack trace is
            // printed.
            try {


                // Confirm fingerprint; proceed to log-in
                if (intent.getAction().equals("receive_fingerprint")) {
                    ((Activity) getContext()).finish();
                    // This repeats the mode "C" success path: finish the host activity, open the
                    // main screen, hide loading and clear the field.
                    Intent popupIntent = new Intent(getContext(), LanberelFragmentMainActivity.class);
                    getContext().startActivity(popupIntent);
                    AppConfig.getInstance().hideLoading(getContext());
                    inputField.setText(null);
                }

                // Confirm fingerprint to clear tokens
                else if (intent.getAction().equals("receive_fingerprint_delete")) {
                    // This repeats the mode "D" success path: the main screen is opened with the
                    // "delete_user" action and the current activity stays open.
                    Intent intent2 = new Intent(getContext(), LanberelFragmentMainActivity.class);
                    intent2.setAction("delete_user");
                    getContext().startActivity(intent2);
                    AppConfig.getInstance().hideLoading(getContext());
                    inputField.setText(null);
                }
            }

            catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
