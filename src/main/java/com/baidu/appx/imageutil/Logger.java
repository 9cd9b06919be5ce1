package com.baidu.appx.imageutil;

public interface Logger {
	/**
	 * Turns an object into text for log lines.
	 */
	String stringify(Object obj);

	void logException(Exception exception);

	void log(String flag, String message);
}
