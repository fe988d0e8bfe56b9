package com.elvirix.flowfree.util;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件下载：在后台线程把 URL 下载到文件，通过调用者的 Handler 通知
 * 0 下载列表变化，1 下载中（arg1 已下载字节，arg2 总字节，obj 保存路径），2 下载完成，3 下载失败。
 * 每个调用者得到自己的实例（消息发到自己的 Handler），正在下载的地址 mDownloadUrls 是共用的。
 */
public class FileDownloadHelper {

	private static final String TAG = FileDownloadHelper.class.getSimpleName();
	private static final int PROGRESS_INTERVAL = 500;
	// 正在下载的地址 -> 下载线程，所有实例共用
	private static final Map<String, Thread> downloads = new ConcurrentHashMap<String, Thread>();

	public final Map<String, Thread> mDownloadUrls = downloads;
	// 本实例发起的下载
	private final Map<String, Thread> mine = new ConcurrentHashMap<String, Thread>();
	private final Handler mHandler;

	private FileDownloadHelper(Handler handler) {
		mHandler = handler;
	}

	public static FileDownloadHelper getInstance(Handler handler) {
		return new FileDownloadHelper(handler);
	}

	public void newDownloadFile(final String url, final String savePath) {
		Thread worker = new Thread() {
			@Override
			public void run() {
				download(url, savePath, this);
			}
		};
		mDownloadUrls.put(url, worker);
		mine.put(url, worker);
		mHandler.sendEmptyMessage(0);
		worker.start();
	}

	/**
	 * 取消本实例发起的下载，已下载的部分文件会被删除
	 */
	public void stop() {
		for (Map.Entry<String, Thread> entry : mine.entrySet()) {
			mDownloadUrls.remove(entry.getKey(), entry.getValue());
		}
		mine.clear();
		mHandler.sendEmptyMessage(0);
	}

	private void download(String url, String savePath, Thread worker) {
		File file = new File(savePath);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			int done = 0;
			try {
				byte[] buffer = new byte[8192];
				long last = 0;
				int n;
				while (mDownloadUrls.get(url) == worker && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					long now = SystemClock.uptimeMillis();
					// 读的时候被取消了就不再报进度，否则取消后通知栏又出现进度
					if (now - last >= PROGRESS_INTERVAL && mDownloadUrls.get(url) == worker) {
						last = now;
						mHandler.obtainMessage(1, done, total, savePath).sendToTarget();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (mDownloadUrls.remove(url, worker)) {
				mHandler.obtainMessage(1, done, total, savePath).sendToTarget();
				mHandler.obtainMessage(2, savePath).sendToTarget();
			} else {
				// 已取消
				file.delete();
			}
		} catch (Exception e) {
			Log.e(TAG, "download " + url + " failed: " + e);
			file.delete();
			if (mDownloadUrls.remove(url, worker)) {
				mHandler.obtainMessage(3, savePath).sendToTarget();
			}
		}
		mine.remove(url, worker);
		mHandler.sendEmptyMessage(0);
	}
}
