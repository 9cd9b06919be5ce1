package com.baidu.appx.widget;

import android.widget.ImageView;

/**
 * How GifView fits its picture to its bounds.
 */
public enum ImageScaleMode {
	/** Fills the bounds, keeping the aspect ratio and cropping what stands out. */
	COVER(ImageView.ScaleType.CENTER_CROP);

	/**
	 * Each mode maps to the platform scale type that gives its fit.
	 */
	final ImageView.ScaleType scaleType;

	ImageScaleMode(ImageView.ScaleType type) {
		scaleType = type;
	}
}
