package com.baidu.appx.payload;

/**
 * Turns a request's payload into the bytes that follow the packet header.
 */
public interface Encryptor {
	/**
	 * Returns the bytes placed after the header.
	 */
	byte[] encrypt(byte[] data);
}
