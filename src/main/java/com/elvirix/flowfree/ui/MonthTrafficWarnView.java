/*
 * Floating monthly traffic warning built on the agree/refuse dialog layout. It hides the extra
 * message line, sets the title, fills the content with the saved warning percent and relabels the
 * two buttons as continue and close network. It sizes itself to 70% of the screen width. Either
 * button asks FlowFreeWindowManager to remove the month traffic window and saves today's date
 * under month_traffic_warn_prompt.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.FlowFreeWindowManager;
import com.elvirix.flowfree.util.Utils;

public class MonthTrafficWarnView extends LinearLayout {
	private TextView mContent;
	private TextView mTitle;
	private Utils utils;
	private FlowPreference mPreference;
	private Button btnContinue;
	private Button btnCloseNetWork;
	private int srceenWidth;

	/**
	 * init and initView must run before setUpView, which reads utils, mPreference, the width and
	 * every view those two set.
	 */
	public MonthTrafficWarnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initView();
		setUpView();
	}

	public MonthTrafficWarnView(Context context) {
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

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.dialog_whether_agree, this);
		mContent = (TextView) findViewById(R.id.label_askfor_give);
		mTitle = (TextView) findViewById(R.id.tv_title);
		TextView mMessage = (TextView) findViewById(R.id.tv_message);
		// The layout's refuse button becomes continue and its confirm button becomes close
		// network.
		btnContinue = (Button) findViewById(R.id.btn_refuse);
		btnCloseNetWork = (Button) findViewById(R.id.btn_confirm);
		mMessage.setVisibility(View.GONE);
	}

	private void setUpView() {
		String month_traffic_percent_desc = utils.getFormattedStr(
				R.string.month_traffic_warn_desc,
				new String[] { mPreference.getInt("warn_percent", 90) + "%" });
		mContent.setTextColor(Color.BLACK);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setText(R.string.traffic_warn);
		mContent.setText(month_traffic_percent_desc);
		btnContinue.setText(R.string.go_ahead);
		btnCloseNetWork.setText(R.string.close_network);
		// On a 1080 px screen the width is 756 px.
		LayoutParams params = new LayoutParams((int) (0.7 * srceenWidth),
				LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		btnContinue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlowFreeWindowManager.removeMonthTrafficWindow(getContext());
				mPreference.putStringAndCommit("month_traffic_warn_prompt",
						FlowFreeUtil.getCurrentDay());
			}
		});
		btnCloseNetWork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FlowFreeWindowManager.removeMonthTrafficWindow(getContext());
				mPreference.putStringAndCommit("month_traffic_warn_prompt",
						FlowFreeUtil.getCurrentDay());
			}
		});
	}
}
