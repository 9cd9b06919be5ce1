package com.baidu.appx.payload;

/**
 * The messages of the errors that ResponseParser reports.
 */
final class ErrorMessages {
	static String missingField(String name) {
		return "missing field " + name;
	}

	static String parseError(String name) {
		return "cannot parse field " + name;
	}

	static String messageFor(int code) {
		switch (code) {
		case 1:
			return "answer shorter than its header";
		case 3:
			return "unknown session";
		case 6:
			return "cannot decode the answer's body";
		case 10:
			return "wrong checksum";
		case 12:
			return "unknown codec";
		default:
			// For example, code 7 gives "server error 7".
			return "server error " + code;
		}
	}
}
