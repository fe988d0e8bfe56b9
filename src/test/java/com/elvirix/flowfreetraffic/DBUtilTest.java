package com.elvirix.flowfreetraffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.elvirix.flowfreetraffic.db.DBOpenHelper;
import com.elvirix.flowfreetraffic.db.FlowFreeContentProvider;
import com.elvirix.flowfreetraffic.po.StatisticsInfo;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UidTrafficStatsShadow.class)
public class DBUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** DBOpenHelper is a process-wide singleton: drop the one an earlier test left. */
	@Before
	public void freshDatabase() {
		ReflectionHelpers.setStaticField(DBOpenHelper.class, "mInstance", null);
	}

	@Test
	public void visitStatisticsAddUpAndAreDeleted() {
		DBUtil db = DBUtil.getInstance().setContext(context);
		db.updateStatisticsCount("home", 1);
		db.updateStatisticsCount("home", 1);
		List<StatisticsInfo> infos = db.getStatisticsInfos();
		assertEquals(1, infos.size());
		assertEquals(2, infos.get(0).getVisitCount());
		db.deleteStatistics();
		assertEquals(0, db.getStatisticsInfos().size());
	}

	/** The provider shares one database for the process: a write must not close it under an open cursor. */
	@Test
	public void cursorStaysReadableAfterAWriteThroughTheProvider() {
		Cursor c = context.getContentResolver().query(FlowFreeContentProvider.URI_STATISTICS_S, null, null, null, null);
		ContentValues values = new ContentValues();
		values.put("visit_name", "home");
		values.put("visit_count", 1);
		context.getContentResolver().insert(FlowFreeContentProvider.URI_STATISTICS_S, values);
		assertEquals(1, c.getCount());
		c.close();
	}

	/** A single-row address (table/_id): insert, query, update and delete reach that table's row. */
	@Test
	public void singleRowAddressReachesItsRow() {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("visit_name", "home");
		Uri row = resolver.insert(Uri.withAppendedPath(FlowFreeContentProvider.URI_STATISTICS_S, "0"), values);
		Cursor c = resolver.query(row, null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
		values.put("visit_count", 5);
		assertEquals(1, resolver.update(row, values, null, null));
		assertEquals(1, resolver.delete(row, null, null));
	}

	@Test
	public void initStoresOneBaselineRowPerAppWithTraffic() {
		install("com.example.busy", 10123);
		install("com.example.idle", 10124);
		UidTrafficStatsShadow.UIDS.put(10123, new long[] {5000, 700});
		TrafficUtil util = TrafficUtil.getInstance().setContext(context);
		util.init(TrafficUtil.MOBILE);
		List<TrafficInfo> rows = util.getTrafficLsit2DB();
		assertEquals(1, rows.size());
		assertEquals("com.example.busy", rows.get(0).getPackname());
		assertEquals(5000, rows.get(0).getTemp_rx());
	}

	private void install(String pkg, int uid) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.uid = uid;
		shadowOf(context.getPackageManager()).installPackage(info);
	}
}
