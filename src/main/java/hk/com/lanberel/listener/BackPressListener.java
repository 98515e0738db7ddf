/*
 * Lets a fragment take the back key before its activity does; returning false passes the key on.
 */
package hk.com.lanberel.listener;

/**
 * A screen part that handles the back key itself; returns true when it did.
 */
public interface BackPressListener {
	boolean handleBackPressed();
}
