/*
 * Lets callers get codes without knowing how they are made, and exposes the clock and time steps
 * used for TOTP.
 */
package hk.com.lanberel.LanberelAuthenticator;

/**
 * Source of the one-time codes of the accounts.
 */
public interface Decryptor {
	/** The next code of the account: the current TOTP value, or the next HOTP value. */
	String generateOtp(String accountName) throws AccountException;

	TimeSteps getTotpCounter();

	TimeCorrection getTotpClock();
}
