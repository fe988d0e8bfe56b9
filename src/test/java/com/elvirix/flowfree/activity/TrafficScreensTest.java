/*
 * Checks the traffic screens by reading the text of their visible views: my traffic, the ranking
 * list, the ranking adapter and the ranking entry. Plan and flow-card data go in through Utils'
 * save and cache methods. Ranking data goes in through the shared database and the per-uid
 * counters that installApp and setNetwork set up. The ranking list fills on a background task, so
 * loaded() waits until the list's adapter is swapped for a TrafficSortAdapter before rows()
 * flattens each row to text. clearTraffic runs after every test and also at the start of the
 * ranking test, because all tests share one database.
 */
package com.elvirix.flowfree.activity;

import static com.elvirix.flowfreetraffic.TrafficTestDevice.installApp;
import static com.elvirix.flowfreetraffic.TrafficTestDevice.setNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.TrafficSortAdapter;
import com.elvirix.flowfree.po.FlowCardInfo;
import com.elvirix.flowfree.po.SimCardInfo;
import com.elvirix.flowfree.util.Utils;
import com.elvirix.flowfreetraffic.DBUtil;
import com.elvirix.flowfreetraffic.TrafficUtil;
import com.elvirix.flowfreetraffic.UidTrafficStatsShadow;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrafficScreensTest {

	/**
	 * Plan sizes below are given in bytes.
	 */
	private static final long MB = 1024 * 1024;
	private final Context context = RuntimeEnvironment.getApplication();
	private final FlowPreference preference = FlowPreference.getInstance(context);

	// J9 我的流量：套餐里有的项显示已用/剩余，没有的显示“未订购”
	@Test
	public void myTrafficShowsThePlanRowsOrNotOrdered() {
		// Only base flow, local WiFi and video flow get values; the domestic flow and roaming WiFi
		// rows have none and show the not-ordered text.
		SimCardInfo plan = new SimCardInfo();
		plan.setLocalTotalFlow(200 * MB);
		plan.setLocalTotalUsedFlow(50 * MB);
		plan.setLocalTotalWifi(600);
		plan.setLocalUsedWifi(30);
		plan.setTianyiTotalFlow(1024 * MB);
		plan.setTianyiUsedFlow(MB);
		Utils.getInstance(context).saveTrafficData(plan, preference);
		FlowCardInfo cards = new FlowCardInfo();
		// The card amount of 2048 shows as 2.0MB, and its yyyyMMdd expiry is shown reformatted
		// with dashes.
		cards.setCountryCards(cards.new CardTypeInfo("0", "20991231", 2048));
		Utils.getInstance(context).cacheFlowCard(preference, cards);
		Activity activity = Robolectric.buildActivity(MyShareActivity.class).setup().get();
		// Each plan row shows used then remaining: 200MB minus 50MB leaves 150.0MB, and 600 minus
		// 30 minutes leaves 570.
		assertEquals("[基础流量 50.0MB 150.0MB, 国内流量 未订购国内流量, 本地WiFi 30分钟 570分钟, 漫游WiFi 未订购漫游WiFi]",
				rows(activity.findViewById(R.id.normal_traffic_layout)));
		assertEquals("[普通流量卡 有效期至：2099-12-31 2.0MB, 促销流量卡 暂无促销流量卡]", rows(activity.findViewById(R.id.flowcard_layout)));
		View video = activity.findViewById(R.id.binfen_layout);
		// 1024MB minus 1MB leaves 1023.0MB.
		assertEquals("[天翼视讯免流量 1.0MB 1023.0MB]", rows(video));
		// 99 matches the remaining share of 1023 out of 1024 with the fraction dropped.
		assertEquals(99, ((ProgressBar) video.findViewById(R.id.progressBar)).getProgress());
	}

	// J10 流量排行：今日、本月两页，库里的记录合上各应用的实时计数，从多到少
	@Test
	@Config(shadows = UidTrafficStatsShadow.class)
	public void rankingMergesTheDatabaseWithLiveCounters() throws Exception {
		setNetwork("MOBILE");
		preference.putStringAndCommit("networktype", "mobile");
		TrafficUtil trafficUtil = TrafficUtil.getInstance().setContext(context);
		// Cleared first as well as after, because the database may still hold rows from a test
		// that ran earlier.
		clearTraffic();
		installApp("com.example.aaa", 10001, 1000, 0);
		installApp("com.example.bbb", 10002, 500, 0);
		// The baseline is taken here: aaa at 1000 bytes, bbb at 500.
		trafficUtil.init("mobile");
		// After the baseline: aaa grows by 2000 bytes (2.0KB) and bbb by 5500 (5500/1024 is about
		// 5.4KB). ccc had no baseline, so all of its 100 bytes count.
		installApp("com.example.aaa", 10001, 3000, 0);
		installApp("com.example.bbb", 10002, 6000, 0);
		installApp("com.example.ccc", 10003, 100, 0);
		// A database-only row for a package that is not installed, with 9000 bytes for the month
		// and none for today. It shows 0B on today's page and 9000/1024 (about 8.8KB) on the month
		// page, where it ranks first.
		TrafficInfo gone = new TrafficInfo();
		gone.setPackname("com.example.gone");
		gone.setAppName("gone");
		gone.setDate(trafficUtil.getDateForToday());
		gone.setMonth_mobile_rx(9000);
		DBUtil.getInstance().setContext(context).insert(gone);
		ActivityController<TrafficSortListActivity> screen = Robolectric.buildActivity(TrafficSortListActivity.class).setup();
		TrafficSortListActivity activity = screen.get();
		assertEquals("[bbb 5.4KB, aaa 2.0KB, ccc 100B, gone 0B]", rows(loaded(activity, 0)));
		// The right radio button moves the pager to the month page.
		activity.findViewById(R.id.rbt_right).performClick();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("[gone 8.8KB, bbb 5.4KB, aaa 2.0KB, ccc 100B]", rows(loaded(activity, 1)));
		// 旋转或进程恢复后重建：本月页仍按月排
		assertEquals("[gone 8.8KB, bbb 5.4KB, aaa 2.0KB, ccc 100B]", rows(loaded(screen.recreate().get(), 1)));
	}

	// 排行在后台读：主线程不等它，读完之前页面已出来
	@Test
	public void rankingShowsBeforeItsBackgroundLoadEnds() throws Exception {
		final CountDownLatch shown = new CountDownLatch(1);
		// Every AsyncTask body runs on its own thread that first waits up to 3 seconds on the
		// latch. The load therefore cannot finish before the test checks the page.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(final Runnable load) {
				new Thread() {
					public void run() {
						try {
							shown.await(3, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
						}
						load.run();
					}
				}.start();
			}
		});
		setNetwork("MOBILE");
		TrafficSortListActivity activity = Robolectric.buildActivity(TrafficSortListActivity.class).setup().get();
		// The page is already shown but still has its placeholder adapter.
		assertFalse(ranked(activity, 0));
		shown.countDown();
		loaded(activity, 0);
		assertTrue(ranked(activity, 0));
	}

	// 排行适配器换上另一种流量类型的数据：各行按新类型显示大小和比例
	@Test
	public void rankingAdapterShowsTheTypeItWasLastGiven() {
		TrafficInfo info = new TrafficInfo();
		info.setDayMobileBytes(1024);
		info.setMonthMobileBytes(2048);
		List<TrafficInfo> list = new ArrayList<TrafficInfo>();
		list.add(info);
		TrafficSortAdapter adapter = new TrafficSortAdapter(context, list, 0);
		// The adapter was built for type 0 and then given type 1. The row shows the month bytes,
		// 2048 as 2.0KB, and as the only row its bar is full.
		adapter.setData(list, 1);
		View row = adapter.getView(0, null, null);
		assertEquals("2.0KB", ((TextView) row.findViewById(R.id.tv_traffic)).getText().toString());
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.progressbar)).getProgress());
	}

	/** 库的 SQLiteOpenHelper 是进程内单例，各测试共用同一个库：用前用后都清空 (也清掉页面记的访问次数) */
	@After
	public void clearTraffic() {
		// Resets the per-uid counters, then the traffic rows and the statistics rows in the shared
		// database.
		UidTrafficStatsShadow.UIDS.clear();
		DBUtil.getInstance().setContext(context).delete();
		DBUtil.getInstance().setContext(context).deleteStatistics();
	}

	// J15 流量排行入口：图标格和圆盘图显示，按钮打开排行
	@Test
	public void trafficSortShowsGridAndChartAndOpensTheRanking() {
		Activity activity = Robolectric.buildActivity(TrafficSortActivity.class).setup().get();
		assertEquals(8, ((GridView) activity.findViewById(R.id.gridView)).getChildCount());
		// A height above zero shows the chart was laid out.
		assertTrue(activity.findViewById(R.id.drawView).getHeight() > 0);
		activity.findViewById(R.id.btn_traffic_sort).performClick();
		assertEquals(TrafficSortListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** 空转主线程直到这页的后台读取已显示，最多约5秒 */
	private View loaded(TrafficSortListActivity activity, int position) throws InterruptedException {
		// Up to 100 rounds of a 50 ms sleep and a main-looper idle. The page is returned even if
		// it never loaded, so the row assertion fails instead of the loop hanging.
		for (int i = 0; i < 100 && !ranked(activity, position); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return page(activity, position);
	}

	/** 列表已换上排行的适配器 (之前是下拉头要的空适配器) */
	private boolean ranked(TrafficSortListActivity activity, int position) {
		ListAdapter adapter = ((ListView) page(activity, position)).getAdapter();
		// The list has a header view, so getAdapter returns a HeaderViewListAdapter wrapping the
		// one the screen set.
		return ((HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof TrafficSortAdapter;
	}

	private View page(TrafficSortListActivity activity, int position) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
		// this finds the page's fragment.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
				.getView().findViewById(R.id.list);
	}

	/** 每行里看得见的文字，行间以逗号分开；分隔线、下拉刷新头不算 */
	private static String rows(View parent) {
		List<String> rows = new ArrayList<String>();
		ViewGroup group = (ViewGroup) parent;
		for (int i = 0; i < group.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(group.getChildAt(i), row);
			// Rows with no visible text, such as dividers, are dropped, and so is any row holding
			// the refresh header's ref_title.
			if (row.length() > 0 && group.getChildAt(i).findViewById(R.id.ref_title) == null) {
				rows.add(row.toString().trim());
			}
		}
		return rows.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// A hidden view adds nothing, and neither does any view below it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// A space follows each text; rows() trims the one left at the end.
			out.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
