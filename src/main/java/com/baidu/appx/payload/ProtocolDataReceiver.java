/*
 * Collects the response body into a growable buffer and, when the body is complete, parses it with
 * ResponseParser into a JSONObject and an ApiError. onStart must come before onData because it
 * creates the buffer. It also clears the buffer, so the same receiver can take a later attempt.
 */
package com.baidu.appx.payload;

import android.annotation.SuppressLint;

import com.baidu.appx.error.ApiError;
import com.baidu.appx.net.ConnectionListener;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public final class ProtocolDataReceiver implements ConnectionListener {
	private ByteArrayBuffer buffer = null;
	private JSONObject result = null;
	private ApiError error = null;

	@Override
	public final void onStart() {
		if (buffer == null) {
			buffer = new ByteArrayBuffer(1024);
		}
		buffer.clear();
	}

	@Override
	public final void onData(byte[] data, int len) {
		buffer.append(data, 0, len);
	}

	@Override
	public final void onComplete() {
		// error can be non-null after a successful parse: checkResultCode stores an error with
		// code 0 and the Result text.
		ResponseParser parser = new ResponseParser();
	    parser.parse(buffer.toByteArray());

    	result = parser.getJson();
    	error = parser.error;
	}

	@Override
	public final Object getResult() {
		return result;
	}

	@Override
	public final ApiError getError() {
		return error;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public final String toString() {
		// A missing error prints as code 0 with an empty description.
		int errorCode = this.error != null ? this.error.code : 0;
		String errorDesc = this.error != null ? this.error.message : "";
		String resultDesc = this.result != null ? this.result.toString() : "";
		return String.format("<ProtocolDataReceiver: error_code = %d, error_description = %s, \n  result = %s>", errorCode, errorDesc, resultDesc);
	}
}
