package com.baidu.appx.payload;

import com.baidu.appx.error.ApiError;
import com.baidu.appx.imageutil.ErrorReporter;
import com.baidu.appx.net.HttpConnection;
import com.baidu.appx.net.ResponseCallback;

/**
 * A refused heartbeat drops the session, so the next request starts a new one.
 */
final class HeartBeatCallback implements ResponseCallback {
	@Override
	public final void onResult(HttpConnection connection, ApiError error, Object result) {
		// A success or null error leaves the session as it is.
		if (error != null && error.code != 0) {
			ErrorReporter.log("heart beat refused: " + error);
			// The key is cleared before the reset, so the next session starts with a new key.
			RequestParams.resetSessionKey();
			ApiClient.reset();
		}
	}
}
