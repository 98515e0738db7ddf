/*
 * Opens one TCP connection per request to the first configured address, writes a length-prefixed
 * request frame, reads one length-prefixed answer and wraps it with the request's function number.
 * request blocks the calling thread. send runs request on a new thread and reports through an
 * Android Handler. Any exception becomes an error answer, so the handler gets exactly one message
 * per send.
 */
package com.wellebex.net;

import android.os.Handler;
import android.os.Message;

import com.wellebex.kline.data.TrendPacket2;
import com.wellebex.net.config.NetConfig;
import com.wellebex.net.message.MessagePacket;
import com.wellebex.net.message.QuoteMessagePacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends quote request packets to the quote server and hands the answers back.<br>
 * The server is the first "host:port" entry of NetConfig's network addresses. Each exchange is one
 * frame each way: a 4-byte little-endian length, then the packet bytes (request: Request layout;
 * answer: the answer packet, whose 16-byte header names the function it answers).
 */
public final class QuoteClient {

	/**
	 * Sends the packet's request and waits for its answer.
	 */
	public static MessagePacket request(TrendPacket2 packet) throws IOException {
		// The port is taken after the last colon. A missing colon (-1) or a colon at index 0 (no
		// host) throws before any socket is made.
		String address = serverAddress();
		int colon = address.lastIndexOf(':');
		if (colon <= 0) {
			throw new IOException("No quote server address set");
		}
		Socket socket = new Socket();
		try {
			// Connect and read both use the configured timeout. A non-numeric port throws
			// NumberFormatException, which is not an IOException.
			socket.connect(new InetSocketAddress(address.substring(0, colon),
					Integer.parseInt(address.substring(colon + 1).trim())), NetConfig.getInstance().getSoTimeOut());
			socket.setSoTimeout(NetConfig.getInstance().getSoTimeOut());
			socket.setTcpNoDelay(NetConfig.getInstance().isTcpNoDelay());
			byte[] requestData = packet.getRequestData();
			OutputStream out = socket.getOutputStream();
			// The length prefix counts only the request bytes, not the 4 prefix bytes.
			out.write(lengthBytes(requestData.length));
			out.write(requestData);
			out.flush();

			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[4];
			in.readFully(head);
			// Bytes are assembled low byte first: 10 01 00 00 gives 0x0110 = 272.
			int length = (head[0] & 0xFF) | (head[1] & 0xFF) << 8 | (head[2] & 0xFF) << 16 | (head[3] & 0xFF) << 24;
			// A set top bit makes the int negative, and such a length is rejected before the body
			// is allocated.
			if (length < 0) {
				throw new IOException("Bad answer length " + length);
			}
			byte[] body = new byte[length];
			// readFully throws EOFException if the stream ends before length bytes arrive.
			in.readFully(body);
			QuoteMessagePacket answer = new QuoteMessagePacket(packet.getFunctionId(), body);
			// The request packet is attached to the answer, where getBizPacket returns it.
			answer.setBizPacket(packet);
			return answer;
		} finally {
			// Runs on success and on every exception, so no socket outlives the call.
			socket.close();
		}
	}

	/**
	 * Sends the packet on a background thread. The handler then gets a message whose what is the
	 * function number and whose obj is the answer, or an answer with error number "-1" when the
	 * exchange failed.
	 */
	public static void send(final TrendPacket2 packet, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MessagePacket answer;
				try {
					answer = request(packet);
				} catch (Exception e) {
					// String.valueOf turns a null exception message into the text "null". The
					// error answer has no body.
					answer = new QuoteMessagePacket(packet.getFunctionId(), "-1", String.valueOf(e.getMessage()));
				}
				// The message is queued to the handler's looper, so the callback runs on that
				// thread and not on this one.
				handler.sendMessage(Message.obtain(handler, answer.getFunctionId(), answer));
			}
		}, "quote-request").start();
	}

	/**
	 * An empty address list yields "", which request rejects with an IOException. Only the first
	 * entry is used, so later entries are never tried.
	 */
	private static String serverAddress() {
		if (NetConfig.getInstance().getNetworkAddrs().isEmpty()) {
			return "";
		}
		return String.valueOf(NetConfig.getInstance().getNetworkAddrs().get(0));
	}

	/**
	 * Low byte first, matching the reader in request: 300 becomes 2C 01 00 00.
	 */
	private static byte[] lengthBytes(int length) {
		return new byte[] {(byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24)};
	}
}
