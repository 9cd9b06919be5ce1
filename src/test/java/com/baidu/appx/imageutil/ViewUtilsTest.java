/*
 * Tests how image files become views. A PNG becomes an ImageView, and a GIF becomes a GifView
 * sized to the picture, whatever its extension. A missing file gives null. setScaleType2 changes
 * how either kind of view scales its picture.
 */
package com.baidu.appx.imageutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.baidu.appx.widget.GifView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Copies a stub image into the cache directory under name and builds a view from that path, so
	 * the name createView sees can differ from the image's real format.
	 */
	private View viewOf(String image, String name) throws Exception {
		File file = new File(context.getCacheDir(), name);
		Files.copy(new File("stubs/server/img/" + image).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return ViewUtils.createView(file.getAbsolutePath(), context, null);
	}

	/** The colour the view draws at (x, y), laid out in 64 x 64. */
	private static int pixel(View view, int x, int y) {
		// Pixels that the picture leaves uncovered stay 0 in the fresh ARGB bitmap.
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		view.layout(0, 0, 64, 64);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	@Test
	public void filesBecomeImageOrGifViewsWithTheirPicture() throws Exception {
		ImageView png = (ImageView) viewOf("banner.png", "banner.png");
		assertEquals(64, png.getDrawable().getIntrinsicWidth());

		// bg.img holds the GIF's bytes under another extension and must still be read as a GIF
		// measuring 32 x 20.
		for (String name : new String[] { "bg.gif", "bg.img" }) {
			GifView gif = (GifView) viewOf("bg.gif", name);
			gif.measure(0, 0);
			assertEquals(name, 32, gif.getMeasuredWidth());
			assertEquals(name, 20, gif.getMeasuredHeight());
		}
		assertNull(ViewUtils.createView(new File(context.getCacheDir(), "none.png").getAbsolutePath(), context, null));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void setScaleType2ScalesBothKindsOfView() throws Exception {
		View png = ViewUtils.createView("appx_logo", context, null);
		ViewUtils.setScaleType2(png, ImageView.ScaleType.FIT_XY);
		assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) png).getScaleType());

		int teal = 0xff00897b;
		View gif = viewOf("bg.gif", "bg.gif");
		// As first created, the corner (1,1) is teal. CENTER then keeps the 32 x 20 picture in the
		// middle of the 64 x 64 frame, so the corner is empty and (32,32) is teal. FIT_XY fills
		// the frame again.
		assertEquals(teal, pixel(gif, 1, 1));
		ViewUtils.setScaleType2(gif, ImageView.ScaleType.CENTER);
		assertEquals(0, pixel(gif, 1, 1));
		assertEquals(teal, pixel(gif, 32, 32));
		ViewUtils.setScaleType2(gif, ImageView.ScaleType.FIT_XY);
		assertEquals(teal, pixel(gif, 1, 1));
	}
}
