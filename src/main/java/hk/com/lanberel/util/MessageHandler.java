/*
 * Binds to the main looper, so handleResult always runs on the UI thread, whichever thread sends
 * the message; subclasses implement only handleResult.
 */
package hk.com.lanberel.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler for quote replies: each message (obj = the reply packet) goes to
 * handleResult.
 */
public abstract class MessageHandler extends Handler {

	public MessageHandler() {
		// Naming the looper explicitly means the constructing thread does not need a looper of its
		// own.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		handleResult(msg);
	}

	public abstract void handleResult(Message msg);
}
