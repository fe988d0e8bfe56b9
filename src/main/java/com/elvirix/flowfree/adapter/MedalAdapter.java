/*
 * Fills one row per TalentInfo with its icon, name, creation time and description, reusing
 * inflated rows through a holder kept in the view tag. setData swaps the whole list and redraws.
 */
package com.elvirix.flowfree.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.TalentInfo;
import com.elvirix.flowfree.ui.ImageViewExt;

import java.util.List;

/**
 * 我的勋章Adapter
 */
public class MedalAdapter extends BaseAdapter {

	private Activity context;
	private List<TalentInfo> list;

	public MedalAdapter(Activity context, List<TalentInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_medal, null);
			holder.icon = (ImageViewExt) convertView.findViewById(R.id.icon);
			holder.talentName = (TextView) convertView.findViewById(R.id.talentName);
			holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
			holder.talentDesc = (TextView) convertView.findViewById(R.id.talentDesc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field below is set on each call, so a recycled row never shows another medal's
		// values.
		TalentInfo talentInfo = list.get(position);
		// 勋章图标与进度，同达人页
		holder.icon.setData(talentInfo);
		holder.talentName.setText(talentInfo.getName());
		holder.createtime.setText(talentInfo.getCreateTime());
		holder.talentDesc.setText(talentInfo.getDesc());
		return convertView;
	}

	static class ViewHolder {
		ImageViewExt icon;
		TextView talentName;
		TextView createtime;
		TextView talentDesc;
	}

	public void setData(List<TalentInfo> list) {
		// The new list replaces the old reference rather than being merged; notifyDataSetChanged
		// makes the view query getCount and getView again.
		this.list = list;
		notifyDataSetChanged();
	}
}
