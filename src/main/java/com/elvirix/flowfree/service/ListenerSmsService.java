/*
 * The service is itself the Runnable posted to a main-thread Handler. onStartCommand snapshots the
 * latest reply into oldBody and schedules the first poll; run then either saves a newer reply and
 * broadcasts the change, or posts itself again. Because the same Runnable is used for postDelayed
 * and removeCallbacks, at most one poll is ever pending.
 */
package com.elvirix.flowfree.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.elvirix.flowfree.interfaces.IOperators;
import com.elvirix.flowfree.tasks.OperatorFactory;

import java.util.Map;

/**
 * 
 * 这是一个Service，发送查询短信后等待运营商的回复短信，<br>
 * 解析并保存流量数据，然后通知首页刷新。<br>
 * 每5秒查询一次收件箱，最多查询24次（约2分钟），之后自行停止。<br>
 * 
 */
public class ListenerSmsService extends Service implements Runnable {

	private static final String TAG = ListenerSmsService.class
			.getSimpleName();
	private static final long PERIOD = 5000;
	private static final int MAX_TIMES = 24;
	private Handler mHandler = new Handler();
	private int times;
	/** 启动时收件箱里已有的最新回复（上次查询的），不当作这次的回复 */
	private String oldBody;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 重复启动时重新计数，只保留一个查询任务
		times = 0;
		oldBody = getBody(OperatorFactory.createOperator(this));
		mHandler.removeCallbacks(this);
		mHandler.postDelayed(this, PERIOD);
		// START_NOT_STICKY means that if the process is killed, the service is not recreated and
		// the wait simply ends.
		return START_NOT_STICKY;
	}

	@Override
	public void run() {
		times++;
		IOperators operator = OperatorFactory.createOperator(this);
		if (operator != null) {
			// 没有短信时map为null或body为空，继续等待
			String body = getBody(operator);
			// A reply counts only if it is non-empty, differs from the body seen at start, and is
			// accepted by saveContent; if saving fails, polling continues.
			if (!TextUtils.isEmpty(body) && !body.equals(oldBody)
					&& operator.saveContent(body)) {
				Log.i(TAG, "流量短信已保存");
				sendBroadcast(new Intent("has_changed_traffic"));
				stopSelf();
				return;
			}
		}
		if (times < MAX_TIMES) {
			mHandler.postDelayed(this, PERIOD);
		} else {
			Log.i(TAG, "没有收到运营商的回复短信");
			stopSelf();
		}
	}

	private String getBody(IOperators operator) {
		Map<String, String> map = operator == null ? null : operator.querySms();
		return map == null ? null : map.get("body");
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(this);
		super.onDestroy();
	}
}
