/*
 * Stores the application Context in a static field when onCreate runs and hands out one shared
 * image cache and one fixed pool of five threads. Each is built on the first call to its
 * synchronized getter and reused afterwards, so every caller gets the same instance.
 */
package com.elvirix.flowfree;

import android.app.Application;
import android.content.Context;

import com.elvirix.flowfree.image.ImageCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口：保存全局 Context，提供图片缓存和共用的线程池（图片加载用）
 */
public class FlowApplication extends Application {

	private static final int POOL_SIZE = 5;
	private static Context context;
	private ImageCache imageCache;
	private ExecutorService executor;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	/**
	 * Returns null until onCreate has run, since the static field is only assigned there.
	 */
	public static Context getContext() {
		return context;
	}

	// 图片缓存和线程池在第一次使用时创建
	public synchronized ImageCache getImageCache() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	public synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(POOL_SIZE);
		}
		return executor;
	}
}
