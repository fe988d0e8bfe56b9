package com.elvirix.flowfree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视频播放视图：由 android.widget.VideoView 播放，配合本包的 MediaController(盖在页面内容之上)，
 * 并可设置显示在控制条上的视频名。
 */
public class VideoView extends android.widget.VideoView {
	private MediaController mMediaController;
	private String mVideoName;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoName(String name) {
		mVideoName = name;
		if (mMediaController != null) {
			mMediaController.setFileName(name);
		}
	}

	public void setMediaController(MediaController controller) {
		if (mMediaController != null) {
			mMediaController.hide();
		}
		mMediaController = controller;
		if (controller == null) {
			return;
		}
		controller.setMediaPlayer(this);
		controller.setFileName(mVideoName);
		if (controller.getParent() == null) {
			// 加到页面内容(android.R.id.content)里，铺满并盖在视频上
			View content = getRootView().findViewById(android.R.id.content);
			ViewGroup parent = content instanceof ViewGroup ? (ViewGroup) content : (ViewGroup) getParent();
			parent.addView(controller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void start() {
		super.start();
		if (mMediaController != null) {
			mMediaController.show();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (mMediaController != null) {
			mMediaController.show(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mMediaController != null) {
			mMediaController.show();
		}
		return true;
	}
}
