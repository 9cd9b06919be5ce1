package com.baidu.appx.net;

import com.baidu.appx.error.ApiError;

/**
 * Called on the main thread with a connection's error and result.
 */
public interface ResponseCallback {
	/**
	 * A null error, or one with code 0, means success.
	 */
	void onResult(HttpConnection connection, ApiError error, Object result);
}
