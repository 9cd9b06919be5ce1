package com.baidu.appx.encoding;

public final class IntBytes {
	/**
	 * The four bytes of value, least significant first.
	 */
	public static byte[] toBytes(int value) {
		// For example, 0x01020304 gives {0x04, 0x03, 0x02, 0x01}; each cast keeps the low 8 bits.
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}
}
