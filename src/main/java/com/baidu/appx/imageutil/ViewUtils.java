/*
 * Builds views and converts values for UI code. createView turns an absolute file path into a
 * GifView or an ImageView, and any other path into an ImageView from bundled resources through
 * ImageLoader. The remaining helpers convert dp to pixels, parse colours with a default and apply
 * a scale type to either view kind.
 */
package com.baidu.appx.imageutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.baidu.appx.widget.GifView;
import com.baidu.appx.widget.ImageScaleMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class ViewUtils {
	public static float dpToPx(float dp, Context context) {
		Resources resources = (context != null ? context.getResources() : Resources.getSystem());
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Multiplies by the display density, so 10 dp gives 20 px at density 2.0; a null context
		// uses the system display metrics.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		return px;
	}
	
	public static int parseColor(String color, int defaultColor) {
		if (color != null && color.length() > 0) {
			// Only null or empty input uses the default; any other string goes straight to
			// Color.parseColor.
			return Color.parseColor(color);
		}
		else {
			return defaultColor;
		}
	}
	
	/**
	 * Create View using image bundled in the App - GIF/png/jpg.
	 * 
	 * @param path Image path written in app framework configurations.
	 */
	public static View createView(String path, Context context, Object obj) {
		if (path == null || path.length() <= 0 || context == null) {
			return null;
		}

		View v = null;
		
		if (path.startsWith("/")) {
			// Absolute file path
			InputStream istream = null;
			File fimg = new File(path);
			if (!fimg.exists() || fimg.isDirectory()) {
				return v;
			}
			try {
				istream = new ResettableStream(new FileInputStream(fimg));
			} catch (Exception e) {
				ErrorReporter.logException(e);
				istream = null;
			}
			if (istream != null)
			{
				// isGif rewinds the stream after reading its six bytes, so GifView gets it whole.
				if (path.endsWith(".gif") || ViewUtils.isGif(istream)) {
					GifView iview = new GifView(context);
					iview.setScaleMode(ImageScaleMode.COVER);
					// The open stream is handed to the GifView and is not closed here.
					iview.setGifStream(istream);
					
					v = iview;
				}
				else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDensity = context.getResources().getDisplayMetrics().densityDpi;
					// Equal source and target densities stop the decoder from scaling, so the file
					// shows at its pixel size.
					options.inTargetDensity = options.inDensity;
					
					Bitmap bmp = BitmapFactory.decodeFile(fimg.getAbsolutePath(), options);	
					v = wrapBitmap(bmp, context);
					
					// This stream was opened only for the GIF check, since decodeFile reads the
					// file by path.
					IoUtils.close(istream);
				}
			}
		}
		else {
			// BdAppX Resources
			Bitmap bmp = ImageLoader.loadBitmap(path, (obj == null ? new ViewUtils() : obj), context.getResources());
			v = wrapBitmap(bmp, context);
		}
		
		return v;
	}
	
	private static ImageView wrapBitmap(Bitmap bmp, Context context) {
		if (bmp == null || context == null) {
			ErrorReporter.log("ViewUtil", "not found bmp or context");
			return null;
		}
		
		ImageView v = new ImageView(context);
		v.setImageBitmap(bmp);
		v.setScaleType(ImageView.ScaleType.CENTER);

		// A newly made view has no size until it is laid out, so it gets the bitmap's bounds.
		if (v.getWidth() <= 0 || v.getHeight() <= 0) {
			v.layout(0, 0, bmp.getWidth(), bmp.getHeight());
		}

		return v;
	}
	
	public static void setScaleType2(View v, ImageView.ScaleType type) {
		if (v == null) {
			return;
		}
		
		// Views of any other type are left unchanged.
		if (ImageView.class.isInstance(v)) {
			((ImageView) v).setScaleType(type);
		}
		else if (GifView.class.isInstance(v)) {
			((GifView) v).setScaleType(type);
		}
	}
	
	/**
	 * Checks the six-byte signature "GIF89a" or "GIF87a"; a short read or any exception gives
	 * false. The stream must support mark, and is reset to where it was.
	 */
	private static boolean isGif(InputStream istream) {
		boolean isGif = false;
		if (istream != null) {
			byte[] header = new byte[6];
			try {				
				istream.mark(header.length);
				int ret = istream.read(header, 0, header.length);
				istream.reset();
				if (ret >= header.length) {
					String strHeader = new String(header);
					isGif = (strHeader.compareTo("GIF89a") == 0 || strHeader.compareTo("GIF87a") == 0);
				}
			} catch (Exception e) {
			}	
		}
		return isGif;
	}
}
