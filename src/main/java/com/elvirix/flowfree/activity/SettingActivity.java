/*
 * Settings screen that shows the stored traffic limits, the notification switch and the plan
 * status, and sends each row to its own screen or action. Values are read from preference in
 * setUpView and read again in onActivityResult when a sub-screen opened with request code 0, 1 or
 * 2 returns, so both places must use the same keys and defaults. Most taps also bump a named
 * counter through dbUtil. The update row sends the installed version code to the server, and
 * UpdateVersionResponseHandler shows either a download dialog or a no-update prompt through the
 * dialogUtil fetched in onResume.
 */
package com.elvirix.flowfree.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.UpdateVersionParser;
import com.elvirix.flowfree.po.FlowFreeVersionInfo;
import com.elvirix.flowfree.util.DialogUtil;
import com.elvirix.flowfree.util.FileDownloadHelper;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.Notifier;
import com.elvirix.flowfree.vo.UpdateInfo;

import java.io.File;

/**
 * 
 * 设置页面
 * 
 */
public class SettingActivity extends BaseActivity {

	protected static final String TAG = SettingActivity.class.getSimpleName();
	private LinearLayout layoutBalanceDay;// 套餐余量提醒日期
	private LinearLayout layoutDayPrompt;// 日流量警告数值
	private LinearLayout layoutTrafficWarn;// 流量警告百分比
	private LinearLayout layoutSettingPlan;// 套餐设置
	private LinearLayout layoutAutoCheck;// 自动查询
	private LinearLayout layoutRecommendFlowFree;// 推荐流量管家
	private LinearLayout layoutAbout;// 关于我们
	/**
	 * Row that starts the server version check.
	 */
	private LinearLayout layoutUpdateVersion;
	private LinearLayout layoutFeedBack;// 意见反馈
	private LinearLayout layoutTwoDimensionalCode;// 二维码分享
	/**
	 * Shows the installed version name.
	 */
	private TextView mVersion;
	private TextView dayTrafficPrompt;// 日流量警告
	private TextView warnPercent;// 流量警告百分比
	/**
	 * Shows whether a traffic plan has been set, taken from the issetting flag.
	 */
	private TextView settingPlan;
	private CheckBox onOffNotification;// 是否显示通知
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The views must be looked up before setUpView fills them and attaches their listeners.
		initView();
		setUpView();
		initDownLoad();
		
		// 进入设置页面统计
		dbUtil.updateStatisticsCount("Setting_Activity", 1);
	}

	private void initDownLoad() {
		// Prepares the download helper, the FlowFree.apk target file inside the cache directory
		// and the notifier, all kept in inherited fields.
		fileDownloadHelper = FileDownloadHelper.getInstance(mHandler);
		flowFreeApk = new File(cacheHelper.createDir(), "FlowFree.apk");
		mNotifier = Notifier.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// dialogUtil is fetched again on every resume, and the update handler relies on it being
		// set before a server reply arrives.
		dialogUtil = DialogUtil.getInstance(this);
	}

	private void initView() {
		layoutBalanceDay = (LinearLayout) findViewById(R.id.layout_balance_day);
		layoutAbout = (LinearLayout) findViewById(R.id.layout_about);
		
		layoutDayPrompt = (LinearLayout) findViewById(R.id.layout_dayprompt);
		dayTrafficPrompt = (TextView) findViewById(R.id.day_traffic_prompt);
		
		layoutTrafficWarn = (LinearLayout) findViewById(R.id.layout_traffic_warn);
		warnPercent = (TextView) findViewById(R.id.warn_percent);
		
		onOffNotification = (CheckBox) findViewById(R.id.on_off_notification);
		
		layoutSettingPlan = (LinearLayout) findViewById(R.id.layout_setting_plan);
		settingPlan = (TextView) findViewById(R.id.tv_setting_plan);
		
		layoutAutoCheck = (LinearLayout) findViewById(R.id.layout_auto_check);
		layoutRecommendFlowFree = (LinearLayout) findViewById(R.id.layout_recommend_flowfree);
		
		layoutTwoDimensionalCode = (LinearLayout) findViewById(R.id.layout_two_dimensional_code);
		layoutFeedBack = (LinearLayout) findViewById(R.id.layoutFeedBack);
		
		layoutUpdateVersion = (LinearLayout) findViewById(R.id.layout_update_version);
		mVersion = (TextView) findViewById(R.id.tv_version);
	}

	/**
	 * 设置页面
	 */
	private void setUpView() {
		// 设置版本号
		try {
			mVersion.setText(FlowFreeUtil.getVersionName(this));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The defaults of 60 MB and 90% match those in onActivityResult, so a changed default must
		// be changed in both places.
		dayTrafficPrompt.setText(preference.getInt("day_traffic_prompt",
				60) + "MB");
		warnPercent.setText(preference.getInt("warn_percent", 90) + "%");
		
		//设置消息是否显示
		boolean nooffnotification = preference.getBoolean("nooffnotification", true);
		onOffNotification.setChecked(nooffnotification);
		
		setTopBar(R.string.setting, R.drawable.back_bg, R.drawable.topbar_contact_bg, View.VISIBLE, View.INVISIBLE);
		
		//是否设置套餐
		Boolean issetting = preference.getBoolean("issetting", false);
		settingPlan.setText(issetting ? R.string.has_set : R.string.not_set);
		
		// The listener is attached after setChecked, so restoring the stored state neither fires
		// it nor reposts the notification.
		onOffNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				dbUtil.updateStatisticsCount("Setting_Notification_Button", 0);
				setNotificationNoOff(isChecked);
			}
		});
		
		layoutBalanceDay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, BalanceDateActivity.class);
				startActivity(intent);
			}
		});
		
		layoutAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 关于我们统计
				dbUtil.updateStatisticsCount("Setting_About_Button", 1);
				Intent intent = new Intent(SettingActivity.this, AboutMeActivity.class);
				startActivity(intent);
			}
		});
		
		layoutAutoCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, AutoCheckTrafficActivity.class);
				startActivity(intent);
			}
		});
		
		layoutDayPrompt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dbUtil.updateStatisticsCount("Setting_DayTraffic_Warn_Button", 0);
				Intent intent = new Intent(SettingActivity.this, SetDayTrafficWarn.class);
				// Request code 0 makes onActivityResult refresh the daily warning text.
				startActivityForResult(intent, 0);
			}
		});
		
		layoutTrafficWarn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dbUtil.updateStatisticsCount("Setting_Traffic_Warn_Button", 0);
				Intent intent = new Intent(SettingActivity.this, MonthTrafficWarn.class);
				// Request code 1 makes onActivityResult refresh the percentage text.
				startActivityForResult(intent, 1);
			}
		});
		
		layoutSettingPlan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, SetTrafficPlanActivity.class);
				// Request code 2 makes onActivityResult refresh the plan status text.
				startActivityForResult(intent, 2);
			}
		});
		
		layoutRecommendFlowFree.setOnClickListener(new View.OnClickListener() {//推荐流量管家
			
			@Override
			public void onClick(View v) {
				dbUtil.updateStatisticsCount("Setting_Recommendation_Button", 0);
				// This row sends the recommendation text through utils.sendSMS instead of opening
				// a new screen.
				utils.sendSMS(SettingActivity.this, getString(R.string.set_recommendmsg));
			}
		});
		
		layoutTwoDimensionalCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 二维码分享统计
				dbUtil.updateStatisticsCount("Setting_Share_Button", 0);
				Intent intent = new Intent(SettingActivity.this, TwoDimensionalCodeShareActivity.class);
				startActivity(intent);
			}
		});
		
		layoutFeedBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dbUtil.updateStatisticsCount("Setting_Feedback_Button", 0);
				Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
				startActivity(intent);
			}
		});
		
		layoutUpdateVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dbUtil.updateStatisticsCount("Setting_Update_Button", 0);
				checkFlowFreeVersion();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the top bar's left button is handled here, and it closes the screen.
		switch (v.getId()) {
		case R.id.tv_topbar_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void layoutView() {
		setContentView(R.layout.activity_settting);
	}
	
	/**
	 * 设置是否去掉通知
	 */
	@SuppressLint("StringFormatMatches") 
	private void setNotificationNoOff(boolean isChecked) {
		// Today's usage is stored under a key equal to the current day string, and the remaining
		// traffic under remain. Both default to 0 and are turned into readable sizes for the
		// notification text.
		String dayuse = FlowFreeUtil.showFileSize(preference.getLong(FlowFreeUtil.getCurrentDay(), 0));
		String remain = FlowFreeUtil.showFileSize(preference.getLong("remain", 0));

		// Stores the choice under the same key that setUpView reads to restore the switch.
		preference.putBooleanAndCommit("nooffnotification", isChecked);
		Notifier notifier = Notifier.getInstance(SettingActivity.this);
		if (isChecked) {
			notifier.notify(R.drawable.notification_icon,
					getString(R.string.notification_desc),
					String.format(getString(R.string.notification_traffic), dayuse, remain),
					FlowFreeUtil.getProgress(preference), true);
		} else {
			// Cancels with the same drawable id that was passed to notify above.
			notifier.cancelNotify(R.drawable.notification_icon);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each case reads the value again for the request code that started the sub-screen,
		// whatever resultCode is, and any other code changes nothing.
		switch (requestCode) {
		case 0://设置日流量警告
			dayTrafficPrompt.setText(preference.getInt("day_traffic_prompt", 60) + "MB");
			break;
		case 1://设置流量警告
			warnPercent.setText(preference.getInt("warn_percent", 90) + "%");
			break;
		case 2://设置套餐
			Boolean issetting = preference.getBoolean("issetting", false);
			settingPlan.setText(issetting ? R.string.has_set : R.string.not_set);
			break;
		}

	}
	
	/**
	 * 检查版本更新
	 */
	public void checkFlowFreeVersion() {
		// If the package lookup fails, the exception is printed and no request is sent.
		int versionCode = 0;
		try {
			versionCode = FlowFreeUtil.getVersionCode(this);
			// The request carries the IMSI, the version code as a string, a fixed "0" and the
			// cached phone value.
			UpdateInfo updateInfo = new UpdateInfo(utils.getImsi(), String.valueOf(versionCode), "0",
					utils.getPhonetoCache(preference));
			UpdateVersionParser parser = new UpdateVersionParser(this, mHandler);
			// A new handler carries this versionCode so that the reply can be compared against it.
			getAsyncHttpClient().call(updateInfo, parser, new UpdateVersionResponseHandler(versionCode), this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Response handler for the version check; it keeps the local version code that was sent.
	 */
	private class UpdateVersionResponseHandler extends AsyncSoapResponseHandler<FlowFreeVersionInfo> {

		public int versionCode;

		public UpdateVersionResponseHandler(int versionCode) {
			this.versionCode = versionCode;
		}

		@Override
		public void onFailure(Exception e) {
			e.printStackTrace();
		}

		@Override
		public void onSuccess(FlowFreeVersionInfo info) {
			// Only a strictly higher server version opens the download dialog. For example, server
			// 12 against local 11 shows it, while 11 against 11 shows the up-to-date prompt.
			if (info.getVersionCode() > versionCode) {
				View view = getNewVersionView(info);
				mUpdateVersionDialog = dialogUtil.showUpdateVersionDialog(view);
				dialogUtil.showDialog(mUpdateVersionDialog);
			} else {
				dialogUtil.showUpdateVersionPrompt();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// 更新今天的检测日期
			preference.putStringAndCommit("today", FlowFreeUtil.getCurrentDay());
		}
	}
}
