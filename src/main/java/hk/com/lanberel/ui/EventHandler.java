/*
 * Callback that takes a mode, a position and a child view holder, and returns a boolean.
 */
package hk.com.lanberel.ui;

public interface EventHandler {
    boolean handleEvent(int mode, int position, Object childViewHolder);
}
