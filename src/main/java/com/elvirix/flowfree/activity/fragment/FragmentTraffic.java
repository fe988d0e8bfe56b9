/*
 * Lists per-app traffic usage in a pull-down list, sorted either by TrafficInfo's own ordering
 * (trafficType 0) or by monthly mobile bytes, highest first. A refresh starts automatically when
 * the view is created. It reads the list for the current network through TrafficUtil off the main
 * thread and caches it. Back on the main thread it closes the pull-down, sorts the list and passes
 * it to a single reused adapter. The traffic type is kept in the arguments so a recreated fragment
 * keeps its sort mode.
 */
package com.elvirix.flowfree.activity.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.TrafficSortAdapter;
import com.elvirix.flowfree.ui.SimplePullDownView;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfreetraffic.TrafficUtil;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentTraffic extends FragmentBase implements SimplePullDownView.OnRefreshListioner {

	private static final String TAG = FragmentTraffic.class.getSimpleName();
	
	private SimplePullDownView mPullDownView ;
	
	private ListView list;
	private TrafficSortAdapter mAdapter;
	private List<TrafficInfo> traffics;
	private int trafficType;

	/***
	 *
	 * @param trafficType 实时流量为0，其他值为月流量.
	 */
	public FragmentTraffic(int trafficType) {
		this.trafficType = trafficType;
		Bundle args = new Bundle();
		args.putInt("trafficType", trafficType);
		setArguments(args);
	}

	/** 页面重建时系统用无参构造方法，流量类型从参数取回 */
	public FragmentTraffic() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read from the arguments even after the int constructor, so both ways of creating the
		// fragment take the same path.
		trafficType = getArguments().getInt("trafficType");
		View view = inflater.inflate(R.layout.fragment_traffic, null);
		initView(view);
		mPullDownView.autoRefresh();
		return view;
	}

	private void initView(View view) {
		mPullDownView = (SimplePullDownView)view.findViewById(R.id.pull_down_view);
		mPullDownView.setRefreshListioner(this);
		list = (ListView)view.findViewById(R.id.list);
	}

	@Override
	public void onRefresh() {
		loadTraffics();
	}
	
	/**
	 * Load-more does nothing; each load calls setHasMore(false) on the pull-down view.
	 */
	@Override
	public void onLoadMore() {
		
	}

	public void loadTraffics() {
		new AsyncTask<Void, Void, List<TrafficInfo>>() {
			
			@Override
			protected List<TrafficInfo> doInBackground(Void... params) {
				// setContext returns the TrafficUtil it was called on, and that instance is used
				// for the lookup.
				TrafficUtil trafficUtil = TrafficUtil.getInstance().setContext(context);
				List<TrafficInfo> traffics = trafficUtil.getTrafficList(utils.getCurrentNetWorkName(trafficUtil, preference));
				// The cache is written on the background thread before the result reaches the main
				// thread.
				cacheHelper.cacheTrafficInfos(traffics);
				return traffics;
			}

			@Override
			protected void onPostExecute(List<TrafficInfo> result) {
				mPullDownView.onRefreshComplete(FlowFreeUtil.getTime());
				mPullDownView.setHasMore(false);
				// 后台读完再排序、显示，主线程不等
				traffics = result;
				sortTrafficInfos();
				setAdapter();
			}
			
		}.execute();
	}	

 
	
	private void sortTrafficInfos() {
		if(trafficType==0){
			//实时流量时，按TrafficInfo自身的顺序排列。
			Collections.sort(traffics);
		}else{
			//此时表示的时月流量，即用户想按月流量进行排列流量。
			Collections.sort(traffics, new MonthTrafficComparator());
		}
	
	}
	
	private class MonthTrafficComparator implements Comparator<TrafficInfo>{
		@Override
		public int compare(TrafficInfo lhs, TrafficInfo rhs) {
			long lhsBytes = lhs.getMonthMobileBytes();
			long rhsBytes = rhs.getMonthMobileBytes();
			// Sorts highest first: with lhs at 200 bytes and rhs at 500, rhs > lhs returns 1, so
			// lhs sorts after rhs; comparing directly yields -1, 0 or 1 without narrowing the long
			// difference to int.
			return rhsBytes > lhsBytes ? 1 : (rhsBytes < lhsBytes ? -1 : 0);
		}
	}	
	private void setAdapter() {
		// The first load creates and attaches the adapter; later refreshes pass the new list and
		// type to that adapter instead of replacing it.
		if(mAdapter==null){
			mAdapter = new TrafficSortAdapter(context, traffics, trafficType);
		    list.setAdapter(mAdapter);	
		}else{		
		    mAdapter.setData(traffics, trafficType);	
		}
	}	
}
