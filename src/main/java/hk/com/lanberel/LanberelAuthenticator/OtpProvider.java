/*
 * Finds an account's secret and type in AccountDb, picks the moving factor, then runs HMAC-SHA1
 * through OtpGenerator. HOTP accounts advance their stored counter before each code, so every call
 * uses up one counter value; TOTP accounts use the time step of the corrected clock.
 */
package hk.com.lanberel.LanberelAuthenticator;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the codes of the accounts in AccountDb: TOTP from the corrected clock, HOTP from the
 * stored counter.
 */
public class OtpProvider implements Decryptor {
	private final AccountDb accountDb;
	private final TimeCorrection totpClock;
	private final TimeSteps totpCounter = new TimeSteps();

	public OtpProvider(AccountDb accountDb, TimeCorrection totpClock) {
		this.accountDb = accountDb;
		this.totpClock = totpClock;
	}

	@Override
	public String generateOtp(String accountName) throws AccountException {
		String secret = accountDb.getSecret(accountName);
		if (secret == null) {
			throw new AccountException("No account " + accountName);
		}
		long counter;
		if (accountDb.getType(accountName) == AccountDb.OtpType.HOTP) {
			// Increment before reading: a stored 0 becomes 1 and the code is made for 1.
			accountDb.incrementCounter(accountName);
			counter = accountDb.getCounter(accountName);
		} else {
			// Milliseconds to whole seconds before finding the time step.
			counter = totpCounter.counterAt(totpClock.getCorrectedTimeMillis() / 1000);
		}
		return computePin(secret, counter);
	}

	static String computePin(String secret, long counter) throws AccountException {
		try {
			Mac mac = Mac.getInstance("HMACSHA1");
			mac.init(new SecretKeySpec(HexCodec.decode(secret), ""));
			return new OtpGenerator(mac).generate(counter);
		} catch (GeneralSecurityException e) {
			throw new AccountException("Crypto failure: " + e);
		} catch (HexCodec.DecodeException e) {
			throw new AccountException("Unreadable key: " + e.getMessage());
		}
	}

	@Override
	public TimeSteps getTotpCounter() {
		return totpCounter;
	}

	@Override
	public TimeCorrection getTotpClock() {
		return totpClock;
	}
}
