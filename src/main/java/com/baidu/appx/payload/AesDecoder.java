/*
 * Decoder for codec 2: decrypts the body that follows the 32-byte header.
 */
package com.baidu.appx.payload;

final class AesDecoder implements PayloadDecoder {
	@Override
	public final byte[] decode(byte[] data, int contentLength) {
		return PayloadCodec.decryptPayload(data, contentLength);
	}
}
