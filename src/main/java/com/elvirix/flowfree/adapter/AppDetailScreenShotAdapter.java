/*
 * Supplies one page per screenshot URL. The page layout is inflated once per recycled view, and
 * its AsyncImageView is kept in a holder stored as the view's tag, so a reused page only has its
 * URL swapped.
 */
package com.elvirix.flowfree.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.ui.AsyncImageView;

import java.util.List;

/**
 * 应用截图Adapter（ScreenshotActivity的ViewFlow，每页一张）
 */
public class AppDetailScreenShotAdapter extends BaseAdapter {

	private Context context;
	private List<String> urls;

	public AppDetailScreenShotAdapter(List<String> urls, Context context) {
		this.urls = urls;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null URL list gives zero pages instead of failing.
		return urls != null ? urls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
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
			convertView = View.inflate(context, R.layout.item_appdetail_screenshot, null);
			holder.asyncIamgeView = (AsyncImageView) convertView.findViewById(R.id.asyncIamgeView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call, so a recycled page is pointed at the URL for its new position.
		holder.asyncIamgeView.setUrl(urls.get(position));
		return convertView;
	}

	static class ViewHolder {
		AsyncImageView asyncIamgeView;
	}
}
