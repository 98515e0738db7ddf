/*
 * Connects the app's singleton SessionManager to a fresh local trade server and records every
 * response it delivers. open starts the server, clears any old connection, points the session at
 * the server's port and installs the recorder as callback. await and until then pump the
 * Robolectric main looper, where the session's answers arrive, until the wanted answer or
 * condition appears. close undoes open in reverse, and login chains the password login with the
 * waits for the answers it produces.
 */
package hk.com.lanberel.net;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

import java.util.ArrayList;
import java.util.List;

import tradeserver.TradeServer;

/**
 * Starts the trade server's replacement on 127.0.0.1, points the session's server address at it
 * and records what the session hands to its screen callback.
 */
final class TradeSession implements ResponseListener {

	/**
	 * Filled on the main looper in order of arrival. await removes the entry it returns, so each
	 * answer is consumed once.
	 */
	final List<XMLApiResponseMessage> responses = new ArrayList<XMLApiResponseMessage>();

	static TradeSession open() throws Exception {
		// Port 0 lets the server choose a free port.
		int port = TradeServer.start(0);
		// the HK-SH mapping download that follows a login goes nowhere in these tests
		ExtendedApplication.hkshUrlTemplate = "http://127.0.0.1:1/hksh?auth=%s";
		ExtendedApplication.hkszUrlTemplate = "http://127.0.0.1:1/hksz?auth=%s";
		SessionManager session = SessionManager.getInstance();
		// Drops any connection left by a previous test before the address changes.
		session.onDisconnect();
		session.setServerAddress("127.0.0.1", port);
		TradeSession recorder = new TradeSession();
		session.setCallback(recorder);
		return recorder;
	}

	void close() {
		// The callback is cleared first, so nothing reaches this recorder while the session
		// disconnects.
		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().onDisconnect();
		TradeServer.stop();
	}

	@Override
	public void onResponse(XmlRequest request, XMLApiResponseMessage response, int index) {
		// Null responses are skipped, so await never matches them.
		if (response != null) {
			responses.add(response);
		}
	}

	@Override
	public void onError() {
	}

	/** Runs the main looper until an answer of the type (and, when given, the response type) comes. */
	<T extends XMLApiResponseMessage> T await(Class<T> type, String responseType) throws InterruptedException {
		// The deadline is 30 s from the first call.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// Running the main looper lets the session's posted callbacks fill the list before it
			// is scanned.
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < responses.size(); i++) {
				XMLApiResponseMessage response = responses.get(i);
				// A null responseType matches any instance of the class; otherwise the response's
				// type field must also match.
				if (type.isInstance(response) && (responseType == null || responseType.equals(response.type))) {
					// Answers that did not match stay queued for later awaits.
					responses.remove(i);
					return type.cast(response);
				}
			}
			Thread.sleep(20);
		}
		// The message lists the answers still unconsumed. fail throws, and the return only
		// satisfies the compiler.
		fail("no " + (responseType != null ? responseType : type.getSimpleName()) + " arrived; got " + responses);
		return null;
	}

	<T extends XMLApiResponseMessage> T await(Class<T> type) throws InterruptedException {
		return await(type, null);
	}

	/** Runs the main looper until the condition holds (30 s at most); fails telling what did not come. */
	static void until(java.util.function.BooleanSupplier condition, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		// The condition is checked before the deadline, so a condition already true returns at
		// once without pumping the looper.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail(what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Logs in as the screens do and waits until the currencies, the last login step, arrived. */
	void login(String account, String password) throws InterruptedException {
		// Uses the same 101 argument as the screens' password login.
		OrderSubmitter.clientAuthByPassword(account, password, 101);
		await(hk.com.lanberel.xml.model.client_auth_response.class);
		// Returning only after the currency answer means the session's login state is complete.
		await(hk.com.lanberel.xml.model.ccy_enq_response.class);
	}
}
