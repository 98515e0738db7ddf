/*
 * Checked exception with a message only, thrown by OtpProvider's code generation.
 */
package hk.com.lanberel.LanberelAuthenticator;

/**
 * A code could not be made for an account (unknown account or unreadable key).
 */
public class AccountException extends Exception {
	public AccountException(String message) {
		super(message);
	}
}
