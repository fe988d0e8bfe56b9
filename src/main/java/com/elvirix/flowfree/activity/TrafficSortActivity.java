/*
 * Traffic ranking screen that fills a grid with eight placeholder entries, passes two fixed values
 * to a DrawView and opens the full ranking list from its button. Clicks reach onClick because the
 * activity registers itself as the button's listener.
 */
package com.elvirix.flowfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.ui.DrawView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 流量排行和好友榜
 * 
 */
public class TrafficSortActivity extends BaseActivity {

	private GridView gridView;
	private Button btnTrafficSort;
	private DrawView drawView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gridView = (GridView) findViewById(R.id.gridView);

		btnTrafficSort = (Button) findViewById(R.id.btn_traffic_sort);
		btnTrafficSort.setOnClickListener(this);

		// Every entry uses the same background and launcher icon. SimpleAdapter binds ItemBg to
		// R.id.icon_bg and ItemIcon to R.id.icon, pairing them by their position in the two
		// arrays.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for(int i = 0; i < 8; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemBg", R.drawable.pic_no1);
			map.put("ItemIcon", R.drawable.ic_launcher);
			lstImageItem.add(map);
		}
		
		SimpleAdapter saImageItems = new SimpleAdapter(this, 
				lstImageItem, 
				R.layout.traffic_sort_icon_item, 
				new String[]{"ItemBg", "ItemIcon"}, 
				new int[]{R.id.icon_bg, R.id.icon});
		gridView.setAdapter(saImageItems);

		// The chart receives two fixed values, 300 and then 60.
		List<Float> data=new ArrayList<Float>();
		data.add(300f);
		data.add(60f);
		drawView = (DrawView) findViewById(R.id.drawView);
		drawView.setData(data);
	}

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_traffic_sort);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_traffic_sort:
			Intent intent = new Intent(this, TrafficSortListActivity.class);
			startActivity(intent);
			break;
		}
	}
}
