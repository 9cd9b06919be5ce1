package com.baidu.appx.payload;

import com.baidu.appx.error.ApiError;
import com.baidu.appx.net.HttpConnection;
import com.baidu.appx.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Ends a session start: stores the session key and token and sends the queued requests, or fails
 * them all so that the next request starts a new session.
 */
final class InitCallback implements ResponseCallback {
	@Override
	public final void onResult(HttpConnection connection, ApiError error, Object result) {
		// A missing or non-JSON result becomes an empty object, whose empty key fails the length
		// check.
		JSONObject json = (result instanceof JSONObject ? (JSONObject) result : new JSONObject());
		// RequestPacket copies 32 bytes of the key into every header.
		byte[] key = json.optString("SessionKey").getBytes();
		if ((error == null || error.code == 0) && key.length >= 32) {
			RequestParams.setSessionKey(key);
			RequestParams.setToken(json.optString("Token"));
			// The key and token are stored before the flush, so queued requests go out with them.
			ApiClient.flushQueue();
			return;
		}
		if (error == null || error.code == 0) {
			// A success without a usable key is still reported as an error, so queued requests do
			// not wait forever.
			error = ApiError.create(-4, ErrorMessages.missingField("SessionKey"));
		}
		ApiClient.notifyAllError(error);
		// The reset runs after the queued requests are told, so the next request starts a new
		// session.
		ApiClient.reset();
	}
}
