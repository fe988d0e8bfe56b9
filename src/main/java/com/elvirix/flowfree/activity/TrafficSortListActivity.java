/*
 * Ranking list with two pager pages, each a FragmentTraffic built with 0 or 1, and radio buttons
 * that follow the visible page. It reuses the common tab layout but hides that layout's bottom
 * area and divider line, and records a visit counter on creation.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.fragment.FragmentTraffic;

public class TrafficSortListActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Any position other than 1 falls back to FragmentTraffic(0), and getCount keeps positions at
	 * 0 and 1.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
				case 0:
					fragment = new FragmentTraffic(0);
					break;
				case 1:
					fragment = new FragmentTraffic(1);
					break;
				default:
					fragment = new FragmentTraffic(0);
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		setUpView();
		
		dbUtil.updateStatisticsCount("Traffic_Rank_Activity", 1);
	}

	private void setUpView() {
		mPager.setOnPageChangeListener(mPagerListener);
		mPager.setAdapter(mAdapter);
	}

	@Override
	protected void initView() {
		// The base views are looked up first, and the two hides that follow then apply only to
		// this screen.
		super.initView();

		findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		findViewById(R.id.divide_line).setVisibility(View.GONE);
	}

	/**
	 * Keeps the radio buttons in step with swipes: page 0 checks the left button and page 1 the
	 * right, while other indices leave both unchanged.
	 */
	private ViewPager.OnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			switch (index) {
				case 0:
					mRadioLeft.setChecked(true);
					break;
				case 1:
					mRadioRight.setChecked(true);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_common_tab);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
