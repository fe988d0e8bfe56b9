/*
 * Lists friends in their stored order, with a letter header above the first friend of each letter,
 * an avatar and an optional bowed-money icon. getView relies on getPositionForSection for the
 * header decision, and setData swaps the list and redraws.
 */
package com.elvirix.flowfree.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.util.FlowFreeUtil;

import java.util.List;

/**
 * @ClassName MyFriendAdapter
 * 
 * @Description 我的好友（选择好友）列表适配器，按首字母分组
 * 
 */
public class MyFriendAdapter extends BaseAdapter {

	private Activity context;
	private List<ContactInfo> list;

	public MyFriendAdapter(Activity context, List<ContactInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 调用者用id作为好友列表的下标
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_myfriend, null);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.imageFace = (ImageView) convertView.findViewById(R.id.image_face);
			holder.iconBowedMoney = convertView.findViewById(R.id.icon_bowed_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getSortLetters must be non-empty, since its first character is read for the header
		// check.
		ContactInfo info = list.get(position);

		// 每个字母的第一行显示字母标题
		if (position == getPositionForSection(info.getSortLetters().charAt(0))) {
			// For sort letters A, A, B the headers appear at positions 0 and 2; the lookup scans
			// from the top for every row drawn.
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(info.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		// A non-empty image name is passed, together with the Activity, to
		// FlowFreeUtil.getResource to get the drawable id shown below.
		holder.name.setText(info.getName());
		// 没有头像时用默认头像
		holder.imageFace.setImageResource(TextUtils.isEmpty(info.getUserImg()) ? R.drawable.avatar_p12
				: FlowFreeUtil.getResource(info.getUserImg(), context));
		// Set on every row, so a recycled view does not keep the icon of the friend it showed
		// before.
		holder.iconBowedMoney.setVisibility(info.isShowBowedMoney() ? View.VISIBLE : View.GONE);

		return convertView;
	}

	static class ViewHolder {
		TextView catalog;
		TextView name;
		ImageView imageFace;
		View iconBowedMoney;
	}

	/**
	 * 更新数据源
	 * 
	 * @param list
	 */
	public void setData(List<ContactInfo> list) {
		// Replaces the list reference and redraws all rows.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 首字母为section的第一个好友的位置，没有则返回-1
	 * 
	 * @param section
	 * @return
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Scanning from position 0, the first friend whose upper-cased first sort letter
			// equals section wins.
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

}
