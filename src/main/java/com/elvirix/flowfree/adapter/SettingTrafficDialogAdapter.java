/*
 * Lists a fixed array of choices for selection dialogs. Each row has a name and an icon whose
 * visibility depends on the icon kind and the previously selected name.
 */
package com.elvirix.flowfree.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.flowfree.R;

/**
 * @ClassName SettingTrafficDialogAdapter
 * 
 * @Description 运营商、品牌、省份城市选择对话框适配器
 * 
 */
public class SettingTrafficDialogAdapter extends BaseAdapter {

	private Context context;
	private String[] datas;
	// 上次选中的项
	private String selectedName;
	// 行标记图标：R.drawable.checked只标记选中项，R.drawable.arrow每行都显示
	private int resId;

	public SettingTrafficDialogAdapter(Context context, String[] datas,
			String selectedName, int resId) {
		this.context = context;
		this.datas = datas;
		this.selectedName = selectedName;
		this.resId = resId;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list.
		return datas == null ? 0 : datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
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
			convertView = View.inflate(context, R.layout.dialog_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(datas[position]);
		holder.check.setImageResource(resId);
		// With the arrow icon every row shows it; otherwise only rows whose text equals
		// selectedName do. For items {"A","B"} with selectedName "B" and the checked icon, only
		// row 1 is marked, and a null selectedName marks none. Items must be non-null, since
		// equals is called on them.
		if (resId == R.drawable.arrow || datas[position].equals(selectedName)) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the names stay aligned.
			holder.check.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageView check;
	}
}
