/*
 * Floating daily traffic warning. It inflates the common dialog layout into itself, fills the
 * message with the saved daily prompt value and sizes itself to 70% of the screen width. Tapping
 * the confirm area asks FlowFreeWindowManager to remove the day traffic window and saves today's
 * date under day_traffic_warn_prompt.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.FlowFreeWindowManager;
import com.elvirix.flowfree.util.Utils;

public class DayTrafficWarnView extends LinearLayout {
	private TextView mContent;
	private TextView mTitle;
	private View view;
	private Utils utils;
	private FlowPreference mPreference;
	private int srceenWidth;
	private LinearLayout layoutConfirm;

	/**
	 * Call order matters: init supplies utils, mPreference and the screen width, and initView
	 * finds the views, before setUpView uses all of them.
	 */
	public DayTrafficWarnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initView();
		setUpView();
	}

	public DayTrafficWarnView(Context context) {
		super(context);
		init();
		initView();
		setUpView();
	}

	public void init() {
		utils = Utils.getInstance(getContext());
		mPreference = FlowPreference.getInstance(getContext());
		srceenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
	}

	private void setUpView() {
		// Falls back to 60 when day_traffic_prompt has never been saved.
		String dayTraffic = utils.getFormattedStr(R.string.day_traffic_warn_desc,
				new Integer[] { mPreference.getInt("day_traffic_prompt", 60) });
		mContent.setTextColor(Color.BLACK);
		mTitle.setTextColor(Color.BLACK);
		mContent.setText(dayTraffic);
		// For a 1080 px wide screen the view is 756 px wide, and its content sets the height.
		LayoutParams params = new LayoutParams((int) (0.7 * srceenWidth),
				LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		layoutConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FlowFreeWindowManager.removeDayTrafficWindow(getContext());
				mPreference.putStringAndCommit("day_traffic_warn_prompt",
						FlowFreeUtil.getCurrentDay());
			}
		});
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.dialog_common, this);
		mContent = (TextView) findViewById(R.id.tv_content);
		mTitle = (TextView) findViewById(R.id.title);
		layoutConfirm = (LinearLayout) findViewById(R.id.layout_confirm);

	}
}
