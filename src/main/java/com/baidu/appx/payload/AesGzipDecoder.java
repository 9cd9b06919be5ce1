/*
 * Decoder for codec 3: decrypts the body after the header, then gunzips the whole plaintext; it
 * returns null if decryption fails.
 */
package com.baidu.appx.payload;

final class AesGzipDecoder implements PayloadDecoder {
	@Override
	public final byte[] decode(byte[] data, int contentLength) {
		byte[] buf = PayloadCodec.decryptPayload(data, contentLength);
		if (buf != null) {
			buf = PayloadCodec.gunzip(buf, 0, buf.length);
		}
		return buf;
	}
}
