/*
 * Lets the user enter a daily traffic threshold for notifications. The value is stored under
 * "day_traffic_prompt" in preferences when the screen pauses. Each edit shows a warning toast
 * whenever the text is not a positive integer.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.util.FlowFreeUtil;

/**
 * 设置开启通知的天流量阈值activity.
 *
 */
public class SetDayTrafficWarn extends BaseActivity {

	private EditText txtDayLimit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txtDayLimit = (EditText) findViewById(R.id.et_day_limit);
		// A stored value of -1 means no threshold has been saved. Only a positive stored value is
		// shown, and it appears as a hint rather than as editable text.
		int dayTraffic = preference.getInt(
				"day_traffic_prompt", -1);
		if (dayTraffic > 0) {
			txtDayLimit.setHint(String.valueOf(dayTraffic));
		}
		setTopBar(R.string.day_traffic_warn, R.drawable.back_bg,
				R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);

		txtDayLimit.addTextChangedListener(new ListenDayTrafficText());
	}

	@Override
	protected void onPause() {
		super.onPause();
		String dayLimit = txtDayLimit.getText().toString().trim();
		// Saving happens on pause, so leaving the screen commits the entry. Empty input keeps the
		// previously stored threshold.
		if (!TextUtils.isEmpty(dayLimit)) {
			// Non-positive-integer text is rejected first, and then text longer than 9 digits is
			// rejected. Any number of up to 9 digits is at most 999,999,999, which is below the
			// int maximum of 2,147,483,647, so Integer.valueOf cannot overflow.
			if (!FlowFreeUtil.checkedPositiveInteger(dayLimit)) {
				Toast.makeText(this,
						R.string.day_traffic_must_be_a_positive_integer,
						Toast.LENGTH_LONG).show();
			} else if (dayLimit.length() > 9) {
				Toast.makeText(this, R.string.data_input_err, Toast.LENGTH_LONG)
						.show();
			} else {
				preference.putIntAndCommit(
						"day_traffic_prompt",
						Integer.valueOf(dayLimit));
				// RESULT_OK is set only when a new threshold was actually stored.
				setResult(RESULT_OK);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topbar_left:
			finish();
			break;

		default:
			break;
		}
	}

	public void layoutView() {
		setContentView(R.layout.activity_day_traffic_warn);
	}

	private class ListenDayTrafficText implements TextWatcher {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!FlowFreeUtil.checkedPositiveInteger(s)) {
				Toast.makeText(SetDayTrafficWarn.this,
						R.string.day_traffic_must_be_a_positive_integer,
						Toast.LENGTH_LONG).show();
			}
		}

		public void afterTextChanged(Editable s) {

		}

	}
}
