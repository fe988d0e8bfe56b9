package com.elvirix.flowfreetraffic;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.HashMap;
import java.util.Map;

/** Serves TrafficStats' per-uid counters from a map (Robolectric's answer -1). */
@Implements(TrafficStats.class)
public class UidTrafficStatsShadow extends ShadowTrafficStats {
	public static final Map<Integer, long[]> UIDS = new HashMap<Integer, long[]>();

	@Implementation
	protected static long getUidRxBytes(int uid) {
		return UIDS.containsKey(uid) ? UIDS.get(uid)[0] : -1;
	}

	@Implementation
	protected static long getUidTxBytes(int uid) {
		return UIDS.containsKey(uid) ? UIDS.get(uid)[1] : -1;
	}
}
