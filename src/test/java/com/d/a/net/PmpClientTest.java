/*
 * Tests PmpClient against the test PushServer, and in one case against a bare local HttpServer
 * that records request bodies. Recorder turns each handler callback into a queue entry. Each test
 * polls those queues with a 30 second limit, because replies arrive asynchronously. setUp starts
 * the server and waits for a successful login, so every test begins with a live session.
 */
package com.d.a.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.client.api.MessageHandler;
import com.client.api.SubscribeRequest;
import com.client.api.TopicSubscription;
import com.client.model.ErrorResult;
import com.client.model.KeyMessage;
import com.client.model.QueryResult;
import com.client.model.SessionInfo;
import com.client.model.StatusMessage;
import com.client.model.SubscribeResponse;
import com.client.model.SubscribeResult;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pushserver.PushServer;

public class PmpClientTest {

	/**
	 * Each callback adds to its own thread-safe queue; key and status messages are dropped.
	 */
	static final class Recorder implements MessageHandler {
		final LinkedBlockingQueue<SessionInfo> logins = new LinkedBlockingQueue<>();
		final LinkedBlockingQueue<SubscribeResult> confirms = new LinkedBlockingQueue<>();
		final LinkedBlockingQueue<SubscribeResponse> pushes = new LinkedBlockingQueue<>();
		final LinkedBlockingQueue<QueryResult> queries = new LinkedBlockingQueue<>();
		final LinkedBlockingQueue<ErrorResult> errors = new LinkedBlockingQueue<>();

		public void handleSubscribeResult(SubscribeResult result) { confirms.add(result); }
		public void handleKeyMessage(KeyMessage message) { }
		public void handleSessionInfo(SessionInfo info) { logins.add(info); }
		public void handleErrorResult(ErrorResult result) { errors.add(result); }
		public void handleQueryResult(QueryResult result) { queries.add(result); }
		public void handleStatusMessage(StatusMessage result) { }
		public void handleSubscribeResponse(SubscribeResponse message) { pushes.add(message); }
	}

	Recorder handler;
	PmpClient client;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take a free port, which url() then reports.
		PushServer.start(0);
		handler = new Recorder();
		client = new PmpClient(PushServer.url(), handler);
		client.login("", "");
		SessionInfo session = handler.logins.poll(30, TimeUnit.SECONDS);
		assertNotNull("no login reply", session);
		// A return code of 0 is taken as a successful login before any test runs.
		assertEquals(0, session.getRc());
	}

	@After
	public void tearDown() {
		// Stopping the server after each test means the next setUp starts a fresh one.
		PushServer.stop();
	}

	private static SubscribeRequest request(int type, String... topics) {
		// Builds one subscription per topic, each asking for fields "1,3". The tests use type 1 to
		// subscribe, 2 to unsubscribe and 3 to query.
		TopicSubscription[] subs = new TopicSubscription[topics.length];
		for (int i = 0; i < topics.length; i++) {
			subs[i] = new TopicSubscription();
			subs[i].setTopicName(topics[i]);
			subs[i].setFileds("1,3");
		}
		SubscribeRequest request = new SubscribeRequest();
		request.setRequestType(type);
		request.setSubscribeOrQueryBean(subs);
		return request;
	}

	@Test
	public void subscribeReplyFramesAreSplit() throws Exception {
		// Both messages are published before the subscription, yet a push is expected for each
		// topic once it is subscribed.
		PushServer.send("A", "{\"1\":\"a\"}");
		PushServer.send("B", "{\"1\":\"b\"}");
		client.send(request(1, "A", "B"));
		SubscribeResult confirm = handler.confirms.poll(30, TimeUnit.SECONDS);
		// A single confirmation covers both topics, with one value for each.
		assertEquals(2, confirm.getVal().length);
		String first = handler.pushes.poll(30, TimeUnit.SECONDS).getSubscribeReturnValues()[0].getTpc();
		String second = handler.pushes.poll(30, TimeUnit.SECONDS).getSubscribeReturnValues()[0].getTpc();
		// The two pushes can arrive in either order, so they are joined in sorted order. For
		// example, "B" then "A" still gives "AB".
		assertEquals("AB", first.compareTo(second) < 0 ? first + second : second + first);
	}

	// unsubscribing stops the pushes; a query returns the topic's last message
	@Test
	public void unsubscribeAndQuery() throws Exception {
		client.send(request(1, "A"));
		handler.confirms.poll(30, TimeUnit.SECONDS);
		client.send(request(2, "A"));
		assertTrue(!handler.confirms.poll(30, TimeUnit.SECONDS).getVal()[0].isEnable());
		// Although no client is subscribed, this message becomes the topic's last message, which
		// the query below returns.
		assertEquals(0, PushServer.send("A", "{\"1\":\"x\"}"));

		client.send(request(3, "A"));
		QueryResult result = handler.queries.poll(30, TimeUnit.SECONDS);
		assertNotNull(result);
		assertEquals("{\"1\":\"x\"}", result.getQueryReturnValues()[0].getItem()[0].getVal());
	}

	// the login message is JSON, its param an object, a password with a quote read back as typed
	@Test
	public void loginMessageIsJson() throws Exception {
		LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
		// The handler stores each request body and replies 200 with no body, since a length of -1
		// means none.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			new PmpClient("http://127.0.0.1:" + server.getAddress().getPort() + "/pmp", new Recorder()).login("C1001", "pass\"1234");
			JsonObject login = JsonParser.parseString(bodies.poll(30, TimeUnit.SECONDS)).getAsJsonObject();
			assertEquals("d", login.getAsJsonObject("param").get("head").getAsString());
			// The quote survives because the body is escaped JSON and the parser restores it.
			assertEquals("pass\"1234", login.get("pwd").getAsString());
		} finally {
			server.stop(0);
		}
	}

	// after a server restart the session is unknown: the request comes back as an error result
	@Test
	public void unknownSessionGivesError() throws Exception {
		// Pulls the port digits out of the url, so a url containing ":5123/" gives 5123.
		// Restarting on the same port lets the client reach a server that has no record of its
		// session.
		int port = Integer.parseInt(PushServer.url().replaceAll(".*:(\\d+)/.*", "$1"));
		PushServer.stop();
		PushServer.start(port);
		client.send(request(1, "A"));
		// a pull cut by the restart may report a read error first
		ErrorResult error;
		do {
			error = handler.errors.poll(30, TimeUnit.SECONDS);
			// Every poll must deliver an error within 30 seconds, or the test fails.
			assertNotNull(error);
		} while (error.getCode().startsWith("-"));
		assertEquals("2", error.getCode());
		assertEquals("session not found", error.getMsg());
	}
}
