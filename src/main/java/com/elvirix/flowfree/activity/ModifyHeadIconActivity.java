/*
 * Lets the user pick one of twelve built-in avatars from a grid and returns the chosen drawable id
 * to the caller under "checkedicon" with RESULT_OK. Selection is kept as a visibility flag on each
 * item: exactly one item is VISIBLE after loadData or setCheckedIconHead, and the adapter draws
 * from those flags.
 */
package com.elvirix.flowfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.ModifyIconHeadAdapter;
import com.elvirix.flowfree.po.ModifyIconHeadInfo;

import java.util.ArrayList;

public class ModifyHeadIconActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ModifyIconHeadAdapter mAdapter;
	private GridView gridView;
	private LinearLayout save;
	private ArrayList<ModifyIconHeadInfo> modifyIconHeadInfos;
	private static final int[] resIds = { R.drawable.avatar_p01, R.drawable.avatar_p02, R.drawable.avatar_p03,
			R.drawable.avatar_p04, R.drawable.avatar_p05, R.drawable.avatar_p06, R.drawable.avatar_p07,
			R.drawable.avatar_p08, R.drawable.avatar_p09, R.drawable.avatar_p10, R.drawable.avatar_p11,
			R.drawable.avatar_p12, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The right top-bar button is set invisible, so only the back action on the left is used.
		setTopBar(R.string.modify_icon_head, R.drawable.back_bg, R.drawable.back_bg, View.VISIBLE, View.INVISIBLE);
		loadData();
		mAdapter = new ModifyIconHeadAdapter(this, modifyIconHeadInfos);
		gridView.setAdapter(mAdapter);

	}

	public void loadData() {
		modifyIconHeadInfos = new ArrayList<ModifyIconHeadInfo>();
		for (int i = 0; i < resIds.length; i++) {
			ModifyIconHeadInfo modifyIconInfo = new ModifyIconHeadInfo();
			modifyIconInfo.setResId(resIds[i]);
			// The first avatar starts selected, so saving without a tap returns avatar_p01.
			modifyIconInfo.setVisable(i == 0 ? View.VISIBLE : View.GONE);
			modifyIconHeadInfos.add(modifyIconInfo);
		}
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
		save = (LinearLayout) findViewById(R.id.save);
		gridView.setOnItemClickListener(this);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the current selection; if no item were VISIBLE, the extra would be -1.
				Intent intent = new Intent();
				intent.putExtra("checkedicon", getCheckedIconHead());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topbar_left:// 返回键
			finish();
			break;
		default:
			break;
		}

	}

	public int getCheckedIconHead() {
		// Scans for the first VISIBLE item and returns its drawable id, or -1 when none is marked.
		int resId = -1;
		for (int i = 0; i < modifyIconHeadInfos.size(); i++) {
			if (modifyIconHeadInfos.get(i).getVisable()==View.VISIBLE) {
				resId = modifyIconHeadInfos.get(i).getResId();
				break;
			}
		}
		return resId;
	}

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_modify_icon_head);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setCheckedIconHead(position);
	}

	public void setCheckedIconHead(int position) {
		// Loops over resIds, so the list must hold one entry per id, as loadData builds it. Every
		// item except the tapped position becomes GONE, and the adapter then redraws the grid.
		for (int i = 0; i < resIds.length; i++) {
			ModifyIconHeadInfo modifyIconInfo = modifyIconHeadInfos.get(i);
			modifyIconInfo.setVisable(i == position ? View.VISIBLE : View.GONE);
		}
		mAdapter.setModifyIconHeads(modifyIconHeadInfos);
	}

}
