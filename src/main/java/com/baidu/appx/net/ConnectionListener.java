/*
 * Receives a response body in chunks, then exposes a parsed result and error.
 */
package com.baidu.appx.net;

import com.baidu.appx.error.ApiError;

public interface ConnectionListener<T> {
	void onStart();
	void onData(byte[] data, int len);
	void onComplete();
	T getResult();
	ApiError getError();
}
