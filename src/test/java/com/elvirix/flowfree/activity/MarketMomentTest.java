/*
 * Robolectric tests for the flow market, web page, moment app list, APK download, app detail and
 * screenshot screens. Each test builds an activity, drives it with clicks, and uses await to idle
 * the main looper until results from worker threads show in views, notifications or files. setUp
 * runs before each test and marks external storage mounted and a Wi-Fi connection active. Download
 * and refresh tests start a FakeProxy, which points the http.proxyPort system property at a
 * loopback socket. That socket counts SOAP requests and either drops each connection or stalls an
 * APK response partway.
 */
package com.elvirix.flowfree.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.FrameClock;
import com.elvirix.flowfree.ServerRule;
import com.elvirix.flowfree.po.AppRmdInfo;
import com.elvirix.flowfree.ui.ViewFlow;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J48–J53: 流量超市、网页、精品一刻、下载安装、应用详情、应用截图 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClock.class)
public class MarketMomentTest {

	/**
	 * JUnit applies this rule around every test method; the moment list that openMoment waits for
	 * arrives through the app's network requests while it is in place.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Prefix for the icon and screenshot URLs built by weather(); the detail and screenshot tests
	 * wait for those images to load as bitmaps.
	 */
	private static final String BASE = "http://203.0.113.10:28080/IPTrendPhoneService2";
	/**
	 * Robolectric's application context, used for intents, system services, notifications and
	 * preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Downloaded APKs are written under the external storage directory, so storage must read
		// as mounted before any activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Builds a connected and available Wi-Fi NetworkInfo to act as the device's active
		// network.
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Sets the type name field by reflection so getTypeName on this info returns WIFI.
		ReflectionHelpers.setField(ni, "mTypeName", "WIFI");
		// Installs the info on the shadow ConnectivityManager, so getActiveNetworkInfo returns it
		// for the whole test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ni);
	}

	/** idles the main looper until done holds (bounded) */
	private static void await(Callable<Boolean> done) throws Exception {
		// The condition is checked before each round; at most 100 rounds of idle plus a 50 ms real
		// sleep, about five seconds, give worker threads time to post back to the main looper.
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One last check after the loop, so a condition that became true during the final sleep
		// still passes; if it is still false the test fails here.
		assertTrue(done.call());
	}

	/**
	 * An image counts as loaded only once its drawable is a BitmapDrawable; a null drawable or any
	 * other drawable type keeps the wait going.
	 */
	private static void awaitImage(final ImageView image) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() instanceof BitmapDrawable;
			}
		});
	}

	/**
	 * Throws if the id is not in the activity's views or is not a TextView.
	 */
	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the detail extra for the weather app with the same name and size the moment list's
	 * first row shows, plus two screenshot URLs for the detail and screenshot tests.
	 */
	private static AppRmdInfo weather() {
		AppRmdInfo info = new AppRmdInfo();
		info.setAppName("天气通");
		info.setAppSize("3.2 MB");
		info.setAppVersion("2.3.1");
		info.setAppDesc("精准天气预报，出门不淋雨");
		info.setIconUrl(BASE + "/icons/app1.png");
		info.setImageUrls(new ArrayList<String>(Arrays.asList(BASE + "/shots/app1_1.png", BASE + "/shots/app1_2.png")));
		return info;
	}

	// J48
	@Test
	public void marketPlanAndAppLinksOpenWebScreen() {
		// setup() takes the activity through create, start, resume and visible, so its views can
		// be clicked at once.
		Activity act = Robolectric.buildActivity(SuperMarketActivity.class).setup().get();
		// 左页是包月套餐（FragmentMonthly），右页是卡券购（FragmentCCG）
		assertEquals("定向包月", text(act, R.id.rbt_left));
		assertEquals("特惠流量卡", text(act, R.id.rbt_right));
		// Clicking the 60 MB plan starts WebActivity with the page URL and a title string resource
		// id as extras.
		act.findViewById(R.id.buy_60mb).performClick();
		// getNextStartedActivity removes the intent it returns, so the later call sees only the
		// intent started by the qingting click.
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://wapzt.189.cn/flowBankRecharge.do?method=toBankRecharge", web.getStringExtra("url"));
		assertEquals(R.string.plan_60mb_10yue, web.getIntExtra("titleid", 0));
		// Switches to the right page, where the qingting entry is.
		act.findViewById(R.id.rbt_right).performClick();
		act.findViewById(R.id.qingting).performClick();
		web = shadowOf(act).getNextStartedActivity();
		assertEquals("http://wapsh.189.cn/dragonfly_flow.jsp", web.getStringExtra("url"));
		assertEquals(R.string.qingting_fm_app, web.getIntExtra("titleid", 0));
	}

	// J49
	@Test
	public void webScreenShowsPageWithTitle() {
		// titleid carries a string resource id, not text; WebActivity resolves it into the title
		// asserted below.
		Intent intent = new Intent(app, WebActivity.class).putExtra("url", "http://wapsh.189.cn/ear_flow.jsp")
				.putExtra("titleid", R.string.yueer_app);
		Activity act = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("悦耳", text(act, R.id.tv_title));
		WebView web = (WebView) act.findViewById(R.id.webview);
		assertEquals("http://wapsh.189.cn/ear_flow.jsp", shadowOf(web).getLastLoadedUrl());
		// The top bar's left view acts as back and finishes the screen.
		act.findViewById(R.id.tv_topbar_left).performClick();
		assertTrue(act.isFinishing());
	}

	/** 打开精品一刻，等应用列表从服务器替身到达，返回布局好的列表 */
	private static ListView openMoment(MomentActivity act) throws Exception {
		// The list starts out empty; rows appear only after the worker's answer is posted to the
		// main looper.
		final ListView list = (ListView) act.findViewById(R.id.list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 4;// 刷新条头部 + 3 个应用
			}
		});
		// Lays the list out so it creates child views for the new items; child 0 is the refresh
		// header and child 1 the first app.
		return layout(list);
	}

	/**
	 * Measures at exactly 480 by 800 and lays out at that size, so every row that fits on such a
	 * screen becomes a child view.
	 */
	private static ListView layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	// J50
	@Test
	public void momentLoadsCachesAndOpensDetail() throws Exception {
		MomentActivity act = Robolectric.buildActivity(MomentActivity.class).setup().get();
		ListView list = openMoment(act);
		// Index 1 is the first app, because the refresh header takes index 0.
		View row = list.getChildAt(1);
		assertEquals("天气通", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		assertEquals("3.2 MB", ((TextView) row.findViewById(R.id.app_size)).getText().toString());
		awaitImage((ImageView) row.findViewById(R.id.icon));
		// The three loaded apps are also saved through cacheHelper;
		// appListRefreshSkippedWithinFiveMinutes relies on that saved list.
		assertEquals(3, act.cacheHelper.getAppListToCache().size());
		// Clicking the first app's row starts RecommendDetailActivity with that app's AppRmdInfo
		// as a serializable extra.
		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(RecommendDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("天气通", ((AppRmdInfo) detail.getSerializableExtra("recommendInfo")).getAppName());
	}

	/**
	 * Download notifications are looked up under the id R.string.about; returns null when none is
	 * posted or after it is cancelled.
	 */
	private static String notificationText(Context app) {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.about);
		if (n == null) {
			return null;
		}
		// Inflates the notification's RemoteViews into a throwaway FrameLayout parent so its text
		// view can be read.
		View v = n.contentView.apply(app, new FrameLayout(app));
		return ((TextView) v.findViewById(R.id.notification_traffic)).getText().toString();
	}

	// J51
	@Test
	public void installDownloadsApkWithNotification() throws Exception {
		MomentActivity act = Robolectric.buildActivity(MomentActivity.class).setup().get();
		ListView list = openMoment(act);
		// Starts downloading the first app's APK through the row's install button.
		list.getChildAt(1).findViewById(R.id.install).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "下载完成,点击安装".equals(notificationText(app));
			}
		});
		// The finished file lands in the .flowfree folder of external storage, and it must not be
		// empty.
		File apk = new File(Environment.getExternalStorageDirectory(), ".flowfree/app1.apk");
		assertTrue(apk.length() > 0);
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.about);
		// The finished notification's content intent carries the file's Uri, so tapping it opens
		// the APK for install.
		assertEquals(Uri.fromFile(apk), shadowOf(done.contentIntent).getSavedIntent().getData());// 点击安装
		// After completion the row's button reads 安装 again.
		assertEquals("安装", installText(list));
	}

	/** 本地代理：数出 SOAP 请求；apk 请求在 stall 时只收到一部分后挂住，其余请求都被断开 */
	private static class FakeProxy extends Thread {
		/**
		 * Port 0 lets the system pick a free port; the socket binds to loopback only and queues up
		 * to 50 pending connections.
		 */
		final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		/**
		 * Counts request lines that contain /services/, taken here as SOAP calls; read from the
		 * test thread.
		 */
		final AtomicInteger soapRequests = new AtomicInteger();
		/**
		 * Written by the proxy thread and read by the test thread, hence volatile; stays null
		 * until a stalled APK request arrives.
		 */
		volatile Socket held;
		final boolean stall;

		/**
		 * The server socket is bound in the field initializer before this body runs, so
		 * connections that arrive before accept() wait in the backlog. Daemon status keeps the
		 * thread from blocking JVM exit.
		 */
		FakeProxy(boolean stall) throws IOException {
			this.stall = stall;
			setDaemon(true);
			start();
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}

		/**
		 * Reads only the first request line, such as the GET line, and ignores headers and body.
		 */
		public void run() {
			try {
				while (true) {
					Socket s = socket.accept();
					String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					if (line.contains("/services/")) {
						soapRequests.incrementAndGet();
					}
					// A stalled APK response announces 100000 bytes and sends just 1000, then
					// keeps the socket open. The client's download stays in progress until more
					// data arrives or the socket closes.
					if (stall && line.contains(".apk")) {
						s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
						s.getOutputStream().write(new byte[1000]);
						held = s;
					} else {
						// Every other request is closed without a response, so the app sees the
						// call fail.
						s.close();
					}
				}
			} catch (IOException e) {
				// 关闭
			}
		}

		/**
		 * Closing the server socket makes accept() throw, which ends run(). Closing a held socket
		 * ends the stalled download short of its announced length.
		 */
		void close() throws IOException {
			socket.close();
			if (held != null) {
				held.close();
			}
		}
	}

	private static String installText(ListView list) {
		// Lays the list out again so row 1 shows adapter changes made since the last layout, then
		// reads its install button.
		return ((TextView) layout(list).getChildAt(1).findViewById(R.id.install)).getText().toString();
	}

	// J51: 下载中再按一次取消下载，通知和未下完的文件都不留下
	@Test
	public void secondPressCancelsDownload() throws Exception {
		MomentActivity act = Robolectric.buildActivity(MomentActivity.class).setup().get();
		ListView list = openMoment(act);
		FakeProxy proxy = new FakeProxy(true);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));// 进度每 500ms 报一次，测试时钟从 0 附近开始
		// The first press starts the download, which stalls at 1000 of 100000 bytes.
		list.getChildAt(1).findViewById(R.id.install).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return notificationText(app) != null;// 进度通知
			}
		});
		// While downloading, the row's button reads 取消 and a partial file already exists.
		assertEquals("取消", installText(list));
		final File apk = new File(Environment.getExternalStorageDirectory(), ".flowfree/app1.apk");
		assertTrue(apk.exists());
		// The second press on the same button cancels the running download.
		list.getChildAt(1).findViewById(R.id.install).performClick();
		// Runs the main-looper work posted within the next 200 ms, which includes removing the
		// notification and resetting the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNull(notificationText(app));
		assertEquals("安装", installText(list));
		// Moves the clock one more second, past the 500 ms report interval, so a progress report
		// would be due if the cancelled download still sent them.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		proxy.held.getOutputStream().write(new byte[1000]);// 取消后才到的数据
		// Closing the proxy ends the stalled stream, letting the cancelled download finish so its
		// partial file can be removed.
		proxy.close();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !apk.exists();
			}
		});
		// Flushes anything the ended download posted, then checks that no progress or failure
		// notification came back.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(notificationText(app));
	}

	// 下载中按另一个应用的安装：提示还有任务未下载完成，正在下的不被取消
	@Test
	public void otherAppsInstallLeavesTheRunningDownload() throws Exception {
		final ListView list = openMoment(Robolectric.buildActivity(MomentActivity.class).setup().get());
		final FakeProxy proxy = new FakeProxy(true);
		// Starts the first app's download and waits until the proxy holds its stalled connection.
		list.getChildAt(1).findViewById(R.id.install).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return proxy.held != null;
			}
		});
		// Pressing install on the second app while the first still runs only shows a toast.
		list.getChildAt(2).findViewById(R.id.install).performClick();
		assertEquals("还有任务未下载完成...", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1's button still reads 取消, so the first download was not cancelled.
		assertEquals("取消", installText(list));
		// Ending the stalled stream finishes the first download, and the button must return to 安装
		// whatever the outcome.
		proxy.close();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "安装".equals(installText(list));// 下载已结束
			}
		});
	}

	// 下载失败时通知失败，按钮回到可再次安装
	@Test
	public void failedDownloadReportsFailure() throws Exception {
		MomentActivity act = Robolectric.buildActivity(MomentActivity.class).setup().get();
		ListView list = openMoment(act);
		// With stall false the proxy closes every connection, so the APK request fails at once.
		FakeProxy proxy = new FakeProxy(false);
		list.getChildAt(1).findViewById(R.id.install).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "下载失败".equals(notificationText(app));
			}
		});
		assertEquals("安装", installText(list));
		// A failed download leaves no partial file behind.
		assertFalse(new File(Environment.getExternalStorageDirectory(), ".flowfree/app1.apk").exists());
		proxy.close();
	}

	// 五分钟内再进精品一刻不再请求，直接显示缓存；过了五分钟才刷新
	@Test
	public void appListRefreshSkippedWithinFiveMinutes() throws Exception {
		// The first visit loads the list over the network, records the refresh time and saves the
		// list through the cache.
		openMoment(Robolectric.buildActivity(MomentActivity.class).setup().get());
		// The proxy is started only after the first load, so it counts just the requests made by
		// later visits.
		FakeProxy proxy = new FakeProxy(false);
		// A second visit within five minutes must show header plus three apps right after setup,
		// without waiting on the looper.
		ListView list = (ListView) Robolectric.buildActivity(MomentActivity.class).setup().get().findViewById(R.id.list);
		assertEquals(4, list.getCount());
		assertEquals(0, proxy.soapRequests.get());
		// Moves the clock five minutes on; idling the looper in await never advanced it, so at
		// least five minutes have now passed.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		Robolectric.buildActivity(MomentActivity.class).setup();
		// Copied to a final local so the anonymous Callable can read it.
		final AtomicInteger requests = proxy.soapRequests;
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one SOAP request marks the refresh that the third visit made.
				return requests.get() == 1;
			}
		});
		proxy.close();
	}

	// 重启后开机时间从头算：上次刷新记下的时间比现在还晚，也要刷新
	@Test
	public void appListRefreshesAfterReboot() throws Exception {
		// Stores a last refresh time one hour (3600000 ms) after the current uptime under moment.
		// This is how a reboot looks, since uptime restarts from zero. openMoment then passes only
		// if the list is fetched despite that later time.
		FlowPreference.getInstance(app).putLongAndCommit("moment", SystemClock.uptimeMillis() + 3600000);
		openMoment(Robolectric.buildActivity(MomentActivity.class).setup().get());
	}

	// J52
	@Test
	public void appDetailShowsInfoScreenshotsAndDescription() throws Exception {
		Intent intent = new Intent(app, RecommendDetailActivity.class).putExtra("recommendInfo", weather());
		Activity act = Robolectric.buildActivity(RecommendDetailActivity.class, intent).setup().get();
		// Detail fields show the AppRmdInfo values after fixed labels.
		assertEquals("名称: 天气通", text(act, R.id.app_name));
		assertEquals("大小: 3.2 MB", text(act, R.id.app_size));
		assertEquals("版本: 2.3.1", text(act, R.id.app_version));
		// Waits for the icon and both screenshots to load as bitmaps.
		awaitImage((ImageView) act.findViewById(R.id.icon));
		ImageView left = (ImageView) act.findViewById(R.id.image_detail_left);
		awaitImage(left);
		awaitImage((ImageView) act.findViewById(R.id.image_detail_right));
		// Clicking the left screenshot opens ScreenshotActivity at position 0.
		left.performClick();
		Intent shot = shadowOf(act).getNextStartedActivity();
		assertEquals(ScreenshotActivity.class.getName(), shot.getComponent().getClassName());
		assertEquals(0, shot.getIntExtra("position", -1));
		// The right radio button switches the pager to its second page, where the description
		// shows.
		act.findViewById(R.id.rbt_right).performClick();
		assertEquals(1, ((ViewPager) act.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("精准天气预报，出门不淋雨", text(act, R.id.app_detail_desc));
	}

	// J52: 旋转或进程恢复后重建，两页都在，简介仍是这个应用的
	@Test
	public void appDetailPagesSurviveRecreation() throws Exception {
		Intent intent = new Intent(app, RecommendDetailActivity.class).putExtra("recommendInfo", weather());
		// recreate() destroys the activity and builds a new one from the same intent and saved
		// state, as happens on rotation.
		Activity act = Robolectric.buildActivity(RecommendDetailActivity.class, intent).setup().recreate().get();
		assertEquals("精准天气预报，出门不淋雨", text(act, R.id.app_detail_desc));
		assertTrue(act.findViewById(R.id.image_detail_left) != null);
	}

	// J53
	@Test
	public void screenshotViewerOpensAtChosenImage() throws Exception {
		Bundle bundle = new Bundle();
		// Screenshot URLs travel inside a Bundle under key, as an ArrayList under imageUrls.
		bundle.putSerializable("imageUrls", (ArrayList<String>) weather().getImageUrls());
		Intent intent = new Intent(app, ScreenshotActivity.class).putExtra("key", bundle).putExtra("position", 1);
		Activity act = Robolectric.buildActivity(ScreenshotActivity.class, intent).setup().get();
		assertEquals("应用截图", text(act, R.id.tv_title));
		ViewFlow flow = (ViewFlow) act.findViewById(R.id.viewflow);
		// The flow holds one child view per URL, two here.
		assertEquals(2, flow.getChildCount());
		// The second screenshot's view must finish loading its bitmap.
		awaitImage((ImageView) flow.getChildAt(1).findViewById(R.id.asyncIamgeView));
		// Opening at position 1 scrolls by 1 × the view's width, so scrollX equals that width.
		assertEquals(flow.getWidth(), flow.getScrollX());
	}
}
