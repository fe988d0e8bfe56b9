/*
 * A one-shot started service that saves traffic for a single event. onStartCommand reads the
 * "actiontype" and "networktype" extras, refills the action-to-strategy map, and runs the matching
 * SaveTraffic constant on an AsyncTask. The task stops the service once the save finishes. The
 * enum constants call a static TrafficUtil, so onStartCommand must set it before exec runs.
 * isRunning lets the receivers check whether a save is already in progress.
 */
package com.elvirix.flowfree.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.elvirix.flowfreetraffic.TrafficUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 根据传递过来的Action不同，进行相应的流量保存操作。<br>
 * 一般在网络改变，跨月，跨日的时候启动，处理完成后自行停止。<br>
 * 
 */
public class ListenerSingleAppTrafficService extends Service {
	/**
	 * Full class name, matched against each running service's class name in isRunning.
	 */
	private static final String SERVICE_NAME = ListenerSingleAppTrafficService.class
			.getName();
	private static final String TAG = ListenerSingleAppTrafficService.class
			.getSimpleName();
	/**
	 * Static so the enum constants, which hold no service instance, can reach it; it is reassigned
	 * on each start.
	 */
	private static TrafficUtil trafficUtil;
	private Map<String, SaveTraffic> saveTrafficByAction = new HashMap<String, SaveTraffic>();

	/**
	 * 
	 * 不具备IPC功能，不需要绑定任何东西
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 检测服务是否启动
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isRunning(Context context) {
		// Scans every running service the ActivityManager reports and returns true on the first
		// class-name match.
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

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A restarted service receives a null intent and has no action to run, so it returns at
		// once.
		if (intent == null) {
			// 当service被重新启动的时候，intent=null出现的异常情况
			return super.onStartCommand(intent, flags, startId);
		}
		// 要处理的Action
		String actionType = intent.getStringExtra("actiontype");
		// 这是传递过来的网络类型
		String typeName = intent.getStringExtra("networktype");
		Log.i(TAG, "开始执行服务");

		// The map is refilled before the task reads it in doInBackground.
		addAction();
		trafficUtil = TrafficUtil.getInstance().setContext(this);
		exec(typeName, actionType);
		return super.onStartCommand(intent, flags, startId);
	}

	public void exec(String typeName, String actionType) {
		new AsyncTaskExt(typeName, actionType).execute();
	}

	/**
	 * Keys must equal the action strings the receivers send. Both "shutdown" and "network_change"
	 * end in netChange.
	 */
	public void addAction() {
		saveTrafficByAction.clear();
		saveTrafficByAction.put("shutdown", SaveTraffic.SHUTDOWN);
		saveTrafficByAction.put("cross_day", SaveTraffic.CROSSDAY);
		saveTrafficByAction.put("cross_month", SaveTraffic.CROSSMONTH);
		saveTrafficByAction.put("network_change", SaveTraffic.NETCHANGE);
	}

	/**
	 * 不同的Action对应的流量保存方式
	 */
	enum SaveTraffic {
		NETCHANGE {
			@Override
			public void save(String typeName) {
				trafficUtil.netChange(typeName);
			}
		},
		CROSSDAY {
			@Override
			public void save(String typeName) {
				trafficUtil.crossDay(typeName);
			}
		},
		CROSSMONTH {
			@Override
			public void save(String typeName) {
				trafficUtil.crossMonth(typeName);
			}
		},
		SHUTDOWN {

			@Override
			public void save(String typeName) {
				trafficUtil.netChange(typeName);
			}
		};
		public abstract void save(String typeName);
	}

	// 用异步任务存
	private class AsyncTaskExt extends AsyncTask<Void, Void, Void> {
		private String typeName;
		private String actionType;

		public AsyncTaskExt(String typeName, String actionType) {
			this.typeName = typeName;
			this.actionType = actionType;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread; the strategy is looked up by the action string and given
			// the network name.
			saveTrafficByAction.get(actionType).save(typeName);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread after the save, so the service stops only once
			// the work is done.
			stopSelf();
		}
	}
}
