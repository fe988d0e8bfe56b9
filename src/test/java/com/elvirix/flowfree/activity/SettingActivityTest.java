/*
 * Exercises the settings screen and each sub-screen it opens: shown values, navigation, the
 * notification switch, the recommend SMS, day and month warnings, the manual traffic plan with its
 * input checks, the wheel pickers, about and QR share, and feedback. Each test writes preferences
 * through FlowPreference, drives views with clicks or synthetic touch events, and then checks
 * either the stored preferences or the text on screen. The helpers build MotionEvents by hand so
 * the SeekBar and WheelView react as they would to a finger.
 */
package com.elvirix.flowfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.ServerRule;
import com.elvirix.flowfree.ui.WheelView;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	private final Context context = RuntimeEnvironment.getApplication();
	private final FlowPreference pref = FlowPreference.getInstance(context);

	// J16
	@Test
	public void settingShowsValuesAndOpensEachSubScreen() {
		// Seeded before the activity is built, so they appear in its first layout.
		pref.putIntAndCommit("day_traffic_prompt", 30);
		pref.putIntAndCommit("warn_percent", 80);
		pref.putBooleanAndCommit("issetting", true);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("1.0", text(a, R.id.tv_version));
		assertEquals("30MB", text(a, R.id.day_traffic_prompt));
		assertEquals("80%", text(a, R.id.warn_percent));
		assertEquals(a.getString(R.string.has_set), text(a, R.id.tv_setting_plan));
		// rows and screens are parallel arrays: the click on rows[i] must start screens[i], so
		// both must keep the same order and length.
		int[] rows = { R.id.layout_balance_day, R.id.layout_about, R.id.layout_auto_check, R.id.layout_dayprompt,
				R.id.layout_traffic_warn, R.id.layout_setting_plan, R.id.layout_two_dimensional_code, R.id.layoutFeedBack };
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] screens = new Class[] { BalanceDateActivity.class, AboutMeActivity.class,
				AutoCheckTrafficActivity.class, SetDayTrafficWarn.class, MonthTrafficWarn.class, SetTrafficPlanActivity.class,
				TwoDimensionalCodeShareActivity.class, FeedBackActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Building each target with its intent checks that it starts without throwing.
			Robolectric.buildActivity(screens[i], next).setup();
		}
	}

	// J17
	@Test
	public void notificationSwitchStoresChoiceAndShowsOrCancels() {
		// Today's usage is stored under a key equal to the current day: 2 MB used today and 100 MB
		// remaining.
		pref.putLongAndCommit(FlowFreeUtil.getCurrentDay(), 2L << 20);
		pref.putLongAndCommit("remain", 100L << 20);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		View onOff = a.findViewById(R.id.on_off_notification);
		// The switch starts on, so the first click turns it off and cancels the notification.
		onOff.performClick();
		assertFalse(pref.getBoolean("nooffnotification", true));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		onOff.performClick();
		assertTrue(pref.getBoolean("nooffnotification", false));
		// The ticker formats bytes as MB with one decimal: 2 << 20 gives 2.0 and 100 << 20 gives
		// 100.0.
		assertEquals("今日已用2.0MB，本月剩余100.0MB", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
	}

	// J18
	@Test
	public void recommendOpensSmsComposerWithText() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.layout_recommend_flowfree).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(a.getString(R.string.set_recommendmsg), sms.getStringExtra("sms_body"));
	}

	// J19
	@Test
	public void dayLimitIsStoredAndShownOnSettings() {
		ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
		setting.get().findViewById(R.id.layout_dayprompt).performClick();
		Intent next = shadowOf(setting.get()).getNextStartedActivity();
		ActivityController<SetDayTrafficWarn> c = Robolectric.buildActivity(SetDayTrafficWarn.class, next).setup();
		((EditText) c.get().findViewById(R.id.et_day_limit)).setText("50");
		c.get().findViewById(R.id.tv_topbar_left).performClick();
		// The check runs after pause, so it passes whether the value is saved on the click or on
		// pause.
		c.pause();
		assertEquals(50, pref.getInt("day_traffic_prompt", 0));
		// Fakes a return from the sub-screen with RESULT_OK so the settings screen reloads its
		// text.
		shadowOf(setting.get()).receiveResult(next, Activity.RESULT_OK, null);
		assertEquals("50MB", text(setting.get(), R.id.day_traffic_prompt));
	}

	// J20
	@Test
	public void monthWarnPercentDrivesWarningAndSwitchLocksSlider() {
		pref.putBooleanAndCommit("warn_on_off", false);
		// 600 of 1000 is 60% used; with the switch off no warning is due, whatever the percent.
		pref.putLongAndCommit("total", 1000);
		pref.putLongAndCommit("basic_use_traffic", 600);
		Utils utils = Utils.getInstance(context);
		assertFalse(utils.isNeedShowMonthWarn(pref));
		MonthTrafficWarn a = Robolectric.buildActivity(MonthTrafficWarn.class).setup().get();
		CheckBox onOff = (CheckBox) a.findViewById(R.id.on_off);
		SeekBar seekBar = (SeekBar) a.findViewById(R.id.seekBar);
		assertFalse(onOff.isChecked());
		drag(seekBar, 0.5f);
		// While the switch is off the drag has no effect and the slider keeps 90.
		assertEquals(90, seekBar.getProgress());
		onOff.performClick();
		assertTrue(pref.getBoolean("warn_on_off", false));
		drag(seekBar, 0.5f);
		assertEquals(50, pref.getInt("warn_percent", 0));
		assertEquals("流量使用超过50%时提醒", text(a, R.id.tv_warn_percent));
		// Now 60% ≥ 50%, so the warning is due.
		assertTrue(utils.isNeedShowMonthWarn(pref));
		onOff.performClick();
		assertFalse(pref.getBoolean("warn_on_off", true));
	}

	// J21
	@Test
	public void manualPlanStoresTotalAndUsed() {
		SetTrafficPlanActivity a = Robolectric.buildActivity(SetTrafficPlanActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_total)).setText("500");
		((EditText) a.findViewById(R.id.et_used)).setText("120");
		a.findViewById(R.id.btn_ok).performClick();
		// Input is in MB and stored in bytes: 500 − 120 = 380 MB remaining.
		assertEquals(500L << 20, pref.getLong("total", 0));
		assertEquals(120L << 20, pref.getLong("used", 0));
		assertEquals(380L << 20, pref.getLong("remain", 0));
		assertTrue(pref.getBoolean("issetting", false));
	}

	// J21 的错误输入：各自提示，什么都不保存
	@Test
	public void manualPlanRefusesBadInput() {
		SetTrafficPlanActivity a = Robolectric.buildActivity(SetTrafficPlanActivity.class).setup().get();
		// inputs and msgs are parallel: empty total, empty used, zero total, negative used, a
		// ten-digit total, and used larger than total. The same activity is reused for every case.
		String[][] inputs = { { "", "1" }, { "10", "" }, { "0", "1" }, { "10", "-1" }, { "1234567890", "1" }, { "10", "20" } };
		int[] msgs = { R.string.total_traffic_must_not_be_empty, R.string.used_traffic_must_not_be_empty,
				R.string.total_traffic_must_be_a_positive_integer, R.string.used_traffic_must_be_a_positive_integer,
				R.string.data_input_err, R.string.total_greater_than_used };
		for (int i = 0; i < inputs.length; i++) {
			((EditText) a.findViewById(R.id.et_total)).setText(inputs[i][0]);
			((EditText) a.findViewById(R.id.et_used)).setText(inputs[i][1]);
			a.findViewById(R.id.btn_ok).performClick();
			assertEquals(a.getString(msgs[i]), ShadowToast.getTextOfLatestToast());
		}
		// None of the six cases was accepted, so total stays unset.
		assertEquals(0, pref.getLong("total", 0));
		assertFalse(pref.getBoolean("issetting", false));
	}

	// J23
	@Test
	public void balanceDayIsPickedAndStored() {
		BalanceDateActivity a = Robolectric.buildActivity(BalanceDateActivity.class).setup().get();
		WheelView wheel = (WheelView) a.findViewById(R.id.wheelView);
		// Taps one pixel above the wheel's bottom edge; the value asserted below depends on the
		// wheel's layout.
		tap(wheel, wheel.getHeight() - 1);
		assertEquals(3, pref.getInt("balance_day", 0));
	}

	// J24
	@Test
	public void autoCheckPeriodIsPickedAndStored() {
		AutoCheckTrafficActivity a = Robolectric.buildActivity(AutoCheckTrafficActivity.class).setup().get();
		WheelView wheel = (WheelView) a.findViewById(R.id.wheelView);
		tap(wheel, wheel.getHeight() - 1);
		assertEquals(7, pref.getInt("auto_check_cycle", 0));
	}

	// J25, J26
	@Test
	public void aboutShowsNameAndVersionAndQrShareShows() {
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		assertEquals("FlowFree", text(about, R.id.tv_name));
		assertEquals("1.0", text(about, R.id.tv_version));
		TwoDimensionalCodeShareActivity qr = Robolectric.buildActivity(TwoDimensionalCodeShareActivity.class).setup().get();
		assertEquals(qr.getString(R.string.two_dimensional_code_sharing), text(qr, R.id.tv_title));
	}

	// J27
	@Test
	public void feedbackSendsTextAndRefusesEmpty() throws Exception {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		a.findViewById(R.id.btnSubmit).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.content)).setText("流量统计很准");
		a.findViewById(R.id.btnSubmit).performClick();
		// The success toast appears asynchronously, so this polls up to 100 times at 50 ms each
		// (about 5 s), idling the main looper each time so posted work can run.
		for (int i = 0; i < 100 && !"提交成功！".equals(ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tap(View v, float y) {
		// Down then up at the same point, at the view's horizontal centre.
		touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y);
		touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, y);
	}

	/** 按下拇指后拖到 fraction 处松开 */
	private static void drag(SeekBar bar, float fraction) {
		float y = bar.getHeight() / 2f;
		// Maps the fraction onto the padded track: with width 200 and padding 10 on each side, 0.5
		// gives 10 + 0.5 × 180 = 100.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		touch(bar, MotionEvent.ACTION_DOWN, x, y);
		// The move between down and up lands on the target point.
		touch(bar, MotionEvent.ACTION_MOVE, x, y);
		touch(bar, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and meta state is 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// Returns the event to the pool once the view has dispatched it.
		e.recycle();
	}
}
