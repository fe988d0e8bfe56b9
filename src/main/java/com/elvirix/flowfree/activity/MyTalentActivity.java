/*
 * Shows the user's talent page: eight talent badges, two counters, a flow card remaining count and
 * a two-page pager, filled first from a cache and then from the server. onCreate paints any cached
 * detail and asks for the card count, and a pull-down refresh sends the card count GET and the
 * initMyTitlePage SOAP call. The detail handler rebuilds the pager through setUpView, and its
 * onFinish chains to getExpertProgress. That call's handler fills the badges through
 * setTalentName, caches the result and closes the refresh. detailInfo is the one object that the
 * pager, the badges and the cache all share.
 */
package com.elvirix.flowfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.fragment.FragmentMyFlowCardPwd;
import com.elvirix.flowfree.activity.fragment.FragmentTrafficExchange;
import com.elvirix.flowfree.network.core.AsyncHttpResponseHandler;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.FlowCardCountParser;
import com.elvirix.flowfree.parser.MyTalentDetailParser;
import com.elvirix.flowfree.parser.TalentNameParser;
import com.elvirix.flowfree.po.ExchangeRateInfo;
import com.elvirix.flowfree.po.MyTalentDetailInfo;
import com.elvirix.flowfree.po.TalentInfo;
import com.elvirix.flowfree.ui.ImageViewExt;
import com.elvirix.flowfree.ui.RefreshPullDownView;
import com.elvirix.flowfree.util.DialogUtil;
import com.elvirix.flowfree.util.FlowFreeUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyTalentActivity extends BaseFragmentTabActivity implements RefreshPullDownView.OnRefreshListioner {
	/**
	 * Ids of the eight badges; loops run to this array's length while imageExts has eight slots,
	 * so both must stay the same size.
	 */
	protected static final int[] resIds = { R.id.talent_1, R.id.talent_2, R.id.talent_3, R.id.talent_4, R.id.talent_5, R.id.talent_6, R.id.talent_7,
			R.id.talent_8 };
	protected static final String TAG = MyTalentActivity.class.getSimpleName();
	private ImageViewExt[] imageExts = new ImageViewExt[8];
	private TextView bowedMoney, careFree;
	private TextView mFlowcardCount;
	private TextView mLabelFlowCard;
	private ImageView mRechargeIllUstrate;// 了解流量卡充值按钮图标
	private LinearLayout layoutScrollToRight;
	private RefreshPullDownView refreshPullDown;
	/**
	 * Replaced by setUpView with each loaded detail, given its talent list by setTalentName, read
	 * by the card page and written to the cache.
	 */
	private MyTalentDetailInfo detailInfo;
	private LinearLayout layout;

	private AsyncHttpResponseHandler<String> responseHandler = new AsyncHttpResponseHandler<String>(new FlowCardCountParser()) {

		@Override
		public void onSuccess(String result) {
			// An empty count leaves the label and count views as they were.
			if (!TextUtils.isEmpty(result)) {
				mFlowcardCount.setVisibility(View.VISIBLE);
				mLabelFlowCard.setText(R.string.label_flowcard_remain);
				mFlowcardCount.setText(utils.getFormattedStr(R.string.flowcard_count, new String[] { result }));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Failure shows an error label and hides the count, so a count from an earlier success
			// is not left on screen.
			mLabelFlowCard.setText(R.string.flowcard_count_err_desc);
			mFlowcardCount.setVisibility(View.GONE);
			Log.e(TAG, error.toString());
			error.printStackTrace();
		}

	};
	private AsyncSoapResponseHandler<MyTalentDetailInfo> talentDetailResponseHandler = new AsyncSoapResponseHandler<MyTalentDetailInfo>() {

		@Override
		public void onFailure(Exception e) {
			// A failed detail load stops the refresh header without a time; the badges keep their
			// current data.
			refreshPullDown.onRefreshComplete();
		}

		@Override
		public void onSuccess(MyTalentDetailInfo talentInfo) {
			setUpView(talentInfo);
		}

		@Override
		public void onFinish() {
			// Second step of every refresh: the talent progress call runs once the detail call has
			// finished.
			getTalentProgress();
		}

	};
	private AsyncSoapResponseHandler<List<TalentInfo>> talentResponseHandler = new AsyncSoapResponseHandler<List<TalentInfo>>() {

		@Override
		public void onFailure(Exception e) {
			refreshPullDown.onRefreshComplete();
		}

		@Override
		public void onSuccess(List<TalentInfo> result) {
			setTalentName(result);
			// Caching follows setTalentName so the stored object holds both the detail from
			// setUpView and the sorted talent list.
			cacheHelper.cacheMyTalentInfo(detailInfo);
		}

		@Override
		public void onFinish() {
			// Shows the content layout, hidden in onCreate when no cache exists, and closes the
			// refresh header with the current time.
			layout.setVisibility(View.VISIBLE);
			refreshPullDown.onRefreshComplete(FlowFreeUtil.getTime());
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlowFreeUtil.updateButtonBar(this, R.id.bottombar_talent);
		// An empty detail up front gives setTalentName an object to write to before any cache or
		// server load.
		detailInfo = new MyTalentDetailInfo();
		initView();
		for (int i = 0; i < resIds.length; i++) {
			imageExts[i] = (ImageViewExt) findViewById(resIds[i]);
		}
		// Fresh data is pulled on open only when the preference check for this key allows it;
		// otherwise the cache below is all that shows.
		if (FlowFreeUtil.isRefresh(preference, "new_mytalent")) {
			refreshPullDown.autoRefresh();
		}
		setTopBar(R.string.talent, R.drawable.topbar_contact_bg, R.drawable.talent_explain_selector_bg, View.INVISIBLE, View.VISIBLE);
		// Cached detail paints the badges and pager at once; without it the layout stays invisible
		// until the progress call finishes.
		MyTalentDetailInfo detailInfo2Cache = cacheHelper.getMyTalentInfoToCache();
		if (detailInfo2Cache != null) {
			setUpView(detailInfo2Cache);
			setTalentName(detailInfo2Cache.getTalentInfos());
		} else {
			layout.setVisibility(View.INVISIBLE);
		}
		getFlowCardCount();
		dbUtil.updateStatisticsCount("MyLucky_Activity", 1);
	}

	@Override
	protected void initView() {
		super.initView();
		layoutScrollToRight = (LinearLayout) findViewById(R.id.layout_scroll_to_right);
		layoutScrollToRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyTalentActivity.this, MyMedalActivity.class);
				startActivity(intent);
			}
		});
		bowedMoney = (TextView) findViewById(R.id.bowedMoney);
		careFree = (TextView) findViewById(R.id.carefree);
		mFlowcardCount = (TextView) findViewById(R.id.tv_flowcard_count);
		mLabelFlowCard = (TextView) findViewById(R.id.tv_label_flowcard);
		refreshPullDown = (RefreshPullDownView) findViewById(R.id.refresh_pull_down);
		refreshPullDown.setRefreshListioner(this);
		layout = (LinearLayout) findViewById(R.id.layout);
		mRechargeIllUstrate = (ImageView) findViewById(R.id.recharge_illustrate);
		mRechargeIllUstrate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil dialogUtil = DialogUtil.getInstance(MyTalentActivity.this);
				dialogUtil.showFlowCardRechargeDescDialog();
				dbUtil.updateStatisticsCount("MyLucky_Info_Button", 0);
			}
		});
	}

	/**
	 * 获取流量卡余量
	 */
	public void getFlowCardCount() {
		getAsyncHttpClient().get(this, "http://203.0.113.10:28080/IPTrendPhoneService2/getCardsTotalNumberServlet", responseHandler);
	}

	/**
	 * 获取天赋
	 */
	private void getTalentDetail() {
		// LinkedHashMap keeps imsi ahead of phoneNum, so the parameters reach the call in the
		// order they are put.
		Map<String, String> map = new LinkedHashMap<String, String>();
		// 用户imsi
		map.put("imsi", utils.getImsi());
		// 用户手机号码
		map.put("phoneNum", utils.getPhonetoCache(preference));
		MyTalentDetailParser parser = new MyTalentDetailParser(this, mHandler);
		getAsyncHttpClient().call("initMyTitlePage", map, parser, talentDetailResponseHandler,
				"http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService", this);
	}

	public void getTalentProgress() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// 用户imsi
		map.put("imsi", utils.getImsi());
		// 用户手机号码
		map.put("phoneNum", utils.getPhonetoCache(preference));
		TalentNameParser parser = new TalentNameParser(this, mHandler);
		getAsyncHttpClient().call("getExpertProgress", map, parser, talentResponseHandler,
				"http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService", this);
	}

	/**
	 * Built anew by setUpView for each loaded detail; position 1 is the card page, every other
	 * position the exchange page.
	 */
	private class MyTalentFragmentPagerAdapter extends FragmentPagerAdapter {

		private List<ExchangeRateInfo> list;

		public MyTalentFragmentPagerAdapter(FragmentManager fm, List<ExchangeRateInfo> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result;
			switch (position) {
			case 1: {
				// detailInfo's card list is read when the page is made, so pages built after
				// setUpView use the newest detail.
				result = new FragmentMyFlowCardPwd(refreshPullDown, detailInfo.getMyCardInfos());
				break;
			}
			default: {
				result = new FragmentTrafficExchange(list, refreshPullDown);
				break;
			}

			}

			return result;
		}

		@Override
		public int getCount() {
			return 2;
		}

		/**
		 * commitNowAllowingStateLoss carries out the removal at once and does not throw if the
		 * activity state was already saved.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 刷新换新适配器时旧页删掉而不只是分离，新适配器才会用 getItem 按新数据建页
			getSupportFragmentManager().beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
		}

	}

	private void setUpView(MyTalentDetailInfo talentInfo) {
		try {
			// detailInfo is assigned first, so it holds the new detail even if a later step
			// throws; the exception is printed and the remaining view updates are skipped.
			detailInfo = talentInfo;
			careFree.setText(talentInfo.getCareFreeCount());
			bowedMoney.setText(talentInfo.getBowedCount());
			// For example, with the card page showing this is 1, and the pager returns there after
			// the adapter swap.
			int page = mPager.getCurrentItem();
			mAdapter = new MyTalentFragmentPagerAdapter(getSupportFragmentManager(), talentInfo.getList());
			mPager.setOnPageChangeListener(mPagerListener);
			mPager.setAdapter(mAdapter);
			// setAdapter回到第0页而选项卡不变，所以刷新后停在原来的页
			mPager.setCurrentItem(page, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 天赋说明图标
		case R.id.tv_topbar_right:
			Intent intent = new Intent(this, TalentMedalExplainActivity.class);// 天赋勋章详情页
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_talent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		getFlowCardCount();
		getTalentDetail();
	}

	private void setTalentName(List<TalentInfo> result) {
		try {
			// Sorts in place by TalentInfo's own ordering; a null list throws here and no badge
			// changes.
			Collections.sort(result);
			detailInfo.setTalentInfos(result);
			for (int i = 0; i < resIds.length; i++) {
				// With, say, five entries, badges 1 to 5 update, get(5) throws and the catch
				// leaves badges 6 to 8 as they were.
				TalentInfo talentInfo = result.get(i);
				imageExts[i].setData(talentInfo);
				imageExts[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(MyTalentActivity.this, MyMedalActivity.class));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
