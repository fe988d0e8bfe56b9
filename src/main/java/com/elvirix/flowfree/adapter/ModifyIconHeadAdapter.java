/*
 * Shows avatar choices, each drawn from the drawable id in its ModifyIconHeadInfo, with a check
 * mark whose visibility comes from the same item. The selection therefore lives in the data:
 * changing which item carries View.VISIBLE and calling setModifyIconHeads redraws the mark.
 */
package com.elvirix.flowfree.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.ModifyIconHeadInfo;

import java.util.ArrayList;

/**
 * @ClassName ModifyIconHeadAdapter
 * 
 * @Description 修改头像的头像列表适配器
 * 
 */
public class ModifyIconHeadAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ModifyIconHeadInfo> modifyIconHeads;

	public ModifyIconHeadAdapter(Context context, ArrayList<ModifyIconHeadInfo> modifyIconHeads) {
		this.context = context;
		this.modifyIconHeads = modifyIconHeads;
	}

	@Override
	public int getCount() {
		// A null list gives no items.
		return modifyIconHeads != null ? modifyIconHeads.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return modifyIconHeads.get(position);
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
			convertView = View.inflate(context, R.layout.item_modify_icon_head, null);
			holder.headIcon = (ImageView) convertView.findViewById(R.id.head_icon);
			holder.checkedHeadIcon = convertView.findViewById(R.id.checked_head_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ModifyIconHeadInfo info = modifyIconHeads.get(position);
		// Drawable resource id of the avatar.
		holder.headIcon.setImageResource(info.getResId());
		// 选中标记，值为View.VISIBLE或View.GONE
		holder.checkedHeadIcon.setVisibility(info.getVisable());

		return convertView;
	}

	static class ViewHolder {
		ImageView headIcon;
		View checkedHeadIcon;
	}

	/**
	 * 更新数据源
	 * 
	 * @param modifyIconHeads
	 */
	public void setModifyIconHeads(ArrayList<ModifyIconHeadInfo> modifyIconHeads) {
		// notifyDataSetChanged redraws every row, so passing the same list after editing its items
		// also updates the marks.
		this.modifyIconHeads = modifyIconHeads;
		notifyDataSetChanged();
	}

}
