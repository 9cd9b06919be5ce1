package com.baidu.appx.imageutil;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A stream that supports mark and reset, as BitmapFactory wants.
 */
public final class ResettableStream extends BufferedInputStream {
	/**
	 * mark and reset work only within the readlimit passed to mark; the buffer grows to that size.
	 */
	public ResettableStream(InputStream in) {
		super(in);
	}
}
