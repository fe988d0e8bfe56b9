/*
 * Sends system broadcasts through the application so its receivers react. It then checks which
 * service they start, the intent extras, and what ListenerSingleAppTrafficService writes to the
 * database when run with that intent. Per-uid counters come from UidTrafficStatsShadow through
 * installApp. The counters and traffic rows are cleared before and after each test because the
 * database helper is shared. broadcast() drains the started-service queue looking for the wanted
 * class, and runService() starts the service and waits until it stops itself.
 */
package com.elvirix.flowfree.receive;

import static com.elvirix.flowfreetraffic.TrafficTestDevice.installApp;
import static com.elvirix.flowfreetraffic.TrafficTestDevice.setNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.service.ListenerSingleAppTrafficService;
import com.elvirix.flowfree.service.ListenerTrafficService;
import com.elvirix.flowfreetraffic.DBUtil;
import com.elvirix.flowfreetraffic.TrafficUtil;
import com.elvirix.flowfreetraffic.UidTrafficStatsShadow;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UidTrafficStatsShadow.class)
public class TrafficReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final FlowPreference preference = FlowPreference.getInstance(app);
	/**
	 * Both are shared instances bound to the test application.
	 */
	private final TrafficUtil trafficUtil = TrafficUtil.getInstance().setContext(app);
	private final DBUtil dbUtil = DBUtil.getInstance().setContext(app);

	// 库的 SQLiteOpenHelper 是进程内单例，各测试共用同一个库：前后都清空
	@Before
	@After
	public void clear() {
		UidTrafficStatsShadow.UIDS.clear();
		dbUtil.delete();
	}

	// J12 网络切换：按上一个网络 (mobile) 把各应用这段时间的流量记进库
	@Test
	public void networkChangeAddsPerAppBytesOfThePreviousNetwork() throws Exception {
		setNetwork("MOBILE");
		preference.putStringAndCommit("networktype", "mobile");
		installApp("com.example.aaa", 10001, 1000, 200);
		// The baseline is taken with aaa at 1000 received and 200 sent.
		trafficUtil.init("mobile");
		// The counters then move on to 4000 received and 500 sent.
		UidTrafficStatsShadow.UIDS.put(10001, new long[] {4000, 500});
		// Wifi is active by the time the broadcast arrives, so the mobile period is the one to
		// record.
		setNetwork("WIFI");
		Intent service = broadcast(ConnectivityManager.CONNECTIVITY_ACTION, ListenerSingleAppTrafficService.class);
		assertEquals("network_change", service.getStringExtra("actiontype"));
		// The service is told the previous network was mobile, while the stored type already says
		// wifi.
		assertEquals("mobile", service.getStringExtra("networktype"));
		assertEquals("wifi", preference.getString("networktype", ""));
		runService(service);
		TrafficInfo row = dbUtil.findTrafficInfoList(trafficUtil.getDateForToday()).get(0);
		// Worked through: 4000 minus 1000 gives 3000 received, 500 minus 200 gives 300 sent, and
		// temp_rx keeps the raw 4000 as the next baseline.
		assertEquals(3000, row.getDay_mobile_rx());
		assertEquals(300, row.getMonth_mobile_tx());
		assertEquals(4000, row.getTemp_rx());
	}

	// 没有上一个网络 (首次或无网络后) 时不统计，只记下当前网络
	@Test
	public void networkChangeFromNoNetworkRecordsNothing() {
		setNetwork("MOBILE");
		// No network type is stored yet, so no counting service is started; the current network is
		// still stored.
		assertNull(broadcast(ConnectivityManager.CONNECTIVITY_ACTION, ListenerSingleAppTrafficService.class));
		assertEquals("mobile", preference.getString("networktype", ""));
	}

	// J13 日期变化：跨天时昨天的记录补上最后一段，今天的记录日流量从 0 起、月流量接着累计 (每月 1 日按跨月处理)
	@Test
	public void dateChangeCarriesTheMonthIntoTodaysRows() throws Exception {
		setNetwork("MOBILE");
		preference.putStringAndCommit("networktype", "mobile");
		// The live counter is now 1500, while yesterday's row last saw 1000.
		installApp("com.example.aaa", 10001, 1500, 0);
		TrafficInfo yesterday = new TrafficInfo();
		yesterday.setPackname("com.example.aaa");
		yesterday.setDate(trafficUtil.getYesterday());
		yesterday.setTemp_rx(1000);
		yesterday.setDay_mobile_rx(1000);
		yesterday.setMonth_mobile_rx(5000);
		dbUtil.insert(yesterday);
		Intent service = broadcast(Intent.ACTION_DATE_CHANGED, ListenerSingleAppTrafficService.class);
		// On the first day of a month the receiver sends cross_month instead of cross_day.
		boolean first = trafficUtil.getDateForToday().endsWith("01");
		assertEquals(first ? "cross_month" : "cross_day", service.getStringExtra("actiontype"));
		assertEquals("mobile", service.getStringExtra("networktype"));
		runService(service);
		TrafficInfo today = dbUtil.findTrafficInfoList(trafficUtil.getDateForToday()).get(0);
		assertEquals(0, today.getDay_mobile_rx());
		// On other days the month goes on from yesterday: 5000 plus 500 (1500 minus 1000) is 5500,
		// while today's day count starts at 0.
		assertEquals(first ? 0 : 5500, today.getMonth_mobile_rx());
		assertEquals(1500, today.getTemp_rx());
		List<TrafficInfo> past = dbUtil.findTrafficInfoList(trafficUtil.getYesterday());
		// Yesterday's day gets the last 500 bytes, making 1500. On the first of the month
		// yesterday's rows are removed, which counts as 0.
		assertEquals(first ? 0 : 1500, past.isEmpty() ? 0 : past.get(0).getDay_mobile_rx());
	}

	// 跨月 (每月 1 日)：清掉上月的记录，按当前计数重新起算
	@Test
	public void crossMonthWipesTheRowsAndTakesANewBaseline() throws Exception {
		installApp("com.example.aaa", 10001, 1500, 0);
		TrafficInfo old = new TrafficInfo();
		old.setPackname("com.example.old");
		old.setDate(trafficUtil.getYesterday());
		old.setMonth_mobile_rx(5000);
		dbUtil.insert(old);
		// The service is started directly with a cross_month intent, without any broadcast.
		runService(new Intent(app, ListenerSingleAppTrafficService.class).putExtra("actiontype", "cross_month").putExtra("networktype", "mobile"));
		assertEquals(0, dbUtil.findTrafficInfoList(trafficUtil.getYesterday()).size());
		List<TrafficInfo> rows = dbUtil.findTrafficInfoList(trafficUtil.getDateForToday());
		assertEquals(1, rows.size());
		assertEquals(0, rows.get(0).getMonth_mobile_rx());
		// The new baseline is the current counter of 1500.
		assertEquals(1500, rows.get(0).getTemp_rx());
	}

	// J14 解锁：手机网络下启动流量监控，其他网络下停止
	@Test
	public void unlockStartsTheMonitorOnMobileOnly() {
		setNetwork("WIFI");
		// Passing null leaves the started-service queue untouched, so the assertions below can
		// read it.
		broadcast(Intent.ACTION_USER_PRESENT, null);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(ListenerTrafficService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		setNetwork("MOBILE");
		assertNotNull(broadcast(Intent.ACTION_USER_PRESENT, ListenerTrafficService.class));
	}

	/** 像系统一样发出广播，返回清单里的接收器启动的 cls 服务 (cls 为 null 时不取) */
	private Intent broadcast(String action, Class<?> cls) {
		app.sendBroadcast(new Intent(action));
		// sendBroadcast only queues delivery; idling the main looper runs the receivers.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		// Takes started services off the queue until one of class cls appears; the ones passed
		// over are consumed.
		while (cls != null && (started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(cls.getName())) {
				return started;
			}
		}
		return null;
	}

	/** 按 intent 启动服务，等它在后台存完并自行停止 */
	private void runService(Intent intent) throws InterruptedException {
		ServiceController<ListenerSingleAppTrafficService> controller =
				Robolectric.buildService(ListenerSingleAppTrafficService.class, intent).create().startCommand(0, 1);
		// Up to 100 rounds of 50 ms; the assertion after the loop turns a timeout into a failure.
		for (int i = 0; i < 100 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}
}
