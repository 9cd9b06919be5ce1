/*
 * Base request that posts to one URL and sends the common device headers. It encodes the action
 * id, encryptor and subclass params into the body through RequestPacket. Subclasses supply
 * buildParams; the base version returns null.
 */
package com.baidu.appx.payload;

import android.annotation.SuppressLint;

import com.baidu.appx.net.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolBase extends HttpRequest {
	private int actionId = 0;
	private Encryptor payload = null;

	/**
	 * Read once at class load from a system property, falling back to the default when it is
	 * unset.
	 */
	protected static String url = System.getProperty("appx.server.url", "http://adserver.example/api.ashx");

	public ProtocolBase(int action, Encryptor enc) {
		this.actionId = action;
		this.payload = enc;
	}

	@Override
	public final String getUrl() {
		return url;
	}

	/**
	 * Returns null if building params or encoding throws; connectSync then sends the POST with no
	 * body.
	 */
	@Override
	public final byte[] getBody() {
		RequestPacket body = null;
		byte[] bytes = null;
		try {
			body = new RequestPacket(this.actionId, this.payload, this.buildParams());
			bytes = body.encode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	@Override
	public final HashMap<String, String> getHeaders() {
		return RequestParams.buildCommonParams();
	}

	public JSONObject buildParams() throws JSONException {
		return null;
	}

	/**
	 * If buildParams throws or returns null, the exception is swallowed and the default message
	 * stays in the text.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public String toString() {
		String desc = "catched exception when get json param.";
		try {
			desc = this.buildParams().toString();
		} catch (Exception e) {
		}
		return String.format("<ProtocolContentProvider: action_id = %d, \n  param = %s>", this.actionId, desc == null ? "" : desc);
	}
}
