/*
 * Lets the user pick a monthly billing day on a cyclic wheel of 1 to 31, translating between the
 * stored day and the zero-based wheel index in both directions.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.view.View;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.ArrayWheelAdapter;
import com.elvirix.flowfree.ui.OnWheelChangedListener;
import com.elvirix.flowfree.ui.WheelView;

/**
 * 设置每月结算日（1到31日），选中即保存到"balance_day"。
 */
public class BalanceDateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBar(R.string.set_balance_day, R.drawable.back_bg,
				R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);

		// The label at index i is day i + 1, so index 0 shows "1" and index 30 shows "31".
		String[] days = new String[31];
		for (int i = 0; i < days.length; i++) {
			days[i] = String.valueOf(i + 1);
		}
		WheelView wheelView = (WheelView) findViewById(R.id.wheelView);
		wheelView.setViewAdapter(new ArrayWheelAdapter(this, days));
		wheelView.setVisibleItems(5);
		// Cyclic, so scrolling past 31 wraps back to 1.
		wheelView.setCyclic(true);
		// The stored day minus one gives the index; the default day 1 selects index 0.
		wheelView.setCurrentItem(preference.getInt("balance_day", 1) - 1);
		wheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the index back to a day: index 30 is saved as 31.
				preference.putIntAndCommit("balance_day", newValue + 1);
			}
		});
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

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_balance);
	}
}
