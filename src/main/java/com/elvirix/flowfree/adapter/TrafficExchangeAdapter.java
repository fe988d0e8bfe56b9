/*
 * Shows exchange offers: an icon loaded from its URL, the price with a currency label and the flow
 * size in megabytes. Offers that are not enabled are dimmed.
 */
package com.elvirix.flowfree.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.ExchangeRateInfo;
import com.elvirix.flowfree.ui.AsyncImageView;

import java.util.List;

/**
 * 流量兑换Adapter：偶数位为无忧币兑换，奇数位为江湖豆（赠送）
 */
public class TrafficExchangeAdapter extends BaseAdapter {

	private Activity context;
	private List<ExchangeRateInfo> list;

	public TrafficExchangeAdapter(Activity context, List<ExchangeRateInfo> list) {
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
			convertView = View.inflate(context, R.layout.item_fragment_traffic_exchange, null);
			holder.icon = (AsyncImageView) convertView.findViewById(R.id.asyncImageView);
			holder.money = (TextView) convertView.findViewById(R.id.tv_content);
			holder.flowSize = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field and the alpha are set on each call, so a recycled row does not keep the
		// previous offer's state.
		ExchangeRateInfo info = list.get(position);
		holder.icon.setUrl(info.getIconUrl());
		// The currency label depends only on position parity: position 0 gets R.string.carefree
		// and position 1 gets R.string.bowed_money, so the list order must match.
		holder.money.setText(info.getRequiredMoney()
				+ context.getString(position % 2 == 0 ? R.string.carefree : R.string.bowed_money));
		// The flow size is shown with an "M" suffix, so 50 becomes "50M".
		holder.flowSize.setText(info.getExchangeFlowSize() + "M");
		// 不可兑换时置灰，点击仍由Fragment判断
		convertView.setAlpha(info.isEndable() ? 1f : 0.4f);
		return convertView;
	}

	static class ViewHolder {
		AsyncImageView icon;
		TextView money;
		TextView flowSize;
	}
}
