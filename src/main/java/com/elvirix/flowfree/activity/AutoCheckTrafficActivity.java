/*
 * Shows a five-item wheel of check cycles and keeps the stored day count in step with it. When the
 * screen opens, the saved value is mapped back to a wheel index, and every wheel change writes the
 * matching day count at once.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.view.View;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.ArrayWheelAdapter;
import com.elvirix.flowfree.ui.OnWheelChangedListener;
import com.elvirix.flowfree.ui.WheelView;

/**
 * 设置自动校准流量的周期，选中即把天数保存到"auto_check_cycle"。
 */
public class AutoCheckTrafficActivity extends BaseActivity {

	// 周期天数和显示文字一一对应
	private static final int[] CYCLE_DAYS = { 1, 3, 7, 15, 30 };
	/**
	 * Must stay the same length and order as CYCLE_DAYS, since one wheel index is used for both
	 * arrays.
	 */
	private static final String[] CYCLE_NAMES = { "每天", "每3天", "每周", "每半月",
			"每月" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBar(R.string.setting_auto_check_circle, R.drawable.back_bg,
				R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);

		// Maps the stored day count back to a wheel index; for example 7 gives index 2. A missing
		// key gives 1 and index 0, and a value not in the table also leaves index 0.
		int days = preference.getInt("auto_check_cycle", CYCLE_DAYS[0]);
		int current = 0;
		for (int i = 0; i < CYCLE_DAYS.length; i++) {
			if (CYCLE_DAYS[i] == days) {
				current = i;
			}
		}
		WheelView wheelView = (WheelView) findViewById(R.id.wheelView);
		wheelView.setViewAdapter(new ArrayWheelAdapter(this, CYCLE_NAMES));
		wheelView.setVisibleItems(5);
		wheelView.setCurrentItem(current);
		wheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is a wheel index, so moving to index 3 saves 15.
				preference.putIntAndCommit("auto_check_cycle",
						CYCLE_DAYS[newValue]);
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
		setContentView(R.layout.activity_auto_check_cycle);
	}
}
