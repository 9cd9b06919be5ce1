package com.baidu.appx.imageutil;

import android.content.Context;

/**
 * The app's context, handed in once by the app before it calls the library.
 */
public final class AppContext {
	private static Context context = null;

	public static void set(Context value) {
		// Keeping the application context means no activity is held past its life; null clears the
		// stored context.
		context = (value != null ? value.getApplicationContext() : null);
	}

	public static Context get() {
		return context;
	}
}
