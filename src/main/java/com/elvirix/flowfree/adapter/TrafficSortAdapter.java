/*
 * Ranks apps by mobile traffic, showing each app's icon, name, formatted byte count and a bar for
 * its share of the total. A single trafficType selects daily (0) or monthly (any other value) byte
 * counts, both for each row and for totalBytes, which getTotalBytes sums over the list. The
 * constructor and setData keep list, type and total in step, so every bar is measured against the
 * same total.
 */
package com.elvirix.flowfree.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.util.List;

/**
 * @ClassName TrafficSortAdapter
 * 
 * @Description 流量排行应用适配器
 * 
 */
public class TrafficSortAdapter extends BaseAdapter {

	private Context context;
	private List<TrafficInfo> list;

	/**
	 * Supplies icons for apps whose record carries none.
	 */
	private PackageManager packageManager;

	// 流量总大小
	private double totalBytes = 0;

	// 流量类型（0为日流量，其他为月流量）
	private int trafficType;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param list
	 * @param trafficType
	 */
	public TrafficSortAdapter(Context context, List<TrafficInfo> list,
			int trafficType) {
		this.context = context;

		this.list = list;

		this.trafficType = trafficType;

		this.packageManager = context.getPackageManager();

		// 计算总流量
		totalBytes = getTotalBytes(list, trafficType);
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
			convertView = View.inflate(context, R.layout.traffic_sort_item,
					null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.trafficBytes = (TextView) convertView
					.findViewById(R.id.tv_traffic);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressbar);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		TrafficInfo info = list.get(position);

		try {
			// A record's own icon wins; otherwise the installed package's icon is looked up by
			// package name, which throws for a package no longer present.
			holder.icon.setBackgroundDrawable(info.getIcon() == null ? packageManager
					.getApplicationIcon(info.getPackname())
					: info.getIcon());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// 已卸载的应用不显示图标，复用的行不留上一个应用的
			holder.icon.setBackgroundDrawable(null);
		}

		holder.name.setText(info.getAppName());

		long trafficSize = 0;
		if (this.trafficType == 0) {
			trafficSize = info.getDayMobileBytes();
			holder.trafficBytes.setText(FlowFreeUtil.showFileSize(trafficSize));
		} else {
			trafficSize = info.getMonthMobileBytes();
			holder.trafficBytes.setText(FlowFreeUtil.showFileSize(trafficSize));
		}

		// The bar shows a percentage share: 300 bytes of a 1200-byte total gives 25. A zero total,
		// as for an empty list or all-zero counts, leaves the bar empty instead of dividing by
		// zero.
		if (totalBytes == 0) {
			holder.progressBar.setProgress(0);
		} else {
			holder.progressBar
					.setProgress((int) (totalBytes == 0 ? 0
							: ((double) trafficSize / totalBytes * 100)));
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView trafficBytes;
		ProgressBar progressBar;
	}

	/**
	 * 更新数据源
	 * 
	 * @param list
	 * @param trafficType
	 */
	public void setData(List<TrafficInfo> list, int trafficType) {
		this.list = list;
		this.trafficType = trafficType;
		// Recomputed with the new type, so switching from day to month never measures monthly
		// bytes against a daily total.
		totalBytes = getTotalBytes(list, trafficType);
		notifyDataSetChanged();
	}

	/**
	 * 遍历流量信息数据源，计算当前流量总和
	 * 
	 * @param list
	 * @param trafficType
	 * @return
	 */
	public double getTotalBytes(List<TrafficInfo> list, int trafficType) {
		// Summed as a double; a null list yields 0.
		double bytes = 0;
		for (int i = 0; list != null && i < list.size(); i++) {
			long trafficSize = 0;
			// Same type rule as getView: 0 picks daily bytes and any other value picks monthly
			// bytes.
			if (trafficType == 0) {
				trafficSize = list.get(i).getDayMobileBytes();
			} else {
				trafficSize = list.get(i).getMonthMobileBytes();
			}
			bytes += trafficSize;
		}

		return bytes;
	}

}
