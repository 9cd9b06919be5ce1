package com.baidu.appx.net;

import com.baidu.appx.error.ApiError;
import com.baidu.appx.imageutil.ErrorReporter;

/**
 * Posted to the main thread: hands a finished connection's error and result to its callback.
 */
final class DeliverTask implements Runnable {
	final HttpConnection owner;
	final ResponseCallback callback;
	final HttpConnection connection;
	final ApiError error;
	final Object result;

	DeliverTask(HttpConnection owner, ResponseCallback callback, HttpConnection connection, ApiError error, Object result) {
		this.owner = owner;
		this.callback = callback;
		this.connection = connection;
		this.error = error;
		this.result = result;
	}

	@Override
	public final void run() {
		// The log line comes before the callback, so it appears even if the callback throws.
		ErrorReporter.log(TAG, "------ connection finished ------ " + ErrorReporter.describe(owner.request) + ErrorReporter.describe(owner.receiver));
		// The callback gets connection, while the log line describes owner.
		callback.onResult(connection, error, result);
	}

	private static final String TAG = "BDHttpConnection";
}
