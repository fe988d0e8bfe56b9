/*
 * Presents three text entries that each open WebActivity on a fixed page with its own title
 * string, counting every tap in local statistics. It also hosts a pull-down refresh view whose
 * refresh loads no data: it just completes after a fixed delay, stamped with the current time.
 */
package com.elvirix.flowfree.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.WebActivity;
import com.elvirix.flowfree.ui.RefreshPullDownView;
import com.elvirix.flowfree.util.FlowFreeUtil;

/**
 * 卡券购
 *
 */
public class FragmentCCG extends FragmentBase   implements RefreshPullDownView.OnRefreshListioner{

	private RefreshPullDownView refreshPullDown;
	/** 聚应用市场    */
	private TextView nDuoMarket;
	/**蜻蜓FM   */
	private TextView qingTing;
	/** 悦耳 */
	private TextView yueer;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ccg, null);
		initView(view);
		// Asks the pull-down view to refresh right away; this fragment is the listener registered
		// in initView, so completion comes from onRefresh.
		refreshPullDown.autoRefresh();
		return view;
	}

	private void initView(View view) {
		refreshPullDown = (RefreshPullDownView) view
				.findViewById(R.id.refreshPullDown);
		refreshPullDown.setRefreshListioner(this);
		nDuoMarket = (TextView) view
				.findViewById(R.id.nduo_market);
		qingTing = (TextView) view
				.findViewById(R.id.qingting);
		yueer =(TextView) view
				.findViewById(R.id.yueer);
		nDuoMarket.setOnClickListener(new ClickListener("http://wapsh.189.cn/marketplace_flow.jsp", R.string.nduo_market_app));
		qingTing.setOnClickListener(new ClickListener("http://wapsh.189.cn/dragonfly_flow.jsp", R.string.qingting_fm_app));
		yueer.setOnClickListener(new ClickListener("http://wapsh.189.cn/ear_flow.jsp", R.string.yueer_app));
	}

	
	/**
	 * Holds one target page and title resource per entry, so the three entries share one click
	 * handler class.
	 */
	private class ClickListener implements View.OnClickListener{
		
		private String url;
		private int titleId;
		
		public ClickListener(String url,int titleId){
			this.url=url;
			this.titleId=titleId;
		}

		@Override
		public void onClick(View v) {
			skip(url,titleId);
			// All three entries count under the same key, so the statistic does not tell them
			// apart.
			dbUtil.updateStatisticsCount("FlowMarket_OrderCard_Button", 0);
		}
	}
	
	/**
	 * Passes the page under "url" and the title resource id under "titleid"; WebActivity must read
	 * those exact keys.
	 */
	public void skip(String url,int titleId) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("titleid", titleId);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// A posted Runnable runs directly rather than through handleMessage, so execute is not
		// involved; after 1500 ms the refresh simply ends with no data fetched.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshPullDown.onRefreshComplete(FlowFreeUtil.getTime());
			}
		}, 1500);

	}
}
