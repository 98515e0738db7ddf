/*
 * Keeps a list of the EditText fields it has hardened. guard turns off long-press, selection and
 * suggestions on a field and records it, and wipeAll empties the text of every recorded field and
 * drops them all.
 */
package com.wellebex.winner.business.hswidget.a;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Guards credential fields while secure input is on: a guarded field takes no copy, paste or text
 * suggestions and is left out of autofill; wipeAll() wipes and releases every guarded field.
 */
public final class SecureInputGuard {

	private final Activity activity;

	private final List<EditText> fields = new ArrayList<EditText>();

	public SecureInputGuard(Activity activity, byte mode) {
		this.activity = activity;
	}

	public final void guard(EditText field) {
		// Null and already-guarded fields are ignored, so guarding a field twice adds no second
		// entry.
		if (field == null || fields.contains(field)) {
			return;
		}
		field.setLongClickable(false);
		field.setTextIsSelectable(false);
		// The OR keeps the field's existing input class and flags and adds only the no-suggestions
		// flag.
		field.setInputType(field.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		field.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
		fields.add(field);
	}

	public final void wipeAll() {
		for (EditText field : fields) {
			field.setText("");
		}
		// Fields are forgotten after wiping, so a second wipeAll does nothing and a field must be
		// guarded again to be wiped next time.
		fields.clear();
	}
}
