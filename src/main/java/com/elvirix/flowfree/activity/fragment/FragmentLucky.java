/*
 * Runs a prize wheel. On view creation cached counts are shown, then a pull refresh fetches the
 * user's draw count and monthly total from a remote SOAP service. Pressing the draw button, when
 * checkLottery allows it, starts the glow animation, a placeholder spin, music and the
 * getPrizeResult request; a successful reply starts a second spin whose end angle comes from the
 * returned prize value. The animation listener then stops the glow, releases the music and, for
 * values of 10 or more, reloads details and shows the prize. Counts from both replies are written
 * to cacheHelper so the next view creation shows them at once.
 */
package com.elvirix.flowfree.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.InitAwardParser;
import com.elvirix.flowfree.parser.PriseResultParser;
import com.elvirix.flowfree.po.CareFreeInfo;
import com.elvirix.flowfree.ui.RefreshPullDownView;
import com.elvirix.flowfree.util.FlowFreeUtil;

import java.util.LinkedHashMap;

public class FragmentLucky extends FragmentBase implements
		RefreshPullDownView.OnRefreshListioner {
	protected static final String TAG = FragmentLucky.class.getSimpleName();
	
	/** 大转盘  */
	private FrameLayout layout;
	/** 转盘后边的发光小球  */
	private AnimationDrawable mRoundLight;
	/** 剩余奖品个数 */
	private TextView remainPriseCount;
	/** 江湖豆*/
	private TextView bowedMoney;
	/** 流量免费聚兑换窗口  */
	private LinearLayout mLayoutExchange;
	/** 流量免费币*/
	private TextView totalFlowFreeMoney;
	/** 启动摇奖  */
	private View btnLottery;
	/** 有刷新功能的界面 */
	private RefreshPullDownView mRefreshPullDown;
	/**  转盘子件*/
	private ImageView roateCircle;

	/** 播放器  */
	private MediaPlayer mediaPlayer;


	/**
	 * Replaced on every startRotate call; only the latest instance is kept.
	 */
	private RotateAnimation rotateAnimation;
	
	/**
	 * Last successful reply to initLucklyTitlePage; null until the first refresh succeeds, in
	 * which case checkLottery relies on the cached count alone.
	 */
	private CareFreeInfo cardFreeInfo;

	/**
	 * onFailure closes the refresh without a timestamp, while onFinish closes it with the current
	 * time.
	 */
	private AsyncSoapResponseHandler<CareFreeInfo> initAwardResponseHandler = new AsyncSoapResponseHandler<CareFreeInfo>() {

		@Override
		public void onFailure(Exception exception) {
			exception.printStackTrace();
			mRefreshPullDown.onRefreshComplete();
		}

		@SuppressLint("StringFormatMatches")
		@Override
		public void onSuccess(CareFreeInfo info) {
			cardFreeInfo = info;
			bowedMoney.setText(String.valueOf(info
					.getMonthAllCarefreeNum()));
			remainPriseCount
					.setText(String.format(context
							.getString(R.string.prise_count),
							TextUtils.isEmpty(String.valueOf(info
									.getUserPriseCount())) ? "0" : String
									.valueOf(info.getUserPriseCount())));
			// Caching here lets setAward show these numbers the next time the view is created,
			// before a refresh completes.
			cacheHelper.cacheAward(info.getUserPriseCount(), info.getMonthAllCarefreeNum());
		}

		@Override
		public void onFinish() {
			mRefreshPullDown.onRefreshComplete(FlowFreeUtil
					.getTime());
		}
	};

	/**
	 * On failure no second spin is started and only an error dialog appears.
	 */
	private AsyncSoapResponseHandler<CareFreeInfo> priseResponseHandler = new AsyncSoapResponseHandler<CareFreeInfo>() {

		@Override
		public void onFailure(Exception exception) {
			exception.printStackTrace();
			Log.e(TAG,exception.toString());
			dialogUitl.showPriseSizeDialog(getString(R.string.prompt_err),
					R.string.prompt);
		}

		@Override
		public void onSuccess(CareFreeInfo info) {
			// Starting a new animation on roateCircle replaces the placeholder spin begun with
			// startRotate(1), so the wheel stops at the angle for the returned value.
			startRotate(info.getCarefreeNum());
			cacheHelper.cacheAward(info.getUserPriseCount(), info.getMonthAllCarefreeNum());
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fargment_lucky,
				null);
		initView(view);
		// setAward must run after initView, because it writes to the views found there, and before
		// autoRefresh, so cached values show first.
		setAward();
		setUpView();
		mRefreshPullDown.autoRefresh();
		dbUtil.updateStatisticsCount("Lucky_Activity", 1);
		return view;
	}

	private void initView(View view) {
		mRefreshPullDown = (RefreshPullDownView) view
				.findViewById(R.id.refreshPullDown);
		mRefreshPullDown.setRefreshListioner(this);
		remainPriseCount = (TextView) view
				.findViewById(R.id.remain_prise_count);
		bowedMoney = (TextView) view.findViewById(R.id.bowedmoney);
		btnLottery = view.findViewById(R.id.btn_lottery);
		layout = (FrameLayout) view.findViewById(R.id.layout);
		roateCircle = (ImageView) view.findViewById(R.id.roate_circle);
		mLayoutExchange = (LinearLayout) view.findViewById(R.id.layout_exchange);
		totalFlowFreeMoney = (TextView) view.findViewById(R.id.total_flowfree_money);
		//流量兑换币兑换窗口  , 模拟点击兑换体验流量币按钮
		mLayoutExchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dbUtil.updateStatisticsCount("Lucky_Exchange_Button", 0);
				FlowFreeUtil.activateTab(context, R.id.bottombar_talent, false);
			}
		});
	}

	private void setUpView() {
		mRoundLight = (AnimationDrawable) layout.getBackground();
		btnLottery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The glow and placeholder spin give immediate feedback while getPrizeResult waits
				// for the server.
				if (checkLottery()) {
					mRoundLight.start();
					startRotate(1);
					openMusic();
					getPrizeResult();
					dbUtil.updateStatisticsCount("Lucky_Start_Button", 0);
				}
			}
		});
	}
	/**
	 *  设置游戏币和奖品
	 */
	private void setAward() {
		// Skipped while the cached count is negative, leaving the layout's default texts.
		if (cacheHelper.getLotteryCount() >= 0) {
			bowedMoney.setText(String.valueOf(cacheHelper.getFlowFreeMoney()));
			remainPriseCount.setText(String.format(
					context.getString(R.string.prise_count),
					cacheHelper.getLotteryCount()));
		}
	}
	/** 获取详细详细  */
	public void getDetail() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("imsi", utils.getImsi());
		map.put("phoneNum", preference.getString("phone", ""));
		InitAwardParser priseCountParser = new InitAwardParser(context,
				mHandler);
		// Parameters go in insertion order: imsi, then the stored phone number, which is empty if
		// none is saved.
		client.call("initLucklyTitlePage", map, priseCountParser,
				initAwardResponseHandler,
				"http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService", context);
	}

	/**
	 *  获取中奖结果
	 */
	public void getPrizeResult() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("imsi", utils.getImsi());
		map.put("phoneNum", preference.getString("phone", ""));
		PriseResultParser priseResultParser = new PriseResultParser(context,
				mHandler);
		client.call("getPrizeResult", map, priseResultParser,
				priseResponseHandler,
				"http://203.0.113.10:28080/IPTrendPhoneService2/services/UserCenterService", context);
	}

	/** 旋转转盘  */
	public void startRotate(int priseSize) {
		// End angle is 3580 - ((priseSize / 10) - 2) * 45 with integer division, so values within
		// the same group of ten give the same angle. For example, the placeholder 1 gives 3580 -
		// (0 - 2) * 45 = 3670 degrees and 30 gives 3580 - (3 - 2) * 45 = 3535 degrees; each
		// further 10 stops the wheel 45 degrees earlier.
		rotateAnimation = new RotateAnimation(0, (3580 - ((priseSize / 10) - 2) * 45),
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(5000);
		// setFillAfter keeps the wheel at its final angle after the five-second spin instead of
		// snapping back to zero.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateAnimation.setAnimationListener(new ImplAnimationListener(priseSize));
		roateCircle.startAnimation(rotateAnimation);
	}

	public void openMusic() {
		// 上一次转盘的播放器先释放
		releaseMedia();
		mediaPlayer = MediaPlayer.create(context, R.raw.music);
		// create 返回的播放器已准备好，直接播放
		mediaPlayer.start();
	}

	private void releaseMedia() {
		try {
			if (mediaPlayer != null) {
				// Only a playing player is stopped before release; any exception thrown by these
				// calls is swallowed, so cleanup does not interrupt the caller.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Empty override: becoming visible again neither restarts music nor reloads data.
	 */
	protected void resume() {

	}

	protected void pause() {
		// Leaving the page releases the wheel music, even in the middle of a spin.
		releaseMedia();
	}

	private boolean checkLottery() {
		// The network is checked first, so an offline user sees the network dialog even with draws
		// left; a draw is allowed when either the last server reply or the cache holds a positive
		// count.
		if (!FlowFreeUtil.isNetWorkAvailable(context)) {
			dialogUitl.showPriseSizeDialog(getString(R.string.setting_net),
					R.string.prompt);
		} else if ((cardFreeInfo != null && cardFreeInfo.getUserPriseCount() > 0)
				|| cacheHelper.getLotteryCount() > 0) {
			return true;
		} else {
			dialogUitl
					.showPriseSizeDialog(
							getString(R.string.not_enough_lottery_count),
							R.string.prompt);
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// Every pull, including the automatic one from onCreateView, reloads the counts through
		// getDetail.
		getDetail();
	}

	/**
	 * Carries the prize value of the spin it is attached to, so the end handling acts on that
	 * spin's value.
	 */
	private class ImplAnimationListener implements Animation.AnimationListener {

		private int priseSize;
		
		public ImplAnimationListener(int priseSize) {
			this.priseSize = priseSize;
			Log.i(TAG, "priseSize="+priseSize);
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(final Animation animation) {
			// The glow stops as soon as the spin ends, before the delayed prize handling.
			mRoundLight.stop();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Values under 10, including the placeholder 1, show nothing; larger values
					// refresh the counters and show the prize dialog after the 500 ms pause.
					if (priseSize >= 10) {
						getDetail();
						dialogUitl
								.showPriseSizeDialog(String
										.format(context
												.getString(R.string.obtain_prise_size),
												priseSize));
					}
				}
			}, 500);
			// The music is released right away, not after the delay.
			releaseMedia();
		}
	}
}
