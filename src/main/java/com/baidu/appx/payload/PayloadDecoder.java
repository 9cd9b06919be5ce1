package com.baidu.appx.payload;

/**
 * Decodes the body that follows an answer's 32-byte header; null when it cannot.
 */
interface PayloadDecoder {
	/**
	 * Returns null when it cannot decode the body.
	 */
	byte[] decode(byte[] data, int contentLength);
}
