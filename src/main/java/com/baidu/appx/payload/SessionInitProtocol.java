package com.baidu.appx.payload;

import android.util.Base64;

import com.baidu.appx.imageutil.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a session: hands the server the client's AES key and the device id.
 */
final class SessionInitProtocol extends ProtocolBase {
	SessionInitProtocol(Encryptor payload) {
		super(1, payload);
	}

	@Override
	public final JSONObject buildParams() throws JSONException {
		JSONObject params = new JSONObject();
		// NO_WRAP keeps the encoded key on a single line with no line breaks.
		params.put("AESKey", Base64.encodeToString(RequestParams.getSession(), Base64.NO_WRAP));
		params.put("DeviceId", ApiClient.readDeviceId(AppContext.get()));
		return params;
	}
}
