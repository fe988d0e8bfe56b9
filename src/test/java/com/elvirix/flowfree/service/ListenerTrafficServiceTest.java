/*
 * Runs ListenerTrafficService against ShadowTrafficStats' mobile receive counter and moves the
 * main-looper clock forward in 10 second steps, each one counting round. mobileBytes carries the
 * counter across useMobile calls. The tests check the day's usage stored under today's key, the
 * ongoing notification text and the warning windows added to the WindowManager. tearDown destroys
 * the service and removes both warning windows so each test starts with none.
 */
package com.elvirix.flowfree.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.ui.DayTrafficWarnView;
import com.elvirix.flowfree.ui.MonthTrafficWarnView;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.FlowFreeWindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenerTrafficServiceTest {

	private static final int MB = 1024 * 1024;
	private final Context context = RuntimeEnvironment.getApplication();
	private final FlowPreference preference = FlowPreference.getInstance(context);
	/**
	 * Today's usage is stored under this string as the preference key.
	 */
	private final String today = FlowFreeUtil.getCurrentDay();
	private ServiceController<ListenerTrafficService> monitor;
	/**
	 * Counter value the service starts from; usage is measured from here, not from zero.
	 */
	private int mobileBytes = 1000;

	@After
	public void tearDown() {
		monitor.destroy();
		FlowFreeWindowManager.removeDayTrafficWindow(context);
		FlowFreeWindowManager.removeMonthTrafficWindow(context);
	}

	// J11 手机网络监控：今日用量记在 yyyyMMdd 下，常驻通知，超过日限额/月百分比弹窗，按钮记下提示日期
	@Test
	public void monitorCountsTodayNotifiesAndWarns() throws Exception {
		preference.putLongAndCommit("total", 100L * MB);
		preference.putLongAndCommit("remain", 30L * MB);
		startMonitor();
		// The 95MB beyond the starting 1000 bytes are stored as today's usage.
		useMobile(95 * MB);
		assertEquals(95L * MB, preference.getLong(today, 0));
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Inflating the notification's RemoteViews makes its text readable.
		View notification = shadowOf(nm).getAllNotifications().get(0).contentView.apply(context, null);
		assertEquals("今日已用95.0MB，本月剩余30.0MB", ((TextView) notification.findViewById(R.id.notification_traffic)).getText().toString());
		List<View> windows = windows();
		// With these settings both warnings are shown: the day window first, then the month
		// window.
		assertEquals(2, windows.size());
		assertTrue(windows.get(0) instanceof DayTrafficWarnView);
		assertTrue(windows.get(1) instanceof MonthTrafficWarnView);
		// Confirming or refusing stores today's date, so neither warning is shown again today.
		windows.get(0).findViewById(R.id.layout_confirm).performClick();
		windows.get(1).findViewById(R.id.btn_refuse).performClick();
		assertEquals(today, preference.getString("day_traffic_warn_prompt", ""));
		assertEquals(today, preference.getString("month_traffic_warn_prompt", ""));
		useMobile(MB);
		assertEquals(96L * MB, preference.getLong(today, 0));
		assertEquals(0, windows().size());
	}

	// 日流量警告只在今日用量超过设定的日限额时弹出
	@Test
	public void dayWarningOnlyAboveTheStoredLimit() throws Exception {
		preference.putIntAndCommit("day_traffic_prompt", 100);
		startMonitor();
		// Exactly 100MB stays silent and one more byte triggers the warning, so the limit must be
		// exceeded, not just reached.
		useMobile(100 * MB);
		assertEquals(0, windows().size());
		useMobile(1);
		assertTrue(windows().get(0) instanceof DayTrafficWarnView);
	}

	// 月流量警告：开关打开且本月用量超过总量的警告百分比才弹出
	@Test
	public void monthWarningNeedsTheSwitchAndThePercent() throws Exception {
		preference.putLongAndCommit("total", 100L * MB);
		preference.putIntAndCommit("warn_percent", 50);
		startMonitor();
		// 50% of 100MB is 50MB; usage exactly at that level shows nothing.
		useMobile(50 * MB);
		assertEquals(0, windows().size());
		preference.putBooleanAndCommit("warn_on_off", false);
		useMobile(1);
		assertEquals(0, windows().size());
		preference.putBooleanAndCommit("warn_on_off", true);
		// Once the switch is back on, one byte beyond the percent is enough.
		useMobile(1);
		assertTrue(windows().get(0) instanceof MonthTrafficWarnView);
	}

	// 统计只有一个 10 秒循环，服务再次启动 (同一实例) 也不另起一个
	@Test
	public void oneCountingLoopAlsoAfterASecondStart() throws Exception {
		startMonitor();
		// A second start command, start id 2, on the same service instance.
		monitor.startCommand(0, 2);
		Thread.sleep(200);
		useMobile(MB);
		// The log is cleared so only the next round's lines are counted.
		ShadowLog.clear();
		useMobile(MB);
		int runs = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ListenerTrafficService")) {
			// Each counting round logs a line starting with dashes under this tag.
			runs += item.msg.startsWith("-----") ? 1 : 0;
		}
		assertEquals(1, runs);
		// 1MB from each of the two rounds; a second loop would have counted it twice.
		assertEquals(2L * MB, preference.getLong(today, 0));
	}

	private void startMonitor() throws InterruptedException {
		// The counter is set before the service is created, so its first reading starts from this
		// value.
		ShadowTrafficStats.setMobileRxBytes(mobileBytes);
		monitor = Robolectric.buildService(ListenerTrafficService.class).create().startCommand(0, 1);
		// 服务另在线程池里跑第一次统计，等它记下起点
		Thread.sleep(200);
	}

	/** 手机网络又收了 bytes 字节，过 10 秒 */
	private void useMobile(int bytes) {
		mobileBytes += bytes;
		ShadowTrafficStats.setMobileRxBytes(mobileBytes);
		// Ten seconds of main-looper time is one counting round.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	private List<View> windows() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Views currently added to the window manager, in the order they were added.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}
}
