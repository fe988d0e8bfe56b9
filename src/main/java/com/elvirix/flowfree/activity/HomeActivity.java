/*
 * Main screen that shows traffic summaries in a swipeable ViewFlow and a round spin gauge, both
 * redrawn from values cached in preferences. A pull-down refresh starts a chain of HTTP posts: the
 * IMSI is sent to look up the phone number, and a number that is found triggers a flow-card
 * request and a SIM-card request, whose handlers cache their results and reload the views. On
 * creation the screen also fetches a notice and may check for a newer app version. It registers
 * two broadcast receivers, and onDestroy unregisters them.
 */
package com.elvirix.flowfree.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.HomeTrafficAdapter;
import com.elvirix.flowfree.network.core.AsyncHttpResponseHandler;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.CellPhoneNumberParser;
import com.elvirix.flowfree.parser.FlowCardParser;
import com.elvirix.flowfree.parser.SimCardParser;
import com.elvirix.flowfree.parser.StatmentParser;
import com.elvirix.flowfree.parser.UpdateVersionParser;
import com.elvirix.flowfree.po.FlowCardInfo;
import com.elvirix.flowfree.po.FlowFreeVersionInfo;
import com.elvirix.flowfree.po.SimCardInfo;
import com.elvirix.flowfree.po.TrafficSummaryInfo;
import com.elvirix.flowfree.protocol.JSONRequestBodys;
import com.elvirix.flowfree.ui.CircleFlowIndicator2;
import com.elvirix.flowfree.ui.RefreshPullDownView;
import com.elvirix.flowfree.ui.RoundSpinView;
import com.elvirix.flowfree.ui.ViewFlow;
import com.elvirix.flowfree.util.FileDownloadHelper;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.Notifier;
import com.elvirix.flowfree.vo.UpdateInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;

public class HomeActivity extends BaseTabActivity implements View.OnClickListener,
		RefreshPullDownView.OnRefreshListioner {
	protected static final String TAG = HomeActivity.class.getSimpleName();

	private RefreshPullDownView refreshPullDownView;// 下拉组件
	private RoundSpinView roundSpinView;
	private ViewFlow viewFlow;
	private TextView trafficSort;
	private List<TrafficSummaryInfo> list;
	private CircleFlowIndicator2 indic;
	private HomeTrafficAdapter mAdapter;

	private SimCardInfo simCardInfo;
	private FlowCardInfo flowCardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlowFreeUtil.updateButtonBar(this, R.id.bottombar_home);

		initView();
		setTopBar(R.string.app_name, R.drawable.topbar_setting_bg, R.drawable.topbar_contact_bg, View.VISIBLE, View.VISIBLE);

		initDownLoad();

		// When the caller sets "needloadplantraffic", the pull-down view starts a refresh at once,
		// which ends up calling onRefresh and the request chain below.
		boolean flag = getIntent().getBooleanExtra("needloadplantraffic", false);
		Log.i(TAG, "flag = " + flag);
		list = new ArrayList<TrafficSummaryInfo>();
		if (flag) {
			refreshPullDownView.autoRefresh();
		}
		// The summaries shown come from preferences, not from the network, so the first display
		// uses whatever the last successful requests cached.
		list = utils.getTrafficSummaryInfos(preference);
		mAdapter = new HomeTrafficAdapter(this, list);
		setTrafficSummaryAdapter();
		registerTrafficChangeBroadCast();

		checkStatement();

		// The version check runs only when the stored "today" string differs from the current day
		// string, so a matching value skips it.
		if (!preference.getString("today", "").equals(FlowFreeUtil.getCurrentDay())) {
			checkFlowFreeVersion();
		}
		dbUtil.updateStatisticsCount("Home_Activity", 1);// 主界面陪本统计
	}

	/**
	 * 进行下载工具的初始化
	 */
	private void initDownLoad() {
		// These fields are not declared in this class. They are prepared here so a later update
		// download has a helper bound to mHandler, a target file named FlowFree.apk in the cache
		// directory, and a notifier.
		fileDownloadHelper = FileDownloadHelper.getInstance(mHandler);
		flowFreeApk = new File(cacheHelper.createDir(), "FlowFree.apk");
		mNotifier = Notifier.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.setData(utils.getTrafficSummaryInfos(preference));
			mAdapter.notifyDataSetChanged();
		}
		utils.setRoundSpinView(roundSpinView, preference, null);
	}

	/**
	 * 公告查看
	 */
	public void checkStatement() {
		getAsyncHttpClient().post("http://203.0.113.10:28080/IPTrendPhoneService2/getNoticeServlet",
				statementResponseHandler);
	}

	/**
	 * The flow-card request body carries the phone number, a fixed "2" and TYPE. Encoding or JSON
	 * errors are only printed, so no request is sent and the pending refresh is not ended here.
	 */
	public void getFlowCardInfo(String phoneNum) {
		try {
			StringEntity entity = JSONRequestBodys.getFlowCardParam(phoneNum, "2", TYPE);
			getAsyncHttpClient().post(this,
					"http://203.0.113.10:28080/IPTrendPhoneService2/PhoneAppServlet/taocanServlet",
					entity, null, flowCardResonseHandler);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry point of the refresh chain. It posts the IMSI so the server can return the phone
	 * number, which cellPhoneResponseHandler then handles.
	 */
	public void getSimCardInfoByPhoneNumber() {
		try {

			StringEntity entity = JSONRequestBodys.getCellPhoneNumberParam(utils.getImsi(), TYPE);
			getAsyncHttpClient().post(this,
					"http://203.0.113.10:28080/IPTrendPhoneService2/PhoneAppServlet/userInfo",
					entity, null, cellPhoneResponseHandler);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sent in every request body built by this screen.
	 */
	private static final String TYPE = "1";

	/**
	 * Shows the notice dialog only when the "server_key" in the reply differs from the stored
	 * "serverkey". The reply's key is passed to the dialog along with the text.
	 */
	private AsyncHttpResponseHandler<Map<String, String>> statementResponseHandler = new AsyncHttpResponseHandler<Map<String, String>>(
			new StatmentParser()) {

		@Override
		public void onSuccess(Map<String, String> result) {
			String key = preference.getString("serverkey", "");
			if (!key.equals(result.get("server_key"))) {
				dialogUtil.showStatementDialog(result.get("notification_content"), result.get("server_key"));
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
	};

	private AsyncHttpResponseHandler<String> cellPhoneResponseHandler = new AsyncHttpResponseHandler<String>(
			new CellPhoneNumberParser()) {

		@Override
		public void onSuccess(String result) {
			if (!TextUtils.isEmpty(result)) {
				try {
					utils.cachePhone(result, preference);
					getFlowCardInfo(result);
					StringEntity entity = JSONRequestBodys.getSimCardInfoParm(result, TYPE);
					getAsyncHttpClient().post(HomeActivity.this,
							"http://203.0.113.10:28080/IPTrendPhoneService2/PhoneAppServlet/taocanServlet",
							entity, null, simCardResponseHandler);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 查不到号码时不再发后续请求，下拉刷新在这里结束
				refreshPullDownView.onRefreshComplete();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			refreshPullDownView.onRefreshComplete();
			Log.e(TAG, error.toString());
			error.printStackTrace();
		}
	};

	private AsyncHttpResponseHandler<SimCardInfo> simCardResponseHandler = new AsyncHttpResponseHandler<SimCardInfo>(
			new SimCardParser()) {

		@Override
		public void onSuccess(SimCardInfo result) {
			Log.i(TAG, result.toString());
			saveBasicUseTraffic(result);// 保存基础已用流量
			utils.setRoundSpinView(roundSpinView, preference, result);

			if (mAdapter != null) {
				mAdapter.setData(utils.getTrafficSummaryInfos(preference));
				mAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			refreshPullDownView.onRefreshComplete();
			Log.e(TAG, error.toString());
			error.printStackTrace();
		}

	};

	private AsyncHttpResponseHandler<FlowCardInfo> flowCardResonseHandler = new AsyncHttpResponseHandler<FlowCardInfo>(
			new FlowCardParser()) {

		@Override
		public void onSuccess(FlowCardInfo result) {
			utils.cacheFlowCard(preference, result);
			if (mAdapter != null) {
				mAdapter.setData(utils.getTrafficSummaryInfos(preference));
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Log.e(TAG, error.toString());
			error.printStackTrace();
		}

		@Override
		public void onFinish() {
			refreshPullDownView.onRefreshComplete(FlowFreeUtil.getTime());
		}

	};

	private BroadcastReceiver circleDataReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "接收到广播了");
			try {
				utils.deleteSms();// 删除短信
			} catch (Exception e) {
				e.printStackTrace();
			}
			utils.setRoundSpinView(roundSpinView, preference, null);

		}
	};

	/**
	 * Each receiver registered here must be unregistered in onDestroy. Android throws
	 * IllegalArgumentException when an unregistered receiver is removed, and leaks it when a
	 * registered one is never removed.
	 */
	private void registerTrafficChangeBroadCast() {
		IntentFilter intentFilter = new IntentFilter("has_changed_traffic");
		registerReceiver(circleDataReceiver, intentFilter);

		IntentFilter intentFilterWarnPercent = new IntentFilter("warn_percent_has_changed");
		registerReceiver(receiver, intentFilterWarnPercent);
	}

	/**
	 * 流量预警的百分比改变广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mAdapter != null) {
				mAdapter.setData(utils.getTrafficSummaryInfos(preference));
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Wiring roundSpinView to refreshPullDownView lets the gauge interact with the same refresh
	 * state.
	 */
	private void initView() {
		refreshPullDownView = (RefreshPullDownView) findViewById(R.id.refreshPullDownView);
		refreshPullDownView.setRefreshListioner(this);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		roundSpinView = (RoundSpinView) findViewById(R.id.roundSpinView);
		roundSpinView.setRefreshPullDownView(refreshPullDownView);

		trafficSort = (TextView) findViewById(R.id.traffic_sort);
		indic = (CircleFlowIndicator2) findViewById(R.id.viewflowindic);
		trafficSort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, TrafficSortListActivity.class);
				startActivity(intent);
			}
		});
	}

	public void setTrafficSummaryAdapter() {
		viewFlow.setAdapter(mAdapter);
		viewFlow.setFlowIndicator(indic);
	}

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_home);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topbar_left:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_topbar_right:
			Intent friendIntent = new Intent(this, MyFriendActivity.class);
			startActivity(friendIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存基础已用流量
	 */
	private void saveBasicUseTraffic(SimCardInfo result) {
		// Only the first reply with used traffic above zero is kept. For example, a reply of 0
		// leaves "first" false, so a later reply of 1024 stores 1024 and sets "first", and every
		// later value is then ignored.
		if (!preference.getBoolean("first", false)) {// 第一次，并且流量不为0的时候需要保留流量
			if (result.getUsedResource() > 0) {
				// 保存首次获取到的流量
				preference.putLongAndCommit("basic_use_traffic", result.getUsedResource());
				preference.putBooleanAndCommit("first", true);
			}
		}
	}

	/**
	 * 检测版本
	 */
	public void checkFlowFreeVersion() {
		// The request carries the IMSI, the installed version code, a fixed "0" and the cached
		// phone number. A missing package name only prints the error and sends nothing.
		try {
			int versionCode = FlowFreeUtil.getVersionCode(this);
			UpdateInfo updateInfo = new UpdateInfo(utils.getImsi(), String.valueOf(versionCode), "0",
					utils.getPhonetoCache(preference));
			UpdateVersionParser parser = new UpdateVersionParser(this, mHandler);
			getAsyncHttpClient().call(updateInfo, parser, new UpdateVersionResponseHandler(versionCode), this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the installed version code so the reply can be compared with it.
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
		public void onSuccess(FlowFreeVersionInfo result) {
			// A dialog appears only for a strictly newer server version. For example, installed 5
			// and server 6 shows it, while server 5 does nothing.
			if (result.getVersionCode() > versionCode) {
				View view = getNewVersionView(result);
				mUpdateVersionDialog = dialogUtil.showUpdateVersionDialog(view);
				dialogUtil.showDialog(mUpdateVersionDialog);
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

	}

	@Override
	public void onRefresh() {
		getSimCardInfoByPhoneNumber();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(circleDataReceiver);
		unregisterReceiver(receiver);
	}
}
