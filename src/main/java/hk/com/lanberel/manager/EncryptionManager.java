/*
 * One shared instance holds the encryption session values and the password fields as plain
 * strings, which screens set and read through the getters and setters. The two encrypt methods run
 * SncE2EEClient on the caller's thread and hand the result to the one registered callback. If the
 * client throws, the error is printed and no callback is made. The key and random code come in as
 * arguments rather than from the stored fields. The callback must be set before encrypting, or the
 * result is dropped.
 */
package hk.com.lanberel.manager;

import com.garnoza.e2ee.client.SncE2EEClient;

/**
 * Holds the end-to-end encryption session (e2ee_sid, public key, random code) and the passwords
 * of a password change or first login, and encrypts them for the server; each result goes to
 * the registered callback.
 */
public final class EncryptionManager {

	/**
	 * Each method runs on the thread that called the matching encrypt method, before that method
	 * returns.
	 */
	public interface EncryptionCallback {
		void onOldAndNewPinEncrypted(String value);

		void onConfirmPinEncrypted(String value);
	}

	/**
	 * Created eagerly and kept for the life of the process, so values from one flow stay until
	 * they are overwritten.
	 */
	private static final EncryptionManager instance = new EncryptionManager();

	/**
	 * Holds one callback at a time; a later setCallback replaces the earlier one.
	 */
	private EncryptionCallback callback;
	/**
	 * String fields start empty rather than null, so the getters return "" until they are set.
	 */
	private String posang_client_acc_code = "";
	private String e2ee_sid = "";
	private String public_key = "";
	private String random_code = "";
	private String oldPassword = "";
	private String newPassword = "";
	private String confirmNewPassword = "";
	private String loginPwd = "";
	private String encryptChangePinForAM_oldAndNew = "";
	private String encryptChangePinForAM_confirm = "";
	private String encryptPinForAM = "";
	private String isFirstLogin = "";
	private String otp_success = "";
	/**
	 * These two flags start as "N", while the other fields start empty.
	 */
	private String secondOTPBackpress = "N";
	private String secondOTPWrongPassword = "N";
	private String secondOTPWrongPasswordError = "";

	public static EncryptionManager getInstance() {
		return instance;
	}

	public void setCallback(EncryptionCallback callback) {
		this.callback = callback;
	}

	/** The old and the new PIN, each encrypted, joined with a comma. */
	public void encryptOldAndNewPin(String e2eeSid, String publicKey, String randomCode, String oldPin, String newPin) {
		try {
			// encryptPIN2 takes both PINs in one call. The value goes to the callback exactly as
			// returned and is not stored in this object.
			String value = new SncE2EEClient().encryptPIN2(publicKey, randomCode, oldPin, newPin);
			if (callback != null) {
				callback.onOldAndNewPinEncrypted(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void encryptConfirmPin(String e2eeSid, String publicKey, String randomCode, String pin) {
		try {
			// Same path as above, but uses encryptPIN1 on a single PIN and reports through
			// onConfirmPinEncrypted.
			String value = new SncE2EEClient().encryptPIN1(publicKey, randomCode, pin);
			if (callback != null) {
				callback.onConfirmPinEncrypted(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPosang_client_acc_code() {
		return posang_client_acc_code;
	}

	public void setPosang_client_acc_code(String value) {
		posang_client_acc_code = value;
	}

	public String getE2ee_sid() {
		return e2ee_sid;
	}

	public void setE2ee_sid(String value) {
		e2ee_sid = value;
	}

	public String getPublic_key() {
		return public_key;
	}

	public void setPublic_key(String value) {
		public_key = value;
	}

	public String getRandom_code() {
		return random_code;
	}

	public void setRandom_code(String value) {
		random_code = value;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String value) {
		oldPassword = value;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String value) {
		newPassword = value;
	}

	public String getConfirmNewPassword() {
		return confirmNewPassword;
	}

	public void setConfirmNewPassword(String value) {
		confirmNewPassword = value;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	/**
	 * The encrypt methods don't fill these fields; a caller that needs the results must store them
	 * through the setters.
	 */
	public String getEncryptChangePinForAM_oldAndNew() {
		return encryptChangePinForAM_oldAndNew;
	}

	public void setEncryptChangePinForAM_oldAndNew(String value) {
		encryptChangePinForAM_oldAndNew = value;
	}

	public String getEncryptChangePinForAM_confirm() {
		return encryptChangePinForAM_confirm;
	}

	public void setEncryptChangePinForAM_confirm(String value) {
		encryptChangePinForAM_confirm = value;
	}

	public void setEncryptPinForAM(String value) {
		encryptPinForAM = value;
	}

	public void setIsFirstLogin(String value) {
		isFirstLogin = value;
	}

	public void setOtp_success(String value) {
		otp_success = value;
	}

	public String getSecondOTPBackpress() {
		return secondOTPBackpress;
	}

	public void setSecondOTPBackpress(String value) {
		secondOTPBackpress = value;
	}

	public String getSecondOTPWrongPassword() {
		return secondOTPWrongPassword;
	}

	public void setSecondOTPWrongPassword(String value) {
		secondOTPWrongPassword = value;
	}

	public String getSecondOTPWrongPasswordError() {
		return secondOTPWrongPasswordError;
	}

	public void setSecondOTPWrongPasswordError(String value) {
		secondOTPWrongPasswordError = value;
	}
}
