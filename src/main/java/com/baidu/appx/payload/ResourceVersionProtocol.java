package com.baidu.appx.payload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the current icon set, sending the version the client holds.
 */
final class ResourceVersionProtocol extends ProtocolBase {
	private final String version;

	ResourceVersionProtocol(Encryptor payload, String localVersion) {
		super(300, payload);
		version = localVersion;
	}

	@Override
	public final JSONObject buildParams() throws JSONException {
		JSONObject params = new JSONObject();
		// A null version removes the key, so the request goes out without it.
		params.put("resourceVersion", version);
		return params;
	}
}
