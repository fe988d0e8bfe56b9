/*
 * Binds a list of traffic summary records to list rows, each row showing three label and value
 * pairs for left, middle and right. getView inflates the row layout only when no recycled view is
 * offered. It caches the six text views in a ViewHolder stored as the view's tag, then refills
 * them from the record at that position on every call. The list is held by reference and can be
 * replaced through setData.
 */
package com.elvirix.flowfree.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.TrafficSummaryInfo;

import java.util.List;

public class HomeTrafficAdapter extends BaseAdapter {

	private Context context;
	
	private List<TrafficSummaryInfo> list;
	
	public HomeTrafficAdapter(Context context, List<TrafficSummaryInfo> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return list == null ? 0 : list.size();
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
		// Recycled rows already carry a holder in their tag, so only fresh rows pay for inflation
		// and view lookups.
		if(convertView == null) {
			
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.home_item_traffic, null);
			holder.leftName = (TextView)convertView.findViewById(R.id.tv_left_name);
			holder.middleName = (TextView)convertView.findViewById(R.id.tv_middle_name);
			holder.rightName = (TextView)convertView.findViewById(R.id.tv_right_name);
			holder.leftValue = (TextView)convertView.findViewById(R.id.tv_left_value);
			holder.middleValue = (TextView)convertView.findViewById(R.id.tv_middle_value);
			holder.rightValue = (TextView)convertView.findViewById(R.id.tv_right_value);
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder)convertView.getTag();
		}
		
		// All six fields are set on every bind, since a recycled row still shows the previous
		// record's text.
		TrafficSummaryInfo info = list.get(position);
		holder.leftName.setText(info.getLeftLable());
		holder.leftValue.setText(info.getLeftValue());
		holder.middleName.setText(info.getMidLable());
		holder.middleValue.setText(info.getMidValue());
		holder.rightName.setText(info.getRightLable());
		holder.rightValue.setText(info.getRightValue());
		return convertView;
	}

	static class ViewHolder {
		
		TextView leftName;
		TextView middleName;
		TextView rightName;
		TextView leftValue;
		TextView middleValue;
		TextView rightValue;
		
	}
	
	/**
	 * Only replaces the reference; callers must call notifyDataSetChanged afterwards for the rows
	 * to redraw.
	 */
	public void setData(List<TrafficSummaryInfo> list) {
		this.list = list;
	}
}
