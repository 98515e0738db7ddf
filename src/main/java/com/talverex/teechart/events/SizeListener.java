/*
 * Receives a ChangeEvent when its source reports a size change.
 */
package com.talverex.teechart.events;

import java.util.EventListener;

public interface SizeListener extends EventListener {
	void sizeChanged(ChangeEvent e);
}
