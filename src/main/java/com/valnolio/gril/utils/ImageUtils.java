package com.valnolio.gril.utils;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

public final class ImageUtils {

	/** Shows the image whose bytes the Base64 text holds. */
	public static void setBase64Image(ImageView imageView, String base64) {
		// Text that is not valid Base64 makes decode throw IllegalArgumentException.
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		// Bytes that do not decode give a null bitmap, which clears the view.
		imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	}
}
