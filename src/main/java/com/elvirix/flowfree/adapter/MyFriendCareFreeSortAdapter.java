/*
 * Draws a ranking of friends by carefree coins. Each row gets a one-based rank from its position,
 * a name, a coin figure and a coloured progress bar, and the user's own row is labelled as "me"
 * and marked. The list is kept by reference, so the ranking follows whatever order the list
 * already has.
 */
package com.elvirix.flowfree.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.ui.ProgressBar;

import java.util.List;

/**
 * @ClassName MyFriendCareFreeSortAdapter
 * 
 * @Description 好友无忧币排行适配器
 * 
 */
public class MyFriendCareFreeSortAdapter extends BaseAdapter {

	private Activity context;
	// 与Activity共用，由Activity刷新
	private List<ContactInfo> list;

	public MyFriendCareFreeSortAdapter(Activity context, List<ContactInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = View.inflate(context, R.layout.item_myfriend_carefree_sort, null);
			// The rank number is shown in the view with id title.
			holder.rank = (TextView) convertView.findViewById(R.id.title);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.carefree = (TextView) convertView.findViewById(R.id.carefree);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.myposition = convertView.findViewById(R.id.myposition);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactInfo info = list.get(position);
		// 只有自己那一行有排名（position），显示为“我”并标记
		boolean isMe = info.getPosition() != null;

		// The rank is position plus one, so the list must already be sorted: position 0 shows "1".
		holder.rank.setText(String.valueOf(position + 1));
		// The user's row takes its label from the R.string.me resource instead of the contact's
		// name.
		holder.name.setText(isMe ? context.getString(R.string.me) : info.getName());
		holder.carefree.setText(info.getCarefreeNum());
		// Colour and fill percentage both come from the ContactInfo.
		holder.progressBar.setProgressDrawable(info.getColor(), info.getPercent());
		// Set on every row, so a recycled row never keeps the "me" marker.
		holder.myposition.setVisibility(isMe ? View.VISIBLE : View.GONE);

		return convertView;
	}

	static class ViewHolder {
		TextView rank;
		TextView name;
		TextView carefree;
		ProgressBar progressBar;
		View myposition;
	}

}
