package com.baidu.appx.payload;

import java.util.Arrays;

final class PlainDecoder implements PayloadDecoder {
	@Override
	public final byte[] decode(byte[] data, int contentLength) {
		// For example, contentLength 10 gives bytes 32 to 41; a shorter array is padded with
		// zeros.
		return Arrays.copyOfRange(data, 32, 32 + contentLength);
	}
}
