/*
 * Static entry points that build a protocol request, wrap it in an HttpConnection with a
 * ProtocolDataReceiver, and start it. Most requests are posted to the main looper through
 * ConnectionStarter, while session init and heart beats call execute directly. A shared pending
 * list holds connections that flushQueue later executes or notifyAllError fails with one error.
 * initialized makes initSession send a request only while the flag is false; reset clears it.
 */
package com.baidu.appx.payload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.appx.ad.AdEventType;
import com.baidu.appx.ad.AdPosition;
import com.baidu.appx.ad.AdType;
import com.baidu.appx.error.ApiError;
import com.baidu.appx.imageutil.AppContext;
import com.baidu.appx.imageutil.ErrorReporter;
import com.baidu.appx.net.HttpConnection;

import java.util.ArrayList;
import java.util.List;

public final class ApiClient {
	/**
	 * Scale used to turn dp into pixels; it stays 1.0 until buildCommonParams reads the display
	 * metrics.
	 */
	public static float density = 1.0f;
	static boolean initialized = false;

	/**
	 * If the lookup throws, the exception is logged and the empty string is returned instead of
	 * propagating.
	 */
	static String readDeviceId(Context context) {
		String deviceId = "";
		try {
			deviceId = com.baidu.a.a.a.b.a_2.a(context);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		return deviceId;
	}

	public static void reset() {
		ApiClient.initialized = false;
	}

	/**
	 * Fails every queued connection with the same error, calling each callback directly on the
	 * current thread, then empties the queue. Connections without a callback get no notice.
	 */
	static void notifyAllError(ApiError error) {
		ArrayList<HttpConnection> list = pendingQueue();
		ErrorReporter.log(("notifyConnectionsError with size = " + list.size()));
		for (HttpConnection connection : list) {
			if (connection.callback != null) {
				connection.callback.onResult(connection, error, null);
			}
		}
		list.clear();
	}

	static void enqueue(HttpConnection conn) {
		ArrayList<HttpConnection> list = pendingQueue();
		list.add(conn);
	}

	public static void requestBanner(String posId, int width, int height, AdPosition pos, AdType type, ApiListener callback) {
		// The position id also becomes the connection tag.
		HttpConnection connection = new HttpConnection(new AdRequestProtocol(new SessionEncryptor(), posId, width, height, pos, type), new ProtocolDataReceiver());
		connection.callback = callback;
		connection.tag = posId;
		postConnection(connection);
	}

	public static void requestAuth(String requestId, AdEventType eventType) {
		HttpConnection connection = new HttpConnection(new AuthProtocol(new SessionEncryptor(), requestId, eventType), new ProtocolDataReceiver());
		// With no callback, the finished connection is only logged.
		connection.callback = null;
		postConnection(connection);
	}

	public static void requestWithListener(String localVersion, ApiListener callback) {
		HttpConnection connection = new HttpConnection(new ResourceVersionProtocol(new SessionEncryptor(), localVersion), new ProtocolDataReceiver());
		connection.callback = callback;
		postConnection(connection);
	}

	/**
	 * Posts a ConnectionStarter for the connection to the main looper rather than starting it on
	 * the caller's thread.
	 */
	private static void postConnection(HttpConnection con) {
		ConnectionStarter starter = new ConnectionStarter(con);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(starter);
	}

	static boolean hasSession() {
		return RequestParams.getSessionKey() != null;
	}

	/**
	 * Clears the stored session key before requesting a new one. The flag is set before execute,
	 * so a repeat call made meanwhile does nothing.
	 */
	static void initSession() {
		if (!initialized) {
			RequestParams.clearSessionKey();
			initialized = true;
			InitCallback callback = new InitCallback();
			HttpConnection connection = new HttpConnection(new SessionInitProtocol(new SessionEncryptor()), new ProtocolDataReceiver());
			connection.callback = callback;
			connection.execute();
		}
	}

	/**
	 * Executes queued connections in insertion order, then empties the list.
	 */
	static void flushQueue() {
		ArrayList<HttpConnection> list = pendingQueue();
		ErrorReporter.log("fireConnectionsInQueue with size = " + list.size());
		for (HttpConnection connection : list) {
			connection.execute();
		}
		list.clear();
	}

	/**
	 * Created on first use by pendingQueue.
	 */
	static ArrayList<HttpConnection> pendingConnections;
	private static ArrayList<HttpConnection> pendingQueue() {
		if (pendingConnections == null) {
			pendingConnections = new ArrayList<HttpConnection>();
		}
		return pendingConnections;
	}

	/**
	 * Sends the list of non-system packages; no request is made when none are found or the package
	 * manager is null.
	 */
	public static void requestInstalledApps() {
		Context context = AppContext.get();
		ArrayList<PackageInfo> list = new ArrayList<PackageInfo>();
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
			for (PackageInfo pkgInfo : packageInfos) {
				// A clear FLAG_SYSTEM bit means the package was not installed as part of the
				// system image.
				if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					list.add(pkgInfo);
				}
			}
		}
		if (list.size() != 0) {
			InstalledAppsProtocol request = new InstalledAppsProtocol(new SessionEncryptor(), list);
			HttpConnection connection = new HttpConnection(request, new ProtocolDataReceiver());
			postConnection(connection);
		}
	}

	/**
	 * Uses a bare ProtocolBase with action 2, whose buildParams returns null, and executes it
	 * directly with a HeartBeatCallback.
	 */
	public static void sendHeartBeat() {
		ErrorReporter.log("start to send heart beat");
		HttpConnection con = new HttpConnection(new ProtocolBase(2, new SessionEncryptor()), new ProtocolDataReceiver());
		con.callback = new HeartBeatCallback();
		con.execute();
	}
}
