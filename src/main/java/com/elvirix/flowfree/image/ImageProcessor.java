/*
 * Declares one transform that turns a Bitmap into a processed Bitmap.
 */
package com.elvirix.flowfree.image;

import android.graphics.Bitmap;

public interface ImageProcessor {
	/**
	 * 处理一张Bitmap
	 */
	public Bitmap processImage(Bitmap in);
}
