/*
 * A long-running service that samples mobile bytes every ten seconds and adds each positive
 * difference to a per-day total in FlowPreference, keyed by the current day. It then refreshes the
 * notification and, through mHandler, shows the day or month warning window when needed.
 * onStartCommand sets a baseline and hands this Runnable to the ThreadPool. Each run reposts
 * itself to mHandler, so the first run happens in the pool and the later ones on mHandler's
 * thread. onDestroy removes the pending repost and stops the pool.
 */
package com.elvirix.flowfree.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.tasks.ThreadPool;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.FlowFreeWindowManager;
import com.elvirix.flowfree.util.Notifier;
import com.elvirix.flowfree.util.Utils;

import java.util.List;

/**
 * 
 * 这是一个Service，定时统计当日的移动网络流量，<br>
 * 更新通知栏，并在需要时弹出日流量和月流量警告。<br>
 * 
 */
public class ListenerTrafficService extends Service implements Runnable {

	private static final String SERVICE_NAME = ListenerTrafficService.class
			.getName();
	private static final String TAG = ListenerTrafficService.class
			.getSimpleName();
	private Utils utils;
	/**
	 * Byte counter at the last stored sample; each run measures from it.
	 */
	private long startBytes = 0;
	private long endBytes = 0;
	private FlowPreference preference;
	private ThreadPool mPool = new ThreadPool();
	private Handler mHandler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		preference = FlowPreference.getInstance(this);
		utils = Utils.getInstance(this);
		// Resets the baseline on each start, so bytes used before the start are not counted.
		startBytes = FlowFreeUtil.getMobileRxTxBytes();
		caclDayTraffic();

		return super.onStartCommand(intent, flags, startId);
	}

	public static boolean isRunning(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		List<RunningServiceInfo> infos = am
				.getRunningServices(Integer.MAX_VALUE);
		for (RunningServiceInfo info : infos) {
			if (SERVICE_NAME.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void caclDayTraffic() {
		// Drops a pending repost so a repeated start does not leave a second sampling loop behind.
		mHandler.removeCallbacks(this);
		mPool.start(this);

	}

	@Override
	public void run() {
		endBytes = FlowFreeUtil.getMobileRxTxBytes();
		Log.i(TAG, "-----------------------------------------");
		// 这里计算的是两次字节之差
		if (endBytes - startBytes > 0L) {
			// 两次字节累计存起来，方便取
			long totalTraffic = preference.getLong(
					FlowFreeUtil.getCurrentDay(), 0);
			long offsetTraffic = endBytes - startBytes;
			// With startBytes 1000, endBytes 1500 and a stored 2000, the day total becomes 2500
			// and the baseline moves to 1500.
			long bytes = totalTraffic + offsetTraffic;
			preference.putLongAndCommit(FlowFreeUtil.getCurrentDay(), bytes);
			setNotification(bytes);
			startBytes = endBytes;
			Log.i(TAG, "bytes=" + preference.getLong(FlowFreeUtil.getCurrentDay(), 0));
		}
		// The warning checks run through mHandler even when this run executes in the pool.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 尚未提示过日流量警告且需要提示时弹出
				if (!utils.hasPrompt2DayTrafficWarn(preference)) {
					if (utils.isNeedShowDayWarn(preference)) {
						FlowFreeWindowManager
								.createDayTrafficWindow(getApplicationContext());
					}
				}

				// 月流量警告只在设置里的开关 (warn_on_off) 打开时弹出
				if (!utils.hasPrompt2MonthTrafficWarn(preference)) {
					if (preference.getBoolean("warn_on_off", true) && utils.isNeedShowMonthWarn(preference)) {
						FlowFreeWindowManager
								.createMonthTrafficWindow(getApplicationContext());
					}
				}
			}
		});
		// This self-repost keeps the loop going; removing it is the only thing that ends the loop.
		mHandler.postDelayed(this, 10000);
	}

	/**
	 * Formats the day total and the stored "remain" value. A notification is posted only when
	 * "nooffnotification" is true, which is also the default.
	 */
	public void setNotification(long dayBytes) {
		String dayuse = FlowFreeUtil.showFileSize(dayBytes);
		String remain = FlowFreeUtil.showFileSize(preference.getLong("remain",
				0));
		Notifier notifier = Notifier.getInstance(this);
		if (preference.getBoolean("nooffnotification", true)) {
			String title = getString(R.string.notification_desc);
			String content = utils.getFormattedStr(R.string.notification_traffic,
					dayuse, remain);
			notifier.notify(R.drawable.notification_icon, title, content,
					FlowFreeUtil.getProgress(preference), false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the next scheduled sample; without this the loop would keep reposting after
		// destruction.
		mHandler.removeCallbacks(this);
		mPool.stop();
		Log.i(TAG, "-------------------stop------------------------");
	}

}
