/*
 * Loads a bundled bitmap by trying density-suffixed drawable folders through a class loader. It
 * starts at the folder whose density is nearest the display's and scales the decoded image to the
 * display density.
 */
package com.baidu.appx.imageutil;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import junit.framework.Assert;

public final class ImageLoader {
	public static Bitmap loadBitmap(final String path, final Object obj, Resources res) {
		if (path.isEmpty() || obj == null) { 
			return null;
		}
		
		// Choose the best image suffix based on display density!
		final String[] suffixes = { "-xhdpi", "-hdpi", "-mdpi", "-ldpi", "" };
		final int[]    folderDpis = {   320    ,   240   ,  160   ,  120   ,  160  };
		Assert.assertEquals(suffixes.length, folderDpis.length);
		
		if (res == null) {
			res = Resources.getSystem();
		}
		int deviceDpi = res.getDisplayMetrics().densityDpi;
		
		int minDpiDiff = Integer.MAX_VALUE;
		// Ties keep the earlier entry: 160 dpi matches index 2 (-mdpi) before the bare folder, and
		// 200 dpi picks -hdpi over -mdpi.
		int baseIndex = -1;
		for (int i = 0; i < folderDpis.length; ++i) {
			int diff = Math.abs(deviceDpi - folderDpis[i]);
			if (diff < minDpiDiff) {
				baseIndex = i;
				minDpiDiff = diff;
			}
		}
		
		String[] extensions = { ".png", ".jpg" };
		StringBuilder resourcePath = new StringBuilder("res_bdappx/");
		resourcePath.append("drawable");

		InputStream stream = null;
		int baseLength = resourcePath.length();
		int indexOfSuffix = baseIndex;
		// Try the closest density first, then the higher ones, then the lower ones.
		while (true) {
			if (indexOfSuffix < 0 || indexOfSuffix >= folderDpis.length) {
				indexOfSuffix = -1;
				break;
			}
			// Builds a path such as "res_bdappx/drawable-hdpi/icon"; each extension is appended
			// and, on a miss, cut back to pathEnd.
			int pathEnd = resourcePath.append(suffixes[indexOfSuffix]).append('/')
			                                                   .append(path).length();
			for (int j = 0; j < extensions.length; ++j) {
				resourcePath.append(extensions[j]);
				stream = openResource(resourcePath.toString(), obj);
				if (stream != null) {
					break;
				}
				resourcePath.delete(pathEnd, resourcePath.length());
			}
			if (stream != null) {
				break;
			}
			resourcePath.delete(baseLength, resourcePath.length());
			// Order by array position: baseIndex, then each later entry up to the bare folder,
			// then the entries before baseIndex down to 0. From baseIndex 2 the order is 2, 3, 4,
			// 1, 0, and reaching -1 ends the search.
			indexOfSuffix += indexOfSuffix >= baseIndex ? 1 : -1;
			if (indexOfSuffix == folderDpis.length) {
				indexOfSuffix = baseIndex - 1;
			}
		}
		if (stream == null) {
			// No matching resource was found.
			return null;
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A file from the 160 dpi folder on a 320 dpi display is scaled up two times by the
		// decoder.
		options.inDensity = folderDpis[indexOfSuffix];
		options.inTargetDensity = deviceDpi;

		Bitmap bmp = BitmapFactory.decodeStream(new ResettableStream(stream), null, options);
		
		IoUtils.close(stream);
		return bmp;
	}
	
	public static InputStream openResource(final String id, final Object obj) {
		InputStream stream = null;
		
		// obj only supplies a class loader, and a null loader falls back to the system one.
		ClassLoader loader = (obj == null ? null : obj.getClass().getClassLoader());
		if (loader != null) {
			stream = loader.getResourceAsStream(id);
		} else {			
			// Fall back to the system class loader.
			stream = ClassLoader.getSystemResourceAsStream(id);
		}
		return stream;
	}
}
