/*
 * Binds a list of VideoInfo items to the rows of a list widget. getCount reports the list size, or
 * zero for a null list. getView inflates the video row layout only when no recycled view is
 * offered, and caches its child views in a ViewHolder stored as the view's tag. It then fills in
 * the name, reward text, duration and size, and two images from the item at that position. Names
 * are shortened by getSubAppName before display.
 */
package com.elvirix.flowfree.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.VideoInfo;
import com.elvirix.flowfree.ui.AsyncImageView;
import com.elvirix.flowfree.util.DialogUtil;
import com.elvirix.flowfree.util.FlowFreeUtil;

import java.util.List;

/**
 * 视频Adapter
 * 
 */
public class VideoAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Held by reference, so the caller's later edits to this list show up once the widget redraws.
	 */
	private List<VideoInfo> list;
	private DialogUtil dialogUtil;
	
	public VideoAdapter(Activity context, List<VideoInfo> list) {
		this.context = context;
		this.list = list;
		dialogUtil = DialogUtil.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the widget never calls getItem or getView against
		// it.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the video when the
		// list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means nothing can be recycled, so the layout is inflated and its
		// children are looked up once here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_fragment_you_consume_i_give_video, null);
			holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
			holder.video_time_size = (TextView) convertView.findViewById(R.id.video_time_size);
			holder.video_flowmoney_count = (TextView) convertView.findViewById(R.id.video_flowmoney_count);
			holder.asyncImageView = (AsyncImageView) convertView.findViewById(R.id.asyncImageView_thumb);
			holder.video_tag = (AsyncImageView) convertView.findViewById(R.id.video_tag);
			holder.layout = (FrameLayout) convertView.findViewById(R.id.layout);
			// Storing the holder as the tag lets the else branch skip the findViewById lookups on
			// reuse.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		VideoInfo videoInfo = list.get(position);
		holder.video_name.setText(getSubAppName(videoInfo.getName()));
		// The bowed count is the only argument passed to the video_award format string.
		holder.video_flowmoney_count.setText(String.format(context.getString(R.string.video_award), videoInfo.getBowedCount()));
		// The text reads as the total time, a slash, then the size as formatted by
		// FlowFreeUtil.showFileSize.
		holder.video_time_size.setText(videoInfo.getTotalTime()+"/"+FlowFreeUtil.showFileSize(videoInfo.getSize()));
		holder.asyncImageView.setUrl(videoInfo.getThumbImgPath());
		
		holder.video_tag.setUrl(videoInfo.getUserVideoTag());
		
		return convertView;
	}
	
	/**
	 * 显示产品名称 长度只显示8个字符
	 * @param appName
	 */
	public String getSubAppName(String appName){
		// Example: "abcdefghij" (10 chars) becomes "abcdefgh...", while a name of 8 or fewer
		// characters is returned unchanged.
		int length = appName.length();
		if (length > 8) {
			String tmp = appName.substring(0, 8);
			tmp = tmp.concat("...");
			return tmp;
		} else {
			return appName;
		}
	}

	static class ViewHolder {
		TextView video_name;
		TextView video_time_size;
		TextView video_flowmoney_count;
		AsyncImageView video_tag;
		AsyncImageView asyncImageView;
		FrameLayout layout;
	}
}
