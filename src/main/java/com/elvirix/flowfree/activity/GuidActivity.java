/*
 * Shows a first-run guide of five swipeable images with a circle page indicator, or, once the
 * "has_set_guide" preference is true, opens SetUpActivity instead and closes itself.
 */
package com.elvirix.flowfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.GuideAdapter;
import com.elvirix.flowfree.ui.CircleFlowIndicator2;
import com.elvirix.flowfree.ui.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class GuidActivity extends BaseActivity {

	private List<Integer> images;
	private GuideAdapter mAdapter;
	private ViewFlow viewFlow;
	private CircleFlowIndicator2 indic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finish() removes this screen from the back stack, so pressing back from the set-up
		// screen does not return to the guide.
		if (preference.getBoolean("has_set_guide", false)) {// 已经设置完成
			Intent intent = new Intent(this, SetUpActivity.class);
			startActivity(intent);
			finish();
		} else {
			// The views must be looked up before the adapter and indicator are attached below,
			// because viewFlow and indic stay null until initView runs.
			initView();
			images = new ArrayList<Integer>();
			addImages();
			mAdapter = new GuideAdapter(this, images);
			viewFlow.setAdapter(mAdapter);
			viewFlow.setFlowIndicator(indic);
		}
	}

	/**
	 * The order of adding sets the page order, so guide01 is the first page shown.
	 */
	private void addImages() {
		images.add(R.drawable.guide01);
		images.add(R.drawable.guide02);
		images.add(R.drawable.guide03);
		images.add(R.drawable.guide04);
		images.add(R.drawable.guide05);
	}

	private void initView() {
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		indic = (CircleFlowIndicator2) findViewById(R.id.viewflowindic);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_guide);
	}

}
