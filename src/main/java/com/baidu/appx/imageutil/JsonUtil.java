package com.baidu.appx.imageutil;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtil {
	/** The value as text; the default when the key is missing or null. */
	public static String optString(JSONObject json, String key, String defaultValue) {
		// isNull is true for both a missing key and JSON null; optString alone would turn JSON
		// null into "null".
		return (json.isNull(key) ? defaultValue : json.optString(key, defaultValue));
	}

	/** The array under key; null when there is none. */
	public static JSONArray optArray(JSONObject json, String key) {
		// Also null when the value exists but is not an array.
		return json.optJSONArray(key);
	}
}
