package com.baidu.appx.payload;

import android.content.pm.PackageInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the installed packages of its list, each by name and version.
 */
final class InstalledAppsProtocol extends ProtocolBase {
	private final List<PackageInfo> packages;

	InstalledAppsProtocol(Encryptor payload, List<PackageInfo> list) {
		super(400, payload);
		packages = list;
	}

	@Override
	public final JSONObject buildParams() throws JSONException {
		JSONArray apps = new JSONArray();
		// Sends every package in the list, e.g. {"apps":[{"name":"a.b","version":"1.0"}]}.
		for (PackageInfo info : packages) {
			JSONObject app = new JSONObject();
			app.put("name", info.packageName);
			// A null versionName leaves "version" out, because put with null removes the key.
			app.put("version", info.versionName);
			apps.put(app);
		}
		JSONObject params = new JSONObject();
		params.put("apps", apps);
		return params;
	}
}
