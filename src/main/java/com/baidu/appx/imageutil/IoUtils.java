package com.baidu.appx.imageutil;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {
	/**
	 * An existing directory for the library's files: external storage when it is usable, else the
	 * app's files directory (external storage too when no context is given).
	 */
	public static String getStorageDir(Context context) {
		// Built-in (non-removable) storage counts as usable even when it is not reported as
		// mounted.
		boolean external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable();
		// Without a context, the external path is returned even when that storage is not usable.
		if (external || context == null) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/** Copies the stream into the file and closes it; a null stream throws IOException. */
	public static void writeToFile(String path, InputStream in) throws IOException {
		if (in == null) {
			// Throws before opening, so no empty file is created.
			throw new IOException("nothing to write to " + path);
		}
		FileOutputStream out = null;
		try {
			// Overwrites any existing file; the parent directory must already exist.
			out = new FileOutputStream(path);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			// Both streams are closed even when copying fails; errors while closing are logged,
			// not thrown.
			close(out);
			close(in);
		}
	}

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				ErrorReporter.logException(e);
			}
		}
	}
}
