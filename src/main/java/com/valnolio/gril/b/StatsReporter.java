/*
 * Builds one show-report URL from a bean, a count type and extra parameters, then sends it as a
 * GET on a single background thread, so reports go out one at a time in the order they were made.
 * The query is assembled on the caller's thread, and only the request runs on the executor. The
 * answer's status, or the failure, is only logged, and nothing is returned to the caller.
 */
package com.valnolio.gril.b;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StatsReporter {

	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Sends a GET to address with the count type, the bean's image and link, and params, off the
	 * main thread.
	 */
	public static void report(GBean bean, CountType type, String address, Map<String, String> params) {
		final StringBuilder url = new StringBuilder(address);
		// The query is joined with '&' when address already carries one and with '?' otherwise,
		// and the type is lower-cased, so SHOW is sent as type=show.
		url.append(address.contains("?") ? '&' : '?').append("type=").append(type.name().toLowerCase(Locale.US));
		append(url, "img", bean.getImgUrl());
		append(url, "link", bean.getLink());
		for (Map.Entry<String, String> param : params.entrySet()) {
			append(url, param.getKey(), param.getValue());
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
					int code = conn.getResponseCode();
					conn.disconnect();
					Log.d("StatsReporter", "report " + url + " answered " + code);
				} catch (IOException e) {
					Log.w("StatsReporter", "report " + url + " failed", e);
				}
			}
		});
	}

	private static void append(StringBuilder url, String key, String value) {
		try {
			// Each value is URL-encoded as UTF-8 and a null value is sent as empty; the key is
			// appended as given, without encoding.
			url.append('&').append(key).append('=').append(URLEncoder.encode(value != null ? value : "", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
