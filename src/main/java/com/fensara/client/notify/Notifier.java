/*
 * Every handle or fire call starts a fresh dispatcher thread, so calls return at once and delivery
 * happens on those threads. All the dispatchers share the listener list and one fair semaphore.
 */
package com.fensara.client.notify;

import com.d.a.net.MessageDispatcher;
import com.fensara.client.core.PmpException;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * Hands each message of the session to the listeners on its own MessageDispatcher thread; the
 * type numbers are the dispatcher's cases.
 */
public final class Notifier {
	/**
	 * Listeners are added without checks, so a listener added twice is held twice; this list
	 * itself is passed to each dispatcher.
	 */
	private final ArrayList<INotifiable> listeners = new ArrayList<INotifiable>();
	// one dispatcher at a time, in the order they queue
	private final Semaphore semaphore = new Semaphore(1, true);

	public final void addListener(INotifiable listener) {
		listeners.add(listener);
	}

	public final void handleLogin(String msg) throws PmpException {
		dispatch(0, msg);
	}

	public final void handleSubscribe(String msg) throws PmpException {
		dispatch(1, msg);
	}

	public final void handleQuery(String msg) throws PmpException {
		dispatch(2, msg);
	}

	public final void handleException(String msg) {
		dispatch(3, msg);
	}

	public final void fireStatus(String msg) throws PmpException {
		dispatch(4, msg);
	}

	// subscribe confirmation
	public final void handleControl(String msg) throws PmpException {
		dispatch(5, msg);
	}

	public final void fireError(String msg) throws PmpException {
		dispatch(6, msg);
	}

	/**
	 * Nothing here waits on the semaphore; it is only passed along for the dispatchers to share.
	 */
	private void dispatch(int messageType, String msg) {
		new MessageDispatcher(messageType, msg, listeners, semaphore).start();
	}
}
