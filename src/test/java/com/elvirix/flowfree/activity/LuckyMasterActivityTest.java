package com.elvirix.flowfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.TextView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.FrameClock;
import com.elvirix.flowfree.ServerRule;
import com.elvirix.flowfree.activity.fragment.FragmentLucky;
import com.elvirix.flowfree.activity.fragment.FragmentYouConsumeIGive2;
import com.elvirix.flowfree.network.core.AsyncHttpClient;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.GiveAskForCommonParser;
import com.elvirix.flowfree.po.BaseInfo;
import com.elvirix.flowfree.service.ListenerYouConsumeIGiveService;
import com.elvirix.flowfree.util.CacheHelper;
import com.elvirix.flowfree.vo.GiveOrAskForTrafficInfo;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** J36–J41: 幸运转盘页 (抽奖、兑换入口)、你用我送 (视频、看完奖励、好友赠送/索要提示) */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClock.class)
public class LuckyMasterActivityTest {

	/**
	 * Subscriber ids of the current user and of two friends; user and present pair them with phone
	 * numbers.
	 */
	private static final String ME = "460001234567890", LI = "460007654321001", WANG = "460011122334455";
	/**
	 * Service address template; call fills %s with a service root name.
	 */
	private static final String UCS = "http://203.0.113.10:28080/%s/services/UserCenterService";

	@Rule
	public ServerRule server = new ServerRule();

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so that tests can start commands on, and inspect, the same service the page is bound
	 * to.
	 */
	private ServiceController<ListenerYouConsumeIGiveService> service;
	private ActivityController<LuckyMasterActivity> screen;
	/**
	 * Set by open; most helpers read views from it.
	 */
	private LuckyMasterActivity lucky;

	@Before
	public void setUp() {
		user(ME, "13800138000");
		network(ConnectivityManager.TYPE_MOBILE);
		// 缓存助手是进程内单例：不让上一个测试的"你用我送"缓存顶替服务器的数据
		CacheHelper.getInstance(app).cacheYouConsumeIGiveDetailInfo(null);
		// 转盘音效 R.raw.music
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
		// bindService 得到的是这个服务的 binder，如同系统所做
		service = Robolectric.buildService(ListenerYouConsumeIGiveService.class).create();
		// Any bindService for this component gets this instance's binder, so the page and the test
		// share one service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, ListenerYouConsumeIGiveService.class), service.get().onBind(null));
	}

	// J36
	@Test
	public void luckyTabOpensWithItsTwoPages() throws Exception {
		open();
		assertEquals("幸运大转盘", text(R.id.rbt_left));
		assertEquals("你用我送", text(R.id.rbt_right));
		assertTrue(page(0) instanceof FragmentLucky);
		assertTrue(page(1) instanceof FragmentYouConsumeIGive2);
		lucky.findViewById(R.id.rbt_right).performClick();
		// Tapping the right radio button moves the pager to page 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) lucky.findViewById(R.id.pager)).getCurrentItem());
		// 旋转或进程恢复后重建，两页仍在
		lucky = Robolectric.buildActivity(LuckyMasterActivity.class).setup().recreate().get();
		assertTrue(page(1) instanceof FragmentYouConsumeIGive2);
	}

	// J37
	@Test
	public void drawSpinsToThePrizeAndUpdatesTheCounts() throws Exception {
		open();
		await(lucky.findViewById(R.id.remain_prise_count), "3次");
		assertEquals("1000", text(R.id.bowedmoney));
		final View wheel = lucky.findViewById(R.id.roate_circle);
		lucky.findViewById(R.id.btn_lottery).performClick();
		// 转盘音效随之播放
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(page(0), "mediaPlayer")).isPlaying());
		// The spin running now. A different animation object later means the result has arrived
		// and the wheel is turning to the prize.
		final Animation spin = wheel.getAnimation();
		await(new Until() { // 中奖结果到达，转向奖品
			boolean done() {
				return wheel.getAnimation() != spin;
			}
		});
		// Finishes the turn, so the code waiting for its end can run.
		endAnimation(wheel);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Keeps only the digits: a content that reads "you got 50 coins!" yields 50, which is then
		// added to the starting 1000.
		String prize = text(await(null, "个无忧币！"), R.id.tv_content).replaceAll("\\D", "");
		// One draw is used, so the count falls from 3 to 2.
		await(lucky.findViewById(R.id.remain_prise_count), "2次");
		assertEquals(String.valueOf(1000 + Integer.parseInt(prize)), text(R.id.bowedmoney));
	}

	// J38
	@Test
	public void exchangeAreaOpensTheTalentTab() throws Exception {
		open();
		lucky.findViewById(R.id.layout_exchange).performClick();
		assertEquals(MyTalentActivity.class.getName(),
				shadowOf(lucky).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lucky.isFinishing());
	}

	// J39
	@Test
	public void youUseIGiveLoadsBeansRateAndVideosNextGroupAndRule() throws Exception {
		// Replaces the rates entry; the exchange-rate text and the progress are shown from this
		// data.
		server.restart("rates", "1:800:300:1,2:1000:300:0,1:800:150:1,2:600:150:0,1:800:60:1,2:250:50:1");
		openYouUseIGive();
		assertEquals("500", text(R.id.bowedCount));
		assertEquals("250江湖豆可兑换50M流量", text(R.id.bowed_money_exchange_rate));
		assertEquals(100, ((android.widget.ProgressBar) lucky.findViewById(R.id.progressBar)).getProgress());
		assertTrue(texts(grid()).contains("五分钟学会家常红..."));
		// Asks for the next group; the pager must then show a title from the second group and drop
		// one from the first.
		lucky.findViewById(R.id.next_group).performClick();
		// 第二组从第3个视频起 (共10个，每组8个)
		await(lucky.findViewById(R.id.viewpage), "萌宠合集第一季");
		assertFalse(texts(lucky.findViewById(R.id.viewpage)).contains("城市夜景延时摄影"));
		lucky.findViewById(R.id.activity_rule).performClick();
		View rule = await(null, "4.每天最多获得60个江湖豆");
		// Reuses the width check from FriendsTest on the rule dialog.
		FriendsTest.assertReadable(ShadowDialog.getLatestDialog());
		assertEquals("1.每250个江湖豆可兑换50M流量", text(rule, R.id.tv_exchange_rate));
	}

	// J40
	@Test
	public void watchingAVideoToItsEndRecordsAndShowsTheReward() throws Exception {
		openYouUseIGive();
		VideoPlayerActivity player = play();
		complete(player);
		View reward = await(null, "恭喜您获得10江湖豆!");
		reward.findViewById(R.id.layout_confirm).performClick();
		// Once the reward dialog is confirmed, the player closes with result code 1000.
		assertEquals(1000, shadowOf(player).getResultCode());
		assertTrue(player.isFinishing());
		// play only peeked at this started activity, so it is still queued. Handing the result
		// back makes the page reload the balance: 500 + 10 = 510.
		ShadowActivity.IntentForResult sent = shadowOf(lucky).getNextStartedActivityForResult();
		shadowOf(lucky).receiveResult(sent.intent, 1000, null);
		await(lucky.findViewById(R.id.bowedCount), "510");
	}

	// J41
	@Test
	public void friendsGiftAndAnswerShowNoticesThatAreAgreedAndAcknowledged() throws Exception {
		// Gifts set up the way other phones would send them: one incoming to the current user and
		// one outgoing from it, numbered 1 and 2 in that order.
		present(LI, "13900139001", ME, "13800138000", "0"); // 1: 李送我60M
		present(ME, "13800138000", WANG, "18600186002", "0"); // 2: 我送王60M
		// The receiving friend accepts gift 2 as their phone would, so its answer is waiting for
		// the current user.
		call("updateFriendReceiveFlowCard", "AppService", "presentDetailId", "2", "status", "1"); // 王接收了
		openYouUseIGive();
		// The page's resume started the service; delivering that intent makes the service query
		// for notices.
		startService();
		View gift = await(null, "13900139001赠送给您60M流量，是否接收？");
		View answer = await(null, "18600186002接收了您赠送的60M流量");
		// Accepting asks for confirmation and then shows a card, closed with its refuse button;
		// the answer notice is acknowledged with its confirm layout.
		gift.findViewById(R.id.btn_confirm).performClick();
		await(null, "确定接受13900139001赠送的60M流量？").findViewById(R.id.btn_confirm).performClick();
		View card = await(null, "您已接收13900139001赠送的60M流量卡");
		card.findViewById(R.id.btn_refuse).performClick();
		answer.findViewById(R.id.layout_confirm).performClick();
		// 两件都已处理 (已接收、已读)：再查不再提示
		assertNoMoreNotices();
	}

	// 索要：好友的名字 (号码) 出现在提示里；谢绝后不再提示
	@Test
	public void friendsRequestCanBeRefused() throws Exception {
		// A type-1 request made through present; the notice must name the asking friend's number.
		present(ME, "13800138000", LI, "13900139001", "1"); // 李向我索要60M
		openYouUseIGive();
		startService();
		await(null, "13900139001向您索要60M流量，是否赠送？").findViewById(R.id.btn_refuse).performClick();
		await(null, "确定谢绝13900139001索要60M流量？").findViewById(R.id.btn_confirm).performClick();
		assertNoMoreNotices();
	}

	// 页面关闭时从服务注销：服务不再留着已销毁的页面
	@Test
	public void closedPageLeavesTheServicesObservers() throws Exception {
		openYouUseIGive();
		// Opening the page registers one observer with the service; destroying the activity must
		// remove it.
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(service.get(), "observers")).size());
		screen.destroy();
		assertEquals(0, ((List<?>) ReflectionHelpers.getField(service.get(), "observers")).size());
	}

	// 今日剩余0次：抽奖被拒，不转
	@Test
	public void drawIsRefusedWithNoDrawsLeft() throws Exception {
		user("460035566778899", "18900189003");
		open();
		await(lucky.findViewById(R.id.remain_prise_count), "0次");
		lucky.findViewById(R.id.btn_lottery).performClick();
		assertEquals("抽奖次数不足", text(await(null, "抽奖次数不足"), R.id.tv_content));
		// A refused draw never starts the wheel animation.
		assertNull(lucky.findViewById(R.id.roate_circle).getAnimation());
	}

	// 今日江湖豆已达上限 (350003)：播放前提示，看完也不再奖励并给出原因
	@Test
	public void dailyBeanCapShowsItsMessage() throws Exception {
		// Two videos are recorded as watched elsewhere for the current user before the page opens.
		call("saveOrUpdateUserVideoDetail", "IPTrendPhoneService2", "imsi", ME, "videoId", "6");
		call("saveOrUpdateUserVideoDetail", "IPTrendPhoneService2", "imsi", ME, "videoId", "10");
		openYouUseIGive();
		VideoPlayerActivity player = play();
		// The cap notice shows before playback, and confirming it continues to the player.
		await(null, "今日获得的江湖豆已达上限，明天再来吧").findViewById(R.id.confirm).performClick();
		complete(player);
		// After watching, the page shows the reason instead of a reward.
		assertEquals("今日获得的江湖豆已达上限", text(await(null, "江湖豆"), R.id.tv_content));
	}

	// 服务器上没有这个用户：页面信息取不到 (视频数0)，点换一组不发请求，也不留下加载框
	@Test
	public void nextGroupWithoutVideoCountLeavesNoLoadingDialog() throws Exception {
		user("460099999999999", "18800188000");
		openYouUseIGive();
		lucky.findViewById(R.id.next_group).performClick();
		settle();
		// An empty text matches every showing dialog, so null means that no dialog is open, the
		// loading dialog included.
		assertNull(showing(""));
	}

	// 非2G/3G (Wi-Fi)：确认后不打开播放器
	@Test
	public void videoDoesNotPlayOnWifi() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		openYouUseIGive();
		GridView grid = grid();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The confirmation is whatever dialog shows; after it, no player may start.
		await(null, "").findViewById(R.id.confirm).performClick();
		assertNull(shadowOf(lucky).getNextStartedActivity());
	}

	// ---- helpers ----

	private void user(String imsi, String phone) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		FlowPreference.getInstance(app).putStringAndCommit("phone", phone);
	}

	private void network(int type) {
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// The field behind getTypeName, set to match the network type.
		ReflectionHelpers.setField(ni, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ni);
	}

	private void open() throws Exception {
		// The controller is kept so a test can destroy the activity later.
		screen = Robolectric.buildActivity(LuckyMasterActivity.class).setup();
		lucky = screen.get();
	}

	private void openYouUseIGive() throws Exception {
		open();
		lucky.findViewById(R.id.rbt_right).performClick();
		// Ready once the titles of the first video group are on the page.
		await(lucky.findViewById(R.id.viewpage), "城市夜景延时摄影");
	}

	private android.support.v4.app.Fragment page(int position) {
		// The FragmentPagerAdapter tag for a page: android:switcher:<pager id>:<position>.
		return lucky.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** 你用我送的视频页当前那一格 */
	private GridView grid() {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) lucky.findViewById(R.id.viewpage);
		// Takes the pager's child at the current index as the current page.
		return (GridView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.gridViewExt);
	}

	/** 点第一个视频，在提示框里确认，打开播放器 (请求码100) */
	private VideoPlayerActivity play() throws Exception {
		GridView grid = grid();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		await(null, "").findViewById(R.id.confirm).performClick();
		// Peeked, not taken, so the same started activity can still be read later, as the reward
		// test does.
		ShadowActivity.IntentForResult started = shadowOf(lucky).peekNextStartedActivityForResult();
		assertEquals(VideoPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(100, started.requestCode);
		return Robolectric.buildActivity(VideoPlayerActivity.class, started.intent).setup().get();
	}

	/** 播放到结尾：调用播放器设在 VideoView 上的完成监听 */
	private static void complete(VideoPlayerActivity player) {
		android.widget.VideoView video = (android.widget.VideoView) player.findViewById(R.id.videoView);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
	}

	/** 如同绘制各帧：让视图上的动画走到结束 */
	private static void endAnimation(View view) {
		Animation animation = view.getAnimation();
		long now = SystemClock.uptimeMillis();
		// The first call starts the animation at now. The second lands 1 ms past its duration, so
		// the animation reaches its end.
		animation.getTransformation(now, new Transformation());
		animation.getTransformation(now + animation.getDuration() + 1, new Transformation());
	}

	/** 碎片 resume 时 startService，由测试交给同一个服务实例 */
	private void startService() {
		// Takes the start request the page queued and runs it on the test's service instance with
		// start id 1.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ListenerYouConsumeIGiveService.class.getName(), intent.getComponent().getClassName());
		service.withIntent(intent).startCommand(0, 1);
	}

	/** 服务再查一次 (如下次 resume)，约1秒内没有提示框 */
	private void assertNoMoreNotices() throws Exception {
		settle(); // 已发出的请求 (已读、接收/谢绝) 先到
		assertNull(showing(""));
		// A second start, with id 2, makes the service query again, as a later resume would.
		service.startCommand(0, 2);
		settle();
		View left = showing("");
		// On failure, the message lists the texts of the dialog left showing.
		assertNull(left == null ? "" : texts(left), left);
	}

	private static void settle() throws Exception {
		// 20 rounds of idling and 50 ms sleeps, about one second.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** 好友的应用发出的赠送 (type 0) 或索要 (type 1)，按 300江湖豆:60M */
	private void present(String senderImsi, String senderPhone, String receiverImsi, String receiverPhone,
			String type) throws Exception {
		GiveOrAskForTrafficInfo info = new GiveOrAskForTrafficInfo();
		info.setIMSI(senderImsi);
		info.setUserNo(senderPhone);
		info.setReceiverImsi(receiverImsi);
		info.setReceiverPhoneNum(receiverPhone);
		info.setChangeFlow("60");
		info.setExchangeCurrencyCount("300");
		info.setCurrencyType("2");
		info.setType(type);
		info.setMessage("");
		final BaseInfo[] result = new BaseInfo[1];
		// Sent through the app's own client, as the friend's app would send it; the handler keeps
		// the answer.
		new AsyncHttpClient().call(info, new GiveAskForCommonParser(app, null), handler(result), app);
		awaitOk(result);
	}

	/** 另一部手机上的一次调用 (好友接收、别处看过的视频) */
	private void call(String method, String root, String... params) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// params alternate name and value, and the map keeps them in call order.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		BaseInfo[] result = new BaseInfo[1];
		// The service root fills the address template.
		new AsyncHttpClient().call(method, map, new GiveAskForCommonParser(app, null), handler(result),
				String.format(UCS, root), app);
		awaitOk(result);
	}

	private static AsyncSoapResponseHandler<BaseInfo> handler(final BaseInfo[] result) {
		return new AsyncSoapResponseHandler<BaseInfo>() {
			public void onSuccess(BaseInfo info) {
				result[0] = info;
			}

			public void onFailure(Exception e) {
				// A failed call fails the test with the cause attached.
				throw new AssertionError(e);
			}
		};
	}

	private static void awaitOk(final BaseInfo[] result) throws Exception {
		await(new Until() {
			boolean done() {
				return result[0] != null;
			}
		});
		// The call must answer result code 000000; the server's description becomes the failure
		// message.
		assertEquals(result[0].getResultDesc(), "000000", result[0].getResultCode());
	}

	private abstract static class Until {
		abstract boolean done();
	}

	/** 空转主线程 (应答在工作线程上到达) 直到条件成立，最多约5秒 */
	private static void await(Until until) throws Exception {
		// The condition is checked right after each idle, so one that already holds costs no
		// sleep; fail ends the test after 100 rounds.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (until.done()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** 等 root (null: 正显示的对话框) 里出现文字 text；返回该视图 */
	private static View await(final View root, final String text) throws Exception {
		final View[] found = new View[1];
		try {
			await(new Until() {
				boolean done() {
					found[0] = root == null ? showing(text) : texts(root).contains(text) ? root : null;
					return found[0] != null;
				}
			});
		} catch (AssertionError e) {
			fail("no \"" + text + "\" in " + (root == null ? "the dialogs" : texts(root)));
		}
		return found[0];
	}

	/** 正显示且含 text 的最后一个对话框的内容视图 */
	private static View showing(String text) {
		View found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Later matches overwrite earlier ones, so the last shown matching dialog wins.
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
				found = d.getWindow().getDecorView();
			}
		}
		return found;
	}

	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// Only each view's own visibility is checked, so a visible TextView inside a hidden group
		// still counts; each text is followed by '|'.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private String text(int id) {
		return text(lucky.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
