/*
 * Shows the user's medal list and profile header. onCreate fills the list from cached talent info
 * and the header from the cached signature and icon. getUserDetail then asks the user-center SOAP
 * service for fresh details, and the response handler replaces the header image and signature and
 * writes them back to the cache. The loading dialog is shown in onStart and dismissed in onFinish,
 * so it covers the whole request. initView must run first, because setUpView and the handler write
 * into the views it looks up.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.MedalAdapter;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.UserDetailInfoParser;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.po.MyTalentDetailInfo;
import com.elvirix.flowfree.po.TalentInfo;
import com.elvirix.flowfree.ui.AsyncImageView;
import com.elvirix.flowfree.util.FlowFreeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyMedalActivity extends BaseActivity {
	private ListView list;
	private MedalAdapter mAdapter;
	private List<TalentInfo> talentInfos;
	private AsyncImageView asyncIamgeView;
	private TextView signture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		setTopBar(R.string.mymedal, R.drawable.back_bg, R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);
		MyTalentDetailInfo detailInfo2Cache = cacheHelper.getMyTalentInfoToCache();
		// With no cached talent info an empty list is used instead, so the adapter never receives
		// null.
		if(detailInfo2Cache != null) {
			talentInfos = detailInfo2Cache.getTalentInfos();
		} else {
			talentInfos = new ArrayList<TalentInfo>();
		}
		// talentInfos must be set before this call, because setAdapter hands that list to the
		// adapter.
		setUpView();
		getUserDetail();
		
		dbUtil.updateStatisticsCount("MyLucky_Medal_Activity", 1);
	}
	
	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_medal);
	}
	
	private void setUpView() {
		setAdapter();
		String oneSelfSignature = cacheHelper.getOneSelfSignature();
		String oneSelfIconHead = cacheHelper.getOneSelfIconHead2Cache();
		
		// An empty cached signature or icon name leaves the layout's default content in place
		// until the request answers.
		if(!TextUtils.isEmpty(oneSelfSignature)) {
			signture.setText(oneSelfSignature);
		}
		
		if(!TextUtils.isEmpty(oneSelfIconHead)) {
			asyncIamgeView.setImageResource(FlowFreeUtil.getResource(oneSelfIconHead, this));
			asyncIamgeView.isDrawCircular(true);
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		list = (ListView) findViewById(R.id.list);
		asyncIamgeView = (AsyncImageView) findViewById(R.id.asyncImageView);
		signture = (TextView) findViewById(R.id.signture);
	}

	private AsyncSoapResponseHandler<ContactInfo> userInfoDetailSoapResponseHandler = new AsyncSoapResponseHandler<ContactInfo>() {

		@Override
		public void onStart() {
			loadingDialog.show();
		}
		
		@Override
		public void onFailure(Exception e) {
			Toast.makeText(MyMedalActivity.this, R.string.network_err, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ContactInfo result) {
			// A result of zero or less means no drawable matched the returned image name. The
			// default head picture is shown in that case, and the cached icon is left as it was.
			int userImgResId = FlowFreeUtil.getResource(result.getUserImg(), MyMedalActivity.this);
			if(userImgResId > 0) {
				asyncIamgeView.setImageResource(userImgResId);
			} else {
				asyncIamgeView.setImageResource(R.drawable.pic_phont_normal);
			}
			asyncIamgeView.isDrawCircular(true);
			signture.setText(result.getSignature());
			cacheHelper.cacheOneSelfSignature(result.getSignature());
			if(userImgResId > 0) {
				cacheHelper.cacheOneSelfIconHead(userImgResId);
			}
		}
		
		@Override
		public void onFinish() {
			loadingDialog.dismiss();
		}
		
		
	};
	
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
	
	public void getUserDetail() {
		// LinkedHashMap sends the request parameters in insertion order: imsi first, then the
		// cached phone number.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("imsi", utils.getImsi());
		map.put("phonenum", utils.getPhonetoCache(preference));
		
		UserDetailInfoParser parser = new UserDetailInfoParser(this, mHandler);
		getAsyncHttpClient().call("getUserDetail", map, parser, userInfoDetailSoapResponseHandler, "http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService", this);
	}
	
	private void setAdapter() {
		// The adapter is created once and attached to the list; later calls only pass it the
		// current talentInfos.
		if(mAdapter == null){
			mAdapter = new MedalAdapter(this, talentInfos);
			list.setAdapter(mAdapter);
		}else {
			mAdapter.setData(talentInfos);
		}
	}
}
