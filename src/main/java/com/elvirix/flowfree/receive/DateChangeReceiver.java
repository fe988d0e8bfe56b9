/*
 * On a date-change broadcast, asks Utils to start or stop the traffic service, works out the
 * current network name, and starts ListenerSingleAppTrafficService with an action type and that
 * name so traffic spanning the date boundary gets saved.
 */
package com.elvirix.flowfree.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.service.ListenerSingleAppTrafficService;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.Utils;
import com.elvirix.flowfreetraffic.TrafficUtil;

/**
 * 
 * 监听日期变化，启动一个服务来保存跨天或跨月的流量。
 * 当天为每月1日时按跨月处理，否则按跨天处理。
 *
 */
public class DateChangeReceiver extends BroadcastReceiver {

	private static final String TAG = DateChangeReceiver.class.getSimpleName();

	private Utils utils;
	private FlowPreference preference;

	@Override
	public void onReceive(Context context, Intent intent) {

		utils = Utils.getInstance(context);
		utils.startOrStopTrafficSercie();
		TrafficUtil trafficUtil = TrafficUtil.getInstance().setContext(context);
		preference = FlowPreference.getInstance(context);
		String type = utils.getCurrentNetWorkName(trafficUtil, preference);
		String day = FlowFreeUtil.getCurrentDay();
		Intent intentSerive = new Intent(context,
				ListenerSingleAppTrafficService.class);
		// A day string ending in "01" marks the first of the month, so "cross_month" is sent; a
		// day ending in "15" sends "cross_day". Both strings must match keys registered in
		// ListenerSingleAppTrafficService.addAction.
		intentSerive.putExtra("actiontype", day.endsWith("01") ? "cross_month"
				: "cross_day");
		intentSerive.putExtra("networktype", type);
		context.startService(intentSerive);
	}
}
