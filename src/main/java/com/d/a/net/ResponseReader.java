/*
 * Consumes response chunks that enqueue puts on the session's incoming queue, waking the reader
 * thread through a lock and condition. While the session's lastError is null, chunks are read as
 * the login reply: fields fill the channel, rc becomes a connection status, a pull or heartbeat
 * thread starts and the login payload goes to the notifier. Parsing the sid also stores it in
 * lastError, after which chunks are read as script fragments whose subscribe and query payloads go
 * to the notifier.
 */
package com.d.a.net;

import com.client.api.ConnectionControl;
import com.fensara.client.core.PmpException;
import com.fensara.client.core.Session;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ResponseReader implements Runnable {
	
	/**
	 * Guards only the wait and signal handshake; the queue is added to and polled outside it.
	 */
	private Lock lock = new ReentrantLock();
	private final Condition hasData = lock.newCondition();
	
	public ResponseReader(Session connection)
	{
		this.connection=connection;
	}
	
	public final void enqueue(String data)
	{
		// Queued before signalling, so a reader woken by this signal finds the chunk.
		this.connection.inQueue.add(data);
		
		try
		{
			lock.lock();
			hasData.signal();
		}
		finally
		{
			lock.unlock();
		}
	}
	
	@Override
	public final void run() {
		// unfinished notification text carried over to the next chunk
		String notificationBuffer = "";
		
		while(connection.running)
		{
			// A loop rather than a single wait, so a wakeup without data, or an interrupt, leads
			// back to waiting.
			while(connection.inQueue.isEmpty())
			{
				try
				{
					lock .lock();
					try
					{
						// Checked again under the lock, so a chunk queued and signalled since the
						// check above is not waited for.
						if (connection.inQueue.isEmpty())
						hasData.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				finally
				{
					lock.unlock();
				}
			}
			
			// lastError becomes non-null once a login reply with a sid has been parsed below.
			if (connection.lastError != null) 
			{
				String data = connection.inQueue.poll();
				
				// Each complete fragment ends with </script>; text after the last one waits in
				// notificationBuffer for the next chunk. Example:
				// ...>u({"id":1});</script><script>>q( sends {"id":1} to handleSubscribe and keeps
				// <script>>q( until more text arrives.
				int endIndex = data.indexOf("</script>");
				while (endIndex != -1) 
				{
					String s = data.substring(0, endIndex);
					try {
						s = notificationBuffer + s;
						
						// subscribe
						if (s.indexOf(">u(") != -1) {
							s = s.substring(s.indexOf(">u(") + 3, s
									.indexOf(");"));
							connection.notifier.handleSubscribe(s);
						}
						// query
						else if (s.indexOf(">q(") != -1) {
							s = s.substring(s.indexOf(">q(") + 3, s
									.indexOf(");"));
							connection.notifier.handleQuery(s);
						}
					} catch (PmpException e) {
						e.printStackTrace();
					}
					endIndex += 9;// length "</script>"
					data = data.substring(endIndex);
					endIndex = data.indexOf("</script>");
					// Cleared after the first fragment, so carried text joins only the fragment it
					// completes.
					notificationBuffer = "";
				}
				notificationBuffer += data;
				
			} 
			// if lastError
			else {
				try {
					String response = connection.inQueue.poll();
					
					if(connection.reconnecting)
					{
						System.out.println("SSL connect success!"+response);
					}
								
					if ((response.length() != 0)
							&& (response.contains("\"name\":"))
							&& (response.contains(",\"reset_timer\":"))) {
						
						// The text between "name": and ,"reset_timer": is split at commas and read
						// by position as name, sid, cid, rc, send_timer_expire and recv_timer.
						// Values keep their JSON quotes, so "name":"a" gives "a" with its quotes,
						// and the ids built below add none of their own.
						String[] session = response.substring(
								response.indexOf("\"name\":"),
								response.indexOf(",\"reset_timer\":"))
								.split(",");
						if (session.length > 4) {
							String[] temp = session[0].split(":");
							if (temp.length > 1) {
								connection.channel.setName(temp[1]);
							}
							temp = session[1].split(":");
							if (temp.length > 1) {
								connection.channel.setSid(temp[1]);
								// The sid is also stored in lastError, which switches later chunks
								// to the fragment branch above.
								connection.lastError =(temp[1]);
							}
							temp = session[2].split(":");
							if (temp.length > 1) {
								connection.channel.setCid(temp[1]);
							}
							
							// Compared after trimming; an rc not listed below sends no status and
							// processing continues.
							temp = session[3].split(":");
							//rc
							//0	successful
							//1	error username or password
							//4	inner error
							//13	no license
							//17	more than max user count
							if(temp[1].trim().equals("0"))
							{
							    connection.notifyStatus(ConnectionControl.
					                    ConnectionState.S_Active,
										"login successful", false);
							}
							else if(temp[1].trim().equals("1"))
							{
							    connection.notifyStatus(ConnectionControl.
					                    ConnectionState.S_Unauthorised,
										"username or password error", true);
							}
							else if(temp[1].trim().equals("4"))
							{
							    connection.notifyStatus(ConnectionControl.
					                    ConnectionState.S_Unauthorised,
										"API inner error", true);
							}
							else if(temp[1].trim().equals("13"))
							{
								connection.notifyStatus(ConnectionControl.
					                    ConnectionState.S_Unauthorised,
										"no licence", true);
							}
							else if(temp[1].trim().equals("17"))
							{
								connection.notifyStatus(ConnectionControl.
					                    ConnectionState.S_MaxClientsExceeded,
										"more than max user count", true);
							}
							
							temp = session[4].split(":");
							if (temp.length > 1) {
								connection.channel
										.setSendTimerExpire(Integer.parseInt(temp[1]));
							}
							temp = session[5].split(":");
							if (temp.length > 1) {
								connection.channel
										.setRecvTimer(Integer.parseInt(temp[1]));
								
								// protocolMode is capped at the receive timer, so a mode of 60
								// with recvTimer 20 becomes 20 and the pull thread polls every 20
								// seconds. A mode of 0 or less selects the heartbeat, sent every
								// recvTimer seconds when that is positive.
								if (connection.protocolMode > connection.channel
										.getRecvTimer()) {
									connection.protocolMode = connection.channel
											.getRecvTimer();
								}
								if (connection.protocolMode > 0) {//pull
									connection.sessionId = 
									"{\"id\":\"pull\",\"name\":" + connection.channel.getName()
											+ ",\"sid\":" + connection.channel.getSid()
											+ ",\"cid\":" + connection.channel.getCid()
											+ "}";
									
									final RequestSender sender = new RequestSender(
											connection.serverUrl, connection);
									// Daemon thread that queues the pull request, waits 1 second
									// after the first send and protocolMode seconds after each
									// later one, and reads protocolMode again on each pass until
									// the session stops running.
									Thread pullThread = new Thread(
											new Runnable() {
												@Override
												public final void run() {
													while (connection.running) {
														sender
																.send(connection.sessionId);
														connection.notifyError("pull", connection.sessionId);
														
														try{
															// firstPull belongs to this reader, so only the
															// first pull thread it starts gets the short delay.
															if(firstPull)
															{
																//first delay 1s
																Thread.sleep(1000);
																firstPull=false;
																continue;
															}
															
															Thread.sleep(connection.protocolMode * 1000);
														} catch (InterruptedException e) {
															System.out.println("jordan:===============send pull message:"+e.getMessage());
															e.printStackTrace();
														}
													}
													System.out.println("end pull");
												}
											});
									pullThread.setDaemon(true);
									pullThread.start();

								} else if (connection.channel.getRecvTimer() > 0) { // heartBeat
									connection.remark = 
									"{\"id\":\"heartbeat\",\"name\":" + connection.channel.getName()
											+ ",\"sid\":" + connection.channel.getSid()
											+ ",\"cid\":" + connection.channel.getCid()
											+ "}";// json
									
									final RequestSender sender = new RequestSender(
											connection.serverUrl, connection);
									Thread hearBeatThread = new Thread(
											new Runnable() {
												@Override
												public final void run() {
													while (connection.running) {
														sender
																.send(connection.remark);
														connection.notifyError("heartBeat", connection.remark);
														
														try {
															Thread.sleep(connection.channel.getRecvTimer()*1000);
														} catch (InterruptedException e) {
															System.out.println("jordan:===============send heartBeat message:"+e.getMessage());
															e.printStackTrace();
														}
													}
												}
											});
									hearBeatThread.setDaemon(true);
									hearBeatThread.start();
								}// if pull
							}// if(temp.length > 1)

							// The login payload lies between >l( and the last );</script>; the
							// connection status is set to 0 before the notifier receives it.
							if (response.lastIndexOf(");</script>") >= 0
									&& response.indexOf(">l(") >= 0) {
								connection.setPMPConnectionStatus(0);
								String login = response
										.substring(
												response.indexOf(">l(") + 3,
												response
														.lastIndexOf(");</script>"));
								connection.notifier.handleLogin(login);
							} 
							else {
								connection.notifyStatus(ConnectionControl.
					                    ConnectionState.S_Down,
										"login response error", true);
							}
						} // for all session info length
					}
				} // try
				catch (PmpException e) {
					// A PmpException raised in the try, such as from building a sender, marks the
					// session down.
					connection.notifyStatus(ConnectionControl.
		                    ConnectionState.S_Down,
							e.getMessage(), true);
					e.printStackTrace();
				}
			}// else
		}// while
	}// run
	
	boolean firstPull=true;
	
	Session connection =null;
}
