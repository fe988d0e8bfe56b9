/*
 * Drives the automatic traffic query end to end under Robolectric: choosing an operator, brand and
 * city, sending the query SMS, and letting ListenerSmsService read the reply and store total, used
 * and remaining bytes. Replies come from the in-memory SmsInbox provider, and the main looper is
 * advanced by hand so the service's five-second polling runs. The tests also cover submitting with
 * no city, a failed multi-SIM send, each operator's reply format, stale or unmatched replies, and
 * a missing IMSI. Preferences live in the shared FlowPreference instance, and every test starts
 * from the state that setUp resets.
 */
package com.elvirix.flowfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.service.ListenerSmsService;
import com.elvirix.flowfree.tasks.OperatorFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetSimCardAreaActivityTest {

	/**
	 * Both fields are read by the assertions, and the same preference instance is the one the
	 * activities and the service write to.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final FlowPreference pref = FlowPreference.getInstance(app);

	@Before
	public void setUp() {
		// ROWS is static, so it would carry rows from one test into the next unless it is cleared
		// here.
		SmsInbox.ROWS.clear();
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		// Each test starts with this IMSI; eachOperatorsReplyIsParsed and
		// noSimLeavesTheQueryServiceWaiting replace it.
		imsi("460001234567890");
		// Lets submitWithoutCityDoesNothing assert null and have that mean no SMS was sent in this
		// test.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	// J22
	@Test
	public void submitSendsQueryAndTheReplyBecomesThePlan() {
		// Enters through the plan screen's auto-check button, so the area activity gets the same
		// intent it would get in the app.
		SetTrafficPlanActivity plan = Robolectric.buildActivity(SetTrafficPlanActivity.class).setup().get();
		plan.findViewById(R.id.btn_auto_check).performClick();
		Intent next = shadowOf(plan).getNextStartedActivity();
		SetSimCardAreaActivity a = Robolectric.buildActivity(SetSimCardAreaActivity.class, next).setup().get();
		a.findViewById(R.id.layout_support).performClick();
		pick(0);
		a.findViewById(R.id.layout_brand).performClick();
		pick(1);
		a.findViewById(R.id.layout_city).performClick();
		// The city takes two picks: the first chooses the province and the second a city within
		// it, which produces the comma-joined text checked below.
		pick(2);
		pick(0);
		assertEquals("河北,石家庄", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
		a.findViewById(R.id.btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sms.getDestinationAddress());
		assertEquals("CXGLL", sms.getText());
		assertEquals("动感地带", pref.getString("brand", ""));
		assertEquals("河北,石家庄", pref.getString("cityname", ""));

		Intent started = shadowOf(app).getNextStartedService();
		// startId 1 stands for a first start; the service's polling then runs on the main looper.
		ServiceController<ListenerSmsService> service = Robolectric.buildService(ListenerSmsService.class, started)
				.create().startCommand(0, 1);
		// Added only after the service has started, so it counts as a new reply and not as a stale
		// one.
		SmsInbox.ROWS.add(new Object[] { 1, "10086", "尊敬的客户，您本月GPRS已使用120.5MB，剩余379.5MB。" });
		// Five seconds covers one polling interval, so one inbox check happens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Sizes are stored in bytes: 500 << 20 = 524288000, and used 120.5 plus remaining 379.5
		// add up to that 500 MB total.
		assertEquals(500L << 20, pref.getLong("total", 0));
		// 120.5 × 1048576 = 126353408; the cast truncates, and here the product is already a whole
		// number.
		assertEquals((long) (120.5 * 1048576), pref.getLong("used", 0));
		assertEquals((long) (379.5 * 1048576), pref.getLong("remain", 0));
		assertTrue(broadcast("has_changed_traffic"));
		// The service stops itself once a reply has been parsed.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	// J22: 换运营商后品牌显示该运营商的第一个品牌，品牌对话框也勾选它
	@Test
	public void operatorChangeMarksItsFirstBrand() {
		// Built without an intent, unlike the first test.
		SetSimCardAreaActivity a = Robolectric.buildActivity(SetSimCardAreaActivity.class).setup().get();
		a.findViewById(R.id.layout_support).performClick();
		pick(1);
		a.findViewById(R.id.layout_brand).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// The adapter's row 0 is inflated directly, so the check mark can be read without a real
		// on-screen list.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("沃", ((TextView) a.findViewById(R.id.tv_brand)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_check).getVisibility());
	}

	// 未选城市：不发短信、不保存、不启动服务
	@Test
	public void submitWithoutCityDoesNothing() {
		SetSimCardAreaActivity a = Robolectric.buildActivity(SetSimCardAreaActivity.class).setup().get();
		a.findViewById(R.id.layout_support).performClick();
		pick(0);
		a.findViewById(R.id.btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(null, shadowOf(app).getNextStartedService());
		assertEquals("", pref.getString("operator", ""));
	}

	// 多卡发送调用失败（这里没有九参数的 sendTextMessage）：进度框关闭、提示失败，可再提交
	@Test
	public void failedMultiSimSendClosesTheProgressDialog() {
		SetSimCardAreaActivity a = Robolectric.buildActivity(SetSimCardAreaActivity.class).setup().get();
		// Shows the progress dialog directly, so sendSms can be called without going through the
		// submit flow.
		a.showDialog(R.layout.dialog_repairing);
		Dialog progress = ShadowDialog.getLatestDialog();
		a.sendSms();
		assertFalse(progress.isShowing());
		assertEquals(app.getString(R.string.auto_checked_failure), ShadowToast.getTextOfLatestToast());
		// The private field is read through reflection because the activity gives no other way to
		// read it.
		assertFalse((Boolean) ReflectionHelpers.getField(a, "flag"));
	}

	// 各运营商的回复短信按各自的格式解析成总量/已用/剩余
	@Test
	public void eachOperatorsReplyIsParsed() {
		String[] imsis = { "460011122334455", "460035566778899" };
		String[] replies = { "您本月已用流量30M，剩余流量70M。", "您的套餐共102400KB流量，已使用40MB。" };
		// The first reply states used 30 and remaining 70, so total = 100 MB; the second states
		// 102400 KB = 100 MB and used 40 MB, so remaining = 60 MB. Every value is shifted left by
		// 20 to give bytes.
		long[][] expected = { { 100L << 20, 30L << 20, 70L << 20 }, { 100L << 20, 40L << 20, 60L << 20 } };
		for (int i = 0; i < imsis.length; i++) {
			// The operator is chosen again after each IMSI change, because createOperator is
			// called inside the loop.
			imsi(imsis[i]);
			assertTrue(OperatorFactory.createOperator(app).saveContent(replies[i]));
			assertEquals(expected[i][0], pref.getLong("total", 0));
			assertEquals(expected[i][1], pref.getLong("used", 0));
			assertEquals(expected[i][2], pref.getLong("remain", 0));
		}
	}

	// 启动前已在收件箱的旧回复、不匹配的回复：什么都不存、不广播；服务每5秒再查，2分钟后自行停止
	@Test
	public void staleOrUnmatchedReplyStoresNothing() {
		// Row 1 is in the inbox before the service starts, so it must be ignored.
		SmsInbox.ROWS.add(new Object[] { 1, "10086", "您本月GPRS已使用10MB，剩余90MB。" });
		ServiceController<ListenerSmsService> service = Robolectric.buildService(ListenerSmsService.class)
				.create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		SmsInbox.ROWS.add(new Object[] { 2, "10086", "您的话费余额为12.5元。" });
		// 5 + 55 = 60 seconds have passed, which is before the two-minute limit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		// 120 seconds in total, so the service must have stopped itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// The default -1 tells "never written" apart from a stored 0.
		assertEquals(-1, pref.getLong("total", -1));
		assertFalse(broadcast("has_changed_traffic"));
	}

	// 没有可读的 SIM 卡(IMSI 为空)：查询服务不崩溃，照常等回复
	@Test
	public void noSimLeavesTheQueryServiceWaiting() {
		imsi(null);
		ServiceController<ListenerSmsService> service = Robolectric.buildService(ListenerSmsService.class)
				.create().startCommand(0, 1);
		// One polling interval passes without a crash and the service keeps running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
	}

	private void imsi(String imsi) {
		// The shadow TelephonyManager returns this ID from getSubscriberId; passing null stands
		// for a missing SIM.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	private boolean broadcast(String action) {
		// Scans every broadcast the application has sent during the test, not only the latest one.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	/** 点最新对话框列表里的第 position 项 */
	private static void pick(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// Passes null for the clicked view and the position as the row id; idling afterwards runs
		// whatever the click posted to the main looper.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 短信收件箱 content://sms/：按 address 过滤，最新的在前 */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Each row is {_id, address, body}, in the order the rows were added.
		 */
		static final List<Object[]> ROWS = new ArrayList<Object[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "address", "body" });
			for (int i = ROWS.size() - 1; i >= 0; i--) {
				if (ROWS.get(i)[1].equals(args[0])) {
					c.addRow(ROWS.get(i));
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
