/*
 * Reads four little-endian 32-bit values at offsets 12, 16, 20 and 24 of a buffer into a Rect's
 * left, right, top and bottom, so the buffer needs at least 28 bytes.
 */
package com.baidu.appx.imageutil;

import android.graphics.Rect;

public final class RectReader {
	public static void readRect(byte[] buf, Rect rect) {
		rect.left  = readIntLe(buf, 12);
		rect.right = readIntLe(buf, 16);
		rect.top = readIntLe(buf, 20);
		rect.bottom = readIntLe(buf, 24);
	}

	private static int readIntLe(byte[] buf, int offset) {
		int value = 0;

		value |= (buf[offset+0] & 0xff);
		value |= (buf[offset+1] & 0xff) << 8;
		value |= (buf[offset+2] & 0xff) << 16;
		value |= (buf[offset+3] & 0xff) << 24;

		return value;
	}
}
