package com.baidu.appx.imageutil;

import java.io.UnsupportedEncodingException;

public final class ByteUtils {
	/** The bytes as text in the given charset; null when the charset is unknown. */
	public static String decodeString(byte[] data, String charset) {
		try {
			// Malformed bytes become replacement characters instead of causing an error.
			return new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
