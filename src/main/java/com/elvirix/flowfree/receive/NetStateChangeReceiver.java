/*
 * On a network-state broadcast, compares the current network name with the one saved last time
 * under "networktype". When there is a network and the one-shot save service is not already
 * running, it starts that service with "network_change". The saved name is then overwritten with
 * the current one, so the next broadcast compares against it.
 */
package com.elvirix.flowfree.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.service.ListenerSingleAppTrafficService;
import com.elvirix.flowfree.util.Utils;
import com.elvirix.flowfreetraffic.TrafficUtil;

public class NetStateChangeReceiver extends BroadcastReceiver {

	private static final String TAG = NetStateChangeReceiver.class
			.getSimpleName();
	private Utils utils;
	private TrafficUtil trafficUtil;

	@Override
	public void onReceive(Context context, Intent intent) {
		utils = Utils.getInstance(context);
		trafficUtil = TrafficUtil.getInstance().setContext(context);
		FlowPreference preference = FlowPreference.getInstance(context);
		String curType = trafficUtil.getNetWorkName();
		utils.startOrStopTrafficSercie(curType);
		// Empty default covers the first broadcast, before any name has been stored.
		String oldType = preference.getString("networktype", "");
		String type = utils.createNetWok(curType, oldType);
		// A value of "nonet" or a still-running save service means no new start for this change.
		boolean flag = (!type.equals("nonet"))
				&& (!ListenerSingleAppTrafficService.isRunning(context));
		Log.i(TAG, "flag >>>>>>>>>>>>>>>" + flag);
		if (flag) {
			Intent intentSerive = new Intent(context,
					ListenerSingleAppTrafficService.class);
			intentSerive.putExtra("actiontype", "network_change");
			intentSerive.putExtra("networktype", type);
			context.startService(intentSerive);
		}
		// Written after the start decision, so the read above always sees the previous broadcast's
		// name; it is stored whether or not the service was started.
		preference.putStringAndCommit("networktype", curType);
	}

}
