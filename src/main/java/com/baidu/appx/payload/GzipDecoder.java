/*
 * Decoder for codec 1: gunzips the body that starts after the 32-byte header.
 */
package com.baidu.appx.payload;

final class GzipDecoder implements PayloadDecoder {
	@Override
	public final byte[] decode(byte[] data, int contentLength) {
		return PayloadCodec.gunzip(data, 32, contentLength);
	}
}
