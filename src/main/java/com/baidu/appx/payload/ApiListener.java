package com.baidu.appx.payload;

import com.baidu.appx.error.ApiError;
import com.baidu.appx.net.HttpConnection;
import com.baidu.appx.net.ResponseCallback;
import com.baidu.appx.result.ApiResult;

import org.json.JSONObject;

/**
 * The callback of the ad requests: the answer's JSON comes only when the answer succeeded
 * (ResultCode 0), null otherwise.
 */
public abstract class ApiListener implements ResponseCallback {
	@Override
	public final void onResult(HttpConnection connection, ApiError error, Object result) {
		// A null error counts as success (code 0).
		int code = (error != null ? error.code : 0);
		// A success whose result is not a JSONObject still gives null json, so listeners check
		// both.
		JSONObject json = (code == 0 && result instanceof JSONObject ? (JSONObject) result : null);
		onResponse(connection, new ApiResult(code), json);
	}

	public abstract void onResponse(HttpConnection connection, ApiResult result, JSONObject json);
}
