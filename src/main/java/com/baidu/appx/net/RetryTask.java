/*
 * Runnable posted on the main looper after the retry delay; it logs the remaining retry count and
 * re-dispatches the same connection.
 */
package com.baidu.appx.net;

import com.baidu.appx.imageutil.ErrorReporter;

final class RetryTask implements Runnable {
	final HttpConnection connection;

	RetryTask(HttpConnection conn) {
		this.connection = conn;
	}

	@Override
	public final void run() {
		ErrorReporter.log(TAG, "retry connection " + connection.retryCount);
		connection.dispatch();
	}

	private static final String TAG = "BDHttpConnection";
}
