/*
 * Invite screen that lists contacts sorted by pinyin. It reuses the my-friend layout with the
 * friend-only sections hidden. Cached contacts fill the list at once; with no cache it starts
 * empty and auto-refreshes through the base class, whose loadContactsCallBack replaces and
 * re-sorts the data. Tapping a row marks it in the adapter, and the top-bar right button sends the
 * invite SMS.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.InviteFriendAdapter;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.ui.SimplePullDownView;
import com.elvirix.flowfree.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class InviteActivity extends BaseMyFriendActivity implements SimplePullDownView.OnRefreshListioner,
		AdapterView.OnItemClickListener {
	private static final String TAG = InviteActivity.class.getSimpleName();

	private List<ContactInfo> contactInfos;
	private ListView list;
	private InviteFriendAdapter mAdapter;
	private Map<String, ContactInfo> localContactInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactInfos = utils.getContactInfos2Caceh();
		initView();
		// A null cache would break the sort and adapter below, so an empty list is used until the
		// refresh delivers contacts.
		if (contactInfos == null) {
			// 没有缓存时先用空列表，刷新后再填充
			contactInfos = new ArrayList<ContactInfo>();
			mPullDownView.autoRefresh();
		}
		setTopBar(R.string.invite_friend, R.drawable.back_bg, R.drawable.invite_friend, View.VISIBLE, View.VISIBLE);
		// Sorting must happen before the adapter is built so section lookups by letter match the
		// shown order.
		Collections.sort(contactInfos, new PinyinComparator());
		mAdapter = new InviteFriendAdapter(this, contactInfos);
		list.setAdapter(mAdapter);
	}

	@Override
	protected void initView() {
		super.initView();
		mPullDownView = (SimplePullDownView) findViewById(R.id.pull_down_view);
		mPullDownView.setRefreshListioner(this);
		list = (ListView) findViewById(R.id.list);
		// These views belong to the shared my-friend layout and are hidden because this screen
		// shows only the contact list.
		findViewById(R.id.layout).setVisibility(View.GONE);
		findViewById(R.id.layout_invite).setVisibility(View.GONE);
		findViewById(R.id.lable_me).setVisibility(View.GONE);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topbar_left:
			finish();
			break;
		case R.id.tv_topbar_right:
			// 短信内容
			utils.sendSMS(this, getString(R.string.set_recommendmsg));
			break;
		default:
			break;
		}

	}

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_myfriend);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		super.refresh();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void loadContactsCallBack(Map<String, ContactInfo> contactInfos) {
		this.contactInfos = utils.mapContactInfo2List(contactInfos);
		Collections.sort(this.contactInfos, pinyinComparator);
		if (this.mAdapter != null) {
			this.mAdapter.setData(this.contactInfos);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(TAG, "position = " + position + "id=" + id);
		// The clicked position is shifted down by one before it reaches the adapter; for example,
		// row position 3 selects adapter item 2.
		int posi = position - 1;
		mAdapter.setPositon(posi);
	}

	@Override
	protected void onTouchingLetterChanged(String s) {
		if (mAdapter != null) {

			// A result of -1 means no contact starts with that letter, and then the list does not
			// move. A found index is offset by the header count so the scroll lands on the item
			// itself.
			int position = mAdapter.getPositionForSection(s.charAt(0));

			if (position != -1) {
				list.setSelection(position + list.getHeaderViewsCount());
			}
		}
	}
}
