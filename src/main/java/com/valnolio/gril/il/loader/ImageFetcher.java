/*
 * Supplies ImageLoader's background fetch by downloading the URL over HTTP and decoding the body
 * into a bitmap.
 */
package com.valnolio.gril.il.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The loader that fetches images over HTTP.
 */
public class ImageFetcher extends ImageLoader {

	public ImageFetcher(Context context) {
		super(context);
	}

	@Override
	protected Bitmap fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 gives null without the body being read, so the view keeps
			// its placeholder.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w("ImageFetcher", "cannot fetch " + url, e);
			return null;
		} finally {
			// The connection is closed on every path, the early return included.
			if (null != conn) {
				conn.disconnect();
			}
		}
	}
}
