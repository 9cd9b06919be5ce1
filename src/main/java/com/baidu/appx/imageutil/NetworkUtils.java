package com.baidu.appx.imageutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The network thread, the HTTP client and the state of the active network.
 */
public final class NetworkUtils {
	private static ExecutorService executor = null;
	private static HttpClient httpClient = null;

	/** One thread, so requests reach the server in the order they are sent. */
	public static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			// Nothing here shuts the thread down; it is shared for the life of the process.
			executor = Executors.newSingleThreadExecutor();
		}
		return executor;
	}

	/**
	 * Plain HTTP only: the platform's own copy of org.apache.http.conn.ssl stands before
	 * httpclient's, and httpclient's SSL socket factory does not load against it.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// No "https" scheme is registered, so an https URL fails when the connection is made.
			Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
			// One pooled connection manager is shared by every request.
			httpClient = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(schemes)).build();
		}
		return httpClient;
	}

	private static NetworkInfo activeNetwork() {
		// AppContext must be set before this is called.
		ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		return (cm != null ? cm.getActiveNetworkInfo() : null);
	}

	public static boolean isAvailable() {
		NetworkInfo info = activeNetwork();
		// Counts only a connected network, not one that is still connecting.
		return info != null && info.isConnected();
	}

	/** ConnectivityManager's TYPE_ of the active network, -1 without one. */
	public static int getNetworkType() {
		NetworkInfo info = activeNetwork();
		return (info != null ? info.getType() : -1);
	}

	public static int getNetworkSubtype() {
		NetworkInfo info = activeNetwork();
		// Returns -1 when there is no active network, the same as getNetworkType.
		return (info != null ? info.getSubtype() : -1);
	}
}
