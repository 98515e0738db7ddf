/*
 * Keeps one process-wide, title-less dialog showing a message, bound to the main activity taken
 * from AppContext. getInstance builds it lazily under the class lock, and destroyInstance
 * dismisses it and drops it so the next call builds a fresh one for the activity current at that
 * time.
 */
package com.gartador.stocktrader.ui.isl.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.resources.ui.R;
import com.gartador.stocktrader.util.AppContext;

public final class MessageDialog extends Dialog {
    private Runnable reshowTask;
    private static MessageDialog instance;

    private TextView messageView;

    private String message;

    public static synchronized MessageDialog getInstance() {
        if (instance == null)
            instance = new MessageDialog(AppContext.getInstance().getMainActivity());
        return instance;
    }

    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.dismiss();
        }
        instance = null;
    }

    private MessageDialog(Activity activity) {
        super(activity);
        reshowTask = new Runnable() {
            public final void run() {
                if(isShowing()) {
                    dismiss();
                }
                show();
            }
        };
    }

    protected final void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(bundle);
        setContentView(R.layout.message_dialog);
        messageView = (TextView) findViewById(R.id.message_text);
        setCanceledOnTouchOutside(false);
    }

    public final String getMessage() {
        return message;
    }

    public final void show() {
        super.show();
        // The text is set after super.show because messageView is looked up in onCreate, which
        // runs during the first show; before that it is null.
        messageView.setText(message);
    }

    // The back key does not close this dialog.
    public final void onBackPressed() {
    }
}
