package com.baidu.appx.payload;

import com.baidu.appx.crypto.AesCipher;
import com.baidu.appx.imageutil.ErrorReporter;

/**
 * AES with the client's key once a session exists. Before that, for the session-start request
 * that hands this key to the server, the bytes go as they are.
 */
final class SessionEncryptor implements Encryptor {
	@Override
	public final byte[] encrypt(byte[] data) {
		// Before a session exists the bytes go as they are; this is what lets the session-start
		// request carry the key.
		if (data == null || !ApiClient.hasSession()) {
			return data;
		}
		byte[] encrypted = null;
		try {
			encrypted = new AesCipher(RequestParams.getSession()).encrypt(data);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		// This is null when encryption fails; the exception is only logged.
		return encrypted;
	}
}
