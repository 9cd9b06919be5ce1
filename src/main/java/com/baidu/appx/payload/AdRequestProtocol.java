/*
 * Request with action 100. Its params carry the impression id, the size converted from dp to
 * pixels, and the position and type values, all as strings.
 */
package com.baidu.appx.payload;

import com.baidu.appx.ad.AdPosition;
import com.baidu.appx.ad.AdType;

import org.json.JSONException;
import org.json.JSONObject;

final class AdRequestProtocol extends ProtocolBase {

	private final String impId;
	private final AdType attribute;
	private final AdPosition position;
	//dp
	private final int height;
	private final int width;

	AdRequestProtocol(Encryptor payload, String id, int w, int h, AdPosition pos, AdType attr) {
		super(100, payload);
		impId = id;
		width = w;
		height = h;
		position = pos;
		attribute = attr;
	}

	@Override
	public final JSONObject buildParams() throws JSONException {
		JSONObject params = new JSONObject();
		params.put("impid", impId);
		//px
		params.put("w", String.valueOf((int)(width * ApiClient.density + 0.5)));
		params.put("h", String.valueOf((int)(height * ApiClient.density + 0.5)));
		params.put("pos", String.valueOf(position.getValue()));
		params.put("attr", String.valueOf(attribute.getValue()));
		return params;
	}
}
