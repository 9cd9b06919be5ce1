package com.baidu.appx.encoding;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ByteStrings {
	/**
	 * The MD5 digest of data as 32 lower-case hex characters; null for null data.
	 */
	public static String digest(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			StringBuilder hex = new StringBuilder(32);
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// Masking with 0xf drops sign extension, so byte -1 (0xff) gives "ff", high digit
				// first.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5.
			return null;
		}
	}
}
