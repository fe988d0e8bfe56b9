/*
 * Splash screen that fades in its layout, then opens the home tab 500 ms after the fade ends.
 * While the animation runs, it toggles the traffic service and uploads the gathered usage
 * statistics in the background. On the first launch only, it also records the network type and
 * starts traffic counting. The upload's response handler clears the local statistics only when the
 * server answers true, and then records this launch in the counters.
 */
package com.elvirix.flowfree.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.CommonParser;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.vo.UploadStatistics;
import com.elvirix.flowfreetraffic.TrafficUtil;

/**
 * 启动页面
 * 
 * 
 */
public class SetUpActivity extends BaseActivity {

	private static final String TYPE = "1";

	private static final String TAG = SetUpActivity.class.getSimpleName();

	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// This lookup needs the layout from layoutView to be in place by the time super.onCreate
		// returns.
		view = findViewById(R.id.layout);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The home tab opens 500 ms after the fade ends, posted through mHandler rather
				// than called at once.
				mHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						goHome();
					}
				}, 500);
			}
		});
		utils.startOrStopTrafficSercie();
		
		//发送数据
		try {
			// The statistics string is built off the UI thread in doInBackground, and
			// onPostExecute then sends it from the UI thread, with the reply going to
			// asyncSoapResponseHandler.
			new AsyncTask<Void, Void, String>(){
				@Override
				protected String doInBackground(Void... params) {
					return utils.getUploadStatistics(preference);
				}
				
				protected void onPostExecute(String uploadStatistics) {
					CommonParser parser = new CommonParser(SetUpActivity.this, mHandler);
					UploadStatistics object = new UploadStatistics(uploadStatistics);
					getAsyncHttpClient().call(object, parser, asyncSoapResponseHandler, SetUpActivity.this);
				};
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dealFirstRequest();
	}

	private void goHome() {
		FlowFreeUtil.activateTab(SetUpActivity.this, R.id.bottombar_home, true);
	}


	/**
	 * 首次启动时记录网络类型并初始化流量统计
	 */
	private void dealFirstRequest() {
		String netWorkName = utils.getNetWorkName();
		Boolean exist = preference.getBoolean("flowfree_exist", false);
		// The flag is committed together with the network type, so this block and initTraffic run
		// only while no flag is stored yet.
		if (!exist) {
			preference.putStringAndCommit("networktype", netWorkName);
			preference.putBooleanAndCommit("flowfree_exist", true);
			initTraffic();
		}
	}
	
	private void initTraffic(){
		// Traffic initialisation for the "mobile" type runs on a background thread, so the splash
		// animation is not held up by it.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				TrafficUtil trafficUtil = TrafficUtil.getInstance();
				trafficUtil.setContext(SetUpActivity.this).init("mobile");
				return null;
			};
		}.execute();
	}
	
	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_start);
	}

	@Override
	public void onClick(View view) {
		
	}

	private AsyncSoapResponseHandler<Boolean> asyncSoapResponseHandler = new AsyncSoapResponseHandler<Boolean>() {
		
		@Override
		public void onSuccess(Boolean result) {
			try {
				// Local statistics are dropped only on a true result, and the start count is
				// written after that delete. A null result fails on unboxing and lands in the
				// catch, so no count is written.
				if (result) {
					dbUtil.deleteStatistics();
				}
				dbUtil.updateStatisticsCount("Flowfree_Start_Activity", 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Exception e) {
			
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
