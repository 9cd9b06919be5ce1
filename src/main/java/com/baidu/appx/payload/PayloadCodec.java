/*
 * Body helpers for responses. isValidCodec accepts ids 0 to 3, decryptPayload decrypts the bytes
 * after a 32-byte header with the cached session value, and gunzip inflates a byte range. Both
 * decoders log any exception and return null in its place.
 */
package com.baidu.appx.payload;

import com.baidu.appx.crypto.AesCipher;
import com.baidu.appx.imageutil.ErrorReporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class PayloadCodec {
	public static boolean isValidCodec(int codec) {
		return codec <= 3 && codec >= 0;
	}

	/**
	 * len counts body bytes only, so data must hold 32 + len bytes; otherwise arraycopy throws and
	 * null is returned.
	 */
	static byte[] decryptPayload(byte[] data, int len) {
		byte[] decrypted = null;
		try {
			byte[] sessionKey =  RequestParams.getSession();
			if (sessionKey == null) {
				throw new IllegalArgumentException("Invalid Session");
			}
			byte[] encryptedData = new byte[len];
			System.arraycopy(data, 32, encryptedData, 0, len);
			AesCipher aes = new AesCipher(sessionKey);
			decrypted = aes.decrypt(encryptedData);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		return decrypted;
	}

	static byte[] gunzip(byte[] data, int offset, int len) {
		byte[] decompressed = null;
		ByteArrayOutputStream baos = null;
		GZIPInputStream gis = null;
		try {
			// The output starts sized to the compressed length and grows as inflated data is
			// written.
			baos = new ByteArrayOutputStream(len);
			gis = new GZIPInputStream(new ByteArrayInputStream(data, offset, len));
			byte[] buf = new byte[1024];
			while (true) {
				int bytesRead = gis.read(buf);
				if (bytesRead == -1) break;
				baos.write(buf, 0, bytesRead);
			}
			decompressed = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			ErrorReporter.logException(e);
			decompressed = null;
		} finally {
			if (gis != null) {
				try {
					gis.close();
				} catch (IOException e2) {
				}
			}
		}
		return decompressed;
	}
}
