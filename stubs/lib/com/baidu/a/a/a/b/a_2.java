/*
 * Stand-in for an outside device-id library that cannot be had: a small working replacement with
 * the one member the ad client calls (ApiClient.readDeviceId).
 */
package com.baidu.a.a.a.b;

import android.content.Context;
import android.provider.Settings;

public final class a_2 {
	/** The device's id: its secure ANDROID_ID setting, "" when it has none. */
	public static String a(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return (id != null ? id : "");
	}
}
