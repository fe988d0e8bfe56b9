/*
 * Shows a pull-to-refresh page with three monthly data plan offers. Each offer image opens the
 * same recharge web page in WebActivity, with a different title string, and bumps a usage
 * statistic chosen from that title. A refresh loads nothing: it waits one second on the shared
 * handler and then completes the pull-down view with the current time.
 */
package com.elvirix.flowfree.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.WebActivity;
import com.elvirix.flowfree.ui.RefreshPullDownView;
import com.elvirix.flowfree.util.FlowFreeUtil;

public class FragmentMonthly extends FragmentBase implements RefreshPullDownView.OnRefreshListioner{
	private RefreshPullDownView refreshPullDown;
	private ImageView buy60MB,buy150MB,buy300MB;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_monthly, null);
		initView(view);
		// Starts a refresh as soon as the view is built, which ends up in onRefresh below;
		// initView must run first so refreshPullDown and its listener are set.
		refreshPullDown.autoRefresh();		
		return view;
	}

	private void initView(View view) {
		refreshPullDown = (RefreshPullDownView)view.findViewById(R.id.refreshPullDown);
		refreshPullDown.setRefreshListioner(this);	
		buy60MB = (ImageView)view.findViewById(R.id.buy_60mb);
		buy150MB = (ImageView)view.findViewById(R.id.buy_150);
		buy300MB = (ImageView)view.findViewById(R.id.buy_300);
		buy60MB.setOnClickListener(new ClickListener("http://wapzt.189.cn/flowBankRecharge.do?method=toBankRecharge", R.string.plan_60mb_10yue));
		buy150MB.setOnClickListener(new ClickListener("http://wapzt.189.cn/flowBankRecharge.do?method=toBankRecharge",R.string.plan_150mb_20yue));
		buy300MB.setOnClickListener(new ClickListener("http://wapzt.189.cn/flowBankRecharge.do?method=toBankRecharge",R.string.plan_300mb_30yue));
	}
	
	private class ClickListener implements View.OnClickListener{
		private String url;
		private int titleId;

		public ClickListener(String url,int titleId ) {
			this.url = url;
			this.titleId =titleId;
		}

		@Override
		public void onClick(View v) {
			skip(url,titleId);
			String key =null;
			// The title id picks the statistic key: the 60 MB and 150 MB titles have their own
			// keys, and any other id, including the 300 MB title, falls to the last key.
			if(R.string.plan_60mb_10yue == titleId ){
				key = "FlowMarket_NMarket_Activity";
			}else if(R.string.plan_150mb_20yue==titleId){
				key ="FlowMarket_FM_Activity";
			}else {
				key ="FlowMarket_YueEr_Activity";
			}
			dbUtil.updateStatisticsCount(key, 0);
		}

	}

	@Override
	public void onRefresh() {
		// No data is loaded; after 1000 ms the runnable only closes the pull-down header.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				refreshPullDown.onRefreshComplete(FlowFreeUtil.getTime());				
			}
		}, 1000);		
	}		
	
	/**
	 * The receiving activity must read the same "url" and "titleid" extra keys, so both sides
	 * change together.
	 */
	public void skip(String url, int titleId) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("titleid", titleId);
		startActivity(intent);
	}
}
