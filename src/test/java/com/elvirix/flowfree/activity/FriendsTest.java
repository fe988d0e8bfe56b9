package com.elvirix.flowfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.ServerRule;
import com.elvirix.flowfree.util.CacheHelper;
import com.elvirix.flowfree.util.DialogUtil;

import com.elvirix.flowfreetraffic.db.DBOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Friends (issue #10): jobs J28–J35 against the server stand-in, contacts from a provider. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** The phone's address book: three registered users and one who is not. */
	public static class Contacts extends ContentProvider {
		/**
		 * Four name and number pairs. The list tests expect three of them to be registered
		 * friends, and the contact in the second row not to be one.
		 */
		static final String[][] ROWS = { { "王五", "18600186002" }, { "陈七", "13700137007" }, { "赵六", "18900189003" },
				{ "李四", "13900139001" } };

		/**
		 * Answers two query shapes, told apart by path length. A one-segment path lists one _id
		 * per row, 0 to 3. A longer path reads its second segment as that index and returns the
		 * contact's name and phone as two data1 rows, tagged with the name and phone mimetypes. An
		 * index outside 0..3, or one that is not a number, throws.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<String> seg = uri.getPathSegments();
			if (seg.size() == 1) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id" });
				for (int i = 0; i < ROWS.length; i++) {
					c.addRow(new Object[] { i });
				}
				return c;
			}
			String[] row = ROWS[Integer.parseInt(seg.get(1))];
			MatrixCursor c = new MatrixCursor(new String[] { "data1", "mimetype" });
			c.addRow(new Object[] { row[0], "vnd.android.cursor.item/name" });
			c.addRow(new Object[] { row[1], "vnd.android.cursor.item/phone_v2" });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * A condition that await polls; the anonymous subclasses read views or fields on each round.
	 */
	abstract static class Until {
		abstract boolean done();
	}

	/**
	 * Each round runs the queued main-looper work, then sleeps 50 ms so answers from worker
	 * threads can arrive. There are at most 100 rounds, about 5 seconds of real time, and the
	 * final assert fails the test if the condition never held.
	 */
	static void await(Until until) throws InterruptedException {
		for (int i = 0; i < 100 && !until.done(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", until.done());
	}

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		FlowPreference.getInstance(app).putStringAndCommit("phone", "13800138000");
		// Registers the address book under the contacts authority, so the app's contact queries
		// reach Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** DBOpenHelper is a process-wide singleton: drop it so later tests get their own database. */
	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(DBOpenHelper.class, "mInstance", null);
	}

	/** The friends' rows as the list shows them (the header has no name). */
	static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// The header has no R.id.name view, so it is skipped; only children that are laid out
			// at the moment are seen.
			if (list.getChildAt(i).findViewById(R.id.name) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (View row : rows(list)) {
			sb.append(text(row, R.id.name)).append(' ');
		}
		// Names are joined by single spaces and trim drops the last one; a list with no rows gives
		// an empty string.
		return sb.toString().trim();
	}

	/** Waits until the screen's list shows rows (from the server, or from the cache). */
	static ListView open(Activity a) throws InterruptedException {
		final ListView list = (ListView) a.findViewById(R.id.list);
		await(new Until() { boolean done() { return !rows(list).isEmpty(); } });
		return list;
	}

	static void tapRow(ListView list, String name) {
		for (View row : rows(list)) {
			if (name.equals(text(row, R.id.name))) {
				// The position is taken from the view, so any header offset is kept, and the
				// adapter id for that position is passed the way a real tap would pass it.
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// The missing name is the failure message.
		throw new AssertionError(name);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The dialog is wider than its close icon: its texts show whole at a phone's width. */
	static void assertReadable(Dialog d) {
		shadowOf(Looper.getMainLooper()).idle();
		// Idling first lets the dialog lay out. Its decor view must then be wider than half the
		// display width, for example more than 240 px on a display 480 px wide.
		assertTrue(d.getWindow().getDecorView().getWidth() > d.getContext().getResources().getDisplayMetrics().widthPixels / 2);
	}

	static String text(int id) {
		// Reads from the most recently shown dialog, which changes as each tap opens the next one.
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	static void tap(int id) {
		dialog().findViewById(id).performClick();
	}

	/** Card dialog → message dialog → send; returns title and text of the server's answer. */
	static String sendThroughCardAndMessage(String message) throws InterruptedException {
		// Confirm on the friend card opens the message dialog, which becomes the latest dialog,
		// and its message field is then filled.
		tap(R.id.confirm);
		((TextView) dialog().findViewById(R.id.message)).setText(message);
		tap(R.id.btn_confirm);
		// The answer dialog is the first one with a tv_content view. The result joins its title
		// and its content with a colon.
		await(new Until() { boolean done() { return dialog().findViewById(R.id.tv_content) != null; } });
		return text(R.id.title) + ":" + text(R.id.tv_content);
	}

	// J28
	@Test
	public void friendListRefreshesFromContactsSortsCachesAndJumps() throws Exception {
		MyFriendActivity a = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		ListView list = open(a);
		// 只有通讯录里注册过的用户是好友（陈七不是），按字母排序
		assertEquals("李四 王五 赵六", names(list));
		// The cache holds the same three friends the list shows.
		assertEquals(3, CacheHelper.getInstance(app).getFriendInfos().size());
		View bar = a.findViewById(R.id.alphabet_scroller);
		// The touch is at 22.5/27 of the bar's height, the middle of band 22 (counting from 0) of
		// 27 equal bands. That band must select W and show W in the overlay.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
		assertEquals("W", ((TextView) a.findViewById(R.id.first_letter_overlay)).getText().toString());
		// Queued work runs before the selected row is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("王五", text(list.getSelectedView(), R.id.name));
	}

	// J28: with no active 江湖豆 rate the friends still load
	@Test
	public void friendListLoadsWithoutAnActiveBeanRate() throws Exception {
		server.restart("rates", "1:800:300:1,2:1000:300:0");
		MyFriendActivity a = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		assertEquals("李四 王五 赵六", names(open(a)));
	}

	// J29
	@Test
	public void giveTrafficToFriend() throws Exception {
		ListView list = open(Robolectric.buildActivity(MyFriendActivity.class).setup().get());
		tapRow(list, "王五");
		// After the tap, the friend card is the latest dialog, and its title is the tapped
		// friend's name.
		assertReadable(dialog());
		assertEquals("王五", text(R.id.lable_title));
		tap(R.id.give_traffic);
		assertEquals(app.getString(R.string.give_traffic), text(R.id.title));
		assertEquals("提示:赠送请求已发送，等待好友接收", sendThroughCardAndMessage("送你60M"));
	}

	// J29 的好友资料框：没有联系人时显示默认签名，不崩溃
	@Test
	public void friendDetailWithoutContactShowsDefaults() {
		// With both arguments null, the detail dialog must still open and fall back to the default
		// signature text.
		DialogUtil.getInstance(Robolectric.buildActivity(MyFriendActivity.class).setup().get()).showFirendDetailDialog(null, null);
		assertEquals(app.getString(R.string.default_signature), text(R.id.friend_signature));
	}

	// J30
	@Test
	public void askFriendForTraffic() throws Exception {
		ListView list = open(Robolectric.buildActivity(MyFriendActivity.class).setup().get());
		tapRow(list, "李四");
		tap(R.id.askfor_traffic);
		assertEquals(app.getString(R.string.askfor_traffic), text(R.id.title));
		assertEquals("提示:索要请求已发送，等待好友回应", sendThroughCardAndMessage("借我点流量"));
	}

	// J31, J32 (MyFriendActivity's side: the picked avatar comes back as checkedicon)
	@Test
	public void editOwnAvatarAndSignature() throws Exception {
		MyFriendActivity a = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		open(a);
		// Tapping the user's own profile area opens the profile dialog, which shows the stored
		// phone number.
		a.findViewById(R.id.layout).performClick();
		assertReadable(dialog());
		assertEquals("13800138000", text(R.id.cellphone));
		tap(R.id.icon_head);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ModifyHeadIconActivity.class.getName(), pick.getComponent().getClassName());
		// Delivers the picker's answer as an activity result; the avatar id travels in the
		// checkedicon extra.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("checkedicon", R.drawable.avatar_p05));
		((TextView) dialog().findViewById(R.id.signature)).setText("天天有流量");
		// Success shows when the screen's signature text changes; both the avatar and the
		// signature must then be cached.
		tap(R.id.submit);
		final TextView signature = (TextView) a.findViewById(R.id.personality_signature);
		await(new Until() { boolean done() { return "天天有流量".equals(signature.getText().toString()); } });
		assertTrue(CacheHelper.getInstance(app).getOneSelfIconHead2Cache().endsWith("avatar_p05"));
		assertEquals("天天有流量", CacheHelper.getInstance(app).getOneSelfSignature());
	}

	// J32
	@Test
	public void pickAvatar() {
		ModifyHeadIconActivity a = Robolectric.buildActivity(ModifyHeadIconActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		// Position 4, the fifth grid cell, must come back as avatar_p05; null is passed as the
		// clicked view.
		grid.performItemClick(null, 4, 4);
		a.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(R.drawable.avatar_p05, shadowOf(a).getResultIntent().getIntExtra("checkedicon", 0));
		assertTrue(a.isFinishing());
	}

	// J33
	@Test
	public void selectFriendToGiveToOrAskFrom() throws Exception {
		ListView list = open(Robolectric.buildActivity(SelectFriendActivity.class,
				new Intent().putExtra("actiontype", "give")).setup().get());
		// 赠送只列出能收流量的好友
		assertEquals("李四 王五", names(list));
		tapRow(list, "王五");
		assertEquals(app.getString(R.string.give_traffic), text(R.id.title));
		assertEquals("提示:赠送请求已发送，等待好友接收", sendThroughCardAndMessage("送你"));
		// A second screen with actiontype askfor lists all three friends, and tapping a row opens
		// the ask card directly.
		list = open(Robolectric.buildActivity(SelectFriendActivity.class,
				new Intent().putExtra("actiontype", "askfor")).setup().get());
		assertEquals("李四 王五 赵六", names(list));
		tapRow(list, "赵六");
		assertEquals(app.getString(R.string.askfor_traffic), text(R.id.title));
	}

	// J34
	@Test
	public void inviteFriendsBySms() throws Exception {
		InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
		ListView list = open(a);
		// The invite list shows every contact, registered or not, in the same sorted order.
		assertEquals("陈七 李四 王五 赵六", names(list));
		tapRow(list, "陈七");
		// The top bar's right button sends the invitation for the tapped contact as an ACTION_VIEW
		// intent whose sms_body is the recommend message.
		a.findViewById(R.id.tv_topbar_right).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(app.getString(R.string.set_recommendmsg), sms.getStringExtra("sms_body"));
	}

	// J35
	@Test
	public void coinRankingOfFriends() throws Exception {
		MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		ListView friendList = open(friends);
		friends.findViewById(R.id.tv_topbar_right).performClick();
		Intent intent = shadowOf(friends).getNextStartedActivity();
		// The ranking screen is built from the intent the friends screen started, so it gets that
		// intent's extras.
		Activity a = Robolectric.buildActivity(MyFriendCareFreeSortActivity.class, intent).setup().get();
		ListView list = open(a);
		StringBuilder sb = new StringBuilder();
		for (View row : rows(list)) {
			sb.append(text(row, R.id.title)).append(text(row, R.id.name)).append(text(row, R.id.carefree)).append(' ');
		}
		// Each row joins rank, name and coin count, and rows are ordered by coins: 1200, 300, 50.
		assertEquals("1王五1200 2李四300 3赵六50 ", sb.toString());
		// Opening the ranking must leave the friends list in its alphabetical order.
		assertEquals("李四 王五 赵六", names(friendList));
		// 榜首无忧币为0（新用户）时条长为0，不是NaN
		ContactInfo newcomer = new ContactInfo();
		newcomer.setCarefreeNum("0");
		newcomer.setPhonenum("13700137007");
		((MyFriendCareFreeSortActivity) a).loadFirendsTop10(Collections.singletonList(newcomer));
		assertEquals(0f, newcomer.getPercent(), 0f);
	}

	// 规则：江湖豆不足（赵六只有100，赠送要300）时服务器拒绝赠送，显示服务器的说明；空签名不提交
	@Test
	public void refusalsShowTheReason() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460035566778899");
		FlowPreference.getInstance(app).putStringAndCommit("phone", "18900189003");
		MyFriendActivity a = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		tapRow(open(a), "李四");
		tap(R.id.give_traffic);
		// An empty message is still sent, and the answer dialog shows the server's failure title
		// and reason.
		assertEquals("失败:江湖豆不足，赠送失败", sendThroughCardAndMessage(""));
		a.findViewById(R.id.layout).performClick();
		Dialog info = dialog();
		// Submitting with the signature field left empty must show a toast and keep the profile
		// dialog open.
		tap(R.id.submit);
		assertEquals("签名不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isShowing());
	}
}
