/*
 * Receives the FrameworkMouseEvent of a click handled by a tool.
 */
package com.talverex.teechart.events;

import java.util.EventListener;

public interface ToolMouseListener extends EventListener {
	void toolClicked(FrameworkMouseEvent e);
}
