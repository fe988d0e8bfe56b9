/*
 * Keeps decoded bitmaps in an LRU map keyed by URL and evicts the least recently used ones once
 * their total byte size passes the limit.
 */
package com.elvirix.flowfree.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 应用内存级的图片缓存，以图片地址为键，占用不超过可用内存的八分之一
 */
public class ImageCache {

	/**
	 * The limit is in bytes: a 64 MB maximum heap gives 8 MB.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			// Bytes per row times the number of rows, which matches the byte unit of the limit.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
