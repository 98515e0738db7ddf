/*
 * An event carrying only its source, used by the change, drag and size listeners.
 */
package com.talverex.teechart.events;

import java.util.EventObject;

public class ChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public ChangeEvent(Object source) {
		super(source);
	}
}
