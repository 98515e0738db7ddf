/*
 * Receives ChangeEvents while a drag moves and once more when it finishes.
 */
package com.talverex.teechart.events;

import java.util.EventListener;

public interface DragListener extends EventListener {
	void dragMoving(ChangeEvent e);

	void dragFinished(ChangeEvent e);
}
