/*
 * Lists the user's flow cards in a list that works with the host page's pull-down view. The cards
 * come from the constructor, which also stores them in the arguments so a recreated fragment can
 * restore them, or from the initMyTitlePage SOAP call made by resume(). A successful call replaces
 * the list with the cards parsed into MyTalentDetailInfo and rebuilds the adapter. A broadcast
 * with action refresh_cardpwd repeats the same request. The pull-down view belongs to the host,
 * and in the shown code it is completed only in onFailure.
 */
package com.elvirix.flowfree.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.MyCardPwdAdapter;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.MyTalentDetailParser;
import com.elvirix.flowfree.po.MyFlowCardInfo;
import com.elvirix.flowfree.po.MyTalentDetailInfo;
import com.elvirix.flowfree.ui.ListViewExt;
import com.elvirix.flowfree.ui.RefreshPullDownView;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class FragmentMyFlowCardPwd extends FragmentBase {
	private List<MyFlowCardInfo> myCardInfos;
	private ListViewExt listViewExt;
	private ListView list ;
	private Dialog loadingDialog;
	private MyCardPwdAdapter mAdapter;
	private RefreshPullDownView refreshPullDown;
	private TextView emptyView;
	
	/** 页面重建时系统用无参构造方法，卡密列表从参数取回，下拉刷新取自所在页面 */
	public FragmentMyFlowCardPwd() {
	}

	@SuppressLint("ValidFragment")
	public FragmentMyFlowCardPwd(RefreshPullDownView refreshPullDown ,List<MyFlowCardInfo> myCardInfos
			) {
		this.refreshPullDown  = refreshPullDown;
		this.myCardInfos  = myCardInfos;
		Bundle args = new Bundle();
		// The cast throws ClassCastException if the given list is not Serializable; the arguments
		// bundle is restored on recreation, while the pull-down reference is not.
		args.putSerializable("myCardInfos", (Serializable) myCardInfos);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null pull-down means the no-argument constructor ran on recreation, so the list is
		// read back from the arguments and the pull-down view is found in the host activity by id.
		if (refreshPullDown == null) {
			myCardInfos = (List<MyFlowCardInfo>) getArguments().getSerializable("myCardInfos");
			refreshPullDown = (RefreshPullDownView) getActivity().findViewById(R.id.refresh_pull_down);
		}
		View view = inflater.inflate(R.layout.fragment_mycard_pwd, null);
		initView(view);
		// With no list yet, the list shows the empty view until resume() loads cards from the
		// server.
		if(myCardInfos!=null){
			setAdapter();
		}
		// Any broadcast with action refresh_cardpwd calls resume(), which repeats the server
		// request.
		context.registerReceiver(receiver, new IntentFilter("refresh_cardpwd"));
		dbUtil.updateStatisticsCount("MyLucky_MyCard_Activity", 1);
		return view;
	}

	private void initView(View view) {
		listViewExt=(ListViewExt)view.findViewById(R.id.list);
		emptyView=(TextView)view.findViewById(R.id.empty_view);
		listViewExt.setEmptyView(emptyView);
		listViewExt.setRefreshPullDownView(refreshPullDown);
		listViewExt.setEmptyView(emptyView);
	}
	
	/**
	 * This FragmentBase hook reloads the card list from the server each time it is called.
	 */
	@Override
	protected void resume() {
		getTalentDetail();
	}
	private void getTalentDetail() {
		// LinkedHashMap keeps insertion order, so imsi is passed before phoneNum.
		Map<String,String> map =new LinkedHashMap<String, String>();
		map.put("imsi", utils.getImsi());
		map.put("phoneNum",utils.getPhonetoCache(preference));
		MyTalentDetailParser parser = new MyTalentDetailParser(context, mHandler);
		getAsyncHttpClient().call("initMyTitlePage",map, parser, talentDetailResponseHandler, "http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService", context);
	}
	private AsyncSoapResponseHandler<MyTalentDetailInfo> talentDetailResponseHandler =new AsyncSoapResponseHandler<MyTalentDetailInfo>() {
		@Override
		public void onFailure(Exception e) {
			refreshPullDown.onRefreshComplete();
		};
		@Override
		public void onSuccess(MyTalentDetailInfo talentInfo) {
			// The server's list replaces any list given at construction, and setAdapter builds a
			// fresh adapter around it rather than updating the old one.
			myCardInfos = talentInfo.getMyCardInfos();
			setAdapter();
		};
@Override
		public void onFinish() {
		}
			};
	public void setAdapter(){
		mAdapter =new MyCardPwdAdapter(context, myCardInfos);
		listViewExt.setAdapter(mAdapter);
	}

	private  BroadcastReceiver receiver = new  BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {
			resume();
		}
	};
   
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}
}
