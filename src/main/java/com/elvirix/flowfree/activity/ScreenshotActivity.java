/*
 * Shows a full-screen, swipeable gallery of screenshot URLs with a dot indicator, opening at the
 * image chosen by the caller.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.AppDetailScreenShotAdapter;
import com.elvirix.flowfree.ui.CircleFlowIndicator2;
import com.elvirix.flowfree.ui.ViewFlow;

import java.util.List;

public class ScreenshotActivity extends BaseActivity {
	private static final String TAG = ScreenshotActivity.class.getSimpleName();
	private ViewFlow viewFlow;
	private CircleFlowIndicator2 flowIndicator;
	private List<String> imageUrls;
	int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The caller must pass a Bundle under the name key holding the URL list as imageUrls;
		// without that Bundle, getSerializable is called on null and onCreate throws.
		Bundle bundle = getIntent().getBundleExtra("key");
		imageUrls = (List<String>) bundle.getSerializable("imageUrls");
		Log.i(TAG, "imageUrls=" + imageUrls);
		// The starting index defaults to 0 when the intent carries no position.
		position = getIntent().getIntExtra("position", 0);
		setTopBar(R.string.app_screen_shot, R.drawable.back_bg, R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);
		Log.i(TAG, "position=" + position);
		setUpView();
	}

	private void setUpView() {
		// The adapter and indicator are attached before setSelection moves to the starting image.
		viewFlow.setAdapter(new AppDetailScreenShotAdapter(imageUrls, this));
		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setSelection(position);// 切换到选中的图片
	}

	private void initView() {
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		flowIndicator = (CircleFlowIndicator2) findViewById(R.id.viewflowindic);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topbar_left:
			finish();
			break;
		}
	}

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_screenshot);
	}
}
