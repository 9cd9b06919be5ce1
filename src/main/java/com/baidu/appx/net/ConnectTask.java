package com.baidu.appx.net;

/**
 * Runs a connection on the network executor, off the main thread.
 */
final class ConnectTask implements Runnable {
	final HttpConnection connection;

	ConnectTask(HttpConnection conn) {
		this.connection = conn;
	}

	@Override
	public final void run() {
		// Blocks until the connection ends; it runs on the network executor.
		connection.connectSync();
	}
}
