/*
 * Lets the user enter total and used mobile data in megabytes and stores them in bytes, or opens
 * SetSimCardAreaActivity for automatic calibration. setUpView fills the fields from the stored
 * byte values. Text watchers warn about bad input as the user types, and the confirm button runs
 * verify before committing used, total, remain and issetting, setting RESULT_OK and switching to
 * the home tab.
 */
package com.elvirix.flowfree.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.util.FlowFreeUtil;

/**
 * 设置流量计划Activity
 */
public class SetTrafficPlanActivity extends BaseActivity {

	private LinearLayout btnOk;
	private EditText totalTraffic, usedTraffic;
	private LinearLayout btnAutoCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setUpView();
	}

	private void setUpView() {
		if (preference.getLong("total", 0) > 0) {

			// Stored values are bytes; dividing by 1048576 (1024*1024) shows whole megabytes and
			// drops the remainder, e.g. 1572864 bytes shows as 1.
			totalTraffic.setText(""
					+ preference.getLong("total", 0) / 1048576L);
		}
		if (preference.getLong("used", 0) > 0) {
			usedTraffic.setText(""
					+ preference.getLong("used", 0) / 1048576L);
		}
	}

	private void initView() {
		setTopBar(R.string.setting_plan_message, R.drawable.back_bg,
				R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);
		totalTraffic = (EditText) findViewById(R.id.et_total);
		usedTraffic = (EditText) findViewById(R.id.et_used);
		totalTraffic.addTextChangedListener(new ListenTotalText());
		usedTraffic.addTextChangedListener(new ListenUsedText());
		btnOk = (LinearLayout) findViewById(R.id.btn_ok);
		btnAutoCheck = (LinearLayout) findViewById(R.id.btn_auto_check);
		btnOk.setOnClickListener(new ComfirmListener());
		btnAutoCheck.setOnClickListener(this);
	}

	@Override
	public void layoutView() {
		setContentView(R.layout.activity_set_traffic_plan);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topbar_left:
			finish();
			break;
		case R.id.btn_auto_check:
			Intent intent = new Intent(this, SetSimCardAreaActivity.class);
			// Calibration opens with request code 100.
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	/**
	 * 流量套餐确定按钮
	 * 
	 */
	private class ComfirmListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String total = totalTraffic.getText().toString().trim();
			String used = usedTraffic.getText().toString().trim();

			if (verify(total, used)) {

				// Megabytes become bytes in long arithmetic, e.g. 500 gives 524288000. The
				// nine-digit limit in verify keeps this far below Long.MAX_VALUE.
				preference.putLongAndCommit("used", Long.valueOf(used)
						* 1024L * 1024L);
				preference.putLongAndCommit("total", Long.valueOf(total)
						* 1024L * 1024L);
				// The int difference is never negative, because verify rejects total < used.
				// Multiplying by 1024L widens it to long, e.g. total 1024 and used 300 give 724
				// MB, or 759169024 bytes.
				preference.putLongAndCommit("remain",
						(Integer.valueOf(total) - Integer
								.valueOf(used)) * 1024L
								* 1024L);
				preference.putBooleanAndCommit("issetting", true);

				setResult(Activity.RESULT_OK);

				FlowFreeUtil.activateTab(SetTrafficPlanActivity.this,
						R.id.bottombar_home, true);
			}
		}
	}

	/**
	 * 验证输入框是否正确 整数
	 * 
	 * @param total
	 * @param used
	 * @return
	 */
	public boolean verify(String total, String used) {

		// Format checks must come before the length check and parsing, or Integer.valueOf could
		// throw.
		if (TextUtils.isEmpty(total)) {
			showErrMsg(R.string.total_traffic_must_not_be_empty);
			return false;
		} else if (TextUtils.isEmpty(used)) {
			showErrMsg(R.string.used_traffic_must_not_be_empty);
			return false;
		} else if (!FlowFreeUtil.checkedPositiveInteger(total)) {
			showErrMsg(R.string.total_traffic_must_be_a_positive_integer);
			return false;
		} else if (!FlowFreeUtil.checkedInteger(used)) {
			showErrMsg(R.string.used_traffic_must_be_a_positive_integer);
			return false;
		} else if (used.length() > 9 || total.length() > 9) {
			showErrMsg(R.string.data_input_err);
			return false;
		} else if (Integer.valueOf(total) < Integer.valueOf(used)) {
			showErrMsg(R.string.total_greater_than_used);
			return false;
		}
		return true;
	}

	/**
	 * 提示错误信息
	 * 
	 * @param resId
	 */
	public void showErrMsg(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 监听总流量输入框是否为正整数
	 */
	private class ListenTotalText implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit with the same check verify uses for total, so a warning can
			// appear before confirm is pressed.
			if (!FlowFreeUtil.checkedPositiveInteger(s)) {
				Toast.makeText(SetTrafficPlanActivity.this,
						R.string.total_traffic_must_be_a_positive_integer,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 监听已用输入框是否为整数
	 */
	private class ListenUsedText implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Applies the used field's looser integer check from verify on every edit.
			if (!FlowFreeUtil.checkedInteger(s)) {
				Toast.makeText(SetTrafficPlanActivity.this,
						R.string.used_traffic_must_be_a_positive_integer,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
