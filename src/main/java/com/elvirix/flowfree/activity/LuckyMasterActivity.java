/*
 * Hosts a two-page tab pager: page 0 is a FragmentLucky and page 1 a FragmentYouConsumeIGive2 that
 * is handed the pager. The inherited left and right radio buttons are labelled for the two pages.
 * Results for request code 100 are passed on to the page-1 fragment.
 */
package com.elvirix.flowfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.fragment.FragmentLucky;
import com.elvirix.flowfree.activity.fragment.FragmentYouConsumeIGive2;
import com.elvirix.flowfree.util.FlowFreeUtil;

/**
 * 幸运大转盘 / 你用我送
 */
public class LuckyMasterActivity extends BaseFragmentTabActivity {

	/**
	 * getItem builds a new fragment for position 0 or 1 and returns null for any other position;
	 * getCount keeps the pager to those two.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new FragmentLucky();
				break;
			case 1:
				fragment = new FragmentYouConsumeIGive2(mPager);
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

		FlowFreeUtil.updateButtonBar(this, R.id.bottombar_lucky);

		initView();
		setUpView();
	}

	private void setUpView() {
		mRadioLeft.setText(R.string.lucky_talent);
		mRadioRight.setText(R.string.you_use_i_give);
		// The page-change listener is attached before the adapter is set.
		mPager.setOnPageChangeListener(mPagerListener);
		mPager.setAdapter(mAdapter);
	}

	/**
	 * DialogUtil以本Activity启动视频播放(请求码100)，结果转给"你用我送"页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null when the page-1 fragment has not been created, in which case the result is not
		// forwarded.
		Fragment fragment = getFragmentByPosition(1);
		// Other request codes are handled only by super.
		if (requestCode == 100 && fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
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
