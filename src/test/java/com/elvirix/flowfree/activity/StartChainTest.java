/*
 * Drives the launch chain under Robolectric: the guide screen, the splash screen it opens, and the
 * home screen the splash opens after a delay. Along the way it checks stored preferences, started
 * activities and started or stopped services. Before each test, setUp drops the database helper
 * singleton, gives the telephony service a subscriber id and makes a connected mobile network
 * active. The UidTrafficStatsShadow config supplies per-uid byte counters from its UIDS map. The
 * splash records statistics and a traffic baseline off the main thread, so the tests alternate
 * main-looper idling with short sleeps until the database shows the results.
 */
package com.elvirix.flowfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.ServerRule;
import com.elvirix.flowfree.service.ListenerTrafficService;
import com.elvirix.flowfree.ui.ViewFlow;
import com.elvirix.flowfreetraffic.DBUtil;
import com.elvirix.flowfreetraffic.TrafficUtil;
import com.elvirix.flowfreetraffic.UidTrafficStatsShadow;
import com.elvirix.flowfreetraffic.db.DBOpenHelper;
import com.elvirix.flowfreetraffic.po.StatisticsInfo;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Guide → splash → home, as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UidTrafficStatsShadow.class)
public class StartChainTest {

	/**
	 * JUnit applies this rule around every test method in the class.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The assertions read preferences straight from this application to see what the activities
	 * stored.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final FlowPreference preference = FlowPreference.getInstance(app);

	@Before
	public void setUp() {
		// the database helper is a process-wide singleton: each test opens its own app's database
		ReflectionHelpers.setStaticField(DBOpenHelper.class, "mInstance", null);
		// Gives any code under test that asks the telephony service for a subscriber id a non-null
		// value.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		// Every test starts on a connected mobile network; the wifi test replaces it before
		// launching the splash.
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
	}

	@After
	public void tearDown() {
		// Dropped again afterwards so no later test reuses a helper opened on this test's
		// application.
		ReflectionHelpers.setStaticField(DBOpenHelper.class, "mInstance", null);
	}

	// J1
	@Test
	public void guideShowsFivePagesAndItsStartButtonOpensTheSplashOnce() {
		// setup() runs create, start and resume, so the pages are inflated and laid out before the
		// lookups below.
		Activity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
		ViewFlow pages = (ViewFlow) guide.findViewById(R.id.viewflow);
		assertEquals(5, pages.getChildCount());
		// Pages are zero-based: the fourth page keeps its start button hidden and only the fifth
		// shows it.
		assertEquals(View.GONE, pages.getChildAt(3).findViewById(R.id.btn_start).getVisibility());
		View start = pages.getChildAt(4).findViewById(R.id.btn_start);
		assertEquals(View.VISIBLE, start.getVisibility());

		// One click is expected to store has_set_guide, launch the splash and finish the guide.
		start.performClick();
		assertTrue(preference.getBoolean("has_set_guide", false));
		assertEquals(SetUpActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// A second launch with the flag already stored goes straight to the splash and finishes
		// without the user touching the pages.
		Activity again = Robolectric.buildActivity(GuidActivity.class).setup().get();
		assertEquals(SetUpActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	// J2
	@Test
	public void splashRecordsFirstRunUploadsStatisticsAndOpensHome() throws Exception {
		// A fake installed package with uid 10123 gives the traffic baseline an app to record.
		PackageInfo busy = new PackageInfo();
		busy.packageName = "com.example.busy";
		busy.applicationInfo = new ApplicationInfo();
		busy.applicationInfo.packageName = busy.packageName;
		busy.applicationInfo.uid = 10123;
		shadowOf(app.getPackageManager()).installPackage(busy);
		// Each UIDS value holds the received and sent byte counts for that uid, here 5000 received
		// and 700 sent.
		UidTrafficStatsShadow.UIDS.put(10123, new long[] {5000, 700});
		DBUtil db = DBUtil.getInstance().setContext(app);
		// The assertions below expect this Home_Activity row to be gone after the splash runs,
		// leaving only the splash's own visit row.
		db.updateStatisticsCount("Home_Activity", 1);

		Activity splash = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		// The active network's type name MOBILE is stored lower-cased.
		assertEquals("mobile", preference.getString("networktype", ""));
		assertEquals(ListenerTrafficService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		TrafficUtil traffic = TrafficUtil.getInstance().setContext(app);
		List<StatisticsInfo> left = db.getStatisticsInfos();
		List<TrafficInfo> baseline = traffic.getTrafficLsit2DB();
		// Up to 100 rounds, each one main-looper idle plus a 50 ms sleep, until the baseline has
		// rows and the first statistics row is the splash's visit.
		for (int i = 0; i < 100 && (baseline.isEmpty() || !"Flowfree_Start_Activity".equals(left.get(0).getVisitName())); i++) {
			idle();
			left = db.getStatisticsInfos();
			baseline = traffic.getTrafficLsit2DB();
		}
		assertEquals("Flowfree_Start_Activity", left.get(0).getVisitName());
		assertEquals(1, left.size());
		assertEquals("com.example.busy", baseline.get(0).getPackname());

		// Nothing is started before the delay runs out.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Moving the main-looper clock forward 3 seconds fires the splash's delayed jump to home.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("needloadplantraffic", false));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashOnWifiStopsTheMobileMonitorAndKeepsTheFirstNetworkType() throws Exception {
		// An earlier install is simulated: the app is marked as existing and mobile is already the
		// stored network type.
		preference.putBooleanAndCommit("flowfree_exist", true);
		preference.putStringAndCommit("networktype", "mobile");
		// Wifi becomes the active network before the splash starts, replacing the mobile network
		// from setUp.
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		Robolectric.buildActivity(SetUpActivity.class).setup();
		assertEquals(ListenerTrafficService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		// With flowfree_exist set, the stored type is expected to stay mobile even though wifi is
		// active now.
		assertEquals("mobile", preference.getString("networktype", ""));
		// the upload's background task ends within this test
		for (int i = 0; i < 100 && DBUtil.getInstance().setContext(app).getStatisticsInfos().isEmpty(); i++) {
			idle();
		}
	}

	/**
	 * Builds a connected NetworkInfo for the given type. newInstance takes no type name, so
	 * mTypeName is set by reflection for code that reads getTypeName.
	 */
	private void network(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private static void idle() throws InterruptedException {
		// Runs the main-looper work already queued, then sleeps so background threads get time to
		// post their results.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}
}
