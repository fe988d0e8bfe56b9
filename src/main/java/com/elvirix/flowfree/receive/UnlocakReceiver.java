/*
 * On its broadcast, logs and asks Utils to start or stop the traffic-counting service; nothing
 * else is done.
 */
package com.elvirix.flowfree.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvirix.flowfree.util.Utils;

public class UnlocakReceiver extends BroadcastReceiver {
	private static final String TAG = UnlocakReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "start ListenTrafficService ...");

		Utils.getInstance(context).startOrStopTrafficSercie();
	}

}
