/*
 * Receives a ChangeEvent when its source reports a change.
 */
package com.talverex.teechart.events;

import java.util.EventListener;

public interface ChangeListener extends EventListener {
	void stateChanged(ChangeEvent e);
}
