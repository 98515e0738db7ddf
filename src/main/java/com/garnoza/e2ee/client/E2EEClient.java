/*
 * Encrypts a PIN, or an old and new PIN pair, under a server key and random number.
 */
package com.garnoza.e2ee.client;

/**
 * End-to-end encryption of PINs under the server's public key and one-time random number.
 */
public interface E2EEClient {

	String encryptPIN1(String pubKeyValue, String randomNumber, String pin) throws Exception;

	String encryptPIN2(String pubKeyValue, String randomNumber, String oldPin, String newPin) throws Exception;
}
