/*
 * Implementers get one call per received message, with its text as a single string.
 */
package hk.com.lanberel.uiview;

/**
 * Receives the joined body of an incoming SMS (SmsReceiver).
 */
public interface SmsCodeCallback {

	void onSmsReceived(String message);
}
