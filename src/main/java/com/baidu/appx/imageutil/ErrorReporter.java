package com.baidu.appx.imageutil;

import com.baidu.appx.result.ApiResult;

/**
 * The library's log: every line and exception goes to one LogWriter.
 */
public final class ErrorReporter {
	private static final String TAG = "BdAppX";
	private static Logger logger = null;

	/**
	 * Synchronized, so two threads starting at once still share one LogWriter.
	 */
	private static synchronized Logger logger() {
		if (logger == null) {
			logger = new LogWriter();
		}
		return logger;
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		logger().log(tag, msg);
	}

	public static void logException(Exception e) {
		logger().logException(e);
	}

	/**
	 * Only the error code is logged.
	 */
	public static void logError(ApiResult result) {
		log("request failed with error code " + result.errorCode);
	}

	/**
	 * Formats the object through the same Logger that writes the log.
	 */
	public static String describe(Object obj) {
		return logger().stringify(obj);
	}
}
