/*
 * A single app-wide confirmation dialog with OK, Later and Cancel buttons, created on the main
 * activity by the first getInstance call. A button click disables that button and posts its stored
 * Runnable to its stored Handler, so both must be set before the button can be pressed. resetTask
 * runs on the UI thread, reached through resetOnUiThread or dismissTask. It clears every handler,
 * action and the message, hides and re-enables the three buttons and dismisses the dialog.
 * clearInstance drops the cached dialog so the next getInstance builds one on the then-current
 * main activity.
 */
package com.gartador.stocktrader.ui.isl.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.library.resources.R;
import com.gartador.stocktrader.util.AppContext;

public final class ConfirmDialog extends Dialog {
    /**
     * Stays bound to the activity that was current when it was built until clearInstance runs.
     */
    private static ConfirmDialog instance;
    private Button cancelButton;
    private Handler cancelHandler;
    private Runnable cancelAction;
    private Button laterButton;
    private Handler laterHandler;
    private Runnable laterAction;
    private TextView messageView;
    private String message;
    private Button okButton;
    private Handler okHandler;
    private Runnable okAction;

    /**
     * The synchronized method and the inner block both lock the class object; the lock is
     * reentrant, so nesting them does not block.
     */
    public static synchronized ConfirmDialog getInstance() {
        ConfirmDialog confirmDialog;
        synchronized (ConfirmDialog.class) {
            if (instance == null) {
                instance = new ConfirmDialog(AppContext.getInstance().getMainActivity());
            }
            confirmDialog = instance;
        }
        return confirmDialog;
    }

    public static synchronized void clearInstance() {
        synchronized (ConfirmDialog.class) {
            instance = null;
        }
    }

    private ConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override // android.app.Dialog
    protected final void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog);
        this.okButton = (Button) findViewById(R.id.ok_button);
        this.cancelButton = (Button) findViewById(R.id.cancel_button);
        this.laterButton = (Button) findViewById(R.id.later_button);
        this.messageView = (TextView) findViewById(R.id.message_text);
        this.okButton.setOnClickListener(new OkClickListener());
        this.laterButton.setOnClickListener(new LaterClickListener());
        this.cancelButton.setOnClickListener(new CancelClickListener());
        // Together with the empty onBackPressed, this leaves the buttons as the only way the user
        // can close the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Wraps the reset in a Runnable so it can be posted from any thread; it hops to the UI thread
     * before touching views.
     */
    private Runnable dismissTask = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            ConfirmDialog.this.resetOnUiThread();
        }
    };

    public final void resetOnUiThread() {
        AppContext.getInstance().getMainActivity().runOnUiThread(this.resetTask);
    }

    private Runnable resetTask = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            ConfirmDialog.this.okHandler = null;
            ConfirmDialog.this.cancelHandler = null;
            ConfirmDialog.this.laterHandler = null;
            ConfirmDialog.this.okAction = null;
            ConfirmDialog.this.cancelAction = null;
            ConfirmDialog.this.laterAction = null;
            ConfirmDialog.this.message = "";
            // messageView is assigned in onCreate, so the reset needs the dialog to have been
            // created at least once.
            ConfirmDialog.this.messageView.setText("");
            ConfirmDialog.this.okButton.setVisibility(View.INVISIBLE);
            ConfirmDialog.this.cancelButton.setVisibility(View.INVISIBLE);
            ConfirmDialog.this.laterButton.setVisibility(View.INVISIBLE);
            ConfirmDialog.this.okButton.setEnabled(true);
            ConfirmDialog.this.cancelButton.setEnabled(true);
            ConfirmDialog.this.laterButton.setEnabled(true);
            ConfirmDialog.this.dismiss();
        }
    };

    @Override // android.app.Dialog
    public final void onBackPressed() {
    }

    final class OkClickListener implements View.OnClickListener {
        OkClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
            // Disabling at once stops a double tap from posting the action twice; resetTask turns
            // the button back on.
            ConfirmDialog.this.okButton.setEnabled(false);
            ConfirmDialog.this.okHandler.post(ConfirmDialog.this.okAction);
        }
    }

    final class LaterClickListener implements View.OnClickListener {
        LaterClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
            ConfirmDialog.this.laterButton.setEnabled(false);
            ConfirmDialog.this.laterHandler.post(ConfirmDialog.this.laterAction);
        }
    }

    final class CancelClickListener implements View.OnClickListener {
        CancelClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
            ConfirmDialog.this.cancelButton.setEnabled(false);
            ConfirmDialog.this.cancelHandler.post(ConfirmDialog.this.cancelAction);
        }
    }
}
