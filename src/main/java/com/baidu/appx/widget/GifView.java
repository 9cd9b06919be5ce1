package com.baidu.appx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.appx.imageutil.ErrorReporter;
import com.baidu.appx.imageutil.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A view that draws a GIF, animated where the platform animates it, fitted to its bounds by a
 * scale mode or an ImageView scale type (the one set last).
 */
public final class GifView extends View {
	private Drawable gif = null;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

	public GifView(Context context) {
		super(context);
	}

	/** Decodes the whole stream and closes it; a stream that is no picture leaves the view empty. */
	public final void setGifStream(InputStream stream) {
		// Cleared first, so a failed decode leaves the view empty instead of keeping the old
		// picture.
		gif = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = stream.read(buf)) != -1) {
				bytes.write(buf, 0, len);
			}
			// The whole stream is held in memory before decoding; a DecodeException is an
			// IOException and is caught below.
			gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes.toByteArray())));
			// Lets the animated drawable invalidate this view; verifyDrawable must accept it, or
			// frames stop updating.
			gif.setCallback(this);
			if (gif instanceof Animatable) {
				((Animatable) gif).start();
			}
		} catch (IOException e) {
			ErrorReporter.logException(e);
		} finally {
			IoUtils.close(stream);
		}
		// Layout is requested because the new picture may change the measured size.
		requestLayout();
		invalidate();
	}

	public final void setScaleMode(ImageScaleMode mode) {
		setScaleType(mode.scaleType);
	}

	public final void setScaleType(ImageView.ScaleType type) {
		scaleType = type;
		invalidate();
	}

	@Override
	protected final boolean verifyDrawable(Drawable who) {
		// Without this, the drawable's invalidate and scheduling calls would be ignored.
		return who == gif || super.verifyDrawable(who);
	}

	/** Wraps the picture's own size. */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (gif != null ? gif.getIntrinsicWidth() : 0);
		int h = (gif != null ? gif.getIntrinsicHeight() : 0);
		// resolveSize caps the picture's size by the spec; for example, a 100-pixel width under
		// AT_MOST 50 gives 50.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// Pictures with no intrinsic size are skipped, since the scale below divides by it.
		if (gif == null || gif.getIntrinsicWidth() <= 0 || gif.getIntrinsicHeight() <= 0) {
			return;
		}
		int w = getWidth(), h = getHeight();
		int gw = gif.getIntrinsicWidth(), gh = gif.getIntrinsicHeight();
		if (scaleType == ImageView.ScaleType.FIT_XY) {
			gif.setBounds(0, 0, w, h);
		} else {
			// For example, a 200x100 view with a 100x100 picture gives sx 2 and sy 1: FIT_CENTER
			// draws it 100x100 at left 50, and CENTER_CROP draws it 200x200 at top -50.
			float sx = (float) w / gw, sy = (float) h / gh;
			float scale = 1f;
			if (scaleType == ImageView.ScaleType.CENTER_CROP) {
				scale = Math.max(sx, sy);
			} else if (scaleType != ImageView.ScaleType.CENTER) {
				scale = Math.min(sx, sy);
			}
			int dw = Math.round(gw * scale), dh = Math.round(gh * scale);
			int left = (w - dw) / 2, top = (h - dh) / 2;
			gif.setBounds(left, top, left + dw, top + dh);
		}
		canvas.save();
		// The clip stops a cropped or unscaled picture from drawing outside the view.
		canvas.clipRect(0, 0, w, h);
		gif.draw(canvas);
		canvas.restore();
	}
}
