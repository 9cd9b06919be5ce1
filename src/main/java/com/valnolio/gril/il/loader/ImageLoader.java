package com.valnolio.gril.il.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import com.valnolio.gril.utils.ImageUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image into an ImageView: a placeholder at once, then the image from the cache or, off
 * the main thread, from where the subclass fetches it.
 */
public abstract class ImageLoader {

	/**
	 * Shared by every loader, so at most two fetches run at once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	private final Handler handler;

	private LruCache<String, Bitmap> cache = null;

	protected ImageLoader(Context context) {
		// Results are posted to the main looper, where views may be touched.
		handler = new Handler(context.getMainLooper());
	}

	public final void setCache(LruCache<String, Bitmap> cache) {
		this.cache = cache;
	}

	/**
	 * The view keeps url as its tag, so an image that arrives after the view was handed another
	 * url is not shown in it.
	 */
	public final void load(final String url, final ImageView imageView, String base64Placeholder) {
		// Set first, so a fetch still running for an earlier url finds the tag changed.
		imageView.setTag(url);
		// The placeholder is shown even on a cache hit, then replaced at once.
		ImageUtils.setBase64Image(imageView, base64Placeholder);
		Bitmap cached = (null != cache ? cache.get(url) : null);
		if (null != cached) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				// A failed fetch leaves the placeholder and caches nothing.
				if (null == bitmap) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (null != cache) {
							// Cached even when the view has moved on, so a later load of this url
							// hits.
							cache.put(url, bitmap);
						}
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** The image at url, or null; called off the main thread. */
	protected abstract Bitmap fetch(String url);
}
