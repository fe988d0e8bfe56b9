/*
 * Market tab screen with two swipeable pages, flat-rate plans on the left and cheap flow cards on
 * the right. They are shown through a pager whose radio buttons and page listener come from
 * BaseFragmentTabActivity. onCreate marks the market button in the bottom bar, builds the views,
 * wires up the pager and records a visit counter.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.fragment.FragmentCCG;
import com.elvirix.flowfree.activity.fragment.FragmentMonthly;
import com.elvirix.flowfree.util.FlowFreeUtil;

public class SuperMarketActivity extends BaseFragmentTabActivity {

	/**
	 * FragmentPagerAdapter calls getItem only for positions below getCount, so with 2 pages the
	 * null fallback is never returned.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new FragmentMonthly();
				break;
			case 1:
				fragment = new FragmentCCG();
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

		FlowFreeUtil.updateButtonBar(this, R.id.bottombar_market);

		// initView has to run before setUpView, which uses mRadioLeft, mRadioRight and mPager.
		initView();
		setUpView();
		dbUtil.updateStatisticsCount("FlowMarket_Card_Activity", 1);
	}

	private void setUpView() {
		mRadioLeft.setText(R.string.directional_flat_rate_plans);
		mRadioRight.setText(R.string.cheap_flow_card);
		mPager.setOnPageChangeListener(mPagerListener);
		mPager.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_common_tab);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
