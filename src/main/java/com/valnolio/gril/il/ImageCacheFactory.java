package com.valnolio.gril.il;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public final class ImageCacheFactory {

	private static LruCache<String, Bitmap> cache = null;

	/**
	 * The one memory cache of bitmaps, shared by every call: an eighth of the app's memory class,
	 * counted in bytes.
	 */
	public static synchronized LruCache<String, Bitmap> create(Context context) {
		// Built on the first call only; later calls get the same cache whatever context they pass.
		if (null == cache) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// A memory class of 64 MB gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes.
			cache = new LruCache<String, Bitmap>(am.getMemoryClass() * 1024 * 1024 / 8) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Sized in bytes so entries match the byte budget above.
					return value.getByteCount();
				}
			};
		}
		return cache;
	}
}
