package com.baidu.appx.error;

/**
 * An error of a request: a network failure, a bad answer, or the code the server answered with
 * (0 when it succeeded).
 */
public final class ApiError {
	public final int code;
	public final String message;

	/**
	 * Instances are made only through create.
	 */
	private ApiError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public static ApiError create(int code, String message) {
		return new ApiError(code, message);
	}

	@Override
	public final String toString() {
		// For example: "<ApiError: code = 3, message = unknown session>".
		return "<ApiError: code = " + code + ", message = " + message + ">";
	}
}
