/*
 * Carries out one queued request on its own thread: it takes the head of the session's outgoing
 * queue, which may be an item another sender queued, and sends it through a new HttpExchange to
 * the stored URL.
 */
package com.d.a.net;

import com.fensara.client.core.Session;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class RequestThread extends Thread {

	
	public RequestThread(String url, Session connection) {
		this.url = url;
		this.connection = connection;
	}

	@Override
	public final void run() {
		String session = connection.outQueue.poll();
		HttpExchange exchange = new HttpExchange(this.url, this.connection);
		exchange.exchange(session);
	}

	private String url;
	private Session connection = null;
	private Lock lock = new ReentrantLock();
	private final Condition condition = lock.newCondition();
}
