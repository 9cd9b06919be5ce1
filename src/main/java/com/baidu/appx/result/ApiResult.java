package com.baidu.appx.result;

/**
 * What a listener reads of an answer's error: 0 when the answer succeeded.
 */
public final class ApiResult {
	public final int errorCode;

	/**
	 * 0 means the answer succeeded; any other value is the code from ApiError.
	 */
	public ApiResult(int errorCode) {
		this.errorCode = errorCode;
	}
}
