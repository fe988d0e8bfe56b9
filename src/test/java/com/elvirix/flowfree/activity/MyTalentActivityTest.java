/*
 * Robolectric tests for MyTalentActivity and the screens it opens: the coin exchange grid, the my
 * cards list, the recharge explanation dialog, the medal list and the medal explanation. setUp
 * mounts external storage, sets the IMSI and stored phone number that user() writes, and starts a
 * clock thread that keeps advancing SystemClock; tearDown interrupts it. Most tests go through
 * openTalent, which waits until stock, detail and progress show. They then act through clicks,
 * dialog buttons and synthetic touch events, polling the main looper with waitUntil because
 * answers arrive on worker threads. Some change the served data with server.restart or send
 * http.proxyPort to a closed port.
 */
package com.elvirix.flowfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.ServerRule;
import com.elvirix.flowfree.po.MyFlowCardInfo;
import com.elvirix.flowfree.ui.GridViewExt;
import com.elvirix.flowfree.util.CacheHelper;
import com.elvirix.flowfree.util.FlowFreeUtil;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.ksoap2.serialization.SoapObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J42–J47: the talent tab, coin exchange, my flow cards, recharge dialog, my medals, medal explanation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MyTalentActivityTest {

	/**
	 * JUnit applies this rule around every test; pullDownRebuildsTheExchangePageFromTheNewRates
	 * restarts it with new rates midway.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Robolectric's application context, used for telephony, preferences, the clipboard and the
	 * cache.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// 缓存写到每个测试自己的外部存储里
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Default account for every test; a test may call user() again before openTalent to act as
		// another account.
		user("460001234567890", "13800138000");
		// Each test instance has its own thread; as a daemon it cannot keep the JVM alive if it
		// outlives a test.
		clock.setDaemon(true);
		clock.start();
	}

	/**
	 * Robolectric's clock stands still while the main looper idles, but RefreshPullDownView's
	 * FlingRunnable re-posts itself until its Scroller's time is up; so time runs here as on a phone.
	 */
	private final Thread clock = new Thread() {
		@Override
		public void run() {
			// Runs until tearDown interrupts it.
			while (!isInterrupted()) {
				// Under Robolectric this advances the simulated clock by one 16 ms frame; the real
				// sleep below paces those frames to roughly wall-clock speed.
				SystemClock.sleep(16);
				try {
					Thread.sleep(16);
				} catch (InterruptedException e) {
					// An interrupt during Thread.sleep clears the interrupted flag, so the loop
					// test would never see it; returning here is what stops the thread.
					return;
				}
			}
		}
	};

	@After
	public void tearDown() {
		// Stops the clock thread so its frames do not run into the next test.
		clock.interrupt();
	}

	/**
	 * Puts the IMSI on the shadow TelephonyManager and the phone number in the flowfree
	 * preferences; commit() writes at once, so the activity reads these values when it starts.
	 */
	private void user(String imsi, String phone) {
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		ctx.getSharedPreferences("flowfree", Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
	}

	/** Idles the main looper until the condition holds (answers arrive on worker threads). */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each round; at most 200 rounds of idle plus 50 ms real
		// sleep, about ten seconds.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Fails with timed out when the condition still does not hold after the last round.
		assertTrue("timed out", condition.call());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Kept so talentPagesSurviveRecreation can recreate the same activity that openTalent built.
	 */
	private ActivityController<MyTalentActivity> screen;

	/** Opens the talent tab and waits until card stock, detail and progress have loaded. */
	private MyTalentActivity openTalent() throws Exception {
		screen = Robolectric.buildActivity(MyTalentActivity.class).setup();
		final MyTalentActivity a = screen.get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// All three must hold: the main layout is visible, talent_8 has a click listener
				// and the card count text is not empty.
				return a.findViewById(R.id.layout).getVisibility() == View.VISIBLE
						&& a.findViewById(R.id.talent_8).hasOnClickListeners()
						&& text(a, R.id.tv_flowcard_count).length() > 0;
			}
		});
		return a;
	}

	/** Waits for the answer's prompt (the loading dialog may show first; it has no tv_content). */
	private static Dialog newDialogAfter(final Dialog old) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// The new dialog must differ from old by identity, be showing and contain
				// tv_content; a loading dialog fails the last test and keeps the wait going.
				return d != old && d.isShowing() && d.findViewById(R.id.tv_content) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Set by exchange() to the confirm dialog's question text, so a test can check it after the
	 * exchange.
	 */
	private String question;

	/** Taps an exchange cell and confirms; returns the server's answer as the prompt shows it. */
	private String exchange(MyTalentActivity a, int position) throws Exception {
		GridViewExt grid = (GridViewExt) a.findViewById(R.id.gridView);
		// The grid position also serves as the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The tap opens a confirm dialog, which is now the latest one.
		Dialog confirm = ShadowDialog.getLatestDialog();
		question = text(confirm.getWindow().getDecorView(), R.id.label_askfor_give);
		confirm.findViewById(R.id.btn_confirm).performClick();
		// Confirming sends the exchange; the answer shows in a later prompt.
		Dialog prompt = newDialogAfter(confirm);
		return text(prompt.getWindow().getDecorView(), R.id.tv_content);
	}

	/** Drags the page down past the refresh bar and lets go, as a user pulls to refresh. */
	private static void pullDown(View v) {
		// All events share down time t; each event time grows with y, so the gesture lasts 700 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		// Thirty moves in 10 px steps from y 310 to 600, for 300 px of drag below the down point
		// at 300.
		for (int y = 310; y <= 600; y += 10) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 200, 600, 0));
	}

	/** Switches to the 我的卡密 page and waits for the card with this number. */
	private static View cardRow(MyTalentActivity a, final String cardid) throws Exception {
		// Clicking the right radio button moves to the cards page before polling its list.
		a.findViewById(R.id.rbt_right).performClick();
		final ListView list = (ListView) a.findViewById(R.id.list);
		// A one-element array, because the anonymous Callable cannot assign a local variable.
		final View[] row = new View[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Cleared on each poll so a row from an earlier pass is not returned; when several
				// rows match, the last one wins.
				row[0] = null;
				for (int i = 0; i < list.getChildCount(); i++) {
					if (cardid.equals(text(list.getChildAt(i), R.id.card_account))) {
						row[0] = list.getChildAt(i);
					}
				}
				return row[0] != null;
			}
		});
		return row[0];
	}

	@Test
	public void j42_talentTabLoadsStockCoinsBeansAndMedals() throws Exception {
		MyTalentActivity a = openTalent();
		assertEquals("20张", text(a, R.id.tv_flowcard_count));
		assertEquals("1000", text(a, R.id.carefree));
		assertEquals("500", text(a, R.id.bowedMoney));
		// Every view listed in resIds must have received a background.
		for (int id : MyTalentActivity.resIds) {
			assertNotNull(a.findViewById(id).getBackground());
		}
		// talent_1 opens MyMedalActivity.
		a.findViewById(R.id.talent_1).performClick();
		assertEquals(MyMedalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// J42 重建页面（旋转、进程恢复）：系统重建两页，兑换页照常显示
	@Test
	public void talentPagesSurviveRecreation() throws Exception {
		openTalent();
		// recreate() rebuilds the activity, and its exchange grid must again hold six cells.
		GridViewExt grid = (GridViewExt) screen.recreate().get().findViewById(R.id.gridView);
		assertEquals(6, grid.getAdapter().getCount());
	}

	@Test
	public void j43_exchangeCoinsForCardAndGiveCellOpensFriendSelection() throws Exception {
		MyTalentActivity a = openTalent();
		// Cell 0 exchanges coins for a 300M card; the confirm question and the answer both name
		// it.
		assertEquals("兑换成功，300M流量卡已放入我的卡密", exchange(a, 0));
		assertEquals("确定兑换300M流量卡吗？", question);
		// The new card then shows on the cards page.
		cardRow(a, "880200000001");

		GridViewExt grid = (GridViewExt) a.findViewById(R.id.gridView);
		// Cell 5 does not exchange; it starts SelectFriendActivity with actiontype give.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectFriendActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("give", intent.getStringExtra("actiontype"));
	}

	@Test
	public void j44_myCardsListCopyAndDelete() throws Exception {
		final MyTalentActivity a = openTalent();
		View row = cardRow(a, "880100000001");
		assertEquals("6203118874512093", text(row, R.id.card_pwd));
		// Copying puts the card password on the clipboard and shows a toast.
		row.findViewById(R.id.copy_card_pwd).performClick();
		ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("6203118874512093", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("卡密已复制", ShadowToast.getTextOfLatestToast());

		// Deleting asks for confirmation; the confirm button sends the request.
		row.findViewById(R.id.delete_card).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		final ListView list = (ListView) a.findViewById(R.id.list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the adapter holds the one remaining card.
				return list.getAdapter().getCount() == 1;
			}
		});
		// Lets the list lay out its new rows before reading child 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("880100000002", text(list.getChildAt(0), R.id.card_account));
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
	}

	// J44 的卡密缓存：只写在应用私有目录，共享的外部存储里没有
	@Test
	public void cardPasswordsAreCachedOnlyInPrivateStorage() {
		MyFlowCardInfo card = new MyFlowCardInfo();
		card.setCardPwd("6203118874512093");
		CacheHelper cache = CacheHelper.getInstance(ctx);
		// Writes a card with only its password set and reads it back through the same helper.
		cache.cacheMyCardPwd(Arrays.asList(card));
		assertEquals("6203118874512093", cache.getMyCardPwdsToCache().get(0).getCardPwd());
		// No copy may appear under the .flowfree folder of external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), ".flowfree/mycardpwd.obj").exists());
	}

	@Test
	public void j45_rechargeExplanationDialog() throws Exception {
		MyTalentActivity a = openTalent();
		a.findViewById(R.id.recharge_illustrate).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Runs FriendsTest's assertReadable check on the dialog.
		FriendsTest.assertReadable(d);
		ArrayList<View> found = new ArrayList<View>();
		// Exactly one view in the dialog carries the heading 使用说明.
		d.getWindow().getDecorView().findViewsWithText(found, "使用说明", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		// The close icon dismisses the dialog.
		d.findViewById(R.id.iv_close).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void j46_myMedalsListAndProfileHeader() throws Exception {
		MyTalentActivity a = openTalent();
		// This view starts MyMedalActivity; the test builds it from the started intent.
		a.findViewById(R.id.layout_scroll_to_right).performClick();
		final MyMedalActivity m = Robolectric.buildActivity(MyMedalActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the user detail to fill the signature.
				return "流量够用就好".equals(text(m, R.id.signture));
			}
		});
		// The avatar comes from the avatar_p01 resource.
		assertEquals(R.drawable.avatar_p01, shadowOf(((ImageView) m.findViewById(R.id.asyncImageView)).getDrawable()).getCreatedFromResId());
		ListView list = (ListView) m.findViewById(R.id.list);
		// Eight medals are listed, and the earned one comes first with its reward text.
		assertEquals(8, list.getAdapter().getCount());
		// 进度高的在前：流量达人已获得
		assertEquals("流量达人", text(list.getChildAt(0), R.id.talentName));
		assertEquals("已获流量达人勋章，奖励100个无忧币", text(list.getChildAt(0), R.id.talentDesc));
		assertEquals("获得视频达人勋章可奖励50个无忧币", text(list.getChildAt(1), R.id.talentDesc));
	}

	// J46 的 getUserDetail 经 FlowFreeUtil.call / call1：交回服务器的应答
	@Test
	public void callAndCall1ReturnTheAnswer() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("imsi", "460001234567890");
		// call() with an imsi map and call1() with a null map both return the answer as a
		// SoapObject; each carries its own resultCode.
		assertEquals("000000", ((SoapObject) FlowFreeUtil.call(map, "getUserDetail")).getProperty("resultCode").toString());
		assertEquals("100002", ((SoapObject) FlowFreeUtil.call1(null, "getUserDetail")).getProperty("resultCode").toString());
	}

	@Test
	public void j47_medalExplanationScreen() throws Exception {
		MyTalentActivity a = openTalent();
		// The top bar's right view opens TalentMedalExplainActivity.
		a.findViewById(R.id.tv_topbar_right).performClick();
		TalentMedalExplainActivity e = Robolectric.buildActivity(TalentMedalExplainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("达人勋章说明", text(e, R.id.tv_title));
		e.findViewById(R.id.tv_topbar_left).performClick();
		assertTrue(e.isFinishing());
	}

	@Test
	public void exchangeWithTooFewCoinsIsRefusedAndDisabledCellDoesNothing() throws Exception {
		user("460035566778899", "18900189003"); // zhao: 50 无忧币
		MyTalentActivity a = openTalent();
		// An exchange without enough coins is refused in the prompt.
		assertEquals("无忧币不足，无法兑换", exchange(a, 0));
		// Keeps the refusal prompt so the test can show that the disabled cell opens no new
		// dialog.
		Dialog prompt = ShadowDialog.getLatestDialog();
		GridViewExt grid = (GridViewExt) a.findViewById(R.id.gridView);
		// Taps the disabled cell: no dialog appears and no activity starts.
		grid.performItemClick(grid.getChildAt(1), 1, 1); // 1000江湖豆 兑 300M 未启用
		assertEquals(prompt, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void expiredCardIsMarkedAndItsPasswordNotCopied() throws Exception {
		MyTalentActivity a = openTalent();
		View row = cardRow(a, "880100000002");
		// The expired card shows its invalid marker.
		assertEquals(View.VISIBLE, row.findViewById(R.id.flowcard_invalid).getVisibility());
		row.findViewById(R.id.copy_card_pwd).performClick();
		assertEquals("该卡已过期，无法复制", ShadowToast.getTextOfLatestToast());
		// The copy is refused with a toast and the clipboard stays empty.
		assertFalse(((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
	}

	@Test
	public void pullDownOnMyCardsReloadsAndStaysOnCards() throws Exception {
		final MyTalentActivity a = openTalent();
		// An exchange first, so the pull-down reload has a new balance to show.
		exchange(a, 0);
		cardRow(a, "880200000001");
		// Pulls down on the refresh view while the cards page is showing.
		pullDown(a.findViewById(R.id.refresh_pull_down));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The reload is done when the coin balance, 1000 at open, reads 200.
				return "200".equals(text(a, R.id.carefree));
			}
		});
		// After the reload the pager is still on page 1 with the right radio button checked.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(((RadioButton) a.findViewById(R.id.rbt_right)).isChecked());
	}

	@Test
	public void pullDownRebuildsTheExchangePageFromTheNewRates() throws Exception {
		final MyTalentActivity a = openTalent();
		assertEquals(6, ((GridViewExt) a.findViewById(R.id.gridView)).getAdapter().getCount());
		// Restarts the server with rates of two comma-separated entries in place of the six cells
		// shown at open.
		server.restart("rates", "1:800:300:1,2:1000:300:0");
		pullDown(a.findViewById(R.id.refresh_pull_down));
		// The pull-down reload must rebuild the grid with exactly two cells.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridViewExt) a.findViewById(R.id.gridView)).getAdapter().getCount() == 2;
			}
		});
	}

	@Test
	public void unreachableServerShowsStockError() throws Exception {
		// Binds a free port and closes it at once, so requests sent to it as the proxy port fail
		// to connect.
		ServerSocket s = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		s.close();
		// Built directly rather than through openTalent, which would wait for a stock count that
		// never loads.
		final MyTalentActivity a = Robolectric.buildActivity(MyTalentActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Done once the layout shows and the card count view is hidden.
				return a.findViewById(R.id.layout).getVisibility() == View.VISIBLE
						&& a.findViewById(R.id.tv_flowcard_count).getVisibility() == View.GONE;
			}
		});
		// The label then shows the stock error text.
		assertEquals("流量卡余量获取失败", text(a, R.id.tv_label_flowcard));
	}
}
