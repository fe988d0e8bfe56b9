/*
 * Shows one recommended app's name, size, version and icon above a two-page pager, with
 * screenshots on the first page and the description on the second. onCreate binds the views and
 * reads the AppRmdInfo passed in the intent. Only then does it fill the views and attach the
 * adapter, whose pages read that same object when they are created. The radio buttons switch
 * pages.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.fragment.FragmentAppDesc;
import com.elvirix.flowfree.activity.fragment.FragmentScreenshot;
import com.elvirix.flowfree.po.AppRmdInfo;
import com.elvirix.flowfree.ui.AsyncImageView;
import com.elvirix.flowfree.util.FlowFreeUtil;

public class RecommendDetailActivity extends BaseFragmentActivity {
	private static final String TAG = RecommendDetailActivity.class.getSimpleName();
	private TextView appName, appSize, appVersion;
	private AsyncImageView icon;
	private AppRmdInfo appRmdInfo;

	/**
	 * Page 0 gets the screenshot fragment, which is also handed the pager, and page 1 gets the
	 * description; a getCount of 2 keeps getItem from being asked for any other position.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int position) {

			Fragment result = null;
			switch (position) {
			case 0: {
				result = new FragmentScreenshot(appRmdInfo, mPager);
				break;
			}
			case 1: {
				result = new FragmentAppDesc(appRmdInfo);
				break;
			}
			}
			return result;
		}

		@Override
		public int getCount() {
			return 2;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlowFreeUtil.updateButtonBar(this, R.id.bottombar_moment);
		setTopBar(R.string.app_detail, R.drawable.back_bg, R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);
		initView();
		appRmdInfo = (AppRmdInfo) getIntent().getSerializableExtra("recommendInfo");
		// A missing extra falls back to an empty AppRmdInfo, so setUpView and the pages always
		// have an object to read.
		if (appRmdInfo == null) {
			appRmdInfo = new AppRmdInfo();
		}
		setUpView();
	}

	private void setUpView() {
		// Each value is prefixed with a space before it is formatted into its string resource.
		appName.setText(String.format(getString(R.string.moment_detail_app_name), " " + appRmdInfo.getAppName()));
		appSize.setText(String.format(getString(R.string.moment_detail_app_size), " " + appRmdInfo.getAppSize()));
		appVersion.setText(String.format(getString(R.string.moment_detail_app_version), " " + appRmdInfo.getAppVersion()));
		icon.setUrl(appRmdInfo.getIconUrl());
		mPager.setOnPageChangeListener(mPagerListener);
		mPager.setAdapter(mAdapter);
		mRadioLeft.setText(R.string.moment_tab_screenshot);
		mRadioRight.setText(R.string.moment_tab_desc);
	}

	@Override
	protected void initView() {
		mPager = (ViewPager) findViewById(R.id.pager);
		mRadioLeft = (RadioButton) findViewById(R.id.rbt_left);
		mRadioRight = (RadioButton) findViewById(R.id.rbt_right);
		appName = (TextView) findViewById(R.id.app_name);
		appSize = (TextView) findViewById(R.id.app_size);
		appVersion = (TextView) findViewById(R.id.app_version);
		icon = (AsyncImageView) findViewById(R.id.icon);
		mRadioLeft.setOnClickListener(this);
		mRadioRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The radio buttons map directly to page indexes 0 and 1; the top bar's left icon, made
		// visible in onCreate, closes the screen.
		switch (v.getId()) {
		case R.id.rbt_left:
			mPager.setCurrentItem(0);
			break;
		case R.id.rbt_right:
			mPager.setCurrentItem(1);
			break;
		case R.id.tv_topbar_left:
			finish();
			break;
		}
	}

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_recommend_detail);
	}
}
