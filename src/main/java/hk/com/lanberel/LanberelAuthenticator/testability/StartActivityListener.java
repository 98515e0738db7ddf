/*
 * Asked by TestablePreferenceActivity before each start; false lets the start go ahead.
 */
package hk.com.lanberel.LanberelAuthenticator.testability;

/**
 * Sees every activity start of the screens that consult it; returning true keeps the start from
 * happening.
 */
public interface StartActivityListener {
	boolean interceptStart();
}
