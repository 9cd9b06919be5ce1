/*
 * Request with action 200 carrying a request id, an empty access token and the event type's value
 * as a decimal string.
 */
package com.baidu.appx.payload;

import com.baidu.appx.ad.AdEventType;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthProtocol extends ProtocolBase {
	private final String requestId;
	private final AdEventType eventType;

	AuthProtocol(Encryptor payload, String rid, AdEventType type) {
		super(200, payload);
		requestId = rid;
		eventType = type;
	}

	@Override
	public final JSONObject buildParams() throws JSONException {
		JSONObject param = new JSONObject();
		param.put("RequestID", requestId);
		param.putOpt("Accesstoken", "");
		param.put("st", String.format("%d", eventType.getValue()));
		return param;
	}
}
