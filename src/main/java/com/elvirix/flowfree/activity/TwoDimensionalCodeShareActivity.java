/*
 * Shows the two-dimensional code sharing page with its title in the top bar. Only the bar's left
 * button is handled, and it closes the screen.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.view.View;

import com.elvirix.flowfree.R;

public class TwoDimensionalCodeShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopBar(R.string.two_dimensional_code_sharing, R.drawable.back_bg,
				R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view fall through unhandled.
		switch (v.getId()) {
		case R.id.tv_topbar_left:
			finish();
			break;
		}
	}

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_two_dimensional_code);
	}
}
