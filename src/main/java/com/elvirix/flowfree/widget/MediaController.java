package com.elvirix.flowfree.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvirix.flowfree.R;

import java.util.Locale;

/**
 * 播放控制条(布局 media_controller)：返回、播放/暂停、进度条和时间。由 VideoView.setMediaController 盖在画面上，
 * 点画面显示，几秒后自动隐藏。返回键 back 默认关闭页面，页面可覆盖。
 */
public class MediaController extends FrameLayout {
	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int PROGRESS_MAX = 1000;

	private android.widget.MediaController.MediaPlayerControl mPlayer;
	private View mBack;
	private ImageView mPause;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private boolean mShowing;
	private boolean mDragging;

	private Runnable mFadeOut = new Runnable() {

		@Override
		public void run() {
			hide();
		}
	};

	private Runnable mShowProgress = new Runnable() {

		@Override
		public void run() {
			setProgress();
			if (mShowing && !mDragging && mPlayer != null && mPlayer.isPlaying()) {
				postDelayed(this, 1000);
			}
		}
	};

	public MediaController(Context context) {
		super(context);
		View.inflate(context, R.layout.media_controller, this);
		mBack = findViewById(R.id.back);
		mPause = (ImageView) findViewById(R.id.pause);
		mProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
		mCurrentTime = (TextView) findViewById(R.id.time_current);
		mEndTime = (TextView) findViewById(R.id.time);
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		mPause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPlayer == null) {
					return;
				}
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				updatePausePlay();
				show(DEFAULT_TIMEOUT);
			}
		});
		mProgress.setMax(PROGRESS_MAX);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				show(0);
				mDragging = true;
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && mPlayer != null) {
					int newPosition = (int) ((long) mPlayer.getDuration() * progress / PROGRESS_MAX);
					mPlayer.seekTo(newPosition);
					mCurrentTime.setText(stringForTime(newPosition));
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				show(DEFAULT_TIMEOUT);
			}
		});
		setVisibility(View.GONE);
	}

	/** 返回键：默认关闭所在页面 */
	public void back() {
		if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	/** 视频名显示在返回键上(返回键是TextView时) */
	public void setFileName(String name) {
		if (mBack instanceof TextView) {
			((TextView) mBack).setText(name);
		}
	}

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	/** 显示 timeout 毫秒后自动隐藏，0 表示一直显示 */
	public void show(int timeout) {
		mShowing = true;
		setVisibility(View.VISIBLE);
		updatePausePlay();
		removeCallbacks(mShowProgress);
		post(mShowProgress);
		removeCallbacks(mFadeOut);
		if (timeout != 0) {
			postDelayed(mFadeOut, timeout);
		}
	}

	public void hide() {
		mShowing = false;
		setVisibility(View.GONE);
		removeCallbacks(mShowProgress);
		removeCallbacks(mFadeOut);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hide();
		}
		return true;
	}

	private void updatePausePlay() {
		if (mPlayer != null) {
			mPause.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		}
	}

	private void setProgress() {
		if (mPlayer == null || mDragging) {
			return;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration > 0) {
			mProgress.setProgress((int) ((long) position * PROGRESS_MAX / duration));
		}
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * PROGRESS_MAX / 100);
		mEndTime.setText(stringForTime(duration));
		mCurrentTime.setText(stringForTime(position));
	}

	private static String stringForTime(int timeMs) {
		int totalSeconds = Math.max(timeMs, 0) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
