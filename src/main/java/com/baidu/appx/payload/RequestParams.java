/*
 * Static request state: the session key set through setSessionKey, a locally generated cipher key
 * cached on first use, a token, and the header map built for every request. buildCommonParams also
 * updates ApiClient.density as a side effect.
 */
package com.baidu.appx.payload;

import android.content.Context;

import com.baidu.appx.crypto.AesCipher;
import com.baidu.appx.imageutil.AppContext;
import com.baidu.appx.imageutil.DeviceInfo;
import com.baidu.appx.imageutil.ErrorReporter;
import com.baidu.appx.imageutil.LocationInfo;
import com.baidu.appx.imageutil.NetworkUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public final class RequestParams {
	/**
	 * Null until set; ApiClient.hasSession tests this field.
	 */
	private static byte[] sessionKey = null;
	/**
	 * Generated by AesCipher on the first getSession call and never cleared here.
	 */
	private static byte[] cachedSession = null;
	private static String token = null;
	public static int protocolVersion = 1;
	private static int counter = 0;

	public static void setToken(String value) {
		token = value;
	}

	public static void setSessionKey(byte[] data) {
		sessionKey = data;
	}

	public static byte[] getSessionKey() {
		return sessionKey;
	}

	public static String getToken() {
		// A null token reads as an empty string.
		return token == null ? "" : token;
	}

	public static byte[] getSession() {
		if (cachedSession == null) {
			AesCipher cipher = new AesCipher();
			cachedSession = cipher.generateKey();
		}
		return cachedSession;
	}

	public static void clearSessionKey() {
		sessionKey = null;
	}

	public static void resetSessionKey() {
		sessionKey = null;
	}

	/**
	 * An exception stops filling the map, but the headers added before it are still returned. A
	 * null context throws on the first line and yields an empty map.
	 */
	public static HashMap<String, String> buildCommonParams() {
		HashMap<String, String> attrs = new HashMap<String, String>();
		Context ctx = AppContext.get();
		try {
			ApiClient.density = ctx.getResources().getDisplayMetrics().density;
			attrs.put("Platform", String.valueOf(2));
			attrs.put("SDKVersion", "1.0");
			attrs.put("FWVersion", DeviceInfo.getFirmwareVersion());
			String phoneType = DeviceInfo.getPhoneType();
			// URL-encoded as UTF-8 so spaces and non-ASCII characters are escaped.
			attrs.put("PhoneType", URLEncoder.encode(phoneType, "utf-8"));
			// Width then height, for example 1080x1920.
			attrs.put("Resolution", new StringBuilder(String.valueOf(DeviceInfo.getScreenWidth(ctx))).append("x").append(DeviceInfo.getScreenHeight(ctx)).toString());
			attrs.put("Network", String.valueOf(NetworkUtils.getNetworkType()));
			attrs.put("Jailbreak", DeviceInfo.isJailbroken() ? "1" : "0");
			// Or is 0 in portrait and 1 otherwise.
			attrs.put("Or", DeviceInfo.isPortrait(ctx) ? "0" : "1");
			// Lat and Lon are sent only when a location is available.
			if (LocationInfo.isAvailable()) {
				attrs.put("Lat", String.valueOf(LocationInfo.getLatitude()));
				attrs.put("Lon", String.valueOf(LocationInfo.getLongitude()));
			}
			attrs.put("Isp", DeviceInfo.getIsp(ctx));
			// Unix time in seconds, cast to int.
			attrs.put("Ts", String.valueOf((int)(System.currentTimeMillis() / 1000)));
			attrs.put("Ns", String.valueOf(NetworkUtils.getNetworkSubtype()));
			attrs.put("Js", String.valueOf(0));
			attrs.put("Density", String.valueOf(ctx.getResources().getDisplayMetrics().densityDpi));
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		return attrs;
	}
}
