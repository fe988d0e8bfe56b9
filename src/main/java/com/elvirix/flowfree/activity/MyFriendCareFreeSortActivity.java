package com.elvirix.flowfree.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.MyFriendCareFreeSortAdapter;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.ui.SimplePullDownView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyFriendCareFreeSortActivity extends BaseMyFriendActivity implements SimplePullDownView.OnRefreshListioner {
	private static final String TAG =  MyFriendCareFreeSortActivity.class.getSimpleName();
	private MyFriendCareFreeSortAdapter mAdapter;
	private List<ContactInfo> friendInfos;
	private View emptyView;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		friendInfos = new ArrayList<ContactInfo>();
		loadFirendsTop10(cacheHelper.getFriendInfos());
		setTopBar(R.string.current_carefree, R.drawable.back_bg, R.drawable.pic_toptab, View.VISIBLE, View.VISIBLE);
		mAdapter = new MyFriendCareFreeSortAdapter(this, friendInfos);
		listView.setAdapter(mAdapter);
		
		dbUtil.updateStatisticsCount("WuyouCoin_Rank_Activity", 0);
	}

	@Override
	protected void onTouchingLetterChanged(String key) {}

	@Override
	protected void loadFriendsSuccessCallBack(List<ContactInfo> contactInfos) {
		loadFirendsTop10(contactInfos);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Sorts a copy of the given list by carefree count, highest first, then copies at most the
	 * first 10 entries into friendInfos, which the adapter shares. A null list leaves friendInfos
	 * as it was.
	 */
	public void loadFirendsTop10(List<ContactInfo> friendList) {
		int minCount = 10;
		int color;
		if(friendList != null){
			if (friendList.size() <= 10) {
				minCount = friendList.size();
			} else {
				minCount = 10;
			}
			
			ComparatorCareFree comparator = new ComparatorCareFree();  
	    	// 排序副本，不打乱调用者的列表（即好友缓存，好友列表按字母排序）
	    	friendList = new ArrayList<ContactInfo>(friendList);
	    	Collections.sort(friendList, comparator); 
	    	
	    	float maxCount = 0;
	    	friendInfos.clear();
	    	for(int i=0; i<minCount; i++) {
	    		ContactInfo it = friendList.get(i); 
	    		if(i==0) {
	    			color = Color.parseColor("#EC8743");
	    			// The top entry's count is the scale for every bar. For example, with a top
	    			// count of 200, an entry with 50 gets a percent of 0.25; a top count of 0 gives every bar 0.
	    			maxCount = Float.valueOf(it.getCarefreeNum());
	    		}else if(i==1) {
	    			color = Color.parseColor("#ECC643");
	    		}else if(i==2) {
	    			color = Color.parseColor("#44D7E8");
	    		}else {
	    			color = Color.GREEN;
	    		}
	    		
	    		// The entry whose phone number matches the cached one is given its 1-based rank
	    		// (the adapter shows it as "我"). For example, the third entry gets position "3".
	    		if(utils.getPhonetoCache(preference).equals(it.getPhonenum())) {
	    			it.setPosition(String.valueOf(i+1));
	    		}
		    	
	    		it.setPercent(maxCount == 0 ? 0 : Integer.valueOf(it.getCarefreeNum())/maxCount);
	    		it.setColor(color);
	    		friendInfos.add(it);
	    	}
		}
		
		// Without a cached list this starts a pull-down refresh. Its result comes back through
		// loadFriendsSuccessCallBack; an empty result must not refresh again (endless loop).
		if(friendList == null) {
			mPullDownView.autoRefresh();
		}
	}
	
	/**
	 * 初始化View
	 */
	protected void initView() {
		mPullDownView = (SimplePullDownView) findViewById(R.id.pull_down_view);
		mPullDownView.setRefreshListioner(this);
		
		listView = (ListView) findViewById(R.id.list);
		emptyView = View.inflate(this, R.layout.empty_view, null);
		mPullDownView.setEmptyHeaderView(emptyView);
	}

	/**
	 * 视图点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_myfriend_carefree_sort);
	}

	@Override
	public void onRefresh() {
		super.refresh();
	}

	@Override
	public void onLoadMore() {}
	
	/**
	 * Orders contacts by parsed carefree count, largest first. Counts are strings, so each must
	 * parse as an integer.
	 */
	class ComparatorCareFree implements Comparator<ContactInfo>{  
        public int compare(ContactInfo lhs, ContactInfo rhs) {  
        	return Integer.valueOf(rhs.getCarefreeNum()) - Integer.valueOf(lhs.getCarefreeNum());
        }  
    }  
}
