package com.elvirix.flowfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.ServerRule;
import com.elvirix.flowfree.ui.RoundSpinView;
import com.elvirix.flowfree.ui.ViewFlow;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfreetraffic.db.DBOpenHelper;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home tab: plan ring, summary, refresh, notice, version check, ring drag, bottom bar, back. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Plan sizes are stored in bytes, so 1024 * MB is a 1 GB plan and the ring shows 768 * MB as
	 * 768.0MB.
	 */
	private static final long MB = 1024 * 1024;

	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preference store the app reads, so values written here are what the screens load.
	 */
	private final FlowPreference preference = FlowPreference.getInstance(app);
	// The phone's clock keeps running: the pull-down bar's scroller re-posts itself until its time is up
	private final Thread clock = new Thread() {
		@Override
		public void run() {
			// Advances the shadow clock 10 ms for each 10 ms of real sleep. An interrupt during
			// the sleep returns, and one between sleeps ends the loop.
			while (!isInterrupted()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
				ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			}
		}
	};

	@Before
	public void setUp() {
		// the database helper is a process-wide singleton: each test opens its own app's database
		ReflectionHelpers.setStaticField(DBOpenHelper.class, "mInstance", null);
		// Daemon, so a running clock cannot keep the JVM alive. A Thread starts only once; that
		// works because JUnit makes a new test instance, and so a new clock, for each test.
		clock.setDaemon(true);
		clock.start();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// Set directly in the field, so getTypeName reports MOBILE for this connection.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		// 公告与版本检查只在各自的测试里出现
		preference.putStringAndCommit("serverkey", "20240601");
		// Today's date stored as the last check day keeps Home from offering an update, as
		// cancelledUpdateIsNotOfferedAgainFromHomeTheSameDay relies on.
		preference.putStringAndCommit("today", FlowFreeUtil.getCurrentDay());
	}

	@After
	public void tearDown() {
		// Stops the clock thread, so it does not keep advancing the clock during later tests.
		clock.interrupt();
		ReflectionHelpers.setStaticField(DBOpenHelper.class, "mInstance", null);
	}

	// J3
	@Test
	public void homeShowsStoredPlanAndPullDownRefreshStoresAndRedrawsIt() throws Exception {
		// Seeds the figures the ring and the first summary page show before any refresh.
		preference.putLongAndCommit("total", 1024 * MB);
		preference.putLongAndCommit("used", 256 * MB);
		preference.putLongAndCommit("remain", 768 * MB);
		preference.putLongAndCommit("localtraffic", 3 * MB);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		RoundSpinView ring = (RoundSpinView) home.findViewById(R.id.roundSpinView);
		ViewFlow pages = (ViewFlow) home.findViewById(R.id.viewflow);
		// The ring's display strings are private fields, so they are read by reflection.
		assertEquals("768.0MB", ReflectionHelpers.getField(ring, "txtRemainTraffic"));
		assertEquals("已用256.0MB", ReflectionHelpers.getField(ring, "txtUsedTraffic"));
		assertEquals(3, pages.getChildCount());
		assertEquals("3.0MB", text(pages.getChildAt(0), R.id.tv_left_value));

		pullDown(home);
		assertEquals("13800138000", preference.getString("phone", ""));
		assertEquals(500 * MB, preference.getLong("total", 0));
		assertEquals("200.0MB", ReflectionHelpers.getField(ring, "txtRemainTraffic"));
		assertEquals("已用300.0MB", ReflectionHelpers.getField(ring, "txtUsedTraffic"));
		assertEquals("120.0MB", text(pages.getChildAt(1), R.id.tv_left_value));
		assertEquals("50.0MB", text(pages.getChildAt(1), R.id.tv_middle_value));

		// 启动页之后的自动刷新
		preference.putLongAndCommit("total", 0);
		// Total is cleared first, so the loop below can tell when the refresh has stored a new
		// plan.
		Intent afterSplash = new Intent(app, HomeActivity.class).putExtra("needloadplantraffic", true);
		Robolectric.buildActivity(HomeActivity.class, afterSplash).setup();
		// Up to 100 idles of 50 ms each; the assert after the loop fails if the plan never
		// arrives.
		for (int i = 0; i < 100 && preference.getLong("total", 0) == 0; i++) {
			idle();
		}
		assertEquals(500 * MB, preference.getLong("total", 0));
	}

	// J3: a flow plan's every type-3 status entry adds to the stored totals
	@Test
	public void refreshAddsUpEveryStatusEntryOfTheFlowPlan() throws Exception {
		// Two status entries. Their second fields add up to 512000 + 102400 = 614400 and their
		// third fields to 204800 + 51200 = 256000. The asserts expect these sums divided by 1024,
		// which is 600 and 250 MB.
		server.restart("user.me.planStatus", "3:512000:204800;3:102400:51200");
		Intent afterSplash = new Intent(app, HomeActivity.class).putExtra("needloadplantraffic", true);
		Robolectric.buildActivity(HomeActivity.class, afterSplash).setup();
		for (int i = 0; i < 100 && preference.getLong("total", 0) == 0; i++) {
			idle();
		}
		assertEquals(600 * MB, preference.getLong("total", 0));
		assertEquals(250 * MB, preference.getLong("remain", 0));
	}

	// J3: 服务器查不到本机号码（空号码）时下拉刷新也要结束
	@Test
	public void emptyPhoneAnswerEndsThePullDownRefresh() throws Exception {
		server.restart("user.me.phone", "");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		pullDown(home);
		// After the pull, the bar's mState field must no longer hold 1, even though no phone
		// number came back.
		assertFalse(Integer.valueOf(1).equals(ReflectionHelpers.getField(home.findViewById(R.id.refreshPullDownView), "mState")));
	}

	// J4
	@Test
	public void changedNoticeKeyShowsTheNoticeAndOkStoresTheKey() throws Exception {
		preference.putStringAndCommit("serverkey", "20240101");
		Robolectric.buildActivity(HomeActivity.class).setup();
		Dialog notice = waitForDialog(R.id.btn_ok);
		assertEquals("FlowFree新版上线：看视频赚江湖豆，好友之间互赠流量！", text(notice.getWindow().getDecorView(), R.id.content));
		notice.findViewById(R.id.btn_ok).performClick();
		assertEquals("20240601", preference.getString("serverkey", ""));
		assertFalse(notice.isShowing());
	}

	// J5 (Home): a newer version offers the update; confirming downloads the APK with a notification
	@Test
	public void newerVersionFromHomeDownloadsTheApkWithANotification() throws Exception {
		// With mounted external storage the download can be written; the file must not be empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An empty last-check day lets Home run the version check.
		preference.putStringAndCommit("today", "");
		Robolectric.buildActivity(HomeActivity.class).setup();
		Dialog update = waitForDialog(R.id.confirm);
		assertEquals("发现新版本1.1", text(update.getWindow().getDecorView(), R.id.title));
		update.findViewById(R.id.confirm).performClick();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = null;
		// Polls the notification posted under id R.string.about until its content intent holds a
		// data URI, which marks the finished download. That intent must open the APK file with the
		// package-archive type.
		for (int i = 0; i < 100 && done == null; i++) {
			idle();
			Notification n = shadowOf(nm).getNotification(R.string.about);
			done = n != null && n.contentIntent != null && shadowOf(n.contentIntent).getSavedIntent().getData() != null ? n : null;
		}
		// If no finished notification appears within 100 rounds, done stays null and this line
		// fails the test.
		File apk = new File(shadowOf(done.contentIntent).getSavedIntent().getData().getPath());
		assertEquals("FlowFree.apk", apk.getName());
		assertTrue(apk.length() > 0);
		assertEquals("application/vnd.android.package-archive", shadowOf(done.contentIntent).getSavedIntent().getType());
	}

	// J5: Home asks once a day; cancelling stores the day
	@Test
	public void cancelledUpdateIsNotOfferedAgainFromHomeTheSameDay() throws Exception {
		preference.putStringAndCommit("today", "");
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitForDialog(R.id.cancel).findViewById(R.id.cancel).performClick();
		assertEquals(FlowFreeUtil.getCurrentDay(), preference.getString("today", ""));
		// Forgets earlier dialogs, so a null latest dialog after the second launch proves that
		// nothing was offered.
		ShadowDialog.reset();
		Robolectric.buildActivity(HomeActivity.class).setup();
		// About one second of idling gives the check time to answer if it had run.
		for (int i = 0; i < 20; i++) {
			idle();
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	// J5 (Settings): the check runs on demand; "latest" shows when there is no newer version
	@Test
	public void settingsChecksTheVersionOnDemand() throws Exception {
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.layout_update_version).performClick();
		// In Settings the check runs on each tap, even though setUp marked today as checked.
		assertEquals("发现新版本1.1", text(waitForDialog(R.id.confirm).getWindow().getDecorView(), R.id.title));

		// the server's current version is the installed one
		server.restart("version.code", "1");
		// Cleared again so waitForDialog cannot return the first dialog.
		ShadowDialog.reset();
		setting.findViewById(R.id.layout_update_version).performClick();
		Dialog latest = waitForDialog(R.id.confirm);
		assertTrue(shadowOf(latest.getWindow().getDecorView()).innerText().contains(app.getString(R.string.latest_version)));
	}

	// J6
	@Test
	public void longPressDragOnTheRingSetsTheWarnPercentAndTheSummaryFollows() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		RoundSpinView ring = (RoundSpinView) home.findViewById(R.id.roundSpinView);
		ViewFlow pages = (ViewFlow) home.findViewById(R.id.viewflow);
		assertEquals("90%", text(pages.getChildAt(2), R.id.tv_right_value));
		// Ring geometry comes from private fields: the radius and the centre, in the ring's own
		// coordinates.
		Object round = ReflectionHelpers.getField(ring, "round");
		float r = (Float) ReflectionHelpers.getField(round, "radius");
		float cx = (Float) ReflectionHelpers.getField(round, "centerX");
		float cy = (Float) ReflectionHelpers.getField(round, "centerY");
		int[] at = new int[2];
		// The events go to the window's decor view, so the ring's offset in the window is added to
		// each point.
		ring.getLocationInWindow(at);
		View window = home.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// 按住预警点(234°) 800 ms 以上，再沿圆环拖到 3 点钟方向(25%)后松开
		for (int deg = 234; deg <= 363; deg += 3) {
			// deg runs 234, 237, … 363. Angles above 360 are held at 360, so the last point, the
			// up event at 363, sits at the 3 o'clock position.
			float x = at[0] + cx + (float) (r * Math.cos(Math.toRadians(Math.min(deg, 360))));
			float y = at[1] + cy + (float) (r * Math.sin(Math.toRadians(Math.min(deg, 360))));
			int action = deg == 234 ? MotionEvent.ACTION_DOWN : deg > 360 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0));
			if (action == MotionEvent.ACTION_DOWN) {
				// 900 ms of clock time after the down event holds the press past the long-press
				// time before any move.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(25, preference.getInt("warn_percent", 90));
		assertEquals("25%", text(pages.getChildAt(2), R.id.tv_right_value));
		// The gesture must not start any screen.
		assertNull(shadowOf(home).getNextStartedActivity());
		// 拖动之后下拉刷新照常
		pullDown(home);
		assertEquals("13800138000", preference.getString("phone", ""));
		assertEquals("200.0MB", ReflectionHelpers.getField(ring, "txtRemainTraffic"));
	}

	// J6: 只点一下圆环，预警百分比不变 (33% 不会每点一次少1)
	@Test
	public void tapOnTheRingKeepsTheWarnPercent() throws Exception {
		preference.putIntAndCommit("warn_percent", 33);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		RoundSpinView ring = (RoundSpinView) home.findViewById(R.id.roundSpinView);
		Object round = ReflectionHelpers.getField(ring, "round");
		// The point at angle 0 on the ring, in the ring's own coordinates, because these events go
		// straight to the ring.
		float x = (Float) ReflectionHelpers.getField(round, "centerX") + (Float) ReflectionHelpers.getField(round, "radius");
		float y = (Float) ReflectionHelpers.getField(round, "centerY");
		long t = SystemClock.uptimeMillis();
		ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up 100 ms apart at the same point make a tap, not a long press, so the stored
		// 33 must stay.
		ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(33, preference.getInt("warn_percent", 90));
	}

	// J7
	@Test
	public void bottomBarTabsSwitchScreens() {
		int[] tabs = {R.id.bottombar_market, R.id.bottombar_lucky, R.id.bottombar_moment, R.id.bottombar_talent};
		Class<?>[] screens = {SuperMarketActivity.class, LuckyMasterActivity.class, MomentActivity.class, MyTalentActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			// A new Home is built for each tab, since each tab switch finishes the current one.
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			assertTrue(home.findViewById(R.id.bottombar_home).isSelected());
			// Tapping the home tab, which is already selected, starts nothing.
			home.findViewById(R.id.bottombar_home).performClick();
			assertNull(shadowOf(home).getNextStartedActivity());
			home.findViewById(tabs[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Every tab screen is opened with withtabs true, and Home finishes.
			assertTrue(next.getBooleanExtra("withtabs", false));
			assertTrue(home.isFinishing());
		}
	}

	// J8
	@Test
	public void backTwiceWithinTwoSecondsLeavesTheTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		back(home);
		assertEquals(app.getString(R.string.exit_prompt), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());

		HomeActivity slow = Robolectric.buildActivity(HomeActivity.class).setup().get();
		back(slow);
		// Three seconds of clock time between the presses is more than the two-second window, so
		// Home stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		back(slow);
		assertFalse(slow.isFinishing());
	}

	/** Pulls Home's bar down and waits while the refresh asks the server and redraws ring and summary. */
	private static void pullDown(HomeActivity home) throws InterruptedException {
		View pull = home.findViewById(R.id.refreshPullDownView);
		RoundSpinView ring = (RoundSpinView) home.findViewById(R.id.roundSpinView);
		ViewFlow pages = (ViewFlow) home.findViewById(R.id.viewflow);
		long t = SystemClock.uptimeMillis();
		// Down at y 320, moves every 10 px down to 600 with event times t + y, and up at t + 700:
		// a pull of 280 px.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 320, 0));
		for (int y = 330; y <= 600; y += 10) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		// One second of clock time lets the bar's release and the start of the refresh run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Waits up to 100 rounds for the second page and the ring to show the refreshed values. It
		// returns without failing and leaves the asserts to the callers.
		for (int i = 0; i < 100 && !("50.0MB".equals(text(pages.getChildAt(1), R.id.tv_middle_value))
				&& "200.0MB".equals(ReflectionHelpers.getField(ring, "txtRemainTraffic"))); i++) {
			idle();
		}
	}

	private static void back(Activity activity) {
		// Down then up, as a key press delivers them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The latest shown dialog holding the view id, waited for while the server's answer arrives. */
	private static Dialog waitForDialog(int id) throws InterruptedException {
		// Up to 100 rounds. Each round looks only at the latest shown dialog and skips it if it is
		// hidden or lacks the id.
		for (int i = 0; i < 100; i++) {
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		throw new AssertionError("no dialog with " + id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void idle() throws InterruptedException {
		// Runs the main looper's queued work, then sleeps 50 ms of real time so worker threads can
		// post their answers.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}
}
