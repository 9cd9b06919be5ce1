package com.baidu.appx.payload;

import com.baidu.appx.net.HttpConnection;

/**
 * Sends a connection at once when a session exists; otherwise queues it behind a session start.
 */
final class ConnectionStarter implements Runnable {
	final HttpConnection connection;

	ConnectionStarter(HttpConnection conn) {
		this.connection = conn;
	}

	@Override
	public final void run() {
		if (ApiClient.hasSession()) {
			connection.execute();
		} else {
			// Queued before the session starts, so the flush that follows a successful start sends
			// this connection too.
			ApiClient.enqueue(connection);
			ApiClient.initSession();
		}
	}
}
