/*
 * Plays one video passed in through the launching intent and reports a finished viewing to a
 * remote SOAP service. onCreate reads the video and detail info, may warn about reward limits,
 * wires the video view to a custom media controller and, only on a CMWAP connection, starts
 * playback behind a loading indicator. Preparation hides the indicator after a short delay, and
 * completion triggers saveOrUpdateUserVideoDetail, whose response handler shows a reward dialog.
 * The back key and the controller's back button both pause playback and ask before quitting.
 */
package com.elvirix.flowfree.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.GiveAskForCommonParser;
import com.elvirix.flowfree.po.BaseInfo;
import com.elvirix.flowfree.po.YouConsumeIGiveDetailInfo;
import com.elvirix.flowfree.po.YouConsumeIGiveVideoInfo;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.widget.MediaController;
import com.elvirix.flowfree.widget.VideoView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 视频播放
 */
public class VideoPlayerActivity extends BaseActivity {

	public static final String TAG = VideoPlayerActivity.class.getSimpleName();

	private VideoView mVideoView;
	private String videoName;

	private YouConsumeIGiveVideoInfo videoInfo;
	private YouConsumeIGiveDetailInfo detailInfo;
	private View mLoading;
	private ImageView mAnimLoading;

	private int mPositionWhenPaused = -1;
	private MediaController mMediaController;

	/**
	 * Ignores the message's code and contents, so any message sent here hides the loading view,
	 * including one posted by the parser created in saveOrUpdateUserVideoDetail.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			utils.hideLoading(mLoading);
		}

	};
	private Uri mUri;
	/**
	 * Handles the reply to saveOrUpdateUserVideoDetail; a network failure shows only a toast and
	 * no dialog.
	 */
	private AsyncSoapResponseHandler<BaseInfo> asyncSoapResponseHandler = new AsyncSoapResponseHandler<BaseInfo>() {

		@Override
		public void onFailure(Exception e) {
			Toast.makeText(VideoPlayerActivity.this, R.string.network_err,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(BaseInfo t) {
			// Only when the result code matches this literal is the server's description replaced
			// with a reward message built from the video's reward count; any other code shows the
			// server's own description in the same dialog.
			if("000000".equals(t.getResultCode())){
				String resultDesc = "恭喜您获得"+videoInfo.getRewardBowedCount()+"江湖豆!";
				t.setResultDesc(resultDesc);
			}
			dialogUtil.showObtainBowedDialog(t.getResultDesc());
		}

	};
	private String videoId;

	@Override
	public void onClick(View v) {}

	/**
	 * Supplies the layout whose views the lookups in onCreate expect to find.
	 */
	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_video_player);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLoading = findViewById(R.id.loading);
		mAnimLoading = (ImageView) mLoading.findViewById(R.id.animloading);
		mVideoView = (VideoView) findViewById(R.id.videoView);
		videoInfo = (YouConsumeIGiveVideoInfo) getIntent().getSerializableExtra("videoInfo");
		// Both extras are required, because the code below uses videoInfo and detailInfo without
		// null checks; the detail extra is read under the key "detialInfo", so senders must use
		// that exact spelling.
		detailInfo = (YouConsumeIGiveDetailInfo) getIntent().getSerializableExtra("detialInfo");
		// The limit warning is considered only while the stored preference flag is false; the
		// dialog receives the preference object itself.
		if (!preference.getBoolean("obtain_max_bowed_prompt", false)) {
			if (detailInfo.isBeyondDailyBowed()|| detailInfo.isBeyondMonthBowed()) {
				dialogUtil.showBeyondBowedDialog(preference,detailInfo.getResultDesc());
			} 
		}
	
		mVideoView.setVideoPath(videoInfo.getVideoUrl());
		mVideoView.setVideoName(videoInfo.getVideoName());
		// Overriding back() makes the controller's own back button behave like the hardware back
		// key in onKeyDown.
		mMediaController = new MediaController(this) {

			@Override
			public void back() {
				mVideoView.pause();
				dialogUtil.showVideoQuitPromptDialog(mVideoView);
			}
		};
		mVideoView.setMediaController(mMediaController);
		mVideoView.requestFocus();

		// Without CMWAP only a toast appears: the video is not started, no listeners are set, the
		// loading view is not shown and no play is counted.
		if (!FlowFreeUtil.isCMWAP(this)) {
			Toast.makeText(this, "此视频须2G/3G网络播放！", Toast.LENGTH_SHORT).show();
		} else {
			mVideoView.start();
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.i(TAG, "加载完成...");
					// mHandler does not read the message code; the 500 ms delay keeps the loading
					// view up briefly after preparation.
					mHandler.sendEmptyMessageDelayed(100, 500);
				}
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.i(TAG, "播放完成。。。");
					saveOrUpdateUserVideoDetail();
				}
			});
			utils.showLoading(mLoading, mAnimLoading);
			dbUtil.updateStatisticsCount("video_play", 1);
		}

	}
	
	/**
	 * 更新该视频播放状态
	 */
	public void saveOrUpdateUserVideoDetail() {
		// LinkedHashMap keeps imsi before videoId, so the parameters reach the call in insertion
		// order.
		final Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("imsi", utils.getImsi());
		map.put("videoId", videoInfo.getVideoId());
		GiveAskForCommonParser parser = new GiveAskForCommonParser(
				VideoPlayerActivity.this, mHandler);
		// The result goes to asyncSoapResponseHandler; the parser also gets mHandler, so any
		// message it posts there hides the loading view.
		getAsyncHttpClient().call("saveOrUpdateUserVideoDetail", map, parser,
				asyncSoapResponseHandler,
				"http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService", this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes the back key, so the activity does not finish here; leaving is
		// left to the quit prompt.
		case KeyEvent.KEYCODE_BACK:
			mVideoView.pause();
			dialogUtil.showVideoQuitPromptDialog(mVideoView);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
