/*
 * Shows one guide image per drawable id in the list and places a start button on the last page
 * only. Clicking it records that the guide is done, opens SetUpActivity and closes the hosting
 * Activity.
 */
package com.elvirix.flowfree.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.SetUpActivity;

import java.util.List;

/**
 * @ClassName GuideAdapter
 * 
 * @Description 引导页适配器，最后一页显示开始使用按钮
 * 
 */
public class GuideAdapter extends BaseAdapter {

	private Activity activity;
	private List<Integer> images;

	public GuideAdapter(Activity activity, List<Integer> images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_guide, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.btnStart = convertView.findViewById(R.id.btn_start);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Entries are drawable resource ids.
		holder.image.setImageResource(images.get(position));
		// 只在最后一页显示开始使用按钮
		holder.btnStart.setVisibility(position == getCount() - 1 ? View.VISIBLE
				: View.GONE);
		// For three images only position 2 shows the button; the listener is attached on every
		// page, but only the visible button can receive it.
		holder.btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 记录引导已完成，下次启动直接进入SetUpActivity
				FlowPreference.getInstance(activity).putBooleanAndCommit(
						"has_set_guide", true);
				// The setup screen is started and then the guide Activity is finished, so pressing
				// back from the setup screen does not return to the guide.
				activity.startActivity(new Intent(activity, SetUpActivity.class));
				activity.finish();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		View btnStart;
	}
}
