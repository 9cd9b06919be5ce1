package com.baidu.appx.imageutil;

import java.io.File;

public final class UrlUtil {
	/**
	 * The absolute path of a downloaded file, the form ViewUtils.createView takes; "" stays "".
	 */
	public static String toLocalUrl(String path) {
		if (path == null || path.length() == 0) {
			// Null and "" come back unchanged; a relative path resolves against the working
			// directory.
			return path;
		}
		return new File(path).getAbsolutePath();
	}
}
