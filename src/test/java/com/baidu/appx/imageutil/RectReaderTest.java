/*
 * Checks that readRect reads four little-endian ints from byte 12, in the order left, right, top,
 * bottom.
 */
package com.baidu.appx.imageutil;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;

public class RectReaderTest {
	@Test
	public void readsTheFourPaddingsLittleEndian() {
		byte[] chunk = new byte[32];
		// Bytes 2,1,0,0 give 2 + 1 x 256 = 0x102; the last int's top byte 0x80 sets the sign bit,
		// giving 0x80000001.
		byte[] paddings = { 1, 0, 0, 0, 2, 1, 0, 0, 3, 0, 0, 0, 1, 0, 0, (byte) 0x80 };
		System.arraycopy(paddings, 0, chunk, 12, paddings.length);
		Rect rect = new Rect();
		RectReader.readRect(chunk, rect);
		assertEquals(1, rect.left);
		assertEquals(0x102, rect.right);
		assertEquals(3, rect.top);
		assertEquals(0x80000001, rect.bottom);
	}
}
