package com.baidu.appx.imageutil;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * The device values that go out with every request.
 */
public final class DeviceInfo {
	public static String getFirmwareVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneType() {
		return Build.MODEL;
	}

	public static int getScreenWidth(Context ctx) {
		// These are pixels in the current orientation, so width and height swap when the device
		// rotates.
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/** Rooted: an su binary in one of the usual places. */
	public static boolean isJailbroken() {
		// Only checks whether a file exists at these paths; nothing is run.
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPortrait(Context ctx) {
		// Any orientation other than landscape counts as portrait, including an undefined one.
		return ctx.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/** The carrier's name, "" when there is none. */
	public static String getIsp(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// A device without telephony has no TelephonyManager, and the name may also be empty.
		String name = (tm != null ? tm.getNetworkOperatorName() : null);
		return (name != null ? name : "");
	}
}
