package com.elvirix.flowfreetraffic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** 测试用：给设备装一个有 uid 流量的应用，设当前网络 (typeName "MOBILE"/"WIFI"，null 为无网络)。 */
public class TrafficTestDevice {

	public static void installApp(String pkg, int uid, long rx, long tx) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.uid = uid;
		info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		UidTrafficStatsShadow.UIDS.put(uid, new long[] {rx, tx});
	}

	public static void setNetwork(String typeName) {
		Context context = RuntimeEnvironment.getApplication();
		NetworkInfo info = null;
		if (typeName != null) {
			int type = "MOBILE".equals(typeName) ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", typeName);
		}
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}
}
