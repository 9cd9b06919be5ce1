package com.baidu.appx.imageutil;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, when it has one.
 */
public final class LocationInfo {
	private static Location location = null;

	/** Reads the last known location again; the getters then give its values. */
	public static boolean isAvailable() {
		// Cleared first so a failed read reports no location instead of an old one.
		location = null;
		try {
			// Without AppContext set this throws, and the catch below turns that into no location.
			LocationManager lm = (LocationManager) AppContext.get().getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location last = lm.getLastKnownLocation(provider);
				// Keeps the newest fix, by getTime, across all enabled providers.
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
		} catch (Exception e) {
			// no permission or no location service: no location
		}
		return location != null;
	}

	/**
	 * Only valid after isAvailable returned true; the getters read the stored location.
	 */
	public static double getLatitude() {
		return location.getLatitude();
	}

	public static double getLongitude() {
		return location.getLongitude();
	}
}
