/*
 * start calls only onImportAborted, at once on the caller's thread, so onImportIntent and
 * onImportComplete are never called from here.
 */
package hk.com.lanberel.LanberelAuthenticator.dataimport;

import android.content.Context;
import android.content.Intent;

/**
 * Import of the accounts of an earlier app. This program has no earlier app to import from, so an
 * import ends at once as aborted, leaving the accounts as they are.
 */
public class DataImport {

	public interface ImportListener {
		void onImportIntent(Intent intent);

		void onImportComplete();

		void onImportAborted();
	}

	public void start(Context context, ImportListener listener) {
		listener.onImportAborted();
	}
}
