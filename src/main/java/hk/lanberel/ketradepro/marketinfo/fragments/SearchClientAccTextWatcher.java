/*
 * Passes each edit of the client-account search field to SearchClientAccFragment. The status
 * becomes 1 when characters were inserted and 0 otherwise, for example after deleting one. The
 * watcher then stamps the time, redraws the status and restarts the delayed request.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.text.Editable;
import android.text.TextWatcher;

	final class SearchClientAccTextWatcher implements TextWatcher {
		SearchClientAccTextWatcher(SearchClientAccFragment c) {
			this.fragment  = c;

		}
		final SearchClientAccFragment fragment;
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {

			if (count>0) {
				fragment.setStatusId(1);
			} else {
				fragment.setStatusId(0);
			}

			fragment.lastInputTime = System.currentTimeMillis();

			fragment.refreshStatus();
			fragment.scheduleAutoComplete();
		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			if (fragment.callback == null) {
			}

		}

		public void afterTextChanged(Editable s) {

		}

	}
