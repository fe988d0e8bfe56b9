/*
 * Lists contacts in their stored order, with a letter header above the first contact of each
 * letter and a check mark on at most one row. getView calls getPositionForSection to decide each
 * header. setData and setPositon both call notifyDataSetChanged, so the list redraws with the new
 * data or mark.
 */
package com.elvirix.flowfree.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.ContactInfo;

import java.util.List;

/**
 * @ClassName InviteFriendAdapter
 * 
 * @Description 邀请好友（通讯录）列表适配器，按首字母分组
 * 
 */
public class InviteFriendAdapter extends BaseAdapter {

	private Context context;
	private List<ContactInfo> list;

	// 点中的行，-1为没有
	private int checkedPosition = -1;

	public InviteFriendAdapter(Context context, List<ContactInfo> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_invite_friend, null);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.check = convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getSortLetters must be non-empty here, since its first character is read.
		ContactInfo info = list.get(position);

		// 每个字母的第一行显示字母标题
		if (position == getPositionForSection(info.getSortLetters().charAt(0))) {
			// A row gets the header only when the scan from the top finds no earlier contact with
			// the same first letter; for letters A, A, B only positions 0 and 2 show one. The scan
			// is repeated for every row drawn.
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(info.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(info.getName());
		// Only the row equal to checkedPosition shows the mark; -1 matches no row.
		holder.check.setVisibility(position == checkedPosition ? View.VISIBLE : View.GONE);

		return convertView;
	}

	static class ViewHolder {
		TextView catalog;
		TextView name;
		View check;
	}

	/**
	 * 更新数据源
	 * 
	 * @param list
	 */
	public void setData(List<ContactInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 标记点中的行
	 * 
	 * @param position
	 */
	public void setPositon(int position) {
		// Replaces any earlier mark, since only one position is stored; passing -1 clears it.
		this.checkedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * 首字母为section的第一个联系人的位置，没有则返回-1
	 * 
	 * @param section
	 * @return
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Scans from position 0 and compares the upper-cased first sort letter, stopping at
			// the first match.
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

}
